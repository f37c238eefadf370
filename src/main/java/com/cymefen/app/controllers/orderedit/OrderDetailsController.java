/*
 * A JavaFX panel that shows and edits one order: its name, ship-to-home and data-import flags, and
 * its optional service items (class and staff composites, student ID cards, student directory,
 * admin stickers, yearbook CD). The constructor stores the order id and loads orderDetails.fxml
 * with this object as controller. initialize needs the injected controls: it fills the count
 * lists, binds each option group's visibility to its checkbox, loads the student ID design themes
 * and calls refresh. refresh maps each stored service item code and its named options onto the
 * controls, and save writes the controls back, first creating the order when the id is 0. The
 * design theme list is shared: refresh turns a stored design number into a theme name, and save
 * turns the chosen name back into a number.
 */
package com.cymefen.app.controllers.orderedit;

import com.cymefen.app.dialogs.ColorPickerDialog;
import com.cymefen.app.model.OrderModel.Order;
import com.cymefen.app.model.ThemeModel;
import com.cymefen.app.model.storage.ImageStorage;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.app.model.storage.ThemeStorage;
import com.cymefen.applib.ui.Utility;
import com.cymefen.lib.ui.Alerts;
import com.cymefen.lib.ui.FormLoader;
import com.cymefen.lib.ui.LimitedTextField;
import com.cymefen.lib.utility.AppLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.stage.FileChooser;

public class OrderDetailsController extends VBox {

    private void initView() {
    }

    @FXML
    private LimitedTextField	orderName;
    @FXML
    private Label	packageSetName;
    @FXML
    private Label	orderImageCount;
    @FXML
    private CheckBox	useShipToHome;
    @FXML
    private CheckBox	useDataImport;

    @FXML
    private CheckBox	useClassComposites;
    /**
     * The fill of this rectangle is the chosen background colour; save casts it to Color, so it
     * must only ever be filled with a Color.
     */
    @FXML
    private Rectangle	classCompositesBackgroundColor;
    @FXML
    private CheckBox 	useStaffComposites;
    @FXML
    private CheckBox	useStudentIdCards;
    @FXML
    private ChoiceBox<Integer> idCardCount;
    @FXML
    private CheckBox    useHolePunch;
    /**
     * Only this button's state is saved, so orientation is stored as vertical or not vertical.
     */
    @FXML
    private RadioButton	idCardVertical;
    @FXML
    private RadioButton idCardHorizontal;
    @FXML
    private Rectangle	idCardBackgroundColor;
    /**
     * An untyped combo holding theme names, though refresh can leave a raw design number in it
     * when no theme matches.
     */
    @FXML
    private ComboBox	idCardDesign;
    @FXML
    private LimitedTextField idCardImagePath;
    @FXML
    private LimitedTextField idCardBackImagePath;

    @FXML
    private HBox 	    studentDirectoryOptions;
    @FXML
    private LimitedTextField studentDirectoryImagePath;
    @FXML
    private CheckBox    useStudentDirectory;
    @FXML
    private ChoiceBox<Integer> directoryCount;
    @FXML
    private CheckBox    useAdminStickers;
    @FXML
    private CheckBox    useAdminStickerNames;
    @FXML
    private ChoiceBox<Integer> adminStickerCount;

    @FXML
    private CheckBox    useYearbookCd;
    @FXML
    private ChoiceBox<Integer> yearbookCdCount;
    /**
     * Shown only while useDataImport is checked (bound in initialize).
     */
    @FXML
    private VBox        serviceItemsBox;
    @FXML
    private  HBox       classCompositeOptions;
    @FXML
    private VBox        idCardOptions;

    /**
     * 0 means the order is not stored yet; the first save replaces it with the new order's id.
     */
    private long orderId;

    /**
     * Opens the colour dialog preset to the current fill and only changes the fill when the dialog
     * was not cancelled; any exception is logged and the fill stays as it was.
     */
    @FXML
    void chooseClassCompColor(ActionEvent ev)
    {
        try {
            ColorPickerDialog picker = new ColorPickerDialog();
            picker.setColor((Color) classCompositesBackgroundColor.getFill());
            picker.showAndWait();
            if (!picker.isCancelled())
                classCompositesBackgroundColor.setFill(picker.getColor());
        } catch (Exception e) {
            AppLogger.exception(e);
        }

    }

