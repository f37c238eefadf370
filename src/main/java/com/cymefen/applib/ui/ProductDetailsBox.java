/*
 * Shows a form, loaded from productDetails.fxml, that edits one product line item: its quantity
 * and, for products with a pro design, its default design. setProduct must run before saving or
 * choosing a design, because both work on the item it stores. It fills the spinner, the labels and
 * the product-card image, then adds or removes the design button and message according to the
 * flags set by setDesignChangesDefault and setAllowDesignSelection. The design button opens a
 * modal ThemeSelectorDialog and writes the chosen design straight into the item. Saving validates,
 * sets the paper type and quantity on the item and hands it to every save handler, while cancel
 * only runs the cancel handlers.
 */
package com.cymefen.applib.ui;

import com.cymefen.app.dialogs.ThemeSelectorDialog;
import com.cymefen.app.model.PackageModel;
import com.cymefen.app.model.ThemeModel;
import com.cymefen.app.model.storage.StorageModel;
import com.cymefen.app.model.storage.ThemeStorage;
import com.cymefen.lib.interfaces.IVoidCallback;
import com.cymefen.lib.ui.Alerts;
import com.cymefen.lib.ui.FormLoader;
import com.cymefen.lib.ui.IntegerSpinner;
import com.cymefen.lib.utility.AppLogger;
import com.cymefen.lib.utility.IValidatable;
import com.cymefen.lib.utility.Validation;

import java.util.LinkedList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Bounds;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

/**
 * Implements IValidatable so that callers can swap in the Validation object that validate() runs
 * before a save.
 */
public class ProductDetailsBox extends VBox implements IValidatable {

    /**
     * Read only inside setProduct, so a change takes effect at the next setProduct call.
     */
    private boolean _allowDesignSelection = true;
    /**
     * Only changes the wording of the info message shown after a design change.
     */
    private boolean _forGroupOnly = false;

    public interface IProductSaveCallback {
        public void Callback(PackageModel.ProductWithQuantityAndDesign product);
    }

    /**
     * Edited in place: design choices are written to it as soon as the dialog closes, so the
     * caller's object changes even if cancel is pressed afterwards.
     */
    private PackageModel.ProductWithQuantityAndDesign _editingItem;
    /**
     * When true, the design button reads CHANGE DEFAULT DESIGN and choosing a design shows an
     * explanatory alert.
     */
    private boolean _designChangesDefault = false;
    /**
     * Handlers are appended and never removed, and each list runs in registration order.
     */
    private final List<IVoidCallback> _cancelHandlers = new LinkedList<>();
    private final List<IProductSaveCallback> _saveHandlers = new LinkedList<>();
    private Validation _validator = new Validation();

    @Override
    public Validation getValidation() { return _validator; }
    @Override
    public void setValidation(Validation value) { _validator = value; }

    @FXML private Label productDetailName;
    @FXML private StackPane productCardImageContainer;
    @FXML private ImageView productCardImage;
    @FXML private Label defaultDesignLabel;
    @FXML private Label defaultDesignChangeMessage;
    @FXML private Button setDefaultDesignButton;
    @FXML private VBox DesignDetailsContainer;
    @FXML private Button addButton;
    @FXML private ToggleGroup paperTypeGroup;
    @FXML private IntegerSpinner itemQuantity;
    @FXML private Label setsLabel;

    @FXML private void onCancel(ActionEvent event) {
        for (IVoidCallback handler : _cancelHandlers) {
            handler.call();
        }
    }
    @FXML void saveProduct(ActionEvent event) {
        saveProduct();
    }

    /**
     * Nothing reaches the save handlers unless validation passes. Every handler receives the same
     * mutated instance, and the paper type is fixed to LUSTER here.
     */
    private void saveProduct() {
        if (validate()) {
            _editingItem.setPaperType(PackageModel.ProductWithQuantityAndDesign.PaperType.LUSTER);
            _editingItem.setQuantity(itemQuantity.getValue());
            for(IProductSaveCallback handler : _saveHandlers) {
                handler.Callback(_editingItem);
            }
        }
    }

    /**
     * Null until a design dialog returns, and cleared again by setProduct.
     */
    ThemeModel.Theme _theme = null;
    public ThemeModel.Theme getSelectedTheme() { return _theme; }

