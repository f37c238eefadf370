/*
 * Hosts an envelope-ordering form: the user picks an image by file dialog or drag and drop,
 * chooses a design theme and a quantity, and continues. The constructor loads the form, wires
 * quantity listeners that refresh the displayed cost, then calls reset, which rebuilds the
 * CropTool with a default envelope background, overlay and crop. setOrderId can later refill the
 * form from a stored order. On continue, the choices are validated, the first crop is captured,
 * and registered callbacks run so outside code can read the design, image path, crop, order number
 * and quantity through the getters.
 */
package com.cymefen.app.controllers;

import com.cymefen.app.Config;
import com.cymefen.app.dialogs.ThemeSelectorDialog;
import com.cymefen.app.model.FrameModel;
import com.cymefen.app.model.GroupDesignsModel;
import com.cymefen.app.model.ImageModel;
import com.cymefen.app.model.PackageModel;
import com.cymefen.app.model.ProductCropping;
import com.cymefen.app.model.ProductModel;
import com.cymefen.app.model.ThemeModel;
import com.cymefen.app.model.storage.CropStorage;
import com.cymefen.app.model.storage.FrameStorage;
import com.cymefen.app.model.storage.GroupDesignsStorage;
import com.cymefen.app.model.storage.ImageStorage;
import com.cymefen.app.model.storage.ProductStorage;
import com.cymefen.app.model.storage.StorageModel;
import com.cymefen.applib.ui.CropTool;
import com.cymefen.applib.ui.ImageUI;
import com.cymefen.lib.interfaces.IVoidCallback;
import com.cymefen.lib.internet.Helper;
import com.cymefen.lib.ui.Alerts;
import com.cymefen.lib.ui.FormLoader;
import com.cymefen.lib.ui.IntegerSpinner;
import com.cymefen.lib.utility.AppLogger;
import com.cymefen.lib.utility.ImageUtility;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class EnvelopeImageController extends VBox {

    /**
     * Replaced with a fresh instance on every reset, so event handlers always act on the current
     * cropper.
     */
    private CropTool cropper = null;
    /**
     * Empty means no user image has been chosen; onContinueClicked asks for confirmation of blank
     * envelopes in that case.
     */
    private String imagePath = "";
    /**
     * Starts as the default crop built in reset and is overwritten in finish by the cropper's
     * first crop, if it has any.
     */
    private ProductCropping crop = null;
    /**
     * Stays 0 until setOrderId records an existing order; reset sets it back to 0.
     */
    private long _orderNumber = 0;

    @FXML
    private HBox imageContainer;

    @FXML
    private VBox designContainer;

    @FXML
    private ImageView designPreview;

    @FXML
    private VBox dropbox;

    @FXML
    private IntegerSpinner quantity;

    @FXML
    private Label envelopeDesign;

    @FXML
    private Label designSpacer;

    @FXML
    private Label envelopeCost;

    /**
     * Empty means no design has been chosen yet, which onContinueClicked rejects.
     */
    private String _envelopeDesign = "";

    /**
     * Remembered so the next file dialog opens in the folder of the last image picked or dropped.
     */
    private String _lastImageFolder = "";

    // invoked when choosing "select image" button
    // calls ImageUI.selectImageFile(), which returns an image file or null
    // display the selected image
    @FXML
    private void selectImageFilesClicked(ActionEvent action) {
        // A null result means the dialog was dismissed, and nothing is changed.
        File img = ImageUI.selectImageFile(((Node)action.getTarget()).getScene().getWindow(), _lastImageFolder);
        if (null != img) {
            _lastImageFolder = img.getParent();
            imagePath = img.getAbsolutePath();
            final String loadfrom = img.toURI().toString();
            cropper.setImage(new Image(loadfrom), ImageUI.getThumbnailImage(loadfrom), imagePath, CropTool.ImageType.OTHER);
            cropper.hideThumbnails();
        }

    }

    // if the dragged files are acceptable images, display the first of them
    @FXML
    void onAddImagesDragDrop(DragEvent event) {
        // Only file drops are handled; the highlight is cleared and the drop is marked completed
        // only when the files pass the image check.
        Dragboard drag = event.getDragboard();
        if (drag.hasFiles()) {
            List<File> filelist = drag.getFiles();
            if (ImageUtility.areImageFilesAcceptable(filelist, false)) {
                event.setDropCompleted(true);
                event.consume();
                ImageUI.setDropBoxHighlight(cropper, ImageUI.DropBoxHighlight.OFF);
                // The loop ends after its first pass, so from a multi-file drop only the first
                // file is loaded.
                for (File testfile : filelist) {
                    _lastImageFolder = testfile.getParent();
                    this.imagePath = testfile.getAbsolutePath();
                    final String loadfrom = testfile.toURI().toString();
                    cropper.setImage(new Image(loadfrom), ImageUI.getThumbnailImage(loadfrom), imagePath, CropTool.ImageType.OTHER);
                    break; // just take the first image we find, arbitrarily
                }
            }
            // Runs whether or not the dropped files were accepted.
            cropper.hideThumbnails();
        }
    }

    @FXML
    void onAddImagesDragExit(DragEvent event) {
        ImageUI.setDropBoxHighlight(cropper, ImageUI.DropBoxHighlight.OFF);
    }

    @FXML
    void onAddImagesDragOver(DragEvent event) {
        ImageUI.checkDragAndHighlight(event, cropper, true);
    }

    @FXML
    private void onChangeDesign(ActionEvent event) {
        selectEnvelopeDesign();
    }

    private void selectEnvelopeDesign() {
        // The dialog opens with the current design preselected.
        ThemeSelectorDialog dlg = ThemeSelectorDialog.create("ENVELOPE", this._envelopeDesign);
        dlg.showAndWait();
        if (dlg.wasChanged()) {
            // the design preference was changed
            this._envelopeDesign = dlg.getSelectedDesign();
            this.envelopeDesign.setText(this._envelopeDesign);
            StorageModel model = new StorageModel();
            ThemeModel.Theme theme = dlg.getSelectedTheme();
            // The preview is hidden first and shown again only when a preview image for the new
            // theme loads, so a stale image from an earlier theme is never left visible.
            this.designPreview.setVisible(false);
            if (theme != null) {
                // The preview is requested at 500 by 500, with the current internet availability
                // passed to the image loader.
                Image img = model.getImage(theme.getCollectionPreviewUrl("ENVELOPE"), Helper.isInternetAvailable(), true, 500, 500);
                if (img != null) {
                    this.designPreview.setImage(img);
                    this.designPreview.setVisible(true);
                }
            }

        }
        cropper.hideThumbnails();
    }

    // "continue" pressed.  Validate the selections, then continue
    @FXML
    void onContinueClicked(ActionEvent event) {
        // The checks run in order and each one runs only if the previous passed, so at most one
        // message appears per click.
        boolean result = true;
        if (imagePath.isEmpty()) {
            result = Alerts.Confirm("No image has been added for this envelope.  Are you sure you want to order blank envelopes?","Warning","YES","NO");
        }
        if (result && quantity.getValue() == 0)  {
            Alerts.Error("Please select a valid quantity of envelopes");
            result = false;
        }
        if (result && this._envelopeDesign.equals("")) {
            Alerts.Error("Please select a design for your envelopes");
            result = false;
        }
        if (result) finish();
    }

    /**
     * Continuation callbacks run in the order they were added; nothing removes them, so each call
     * to onContinue adds one more.
     */
    private final List<IVoidCallback> _actions = new LinkedList<>();

    /**
     * Without a crop on the cropper, crop keeps its previous value, which is the default from
     * reset or null.
     */
    private void finish() {
        // transfer crop information before leaving
        if (this.cropper.getCrops() != null && !this.cropper.getCrops().isEmpty())
            crop = this.cropper.getCrops().get(0);
        // we're out of here.  Invoke external callback.
        for (IVoidCallback action : this._actions)
            action.call();
    }


    // adds a continuation action if desired
    public void onContinue(IVoidCallback action) {
        this._actions.add(action);
    }

    public String getDesign() {return this._envelopeDesign; }
    public String getImagePath() { return this.imagePath; }
    public ProductCropping getCrop() { return this.crop; }
    public long getOrderNumber() { return this._orderNumber; }
    public int getQuantity() { return this.quantity.getValue();}


    //resets the UI and reinitializes
    public void reset() throws Exception {
        // Clears any loaded order so the form starts blank; the old cropper's images are cleared
        // before its container is emptied.
        this.imagePath = "";
        this._orderNumber = 0;

        // Remove the image box if it exists.  (always reinitialize)
        ImageUI.clearAllChildImages(imageContainer);
        imageContainer.getChildren().clear();

        // initialize the image container with a new cropper
        cropper = new CropTool();
        cropper.hideThumbnails();
        cropper.hideToolbar();
        this.imageContainer.getChildren().add(cropper);
        cropper.prefHeightProperty().bind(imageContainer.heightProperty());
        cropper.prefWidthProperty().bind(imageContainer.widthProperty());
        HBox.setHgrow(cropper, Priority.ALWAYS);

        // The envelope background is loaded first because its pixel size sets the default crop.
        final StorageModel model = new StorageModel();
        // get the envelope image to accept as the default crop
        final String envelopeURL = Config.localUrl("https://images.example/fxg/getResource/8875x1125SportsME");
        Image img = model.getImage(envelopeURL);  // sync load only envelope background
        // The cache hands back a background-loading image; its size is read below, so load it now.
        if (img != null && img.isBackgroundLoading()) img = new Image(img.getUrl());
        if (img != null) {
            cropper.setImage(img, ImageUI.getThumbnailImage(envelopeURL), envelopeURL, CropTool.ImageType.OTHER);
            final Image overlay = model.getImage(Config.getWebServer() + "/app/design/frontend/BRI/bri/web/images/shapes/byfxg/8875x1125_SportsME.png");
            cropper.setOverlay(overlay);
            ProductStorage products = new ProductStorage();
            // The default crop covers the whole background image, measured for this product, and
            // is only set when the product is found.
            ProductModel.Product envelope = products.getProduct("MONEY ENV");
            if (null != envelope) {
                crop = new ProductCropping(
                        envelope,
                        (int)img.getWidth(),
                        (int)img.getHeight(),
                        CropTool.ImageType.OTHER, "");
                List<ProductCropping> croplist = new ArrayList<>();
                croplist.add(crop);
                cropper.setCrops(croplist);
            }
        }

        // The drag handlers are attached to the new cropper because the previous cropper was
        // discarded along with its handlers.
        cropper.setOnDragOver(this::onAddImagesDragOver);
        cropper.setOnDragExited(this::onAddImagesDragExit);
        cropper.setOnDragDropped(this::onAddImagesDragDrop);

        // set default quantity
        quantity.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(50,100000,50,25));
        cropper.hideThumbnails();
        cropper.hideToolbar();

        // set the spacer height to the remaining space between the cropperBox and design preview
        cropper.layoutBoundsProperty().addListener((sender, oldvalue, newvalue) -> {
            this.designPreview.setFitHeight(newvalue.getHeight());
            this.designPreview.setFitWidth(newvalue.getWidth());
            // For example, a 600 high container with a 400 high cropper gives (600 - 400) / 2 =
            // 100 for the spacer.
            double space = (imageContainer.getHeight()-cropper.getHeight())/2;
            // Setting the minimum, maximum and preferred heights together pins the spacer to
            // exactly this height.
            this.designSpacer.setMinHeight(space);
            this.designSpacer.setMaxHeight(space);
            this.designSpacer.setPrefHeight(space);
        });
    }

    private ProductModel.Product _envProduct = null;

    /**
     * Computes the total cost of newQuantity envelopes and shows it as currency, or shows nothing
     * if the product is unknown.
     */
    private void updateCostDisplay (int newQuantity) {
        // The product is looked up lazily and cached. Until the catalog holds it (getProduct then
        // returns a product without prices, as at start-up before the first refresh) it is retried.
        if (null == this._envProduct || this._envProduct.getPricing().isEmpty()) {
            ProductStorage products = new ProductStorage();
            this._envProduct = products.getProduct("MONEY ENV");
        }
        if (null != this._envProduct) {
            // The whole quantity is charged at one tier's unit price, with the top tier tested
            // first. For example, if quantity2 were 250 and quantity3 were 1000, an order of 300
            // costs price2 times 300, while 1000 or more uses price3 for every envelope.
            double price = this._envProduct.getPrice1()*newQuantity;
            if (newQuantity >= _envProduct.getQuantity3())
                price = this._envProduct.getPrice3()*newQuantity;
            else if (newQuantity >= _envProduct.getQuantity2())
                price = this._envProduct.getPrice2()*newQuantity;
            this.envelopeCost.setText(NumberFormat.getCurrencyInstance().format(price));
        } else this.envelopeCost.setText("");
        cropper.hideThumbnails();
    }

    // load the first order image associated with this order.
    public void setOrderId (long orderId) {
        try {
            // The order number is kept even when no image is found for the order.
            this._orderNumber = orderId;
            ImageStorage storage = new ImageStorage();
            // Only the first stored image of the order is loaded. Its crops come from the first
            // frame of the order, and the design comes from that image's group.
            List<ImageModel.Image> images = storage.getOrderImages(orderId);
            if ((null != images) && (images.size() > 0)) {
                ImageModel.Image img = images.get(0);  // load the first order found
                this.imagePath = img.getPathname() ;
                File imgfile = new File(img.getPathname());
                cropper.setImage(
                        new Image(imgfile.toURI().toString()),
                        ImageUI.getThumbnailImage(imgfile.getAbsolutePath()),
                        img.getPathname(),
                        CropTool.ImageType.OTHER);
                CropStorage crops = new CropStorage();
                FrameStorage frameStore = new FrameStorage();
                List<FrameModel.Frame> frames = frameStore.getFramesForOrder(orderId);
                FrameModel.Frame frame = frames.get(0);
                List<ProductCropping> cropping = crops.getCrops(img.getId(), frame.getId());
                cropper.setCrops(cropping);
                cropper.selectFirst();
                GroupDesignsStorage designStore = new GroupDesignsStorage();
                GroupDesignsModel design = designStore.getDesign(orderId, img.getGroupRef(), GroupDesignsModel.DesignType.ENVELOPE);
                if (null != design) {
                    this._envelopeDesign = design.getDesign();
                    this.envelopeDesign.setText(this._envelopeDesign);
                }
                // The quantity is taken from the first frame item when there is one; otherwise the
                // spinner keeps its current value.
                if (frame.getAllFrameItems().size() > 0) {
                    this.quantity.getValueFactory().setValue(frame.getAllFrameItems().get(0).getQuantity());
                }
            }
        } catch (Exception e) {
            // Any failure while loading resets the form to a blank state before the user is told,
            // so no half-loaded order is left on screen.
            AppLogger.exception(e);
            try {
                reset();
            } catch (Exception e2) {AppLogger.exception(e2);}
            Alerts.Error("Unable to load this envelope order for editing.  Please make a new envelope order.");
        }
        cropper.hideThumbnails();
    }

    /**
     * loads the form, updates the cost display whenever the quantity changes and
     * initializes the cropper
     *
     * @throws Exception -- on form load or initialization failure.
     */
    public EnvelopeImageController() throws Exception {
        // The annotated fields are filled by this form load, so it has to run before the listeners
        // and reset below use them.
        FormLoader.load("envelopeImage.fxml", this);


        // Cost is recomputed whenever the committed spinner value changes.
        quantity.valueProperty().addListener((object, oldvalue, newvalue) -> updateCostDisplay(newvalue));
        // The cost also follows the text as it is typed, before the spinner commits it.
        quantity.getEditor().textProperty().addListener((observable, oldvalue, newvalue) -> {
            int q = this.getQuantity();
            try {
                // Prefixing "0" makes empty text parse as 0; for example, "75" becomes "075",
                // which is 75. Text such as "-5" becomes "0-5", which fails to parse and is
                // treated as 0.
                q = Integer.parseInt("0" + newvalue);
            } catch (Exception e) {
                // unparsable text counts as zero
                q = 0;
            }
            updateCostDisplay(q);
        });

        // Builds the cropper and sets the spinner's value factory, so the form is usable as soon
        // as it is constructed.
        this.reset();
    }
}