    /**
     * Same as chooseClassCompColor, for the ID card background.
     */
    @FXML
    void chooseIdCardColor( ActionEvent ev) {
        try {
            ColorPickerDialog picker = new ColorPickerDialog();
            picker.setColor((Color) idCardBackgroundColor.getFill());
            picker.showAndWait();
            if (!picker.isCancelled())
                idCardBackgroundColor.setFill(picker.getColor());
        } catch(Exception e){
            AppLogger.exception(e);
        }
    }
    /**
     * Returns the absolute path of a chosen JPG, or an empty string when the dialog is cancelled
     * or anything fails. A non-empty defaultPath starts the dialog in that file's folder if the
     * folder exists, e.g. "/imgs/a.jpg" opens in "/imgs".
     */
    String chooseImage(String defaultPath)
    {
        String result = "";
        try {
            FileChooser picker = new FileChooser();
            // Both spellings are listed so files ending in .jpg or .JPG both pass the filter.
            ArrayList<String> extns = new ArrayList<>();
            extns.add("*.jpg");
            extns.add("*.JPG");
            FileChooser.ExtensionFilter filter = new FileChooser.ExtensionFilter("Images",extns);
            picker.getExtensionFilters().add(filter);
            picker.setSelectedExtensionFilter(filter);
            picker.setTitle("Choose Image");
            if(!defaultPath.isEmpty()) {
                File deft = new File(defaultPath);
                File folder = deft.getParentFile();
                if(folder != null && folder.isDirectory())
                    picker.setInitialDirectory(folder);
            }

            // Needs the panel to be in a scene with a window; otherwise the exception is logged
            // and the empty result is returned.
            File tresult = picker.showOpenDialog(getScene().getWindow());

            if(tresult != null)
                result = tresult.getAbsolutePath();
        } catch (Exception e){
            AppLogger.exception(e);
        }
        return result;
    }

    @FXML
    void chooseIdCardDesign( ActionEvent ev) {
        Alerts.Error("Function not implemted");
    }

    @FXML
    void chooseIdCardImage( ActionEvent ev) {
        // An empty result from chooseImage means cancelled or failed, so the existing path is
        // kept.
        String result = chooseImage(idCardImagePath.getTrimmedText());
        if(result != null && !result.isEmpty())
            idCardImagePath.setText(result);

    }

    @FXML
    void chooseIdCardBackImage( ActionEvent ev) {
        String result = chooseImage(idCardBackImagePath.getTrimmedText());
        if(result != null && !result.isEmpty())
            idCardBackImagePath.setText(result);

    }

    @FXML
    void chooseStudentDirectoryImage( ActionEvent ev ) {
        try {
            String result = chooseImage(studentDirectoryImagePath.getTrimmedText());
            if(result != null && !result.isEmpty())
                studentDirectoryImagePath.setText(result);
        } catch (Exception e){
            AppLogger.exception(e);
        }
    }