    /**
     * Seeds the dialog with the item's current design type, name, number and color plus the
     * product's item code.
     */
    @FXML void setDefaultDesignClicked(ActionEvent event) {
        ThemeSelectorDialog themer = ThemeSelectorDialog.create(
                _editingItem.getDesignType().name(),
                _editingItem.getDesignName(),
                _editingItem.getDesignNumber(),
                _editingItem.getDesignColor());
        themer.setItemCode(_editingItem.getProduct().getItemCode());
        themer.showAndWait();
        // themer has modal focus, execution will not return until it closes
        _theme = themer.getSelectedTheme();
        String themeName = themer.getSelectedDesign();
        String themeColor = themer.getSelectedColor();
        // Only a non-empty design name updates the item and the label; otherwise the item keeps
        // its previous design.
        if (null != themeName && !themeName.isEmpty()) {
            _editingItem.setDesignName(themeName);
            _editingItem.setDesignColor(themeColor);
            _editingItem.setDesignNumber(themer.getSelectedDesignNumber());
            if (_designChangesDefault) {
                new ThemeStorage();
                String colormsg = themeColor.isEmpty() ? "" : (" (" + ThemeModel.formatColorForDisplay(themeColor) + ")");
                // A theme type of THEME or ALL leaves the type word blank; any other type uses the
                // item's design type name. A type name of GROUP then turns the word products into
                // GRAPHICS.
                String typemsg = _theme.getDesignTypeName();
                if (!typemsg.equals("THEME") && !typemsg.equals("ALL")) {
                    typemsg = _editingItem.getDesignTypeName();
                }
                else {
                    typemsg = "";
                }
                String forwhat = _forGroupOnly ? "for this group" : "in this package set";
                String kind = "products";
                if (typemsg.equals("GROUP")) kind = "GRAPHICS";
                // Example: design Classic, no color, theme type THEME and _forGroupOnly true give
                // "Classic will be set as the default design for all  products for this group."
                // The blank type leaves two spaces.
                String msg = String.format("%s%s will be set as the default design for all %s %s %s.",
                        themeName, colormsg, typemsg, kind, forwhat);
                Alerts.Info(msg);
            }
            String value = themeName;
            if (null != themeColor && !themeColor.isEmpty()) {
                value += "(" + ThemeModel.formatColorForDisplay(themeColor) + ")";
            }
            this.defaultDesignLabel.setText("Default Design : " + value);
        }
    }

    /**
     * Any exception from reading the spinner or running the validator is reported as a bad
     * quantity and gives false.
     */
    private boolean validate() {
        boolean isValid=true;
        Integer quant=0;
        try {
            quant=itemQuantity.getValue();
            isValid=_validator.validate();
        }
        catch(Exception e) {
            Alerts.Error("Please enter a valid numeric quantity");
            isValid=false;
        }
        return isValid;
    }

    public PackageModel.ProductWithQuantityAndDesign getProduct() {
        return _editingItem;
    }