    /**
     * Work is queued with Platform.runLater, so the controls change on the FX thread after the
     * current event ends. With orderId 0 a blank Order and zero images are shown. Checkboxes and
     * counts are reset before the items are applied, so items missing from the order end up
     * unchecked; image paths, colours, orientation and the admin sticker names box are not reset
     * and keep their previous values when the order has no such option.
     */
    public void refresh()
    {
        Platform.runLater( () -> {
            ImageStorage images = new ImageStorage();
            OrderStorage orders = new OrderStorage();
            Order order = new Order();
            long imgCount = 0;
            if(orderId != 0) {
                order = orders.getOrder(orderId);
                imgCount = images.countOrderImages(orderId);
            }
            // For example, 12 images gives "(12 images)".
            orderImageCount.setText(String.format("(%d images)",imgCount));
            orderName.setText(order.getName());
            useShipToHome.setSelected(order.getShipToHome());
            useDataImport.setSelected(order.getUseDataImport());

            // clear all selections
            useClassComposites.setSelected(false);
            useStaffComposites.setSelected(false);
            useHolePunch.setSelected(false);
            useAdminStickers.setSelected(false);
            useStudentIdCards.setSelected(false);
            useStudentDirectory.setSelected(false);
            useYearbookCd.setSelected(false);
            // Each count goes back to 1, the first entry of its list.
            idCardCount.setValue(1);
            yearbookCdCount.setValue(1);
            directoryCount.setValue(1);
            adminStickerCount.setValue(1);
            idCardDesign.setValue("");

            // Item codes not listed in the switch are ignored; quantities go straight into the
            // count choice boxes.
            for(Order.ServiceItem s : order.getServiceItems()) {
                switch(s.getItemCode()) {
                    case "SICLASSCOMPOSITE":
                        useClassComposites.setSelected(true);
                        for(Order.ServiceItem.Option o : s.getOptions()) {
                            switch(o.getOptionName()) {
                                case "background":
                                    // Color.valueOf parses web colour strings such as "#ff0000" or
                                    // "red"; an unparseable value throws inside the runLater task
                                    // and the remaining items are not applied.
                                    classCompositesBackgroundColor.setFill(Color.valueOf(o.getOptionValue()));
                                    break;
                            }
                        }
                        break;
                    case "SIFACULTYCOMPOSITE":
                        useStaffComposites.setSelected(true);
                        break;
                    case "SISTUDENTDIR":
                        useStudentDirectory.setSelected(true);
                        directoryCount.setValue(s.getQuantity());
                        for(Order.ServiceItem.Option o : s.getOptions()) {
                            switch(o.getOptionName()) {
                                case "image":
                                    studentDirectoryImagePath.setText(o.getOptionValue());
                                    break;
                            }
                        }
                        break;
                    case "SIADMINSTICKERS":
                        useAdminStickers.setSelected(true);
                        adminStickerCount.setValue(s.getQuantity());
                        for(Order.ServiceItem.Option o : s.getOptions()) {
                            switch(o.getOptionName()) {
                                case "usenames":
                                    // Only "Y" checks the box; any other value clears it.
                                    useAdminStickerNames.setSelected(o.getOptionValue().equals("Y"));
                                    break;
                            }
                        }
                        break;
                    case "SIYEARBOOKCD":
                        useYearbookCd.setSelected(true);
                        yearbookCdCount.setValue(s.getQuantity());
                        break;

                    case "SISTUDENTIDCARDS":
                        useStudentIdCards.setSelected(true);
                        idCardCount.setValue(s.getQuantity());

                        for(Order.ServiceItem.Option o : s.getOptions()) {
                            switch(o.getOptionName()) {
                                case "holepunch":
                                    useHolePunch.setSelected(o.getOptionValue().equals("Y"));
                                    break;
                                case "orientation":
                                    // "V" selects vertical and "H" horizontal; any other value
                                    // leaves both unselected.
                                    idCardVertical.setSelected(o.getOptionValue().equals("V"));
                                    idCardHorizontal.setSelected(o.getOptionValue().equals("H"));
                                    break;
                                case "background":
                                    idCardBackgroundColor.setFill(Color.valueOf(o.getOptionValue()));
                                    break;
                                case "image":
                                    idCardImagePath.setText(o.getOptionValue());
                                    break;
                                case "backimage":
                                    idCardBackImagePath.setText(o.getOptionValue());
                                    break;
                                case "design":
                                    // The stored value is a design number. It is shown as is, then
                                    // replaced by the name of the first theme with that number, so
                                    // an unknown number stays visible raw. The inner break only
                                    // leaves the theme loop.
                                    idCardDesign.setValue(o.getOptionValue());
                                    for(ThemeModel.Theme t : _idCardDesigns) {
                                        if(t != null && t.getDesignNumber().equals(o.getOptionValue())) {
                                            idCardDesign.setValue(t.getName());
                                            break;
                                        }
                                    }
                                    break;
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Themes usable on student ID cards, filled by initialize; refresh and save use it to convert
     * between design numbers and names.
     */
    private List<ThemeModel.Theme> _idCardDesigns = new ArrayList<>();
    private ObservableList<String> _idCardDesignsSelectionList = null;
    public void initialize()
    {
        initView();

        // Uppercase forcing is turned off so order names and file paths keep their case.
        orderName.forceUppercase.setValue(false);
        idCardImagePath.forceUppercase.setValue(false);
        idCardBackImagePath.forceUppercase.setValue(false);
        studentDirectoryImagePath.forceUppercase.setValue(false);

        // Counts run 1 to 5, except admin stickers which go to 6.
        idCardCount.setItems(FXCollections.observableArrayList(1, 2, 3, 4, 5));
        yearbookCdCount.setItems(FXCollections.observableArrayList(1, 2, 3, 4, 5));
        adminStickerCount.setItems(FXCollections.observableArrayList(1, 2, 3, 4, 5, 6));
        directoryCount.setItems(FXCollections.observableArrayList(1, 2, 3, 4, 5));

        // The bindings only hide controls; hidden values are kept and save still writes them along
        // with the unchecked flag.
        classCompositeOptions.visibleProperty().bind(useClassComposites.selectedProperty());
        idCardOptions.visibleProperty().bind(useStudentIdCards.selectedProperty());
        directoryCount.visibleProperty().bind(useStudentDirectory.selectedProperty());
        adminStickerCount.visibleProperty().bind(useAdminStickers.selectedProperty());
        useAdminStickerNames.visibleProperty().bind(useAdminStickers.selectedProperty());
        studentDirectoryOptions.visibleProperty().bind(useStudentDirectory.selectedProperty());
        yearbookCdCount.visibleProperty().bind(useYearbookCd.selectedProperty());
        serviceItemsBox.visibleProperty().bind(useDataImport.selectedProperty());
        ThemeStorage desgisnStore = new ThemeStorage();

        List<ThemeModel.Theme> designList = desgisnStore.getThemeList("STUDENTID");
        ArrayList<String> designNamesList = new ArrayList<>();
        _idCardDesigns = new ArrayList<>();
        // The names list is built in the same order as _idCardDesigns, keeping names and themes in
        // step.
        for(ThemeModel.Theme d: designList) {
            if(d.getAvailableOn().equals("STUDENTID")) {
                _idCardDesigns.add(d);
                designNamesList.add(d.getName());
            }
        }
        _idCardDesignsSelectionList = FXCollections.observableList(designNamesList);
        idCardDesign.setItems(_idCardDesignsSelectionList);
        // Called after the design list is filled because refresh looks up design names in it.
        refresh();
    }

    /**
     * Loads the FXML with this object as its controller, then maps Enter to Tab throughout the
     * loaded form.
     */
    protected void load() throws Exception
    {
        Parent node = FormLoader.load("orderDetails.fxml",this);
        setKeyboardFilter(node);
    }

    protected void setKeyboardFilter(Node rootNode)
    {
        Utility.mapEnterToTab(rootNode);
    }

    /**
     * Writes every control to storage, whether or not its item is checked. A new order (id 0) is
     * first created under a unique name: the typed name, then "name (1)", "name (2)" and so on
     * until getOrderId finds no positive id. For example, if "Spring" and "Spring (1)" exist, the
     * order becomes "Spring (2)".
     */
    public void save()
    {
        OrderStorage orders = new OrderStorage();
        if(orderId == 0) {
            int suffix = 1;
            String ordername = orderName.getTrimmedText();
            String freename = ordername;
            long testId = orders.getOrderId(ordername);
            while(testId > 0) {
                // The assignment inside the call updates freename on each pass, and suffix is
                // incremented after it is used.
                testId = orders.getOrderId(freename = String.format("%s (%d)",ordername,suffix++));
            }
            orderId = orders.newOrder(freename);
            // Putting the unique name back in the field makes the following setName store it
            // rather than the typed name.
            orderName.setText(freename);
        }
        orders.setName(orderId,orderName.getTrimmedText());
        orders.setShipToHome(orderId,useShipToHome.isSelected());
        orders.setUseDataImport(orderId,useDataImport.isSelected());
        orders.setServiceItemClassComposites(orderId,useClassComposites.isSelected(),(Color)classCompositesBackgroundColor.getFill());
        // Staff composites are always saved with quantity 1.
        orders.setServiceItemFacultyComposites(orderId,useStaffComposites.isSelected(),1);
        orders.setServiceItemStudentDirectory(orderId,useStudentDirectory.isSelected(),
                directoryCount.getSelectionModel().getSelectedItem(),
                studentDirectoryImagePath.getTrimmedText());
        orders.setServiceItemAdminStickers(orderId,useAdminStickers.isSelected(),
                adminStickerCount.getSelectionModel().getSelectedItem(),
                useAdminStickerNames.isSelected());
        orders.setServiceItemYearbookCD(orderId,useYearbookCd.isSelected(),
                yearbookCdCount.getSelectionModel().getSelectedItem());

        // The selection holds a theme name; it is matched case-insensitively against the themes
        // and replaced by the design number. Without a match the text passes unchanged, such as a
        // raw number left by refresh. With no break in the loop, the last matching theme wins.
        String designCode = (String) idCardDesign.getSelectionModel().getSelectedItem();
        if(!designCode.isEmpty()) {
            for(ThemeModel.Theme t : this._idCardDesigns) {
                if(t.getName().equalsIgnoreCase(designCode)) {
                    designCode = t.getDesignNumber();
                }
            }
        }

        orders.setServiceItemStudentIDCards(orderId,useStudentIdCards.isSelected(),
                idCardCount.getSelectionModel().getSelectedItem(),
                useHolePunch.isSelected(),
                idCardVertical.isSelected(),
                (Color)idCardBackgroundColor.getFill(),
                idCardImagePath.getTrimmedText(),
                idCardBackImagePath.getTrimmedText(),
                designCode);
    }

    public long getOrderId() {
        return orderId;
    }

    /**
     * Pass 0 for a new order; the form is loaded right away, inside the constructor.
     */
    public OrderDetailsController(long order_Id) throws Exception
    {
        orderId = order_Id;
        load();
    }
}