    /**
     * Expects a non-null product whose getProduct() is non-null, because both are dereferenced
     * throughout. The product's pro-design flag and _allowDesignSelection choose one of three
     * layouts for the design area.
     */
    public void setProduct(PackageModel.ProductWithQuantityAndDesign product) {
        _editingItem = product;
        _theme=null;
        this.itemQuantity.getValueFactory().setValue(product.getQuantity());
        this.setDefaultDesignButton.setText("SET A DEFAULT DESIGN");

        // The label is set only for pro-design products; the last branch below clears it
        // otherwise.
        if (product.getProduct().getHasProDesign()) {
            String label = "Default Design: " + product.getDesignName();
            if (!product.getDesignColor().isEmpty()) {
                label = label + " (" + ThemeModel.formatColorForDisplay(product.getDesignColor()) + ")";
            }
            this.defaultDesignLabel.setText(label);
        }

        if (product.getProduct().getHasProDesign() && _allowDesignSelection) {
            // show design selection
            if (!DesignDetailsContainer.getChildren().contains(this.setDefaultDesignButton)) {
                DesignDetailsContainer.getChildren().add(this.setDefaultDesignButton);
            }
            setDefaultDesignButton.setVisible(true);
            // Removing a node that is not present leaves the children unchanged, so this is safe
            // to repeat.
            DesignDetailsContainer.getChildren().remove(this.defaultDesignChangeMessage);

            if (_designChangesDefault) {
                setDefaultDesignButton.setText("CHANGE DEFAULT DESIGN");
            }
        }
        else if (product.getProduct().getHasProDesign()) {
            // display existing design, no selection allowed
            DesignDetailsContainer.getChildren().remove(setDefaultDesignButton);
            if (!DesignDetailsContainer.getChildren().contains(this.defaultDesignChangeMessage))
                DesignDetailsContainer.getChildren().add(this.defaultDesignChangeMessage);
            setDefaultDesignButton.setVisible(false);
        }
        else {
           // no pro design, don't show anything -- design is/can be selected upon download
            defaultDesignLabel.setText("");
            DesignDetailsContainer.getChildren().remove(setDefaultDesignButton);
            DesignDetailsContainer.getChildren().remove(defaultDesignChangeMessage);
        }

        productDetailName.setText(product.getProduct().getDescription());
        itemQuantity.getValueFactory().setValue(product.getQuantity());
        // Example: a product sold in sets of 4 shows "Set(s) of 4"; a set size of 1 or less falls
        // through to the item-code check.
        if (product.getProduct().getSoldInSetsOf() > 1) {
            setsLabel.setText(String.format("Set(s) of %d", product.getProduct().getSoldInSetsOf()));
        }
        else {
            if (product.getProduct().getItemCode().equals("KEYFOB")) {
                // special case Key Fobs are sold in sets of 3
                setsLabel.setText(String.format("Set(s) of %d", 3));
            }
            else {
                setsLabel.setText("Item(s)");
            }
        }
        // If loading the image fails, the error is logged and the previously shown image stays.
        try {
            StorageModel model = new StorageModel();
            javafx.scene.image.Image img = model.getImage(product.getProduct().getProductCardUrl(), 1850, 800);
            productCardImage.setImage(img);
        }
        catch(Exception e) {
            AppLogger.exception(e);
        }
    }

    public void setButtonText(String text) {
        this.addButton.setText(text);
    }
    /**
     * This overload leaves _forGroupOnly as it was.
     */
    public void setDesignChangesDefault(boolean setit) {
        this._designChangesDefault = setit;
    }
    /**
     * Both flags are read later, in setProduct and in setDefaultDesignClicked.
     */
    public void setDesignChangesDefault(boolean setit, boolean forGroupOnly) {
        this._designChangesDefault = setit;
        _forGroupOnly = forGroupOnly;
    }
    /**
     * Registers a handler; the FXML overload of onCancel runs them all.
     */
    public void onCancel(IVoidCallback action) {
        _cancelHandlers.add(action);
    }
    public void onSave(IProductSaveCallback action) {
        _saveHandlers.add(action);
    }

    public ProductDetailsBox() throws Exception {
        // The loader must run first because it fills the @FXML fields that the following lines
        // use.
        FormLoader.load("productDetails.fxml", this);
        // The image is bound to the container's size, keeps its aspect ratio and is repositioned
        // by the two size listeners below.
        this.productCardImage.fitWidthProperty().bind(productCardImageContainer.widthProperty());
        this.productCardImage.fitHeightProperty().bind(productCardImageContainer.heightProperty());
        this.productCardImage.setPreserveRatio(true);
        this.productCardImage.setSmooth(true);
        this.productCardImage.setCache(true);
        this.productCardImageContainer.layoutBoundsProperty().addListener(new ChangeListener<Bounds>() {
            @Override
            public void changed(ObservableValue<? extends Bounds> observable, Bounds oldValue, Bounds newValue) {
            }
        });
        this.productCardImageContainer.widthProperty().addListener((observable, oldValue, newValue) -> {
            // The image is offset by half the gap between the container size and the fit size.
            // Example: a width of 600 with a fit width of 500 gives X = 50.
            this.productCardImage.setX((((double)newValue - this.productCardImage.getFitWidth()) / 2.0));
            this.productCardImage.setY((this.productCardImageContainer.getHeight() - this.productCardImage.getFitHeight()) / 2.0);
        });
        this.productCardImageContainer.heightProperty().addListener((observable, oldValue, newValue) -> {
           this.productCardImage.setX((this.productCardImageContainer.getWidth() - this.productCardImage.getFitWidth()) / 2.0);
           this.productCardImage.setY((((double)newValue - this.productCardImage.getFitHeight()) / 2.0));
        });
        // should be the default
        this.itemQuantity.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(1,999,1));

    }

    /**
     * Set this before setProduct, because only that method reads it.
     */
    public void setAllowDesignSelection(boolean value) { _allowDesignSelection = value; }
    public boolean getAllowDesignSelection() { return _allowDesignSelection; }
}
