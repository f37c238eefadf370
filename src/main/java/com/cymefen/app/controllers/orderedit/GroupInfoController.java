/*
 * Drives the JavaFX form for one group on an order: its texts, years, banner and overlay styling,
 * the products ordered for it, its design choices and the crops of its group image. The
 * constructor loads the layout and wires listeners and callbacks, and setGroupImage then loads a
 * group and its frame into the form and into framedata. Most other methods read framedata, so
 * setGroupImage has to run before any button is used. The navigation buttons end in finish, which
 * always saves and then validates before handing over to the base class. The copy actions save
 * first and then write this group's data, designs or products into every other group on the same
 * order.
 */
package com.cymefen.app.controllers.orderedit;

import com.cymefen.app.dialogs.ColorPickerDialog;
import com.cymefen.app.dialogs.CropToolDialog;
import com.cymefen.app.dialogs.ProductDetailsDialog;
import com.cymefen.app.dialogs.ProductSelectorDialog;
import com.cymefen.app.model.Direct2HomeAddress;
import com.cymefen.app.model.FrameModel;
import com.cymefen.app.model.GroupDesignsModel;
import com.cymefen.app.model.GroupModel;
import com.cymefen.app.model.ImageModel;
import com.cymefen.app.model.OrderModel.Order;
import com.cymefen.app.model.PackageModel;
import com.cymefen.app.model.ProductCropping;
import com.cymefen.app.model.ProductModel;
import com.cymefen.app.model.ThemeModel;
import com.cymefen.app.model.storage.CropStorage;
import com.cymefen.app.model.storage.FrameStorage;
import com.cymefen.app.model.storage.GroupDesignsStorage;
import com.cymefen.app.model.storage.GroupStorage;
import com.cymefen.app.model.storage.ImageFile;
import com.cymefen.app.model.storage.ImageStorage;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.app.model.storage.PackageStorage;
import com.cymefen.app.model.storage.ProductStorage;
import com.cymefen.app.model.storage.ThemeStorage;
import com.cymefen.app.validation.FrameDataValidator;
import com.cymefen.app.validation.ProductDesignChoiceValidator;
import com.cymefen.applib.ui.ColorComboBox;
import com.cymefen.applib.ui.CropTool;
import com.cymefen.applib.ui.DesignsListBox;
import com.cymefen.applib.ui.Direct2HomeDetails;
import com.cymefen.applib.ui.ImageUI;
import com.cymefen.applib.ui.OrderImageThumbnail;
import com.cymefen.applib.ui.OverlayPreview;
import com.cymefen.applib.ui.ProductSelectionsTableView;
import com.cymefen.lib.ui.Alerts;
import com.cymefen.lib.ui.DraggableDialog;
import com.cymefen.lib.utility.AppLogger;
import com.cymefen.lib.utility.ImageUtility;
import com.cymefen.lib.utility.UniqueList;
import com.cymefen.lib.utility.Validation;
import com.cymefen.lib.utility.Validator;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Point2D;
import javafx.scene.control.Accordion;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.util.Pair;

/**
 * Controller for the group form; the layout comes from groupInfo.fxml through load() in the
 * constructor, and shared state such as _ordernumber, _groupImage, _whatNext and GroupName2
 * belongs to GroupInfoBase.
 */
public class GroupInfoController extends GroupInfoBase {

    /**
     * Lists the design choices for each design type; it reads stored designs through getDesign and
     * reports the user's changes back to maybeUpdateDesign through the callbacks set in the
     * constructor.
     */
    @FXML private DesignsListBox designsListBox;
    @FXML protected VBox SelectedProductsContainer;
    @FXML private Button buttonContinue;
    @FXML private Button buttonNext;
    @FXML private Button buttonPrevious;
    @FXML private TextField GroupText1;
    @FXML private TextField GroupText2;
    @FXML private TextField GroupText3;
    @FXML private TextField OverlayText1;
    @FXML private TextField OverlayText2;
    @FXML private TextField CompositeText1;
    @FXML private TextField CompositeText2;
    @FXML private TextField CompositeText3;
    @FXML private TextField CompositeName1;
    @FXML private TextField CompositeName2;
    @FXML private TextField CalendarText1;
    @FXML private ColorComboBox OverlayTextColor;
    @FXML private ColorComboBox OverlayBackgroundColor;
    @FXML private ColorComboBox OverlayStrokeColor;
    @FXML private ComboBox OverlayFont;
    @FXML private OverlayPreview OverlayPreviewBox;

    @FXML private CheckBox bannerCheckBox;
    @FXML private ColorComboBox BannerTextColor;
    @FXML private ColorComboBox BannerBackgroundColor;
    @FXML private ColorComboBox BannerStrokeColor;
    @FXML private ComboBox BannerFont;
    @FXML private OverlayPreview BannerPreviewBox;
    @FXML protected ChoiceBox<String> GroupYear;
    @FXML private ChoiceBox<String> ProYear;
    @FXML private ChoiceBox<String> CalendarYear;
    @FXML private ChoiceBox<String> CalendarMonth;
    @FXML protected VBox RootPanel;
    @FXML protected VBox ImageBox;
    @FXML protected HBox PanelContainer;
    @FXML protected VBox LeftPanel;
    @FXML protected VBox RightPanel;
    @FXML protected VBox CropViewerPanel;
    @FXML protected HBox ActionButtonBar;
    @FXML protected Label SelectedProductsLabel;
    @FXML protected Label GroupYearLabel;
    @FXML private Label ProYearLabel;
    @FXML private Label CalendarYearLabel;
    @FXML private Label CalendarMonthLabel;
    @FXML protected Accordion DataAccordion;
    @FXML protected TitledPane GroupGraphicDataPane;
    @FXML protected TitledPane CompositeDataPane;
    @FXML protected TitledPane CalendarDataPane;
    @FXML protected TitledPane OverlayDataPane;
    @FXML protected TitledPane BannerDataPane;

    @FXML private Label GroupNameLabel;
    @FXML private Label GroupGraphicsLine1Label;
    @FXML private Label GroupGraphicsLine2Label;
    @FXML private Label GroupGraphicsLine3Label;

    @FXML private Label CompositeText1Label;
    @FXML private Label CompositeText2Label;
    @FXML private Label CompositeText3Label;
    @FXML private Label CalendarText1Label;
    @FXML private Label CalendarText2Label;
    @FXML private Label OverlayText1Label;
    @FXML private Label OverlayText2Label;

    @FXML private FlowPane CropViewer;
    @FXML private ScrollPane CropViewerScroller;
    @FXML private Direct2HomeDetails direct2Home;
    @FXML private Tab ShipTab;

    /**
     * Table of the frame's packages and add-ons; it is built in the constructor and filled again
     * from framedata whenever the frame changes.
     */
    private ProductSelectionsTableView products=null;
    /**
     * Frame that holds the current group image together with its packages and add-ons; it is null
     * until setGroupImage loads it.
     */
    private FrameModel.Frame framedata=null;
    /**
     * Static, so every instance shares it; maybeUpdateDesign fills it on its first call with
     * readable names for design types whose enum names would read badly in a warning.
     */
    private static final Map<GroupDesignsModel.DesignType,String> _specialTypeNames = new HashMap<>();
    /**
     * Maps a field key to its label control and default caption; it is built once, on the first
     * call to setFieldLabels.
     */
    private Map<String,Pair<Label,String>> _labelMap=null;



    /**
     * Gives the base class the label controls to caption; reset calls this every time the form is
     * cleared.
     */
    public void setFieldLabels(){
        // Built only once, because the label controls are fixed after the FXML load; later calls
        // reuse the same map.
        if(_labelMap==null){
            _labelMap = new HashMap<>();
            _labelMap.put("group_name",new Pair<>(GroupNameLabel,"Group Name"));
            _labelMap.put("group_graphics_line_1",new Pair<>(GroupGraphicsLine1Label,"Line 1"));
            _labelMap.put("group_graphics_line_2",new Pair<>(GroupGraphicsLine2Label,"Line 2"));

            // composite (memory mate) text labels
            _labelMap.put("composite_text_1",new Pair<>(CompositeText1Label,"Text Line 1"));
            _labelMap.put("composite_text_2",new Pair<>(CompositeText2Label,"Text Line 2"));
            _labelMap.put("composite_text_3",new Pair<>(CompositeText3Label,"Text Line 3"));

            // overlay text labels
            _labelMap.put("overlay_text_1",new Pair<>(OverlayText1Label,"Text Line 1"));
            _labelMap.put("overlay_text_2",new Pair<>(OverlayText2Label,"Text Line 2"));

            // calendar text labels
            _labelMap.put("calendar_text_1",new Pair<>(CalendarText1Label,"Text Line 1"));
            _labelMap.put("calendar_text_2",new Pair<>(CalendarText2Label,"Text Line 2"));

            _labelMap.put("group_year",new Pair<>(GroupYearLabel,"Group Year"));
            _labelMap.put("pro_year",new Pair<>(ProYearLabel,"Pro Year"));
            _labelMap.put("calendar_year",new Pair<>(CalendarYearLabel,"Calendar Year"));
            _labelMap.put("calendar_month",new Pair<>(CalendarMonthLabel,"Calendar Month"));
        }
        // The base class applies the captions; this method only supplies which label goes with
        // which key.
        _setFieldLabels(_labelMap);
}

    /**
     * Applies a design change for one design type while guarding the choices already stored. It
     * can ask the user up to two times, and it cancels the change by setting newDesignName to
     * null, which skips the write below. If a change is confirmed, stored designs may be removed
     * first and then the new design is written at group level. A THEME choice is also copied to
     * every design type it is available on. Callers are the designs list box callback and the save
     * handlers of the product dialogs.
     */
    private void maybeUpdateDesign(GroupDesignsModel.DesignType designType,
                                   GroupDesignsModel oldTheme, GroupDesignsModel design,
                                   ThemeModel.Theme selected,
                                   String newDesignNumber, String newDesignName,
                                   String newDesignColor, boolean usesProDesigns){

        // With no theme selected there is nothing to name in the warnings, so no storage is
        // touched.
        if(null==selected) return;
        // Filled lazily. Because the map is static, the first call on any instance fills it for
        // all of them.
        if(_specialTypeNames.isEmpty()){
            _specialTypeNames.put(GroupDesignsModel.DesignType.PLQIND ,"individual plaque");
            _specialTypeNames.put(GroupDesignsModel.DesignType.PLQGROUP,"group plaque");
            _specialTypeNames.put(GroupDesignsModel.DesignType.PLQCOMP,"memory mate plaque");
            _specialTypeNames.put(GroupDesignsModel.DesignType.PLQMC,"magazine cover plaque");
            _specialTypeNames.put(GroupDesignsModel.DesignType.SMPOB,"ball ornament");
            _specialTypeNames.put(GroupDesignsModel.DesignType.SMPOF,"field ornament");
        }

        GroupDesignsStorage storage = new GroupDesignsStorage();
        // Warns only when a theme with a non-empty design number is already stored and a specific
        // product type is being changed. THEME itself and the two ornament types are never warned
        // about here.
        if(null!=oldTheme && !oldTheme.getDesignNumber().isEmpty() &&
                designType!= GroupDesignsModel.DesignType.THEME &&
                designType!= GroupDesignsModel.DesignType.SMPOF &&
                designType!= GroupDesignsModel.DesignType.SMPOB){
            // Fallback readable name: PLQGROUP reads as "group plaque" from the map, and any type
            // missing from the map uses its lower-cased enum name.
            String typename=designType.name().toLowerCase();
            if(_specialTypeNames.containsKey(designType))
                typename=_specialTypeNames.get(designType);
            String message=String.format("WARNING!  This group is using the '%s' theme!  \n\n"+
                            "Are you sure you want to override it with the '%s' design for %s products ?",
                    oldTheme.getDesign(),selected.getName(),typename);
            // When pro designs are already in use, the override goes ahead without asking, because
            // the group already mixes designs per type.
            boolean proceed = usesProDesigns;
            if(!proceed)
                proceed = Alerts.Confirm(message,"Warning!","YES","NO");
            // Confirmed: the stored design for this type is removed before the new one is written
            // further down.
            if(proceed)
                storage.removeDesign(framedata.getOrderId(),framedata.getGroupImageRef(),designType);
            else// don't change anything
                newDesignName=null;
        }

        // The reverse case: choosing a whole theme while pro designs exist would wipe every
        // per-type choice, so this always asks first. Yes clears all of the group's designs, and
        // No cancels the write.
        if(null!=selected && designType== GroupDesignsModel.DesignType.THEME && usesProDesigns){
            String message=String.format("WARNING!  This group is using pro designs!  " +
                            "Selecting the '%s' theme will REMOVE all pro design choices for this group and use the '%s' theme!  \n\n" +
                            "Are you sure you want to do this?",selected.getName(),selected.getName());
            if(Alerts.Confirm(message,"Warning!","YES","NO"))
                storage.clearDesigns(framedata.getOrderId(),framedata.getGroupImageRef());
            else
                newDesignName=null;
        }

        // An empty or cancelled name leaves storage unchanged; only the list box is refreshed.
        if(null!=newDesignName && !newDesignName.isEmpty()){
            design.setDesignNumber(newDesignNumber);
            design.setDesign(newDesignName);
            design.setColor(newDesignColor);
            design.setDesignType(designType);
            // Designs written from here are always group level, which is the level the
            // copy-to-all-groups path carries over.
            design.setLevel(GroupDesignsModel.Level.GROUP_LEVEL);
            design.setOrderRef(framedata.getOrderId());
            design.setGroupRef(framedata.getGroupImageRef());
            storage.putDesign(design);
            // A theme is also stored as a copy under each design type it is available on. This way
            // per-type lookups such as getDesign(designType) find it without a separate fallback.
            if(designType==GroupDesignsModel.DesignType.THEME){
                // if the design passed is just the theme, we need to update versions specific to other formats
                for(GroupDesignsModel.DesignType dtype: GroupDesignsModel.DesignType.values()){
                    if(ThemeStorage.isDesignAvailableOn(design.getDesignNumber(),dtype)){
                        GroupDesignsModel updated = new GroupDesignsModel(design);
                        updated.setDesignType(dtype);
                        storage.putDesign(updated);
                    }
                }
            }
        }
        // Refreshed in every case, cancelled or not, so the list shows what storage now holds.
        designsListBox.refresh();
    }

    /**
     * Ends editing without moving to another group; finish still saves and validates.
     */
    @FXML
    void onContinueClicked(ActionEvent event) {
        _whatNext=NextAction.NOTHING;
        finish();
    }

    /**
     * Builds the list of products for this group that need a group design or crop. It gathers team
     * or composite products from every package in the order's package set, from the add-ons of
     * every frame that uses this group image, and from this frame's own add-ons, where only team
     * items count. Each entry is added under its item code. It then stamps each product with the
     * design number currently stored for its design type.
     */
    private List<PackageModel.ProductWithQuantityAndDesign> getAllGroupProducts(){
        OrderStorage orderstore = new OrderStorage();
        PackageStorage packagestore = new PackageStorage();
        ProductStorage prodstore = new ProductStorage();
        FrameStorage framestore = new FrameStorage();

        // The order and its package set come from storage, not from the form, so products added to
        // packages elsewhere are included too.
        Order order = orderstore.getOrder(framedata.getOrderId());
        List<PackageModel.Package> packages = packagestore.getPackageSet(order.getPackageSetRef());
        // Keyed by item code, so the crop code below can match one crop per product code.
        UniqueList<String, PackageModel.ProductWithQuantityAndDesign> allitems = new UniqueList<>();
        // first, gather all unique products in the order into a single list -- first going through all packages
        for(PackageModel.Package pkg: packages)
            for(PackageModel.ProductWithQuantityAndDesign product:pkg.getProducts())
                // keep only products flagged as a team item or a composite
                if(product.getProduct().getIsTeamItem() || product.getProduct().getIsComposite())
                    allitems.add(product.getProduct().getItemCode(), product);

        // add group items from the add-ons of frames that use this group
        List<FrameModel.Frame> frames = framestore.getFramesWithGroup(order.getOrderId(), framedata.getGroupImageRef());
        // Other frames can carry add-ons that print this group image, so their team or composite
        // items count as well.
        for(FrameModel.Frame f: frames)
            for(PackageModel.ProductWithQuantityAndDesign product: f.getAddOns())
                if(product.getProduct().getIsTeamItem() || product.getProduct().getIsComposite())
                    allitems.add(product.getProduct().getItemCode(), product);

        // add team items from this group's own frame
        for(PackageModel.ProductWithQuantityAndDesign product: framedata.getAddOns()){
            // On this frame only team items are added; composites are picked up from packages and
            // other frames' add-ons.
            if(product.getProduct().getIsTeamItem())
                allitems.add(product.getProduct().getItemCode(), product);
        }

        GroupDesignsStorage storage = new GroupDesignsStorage();
        // The design number set here is part of the crop lookup key, so changing a group's design
        // for a product type makes its crops resolve to a different stored entry.
        allitems.forEach(new Consumer<>() {
            @Override
            public void accept(PackageModel.ProductWithQuantityAndDesign pqd) {
                String design="";
                // With no stored design for the type, the number becomes an empty string rather
                // than null.
                GroupDesignsModel details = storage.getDesign(framedata.getOrderId(),framedata.getGroupImageRef(),pqd.getDesignType());
                if(details!=null)
                    design = details.getDesignNumber();
                pqd.setDesignNumber(design);
            }
        });

        return allitems;
    }

        /**
         * Opens the crop tool on the group image, with one crop for each group product, and stores
         * whatever crops the tool holds when it closes.
         */
        @FXML
    void onCropClicked(ActionEvent event) {
        List<PackageModel.ProductWithQuantityAndDesign> allitems = getAllGroupProducts();
        // Without products there are no target sizes to crop to, so the tool is not opened.
        if(0==allitems.size()){
            Alerts.Error("Please choose products first so you can crop images to fit.");
            return;
        }
        try {
            CropToolDialog cropper = new CropToolDialog();
            UniqueList<String, ProductCropping> imagesizes = new UniqueList<>();
            CropStorage storage = new CropStorage();
            // The dialog gets the image before its crops, so the crops can be laid over it.
            cropper.setImage(framedata.getGroupImage(), CropTool.ImageType.GROUP);
            long imageId = framedata.getGroupImageRef();
            long frameId = framedata.getId();
            for(PackageModel.ProductWithQuantityAndDesign product: allitems){
                // Crops are looked up by image, frame, item code and design number, so the same
                // product with another design has its own crop.
                ProductCropping crop=storage.getCrop(imageId,frameId,
                        product.getProduct().getItemCode(), product.getDesignNumber());
                // No stored crop yet: a new crop is made for the product from the full pixel size
                // of the group image.
                if(null==crop) {
                    javafx.geometry.Point2D imagesize = ImageUtility.getImageDimensions(framedata.getGroupImage().getPathname());
                    crop = new ProductCropping(product.getProduct(), (int) imagesize.getX(), (int) imagesize.getY(), CropTool.ImageType.GROUP, product.getDesignNumber());
                }
                imagesizes.add(product.getProduct().getItemCode(), crop);
            }
            cropper.setCrops(imagesizes);
            cropper.selectFirst();
            cropper.showAndWait();
            // Saved after the modal dialog returns, keyed by group image and frame id. The crop
            // viewer is then redrawn from storage.
            storage.putCrops(framedata.getGroupImageRef(), framedata.getId(), cropper.getCrops());
            showCropping();
        } catch(Exception e){
            Alerts.Error("An error has occurred in the crop tool");
            AppLogger.exception("Crop tool failure",e);
        }
    }

    /**
     * Same crop lookup as onCropClicked but without the dialog, used to draw the crop preview. Any
     * exception is swallowed, so the result can be empty or hold only the crops built before the
     * failure.
     */
    private UniqueList<String, ProductCropping> getProductCroppings(){
        UniqueList<String, ProductCropping> imagesizes = new UniqueList<>();
        List<PackageModel.ProductWithQuantityAndDesign> allitems = getAllGroupProducts();
        // No products means an empty list, which leaves the crop viewer with nothing to show.
        if(0!=allitems.size()) {
            try {
                CropStorage storage = new CropStorage();
                long imageId = framedata.getGroupImageRef();
                long frameId = framedata.getId();
                for(PackageModel.ProductWithQuantityAndDesign product: allitems){
                    ProductCropping crop = storage.getCrop(imageId, frameId,
                            product.getProduct().getItemCode(), product.getDesignNumber());
                    // A missing crop gets the same default as in the crop tool, so the preview
                    // matches what the tool would first show.
                    if(null==crop) {
                        Point2D imagesize = ImageUtility.getImageDimensions(framedata.getGroupImage().getPathname());
                        crop = new ProductCropping(product.getProduct(), (int) imagesize.getX(), (int) imagesize.getY(),
                                CropTool.ImageType.GROUP, product.getDesignNumber());
                    }
                    imagesizes.add(product.getProduct().getItemCode(), crop);
                }
            }  catch (Exception e){
                // just return empty
            }
        }
        return imagesizes;
    }

    /**
     * Opens the product chooser limited to group products. Each chosen product goes on to
     * handleProductSelection, which opens the details dialog for it.
     */
    @FXML
    void onChooseProductsClicked(ActionEvent event) {
        try {

            ProductSelectorDialog dlg = new ProductSelectorDialog(ProductStorage.ProductType.GROUP, false);
            dlg.onSelect(product -> handleProductSelection(product));
            dlg.showAndWait();
        } catch (Exception e) {
            AppLogger.exception(e);
            Alerts.Error("A problem occurred choosing products.  Please restart and retry.");
        }
    }

    @FXML
    void onPreviousGroupClicked(ActionEvent event) {
        _whatNext=NextAction.PREVIOUS;
        finish();
    }

    @FXML
    void onNextGroupClicked(ActionEvent event) {
        _whatNext=NextAction.NEXT;
        finish();
    }

    /**
     * Runs on every navigation button. Saving comes first, so edits are kept even when validation
     * fails and the user stays on the form. super.finish runs only when every validator passes.
     * Otherwise the collected messages are shown, with one special path that offers to remove
     * designs that are not valid for their product types.
     */
    @Override
    protected void finish(){
        Validation v = getValidation();
        // Saving before validation means that a failed check never loses typed data.
        save(); // always save anyway
        if(v.validate()){
            super.finish();
        } else if(v.getAllMessages().size()>0){
            String message = String.join("\r\n",
                    v.getAllMessages().stream().map(o->o.getKey()).collect(Collectors.toList()));
            // A message containing "design not available" routes to the repair offer instead of a
            // plain error.
            if(message.contains("design not available")){// a special case
                // This first dialog only shows the problems; its answer is not used. The second
                // dialog decides whether designs are stripped.
                Alerts.Confirm(message, "Possible problems detected", "Help me fix it", "");
                if(Alerts.Confirm("This will clear the current design choice for incompatible items only. If you "+
                        "are placing orders for these products, you will need to select a valid design choice "+
                        "before proceeding to the next step", "Fix invalid designs","Yes, do it","Cancel")){
                    stripInvalidDesigns();
                }
            } else{
                Alerts.Error(message);
            }
        }
    }

    /**
     * Removes each stored group design whose own availability check fails for its design type.
     * Valid designs are kept, and the list box is refreshed to match.
     */
    protected void stripInvalidDesigns(){
        GroupDesignsStorage storage = new GroupDesignsStorage();
        for(GroupDesignsModel.DesignType dtype: GroupDesignsModel.DesignType.values()){
            GroupDesignsModel design = storage.getDesign(framedata.getOrderId(), framedata.getGroupImageRef(), dtype);
            // The design is read back under each type in turn, so a theme copy stored under a type
            // it does not support is removed as well.
            if(null!=design && !design.isAvailableOn(dtype))
                storage.removeDesign(framedata.getOrderId(), framedata.getGroupImageRef(), dtype);
        }
        designsListBox.refresh();
    }

    /**
     * Text of the group name field as currently typed, which is not necessarily saved yet.
     */
    public String getGroupName(){
        return GroupName2.getText();
    }

    /**
     * Writes the form into the group record of the current group image and stores it, after the
     * base class has saved its own part. finish calls it, and so does each copy action before it
     * reads storage.
     */
    @Override
    public void save(){
        super.save();
        GroupStorage storage = new GroupStorage();
        // The record is taken from framedata, so setGroupImage must have loaded a frame first.
        GroupModel.Group group = framedata.getGroupImage().getGroup();

        group.setName2(GroupName2.getText());
        group.setGroupText1(GroupText1.getText());
        group.setGroupText2(GroupText2.getText());
        group.setGroupText3(GroupText3.getText());

        group.setOverlayText1(OverlayText1.getText());
        group.setOverlayText2(OverlayText2.getText());

        group.setCompositeText1(CompositeText1.getText());
        group.setCompositeText2(CompositeText2.getText());
        group.setCompositeText3(CompositeText3.getText());

        group.setCompositeName1(CompositeName1.getText());
        group.setCompositeName2(CompositeName2.getText());

        group.setCalendarText1(CalendarText1.getText());

        // Index 0 of a font box is stored as an empty font. setGroupImage maps an empty font back
        // to index 0, so the choice survives the round trip.
        if(BannerFont.getSelectionModel().getSelectedIndex()==0)
            group.setBannerFont("");
        else
            group.setBannerFont(BannerFont.getSelectionModel().getSelectedItem().toString());

        if(OverlayFont.getSelectionModel().getSelectedIndex()==0)
            group.setOverlayFont("");
        else
            group.setOverlayFont(OverlayFont.getSelectionModel().getSelectedItem().toString());

        // Colors go through checkChoice, which turns a custom color into a hex string and a
        // placeholder into an empty string.
        group.setOverlayTextColor(checkChoice(OverlayTextColor));
        group.setOverlayBackgroundColor(checkChoice(OverlayBackgroundColor));
        group.setOverlayStrokeColor(checkChoice(OverlayStrokeColor));

        group.setBannerTextColor(checkChoice(BannerTextColor));
        group.setBannerBackgroundColor(checkChoice(BannerBackgroundColor));
        group.setBannerStrokeColor(checkChoice(BannerStrokeColor));

        group.setCalendarYear(checkChoice(CalendarYear));
        group.setCalendarMonth(checkChoice(CalendarMonth));
        // Years are stored exactly as displayed, so the group year can be a split label such as
        // "25/26" from setYears.
        group.setProYear(ProYear.getValue());
        group.setGroupYear(GroupYear.getValue());

        group.setUseBannerText(bannerCheckBox.isSelected());

        // The ship-to-home address is written only when its panel was loaded from the FXML.
        if(direct2Home!=null) Direct2HomeAddress.populate(group.getAddress(), direct2Home);

        storage.putGroup(group);

    }

    /**
     * Turns a choice into the string to store. A value starting with "CUSTOM " (any case) becomes
     * a hex color from the Color kept in the box's user data, or "" if there is none. A value
     * starting with "SELECT " becomes "", and anything else is kept as shown. Example: red 1.0,
     * green 0.5, blue 0.0 gives (int)(0.5*255)=127, so "#FF7F00".
     */
    private String checkChoice(ChoiceBox<String> choice){
        String result="";
        if(choice.getValue().toUpperCase().startsWith("CUSTOM ")) {
            if (choice.getUserData() instanceof Color) {
                Color selected = (Color) choice.getUserData();
                // Each channel is scaled from 0..1 to 0..255 and truncated, not rounded, before
                // the two-digit hex formatting.
                result = String.format("#%02X%02X%02X",
                        (int) (selected.getRed() * 255),
                        (int) (selected.getGreen() * 255),
                        (int) (selected.getBlue() * 255));
            }
        } else if(!choice.getValue().toUpperCase().startsWith("SELECT ")){
            result=choice.getValue();
        }
        return result;
    }

    /**
     * Same rules as the ChoiceBox version, but the custom color comes from the ColorComboBox's own
     * color. The strings match, so save, the copy actions and setChoice all use one format.
     */
    private String checkChoice(ColorComboBox choice){
        String result="";
        if(choice.getValue().toUpperCase().startsWith("CUSTOM ")) {
            if (choice.getColor() != null) {
                Color selected = choice.getColor();
                result = String.format("#%02X%02X%02X",
                        (int) (selected.getRed() * 255),
                        (int) (selected.getGreen() * 255),
                        (int) (selected.getBlue() * 255));
            }
        } else if(!choice.getValue().toUpperCase().startsWith("SELECT ")){
            result=choice.getValue();
        }
        return result;
    }

    private void editSelectedPackage(PackageModel.PackageWithQuantity pkg){
        Alerts.Info("FIXME: Not Implemented Yet");
    }

    /**
     * Adds a newly chosen product to this frame's add-ons through the details dialog. The dialog
     * starts on the design already stored for the product's design type, or blank fields when
     * there is none, with quantity 1 and luster paper. A validator checks the design choice
     * against the stored theme. On save, the frame is stored and a pro-design product's design
     * goes through maybeUpdateDesign.
     */
    private void handleProductSelection(ProductModel.Product product) {
        GroupDesignsStorage gdesigns = new GroupDesignsStorage();
        // The stored theme is kept as oldTheme so that maybeUpdateDesign can warn before a
        // per-type design overrides it.
        GroupDesignsModel testTheme = gdesigns.getDesign(framedata.getOrderId(), framedata.getGroupImageRef(), GroupDesignsModel.DesignType.THEME);
        GroupDesignsModel oldTheme = testTheme;
        GroupDesignsStorage dstorage = new GroupDesignsStorage();
        GroupDesignsModel design = dstorage.getDesign(framedata.getOrderId(), framedata.getGroupImageRef(), product.getDesignType());
        // Blank strings rather than nulls, so the dialog and the validator always get text.
        String designColor = null == design ? "" : design.getColor();
        String designName = null == design ? "" : design.getDesign();
        String designNumber = null == design ? "" : design.getDesignNumber();
        try {
            ProductDetailsDialog dlg = new ProductDetailsDialog(true);
            PackageModel.ProductWithQuantityAndDesign pqd =
                    new PackageModel.ProductWithQuantityAndDesign(product, 1, designName, designNumber, designColor, PackageModel.ProductWithQuantityAndDesign.PaperType.LUSTER);
            dlg.setProduct(pqd);
            dlg.setDesignChangesDefault(true,true);
            // Read once, before the dialog opens; the validator and the save handler both use this
            // snapshot.
            boolean usesProDesigns = gdesigns.usesProDesigns(framedata.getOrderId(), framedata.getGroupImageRef());
            dlg.getValidation().add(new ProductDesignChoiceValidator(
                    product,
                    oldTheme,
                    design,
                    dlg,
                    usesProDesigns, // has pro designs already
                    framedata));
            // Runs when the dialog saves. The dialog is closed first, so the warnings from
            // maybeUpdateDesign appear on their own.
            dlg.onSave(item -> {
                dlg.close();
                // The saved item goes into the add-ons list that getAllGroupProducts reads for
                // team items, so it takes part in crops from now on.
                framedata.getAddOns().add(item);
                FrameStorage storage = new FrameStorage();
                storage.putFrame(framedata);
                products.setItems(framedata);
                // The design record is built from pqd's design fields as they stand when the save
                // fires. maybeUpdateDesign then sets the level and the references before storing
                // it.
                GroupDesignsModel pdesign = new GroupDesignsModel();
                pdesign.setDesign(pqd.getDesignName());
                pdesign.setDesignNumber(pqd.getDesignNumber());
                pdesign.setColor(pqd.getDesignColor());
                pdesign.setDesignType(pqd.getDesignType());
                pdesign.setOrderRef(framedata.getOrderId());
                pdesign.setGroupRef(framedata.getGroupImageRef());
                // Products without a pro design leave the group's stored designs as they are.
                if(product.getHasProDesign()){
                    maybeUpdateDesign(product.getDesignType(), oldTheme, pdesign, dlg.getSelectedTheme(), pqd.getDesignNumber(), pqd.getDesignName(), pqd.getDesignColor(),usesProDesigns);
                }
                showCropping();
                designsListBox.refresh();
            });
            dlg.showAndWait();
        } catch (Exception e) {
            AppLogger.exception(e);
            Alerts.Error("A problem occurred showing product details.  Please restart and try again.");
        }
    }

    /**
     * Reopens the details dialog for a product already in the table. It pre-fills the product's
     * design fields from the design stored for its type, falls back to a blank THEME placeholder,
     * and on save stores the frame again and may update the design. Unlike handleProductSelection,
     * nothing is added to the add-ons.
     */
    private void editSelectedProduct(PackageModel.ProductWithQuantityAndDesign product){
        GroupDesignsStorage gdesigns = new GroupDesignsStorage();
        GroupDesignsModel testTheme = gdesigns.getDesign(framedata.getOrderId(), framedata.getGroupImageRef(), GroupDesignsModel.DesignType.THEME);
        // A package-level theme is treated as no theme, so it neither starts the override warning
        // in maybeUpdateDesign nor feeds the validator.
        if (null != testTheme && testTheme.getLevel() == GroupDesignsModel.Level.PACKAGE_LEVEL)
            testTheme = null;
        // fall back to an empty theme design when none is stored for this product's design type
        GroupDesignsModel design = gdesigns.getDesign(framedata.getOrderId(), framedata.getGroupImageRef(), product.getDesignType());
        // The placeholder keeps every later getter non-null; its empty design number makes it
        // count as no design.
        if (null == design) {
            design = new GroupDesignsModel();
            design.setDesignNumber("");
            design.setDesignType(GroupDesignsModel.DesignType.THEME);
            design.setColor("");
            design.setDesign("");
        }
        // Copied into the product before the dialog opens, so the dialog shows the group's current
        // design rather than the value the product last held.
        product.setDesignNumber(design.getDesignNumber());
        product.setDesignColor(design.getColor());
        product.setDesignName(design.getDesign());
        try {
            ProductDetailsDialog dlg = new ProductDetailsDialog(true);
            dlg.setProduct(product);
            dlg.setDesignChangesDefault(true,true);
            String oldDesignName = design.getDesignNumber();
            String oldDesignColor = design.getColor();
            GroupDesignsModel oldTheme = testTheme;
            boolean usesProDesigns = gdesigns.usesProDesigns(framedata.getOrderId(), framedata.getGroupImageRef());
            dlg.getValidation().add(new ProductDesignChoiceValidator(
                    product.getProduct(),
                    oldTheme,
                    design,
                    dlg,
                    usesProDesigns, // has pro designs already
                    framedata));
            // The frame is stored again as it is; the edits are expected to be on the product
            // object already held by the frame.
            dlg.onSave(item -> {
                dlg.close();
                FrameStorage storage = new FrameStorage();
                storage.putFrame(framedata);
                products.setItems(framedata);
                GroupDesignsModel pdesign = new GroupDesignsModel();
                pdesign.setDesign(product.getDesignName());
                pdesign.setDesignNumber(product.getDesignNumber());
                pdesign.setColor(product.getDesignColor());
                pdesign.setDesignType(product.getDesignType());
                pdesign.setOrderRef(framedata.getOrderId());
                pdesign.setGroupRef(framedata.getGroupImageRef());
                // Only pro-design products feed their choice back into the group's stored designs.
                if(product.getProduct().getHasProDesign()){
                    maybeUpdateDesign(product.getDesignType(), oldTheme, pdesign, dlg.getSelectedTheme(), product.getDesignNumber(), product.getDesignName(), product.getDesignColor(),usesProDesigns);
                }
                showCropping();
                designsListBox.refresh();
            });
            dlg.showAndWait();
        } catch(Exception e){
            AppLogger.exception(e);
            Alerts.Error("A problem occurred showing product details.  Please restart and try again.");
        }
    }

    /**
     * Asks which parts of this group to copy to the order's other groups, and runs the chosen
     * copies. Cancel closes the dialog without copying anything.
     */
    @FXML
    public void copyToAll(ActionEvent event){
        try {
            DraggableDialog dlg = new DraggableDialog(900,300);
            VBox box = new VBox();
            Label lbl = new Label("Do you want to copy information from this group to all other groups on this order (this will replace any information you may already have entered on other groups)?  If you do, select what you wish to copy below. \r\n\r\n " +
                    "'Just Data' copies text fields, years, banner and overlay info.  \r\n\r\n" +
                    "'Just Designs' copies design and color selections.  \r\n\r\n" +
                    "'Just Products' copies products ordered.  \r\n\r\n" +
                    "'Everything' copies designs, data, and products.\r\n\r\n");
            lbl.setWrapText(true);
            ButtonBar bar = new ButtonBar();
            Button justData = new Button("JUST DATA");
            Button justDesigns = new Button("JUST DESIGNS");
            Button justProducts=new Button("JUST PRODUCTS");
            Button everything = new Button("EVERYTHING");
            Button cancel = new Button("CANCEL");
            justData.getStyleClass().addAll("flatbutton","darkBlueActionButton");
            justDesigns.getStyleClass().addAll("flatbutton","darkBlueActionButton");
            justProducts.getStyleClass().addAll("flatbutton","darkBlueActionButton");
            everything.getStyleClass().addAll("flatbutton","darkBlueActionButton");
            cancel.getStyleClass().addAll("flatbutton","redActionButton");

            // Each button closes the dialog before copying, so the modal is gone while the copy
            // runs.
            justData.setOnAction(ev->{
                dlg.close();
                copyDataToAllGroups();
                // Posted with runLater, so the confirmation opens after this button handler and
                // the closed dialog have finished.
                Platform.runLater(()->Alerts.Info("Done"));
            });
            justDesigns.setOnAction(ev->{
                dlg.close();
                copyDesignsToAllGroups();
                Platform.runLater(()->Alerts.Info("Done"));
            });
            justProducts.setOnAction(ev->{
                dlg.close();
                copyProductsToAllGroups();
                Platform.runLater(()->Alerts.Info("Done"));
            });
            // Data, then designs, then products. Each step saves this group again first, so the
            // order does not change what is read.
            everything.setOnAction(ev->{
                dlg.close();
                copyDataToAllGroups();
                copyDesignsToAllGroups();
                copyProductsToAllGroups();
                Platform.runLater(()->Alerts.Info("Done"));
            });
            cancel.setOnAction(ev->dlg.close());
            bar.getButtons().addAll(justData,justDesigns,justProducts,everything,cancel);
            box.getChildren().addAll(lbl,bar);
            dlg.setTitle("");
            dlg.setContent(box);
            dlg.hideButtons();
            dlg.showAndWait();
        } catch(Exception e){
            AppLogger.exception(e);
            Alerts.Error("A problem occurred during this operation.  Please restart and try again.");
        }
    }

    /**
     * Replaces the designs of every other group image on the order with this group's group-level
     * designs, then copies the color and font settings. The current group image is skipped by id.
     */
    private void copyDesignsToAllGroups(){
        try {
            save();
            long thisGroupImageId = framedata.getGroupImage().getId();
            GroupStorage gstorage = new GroupStorage();
            GroupDesignsStorage designStore = new GroupDesignsStorage();
            ImageStorage imageStore = new ImageStorage();
            // The theme entry comes through getAllGroupDesigns, which drops it when it is empty or
            // is a package-level theme alongside pro designs.
            Map<GroupDesignsModel.DesignType, GroupDesignsModel> groupDesigns = getAllGroupDesigns();
            // The images are found by _ordernumber, while clearing uses framedata's order id; both
            // stand for the same order here.
            for(ImageModel.Image groupImage: imageStore.getOrderGroupImages(_ordernumber)) {
                if(groupImage.getId()==thisGroupImageId)
                    continue;
                // Cleared even when no group-level design follows, so a target can end with no
                // designs at all.
                designStore.clearDesigns(framedata.getOrderId(), groupImage.getId());
                for(GroupDesignsModel.DesignType key: groupDesigns.keySet()) {
                    GroupDesignsModel design = groupDesigns.get(key);
                    // Package-level designs and empty entries are not copied, which leaves
                    // package-chosen designs out of other groups.
                    if (null != design && design.getLevel() == GroupDesignsModel.Level.GROUP_LEVEL) {
                        // The same model object is used for each target: its group reference is
                        // moved to the target before each put.
                        design.setGroupRef(groupImage.getId());
                        designStore.putDesign(design);
                    }
                }
            }
            // Colors and fonts are stored on the group record, not as designs, so they are copied
            // separately.
            copyAdditionalDesignDataToAllGroups();
        } catch(Exception e){
            AppLogger.exception(e);
            Alerts.Error("An error occurred copying designs to all groups");
        }
    }

    /**
     * Writes this form's texts, years and banner flag into every other group on the order. Colors,
     * fonts and the ship-to-home address are not copied here.
     */
    private void copyDataToAllGroups(){
        try {
            save();
            long thisGroupId = framedata.getGroupImage().getGroup().getId();
            GroupStorage storage = new GroupStorage();
            // Groups are loaded fresh from storage and compared by group id; the current group was
            // just stored by save().
            for(GroupModel.Group group: storage.getGroupsForOrder(_ordernumber)) {
                if(group.getId()==thisGroupId)
                    continue;
                group.setName2(GroupName2.getText());
                group.setGroupText1(GroupText1.getText());
                group.setGroupText2(GroupText2.getText());
                group.setGroupText3(GroupText3.getText());

                group.setOverlayText1(OverlayText1.getText());
                group.setOverlayText2(OverlayText2.getText());

                group.setCompositeText1(CompositeText1.getText());
                group.setCompositeText2(CompositeText2.getText());
                group.setCompositeText3(CompositeText3.getText());

                group.setCompositeName1(CompositeName1.getText());
                group.setCompositeName2(CompositeName2.getText());

                group.setCalendarText1(CalendarText1.getText());

                // Calendar choices pass through checkChoice, the same as in save(), so other
                // groups get the same stored form.
                group.setCalendarYear(checkChoice(CalendarYear));
                group.setCalendarMonth(checkChoice(CalendarMonth));
                group.setProYear(ProYear.getValue());
                group.setGroupYear(GroupYear.getValue());

                group.setUseBannerText(bannerCheckBox.isSelected());

                storage.putGroup(group);
            }
        } catch(Exception e){
            AppLogger.exception(e);
            Alerts.Error("An error occurred copying data to all groups");
        }
    }

    /**
     * Copies this group's packages and add-ons into the frame of every other group on the order.
     * The entries are appended to the target's existing lists rather than replacing them.
     */
    private void copyProductsToAllGroups(){
        try {
            save();
            long thisGroupId = framedata.getGroupImage().getGroup().getId();
            GroupStorage storage = new GroupStorage();
            FrameStorage frames = new FrameStorage();
            // Re-read from storage, so the source is the last stored frame rather than the
            // framedata object.
            FrameModel.Frame copyFrom = frames.getFrameForGroupImage(framedata.getGroupImageRef());
            // With no frame for this group image there is nothing to copy.
            if(copyFrom == null) return;
            for(GroupModel.Group group: storage.getGroupsForOrder(_ordernumber)) {
                if(group.getId()==thisGroupId)
                    continue;
                // A group whose image has no frame is skipped.
                FrameModel.Frame copyTo = frames.getFrameForGroupImage(group.getImage(_ordernumber).getId());
                if(copyTo == null) continue;
                // The same entry objects are added to each target before it is stored.
                copyTo.getPackages().addAll(copyFrom.getPackages());
                copyTo.getAddOns().addAll(copyFrom.getAddOns());
                frames.putFrame(copyTo);
            }
        } catch(Exception e){
            AppLogger.exception(e);
            Alerts.Error("An error occurred copying products to all groups");
        }
    }


    /**
     * Copies overlay and banner colors and fonts to every other group, using the same encoding
     * rules as save(). It runs as the last step of copyDesignsToAllGroups.
     */
    private void copyAdditionalDesignDataToAllGroups(){
        try {
            save();
            long thisGroupId = framedata.getGroupImage().getGroup().getId();
            GroupStorage storage = new GroupStorage();
            for(GroupModel.Group group: storage.getGroupsForOrder(_ordernumber)) {
                if(group.getId()==thisGroupId)
                    continue;
                group.setOverlayTextColor(checkChoice(OverlayTextColor));
                group.setOverlayBackgroundColor(checkChoice(OverlayBackgroundColor));
                group.setOverlayStrokeColor(checkChoice(OverlayStrokeColor));

                group.setBannerTextColor(checkChoice(BannerTextColor));
                group.setBannerBackgroundColor(checkChoice(BannerBackgroundColor));
                group.setBannerStrokeColor(checkChoice(BannerStrokeColor));

                // Font index 0 becomes an empty string, matching save() and the reload in
                // setGroupImage.
                if(BannerFont.getSelectionModel().getSelectedIndex()==0)
                    group.setBannerFont("");
                else
                    group.setBannerFont(BannerFont.getSelectionModel().getSelectedItem().toString());

                if(OverlayFont.getSelectionModel().getSelectedIndex()==0)
                    group.setOverlayFont("");
                else
                    group.setOverlayFont(OverlayFont.getSelectionModel().getSelectedItem().toString());
                storage.putGroup(group);
            }
        } catch(Exception e){
            AppLogger.exception(e);
            Alerts.Error("An error occurred copying data to all groups");
        }
    }

    /**
     * True only while setGroupImage fills the form; the finally block puts it back to false.
     */
    private boolean _loading=false;

    /**
     * Loads a group into the form. The order is: clear the form, enable the ship tab from the
     * order, let the base class take the image, load the frame, rebuild validators, fill the
     * fields, then redraw previews, crops and designs. Any exception is shown as an error and
     * logged, and the form stays as far as it got.
     */
    @Override
    public void setGroupImage(OrderImageThumbnail groupImage){
        _loading=true;
        try {
            // Clearing first makes sure no value from the previously shown group is left behind.
            reset();

            OrderStorage orders = new OrderStorage();
            Order ord = orders.getOrder(_ordernumber);
            // The ship tab is enabled only for ship-to-home orders, and the address is loaded
            // further down only when the tab is enabled.
            if(ord.getShipToHome()){
                if(ShipTab!=null) ShipTab.setDisable(false);
            } else {
                if(ShipTab!=null) ShipTab.setDisable(true);
            }

            // The base class must take the image before the fields are filled from it.
            super.setGroupImage(groupImage);

            FrameStorage storage = new FrameStorage();
            // Every method that uses framedata depends on this lookup, which is keyed by the group
            // image id.
            framedata = storage.getFrameForGroupImage(groupImage.getId());
            products.setItems(framedata);
            // The constructor already added validators, so clearing them first keeps exactly one
            // optional-field validator per loaded group.
            getValidation().clear();
            addValidators();

            GroupModel.Group group = groupImage.getGroup();
            if(group != null) {
                GroupName2.setText(group.getName2());
                GroupText1.setText(group.getGroupText1());
                GroupText2.setText(group.getGroupText2());
                GroupText3.setText(group.getGroupText3());

                OverlayText1.setText(group.getOverlayText1());
                OverlayText2.setText(group.getOverlayText2());

                CompositeText1.setText(group.getCompositeText1());
                CompositeText2.setText(group.getCompositeText2());
                CompositeText3.setText(group.getCompositeText3());

                CompositeName1.setText(group.getCompositeName1());
                CompositeName2.setText(group.getCompositeName2());

                CalendarText1.setText(group.getCalendarText1());

                OverlayTextColor.setColorChoice(group.getOverlayTextColor(),true);
                OverlayBackgroundColor.setColorChoice(group.getOverlayBackgroundColor(),true);
                OverlayStrokeColor.setColorChoice(group.getOverlayStrokeColor(),true);

                BannerTextColor.setColorChoice(group.getBannerTextColor(),true);
                BannerBackgroundColor.setColorChoice(group.getBannerBackgroundColor(),true);
                BannerStrokeColor.setColorChoice(group.getBannerStrokeColor(),true);

                // An empty stored font selects index 0, the entry that save() writes back as
                // empty.
                if(group.getBannerFont().length()>0)
                    BannerFont.getSelectionModel().select(group.getBannerFont());
                else
                    BannerFont.getSelectionModel().select(0);

                if(group.getOverlayFont().length()>0)
                    OverlayFont.getSelectionModel().select(group.getOverlayFont());
                else
                    OverlayFont.getSelectionModel().select(0);

                // The years are first set back to the current year, so passing false leaves the
                // current year when the stored value is empty. An empty month selects the first entry.
                String currentYear = String.format("%d",Calendar.getInstance().get(Calendar.YEAR));
                CalendarYear.getSelectionModel().select(currentYear);
                ProYear.getSelectionModel().select(currentYear);
                GroupYear.getSelectionModel().select(currentYear);
                setChoice(CalendarMonth,group.getCalendarMonth(),true);
                setChoice(CalendarYear,group.getCalendarYear(),false);
                setChoice(ProYear,group.getProYear(),false);
                setChoice(GroupYear,group.getGroupYear(),false);

                bannerCheckBox.setSelected(group.getUseBannerText());
                // Only when the tab is enabled and the address panel exists, so non-ship orders
                // never load an address.
                if(ShipTab!=null && !ShipTab.isDisabled() && direct2Home!=null)
                    direct2Home.load(group.getAddress());
            }

            // reassign the items so the color combo boxes redraw
            OverlayTextColor.setItems(OverlayTextColor.getItems());
            OverlayBackgroundColor.setItems(OverlayBackgroundColor.getItems());
            OverlayStrokeColor.setItems(OverlayStrokeColor.getItems());

            BannerTextColor.setItems(BannerTextColor.getItems());
            BannerBackgroundColor.setItems(BannerBackgroundColor.getItems());
            BannerStrokeColor.setItems(BannerStrokeColor.getItems());

            // Crops and previews are redrawn after the fields are set, because both read the form
            // and the new framedata.
            showCropping();
            setSampleTexts();
            // ImageFile resolves the stored pathname into the path the designs list box uses to
            // draw the group image.
            if(groupImage!=null) {
                ImageFile redirector = new ImageFile(groupImage.getImageRecord().getPathname());
                designsListBox.setGroupImagePath(redirector.getPath());
            } else{
                designsListBox.setGroupImagePath("");
            }
            designsListBox.refresh();
        } catch(Exception e){
            AppLogger.exception(e);
            Alerts.Error("A problem occurred loading this group.  Please restart and try again.");
            return;
        }  finally {
            _loading=false;
        }
    }

    /**
     * Returns each assignable design type except THEME mapped to its stored design, which is null
     * where none is stored. The THEME entry is never added, whatever the flag says.
     */
    private Map<GroupDesignsModel.DesignType,GroupDesignsModel> getGroupDesigns(boolean includetheme){
        GroupDesignsStorage gdesigns = new GroupDesignsStorage();
        Map<GroupDesignsModel.DesignType,GroupDesignsModel> designs = new HashMap<>();
        for (GroupDesignsModel.DesignType des:GroupDesignsModel.DesignType.values()){
            // Types that cannot be assigned are left out of the map, so callers never see them.
            if(!GroupDesignsModel.isAssignable(des)) continue;
            if(des!= GroupDesignsModel.DesignType.THEME)
                designs.put(des, gdesigns.getDesign(framedata.getOrderId(), framedata.getGroupImageRef(), des));
        }
        return designs;
    }
    /**
     * Stored design for one type of the current group, or null; the designs list box reads through
     * this.
     */
    private GroupDesignsModel getDesign(GroupDesignsModel.DesignType designType ){
        GroupDesignsStorage gdesigns = new GroupDesignsStorage();
        GroupDesignsModel design = gdesigns.getDesign(framedata.getOrderId(), framedata.getGroupImageRef(), designType );
        return design;
    }

    /**
     * True when any non-theme assignable type has a stored design with a non-empty number. That
     * counts as the group having pro designs.
     */
    private boolean hasAnyProDesigns(){
        GroupDesignsStorage gdesigns = new GroupDesignsStorage();
        boolean hasProDesigns=false;
        // see if any graphic designs have a value (designNumber)
        Map<GroupDesignsModel.DesignType,GroupDesignsModel> designs = getGroupDesigns(false);
        hasProDesigns = designs.values().stream().anyMatch(design->design != null && !design.getDesignNumber().isEmpty());
        return hasProDesigns;
    }
    /**
     * Adds the THEME entry to the per-type designs for copying. A theme with an empty number is
     * stored as null, and a package-level theme is also dropped when pro designs exist, because
     * those designs replace it.
     */
    private Map<GroupDesignsModel.DesignType,GroupDesignsModel> getAllGroupDesigns(){
        GroupDesignsStorage storage = new GroupDesignsStorage();
        boolean hasProDesigns = hasAnyProDesigns();
        // add the theme only if it's usable in this situation
        Map<GroupDesignsModel.DesignType,GroupDesignsModel> designs = getGroupDesigns(false);
        GroupDesignsModel theme = storage.getDesign(framedata.getOrderId(), framedata.getGroupImageRef(), GroupDesignsModel.DesignType.THEME );
        // An empty design number counts as no theme, so it is never copied.
        if(theme!=null && theme.getDesignNumber().length()==0) theme = null;
        designs.put(GroupDesignsModel.DesignType.THEME,theme);
        // A null entry is skipped by copyDesignsToAllGroups, so other groups keep no package-level
        // theme.
        if(hasProDesigns && null != designs.get(GroupDesignsModel.DesignType.THEME) && designs.get(GroupDesignsModel.DesignType.THEME).getLevel() == GroupDesignsModel.Level.PACKAGE_LEVEL)
            designs.put(GroupDesignsModel.DesignType.THEME , null);
        return designs;
    }

    /**
     * Shorthand that falls back to the first entry when the value is empty.
     */
    private void setChoice(ChoiceBox<String> choice, String value){
        setChoice(choice,value,true);
    }

    /**
     * A non-empty value is set as it is. An empty value selects index 0 only when
     * useFirstAsDefault is true; otherwise the current selection stays, which setGroupImage relies
     * on to keep the current year.
     */
    private void setChoice(ChoiceBox<String> choice, String value, boolean useFirstAsDefault){
        if(!value.isEmpty())
            choice.setValue(value);
        else if(useFirstAsDefault)
            choice.getSelectionModel().select(0);
    }

    /**
     * ComboBox version of the same rule; reset uses it to put each color box back to its first
     * entry.
     */
    private void setChoice(ComboBox<String> choice, String value, boolean useFirstAsDefault){
        if(!value.isEmpty())
            choice.setValue(value);
        else if(useFirstAsDefault) 
            choice.getSelectionModel().select(0);
    }

    /**
     * Fills a year box with six years, from the previous year to four years ahead, and selects the
     * current year. With allowSplitYear each year is followed by a season label of its last two
     * digits, so 12 entries in all.
     */
    private void setYears(ChoiceBox box, boolean allowSplitYear){
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        // Offsets -1 to 4 inclusive give six years around the current one.
        for(int offset = -1;offset<5;offset++){
            int year = thisYear + offset;
            box.getItems().add(String.format("%d",year));
            // Split label: a year ending in 25 gives "25/26" from year%100 and year%100+1.
            if(allowSplitYear)
                box.getItems().add(String.format("%d/%d",year%100,(year%100)+1));
        }
        box.getSelectionModel().select(String.format("%d",thisYear));
    }

    /**
     * Set when the user declines future warnings. It lasts as long as this controller and silences
     * only the optional-field notice.
     */
    private boolean doNotWarn=false;

    /**
     * Adds the one validator that finish runs. It blocks on missing required frame data or invalid
     * pro designs, and otherwise warns about blank optional texts.
     */
    private void addValidators(){

        // Local class so that it can read the form fields and doNotWarn of this controller
        // directly.
        class OptionalValidator extends Validator {
            @Override
            public boolean call() {
                boolean result = true;
                // first verify that we have the required values
                FrameDataValidator missing = new FrameDataValidator(framedata);
                // Required frame data is checked first. Its failure shows its own error and stops
                // before the other checks run.
                if (!missing.call()) {
                    String msg = "NOTICE: You haven't filled out the following required information.  You must fill this out before proceeding!\n\n";
                    msg += String.join("\n",
                            missing.getMessages().stream().map(o -> o.getKey()).collect(Collectors.toList()));
                    Alerts.Error(msg);
                    return false;
                }
                // next verify that if any pro designs are still set, they're valid on the corresponding product types
                for(GroupDesignsModel gdesign : getGroupDesigns(false).values()) {
                    if(gdesign==null || gdesign.getDesignType()== GroupDesignsModel.DesignType.THEME || gdesign.getDesignNumber().trim().isEmpty())
                        continue;
                    if(!ThemeStorage.isDesignAvailableOn(gdesign.getDesignNumber(),gdesign.getDesignType())) {
                        String msg = String.format("The '%s' design is not available on '%s'.  Please choose a different design for '%s'",
                                gdesign.getDesign(), gdesign.getDesignType().getDescription(), gdesign.getDesignType().getDescription());
                        Alerts.Error(msg);
                        return false;
                    }
                }

                // From here, blank groups of fields are only collected as notices; they do not
                // fail the check on their own.
                if(GroupInfoController.this.GroupName2.getText().trim().isEmpty()){
                    getMessages().add(new Pair("     Group Name",null));
                }
                if(GroupInfoController.this.GroupText1.getText().trim().isEmpty() &&
                        GroupInfoController.this.GroupText2.getText().trim().isEmpty() &&
                        GroupInfoController.this.GroupText3.getText().trim().isEmpty()){
                    getMessages().add(new Pair("     Group Graphics Text",null));
                }
                if(GroupInfoController.this.CompositeName1.getText().trim().isEmpty() &&
                        GroupInfoController.this.CompositeName2.getText().trim().isEmpty()){
                    getMessages().add(new Pair("     Group Name for Memory Mates",null));
                }

                if(GroupInfoController.this.CompositeText1.getText().trim().isEmpty() &&
                        GroupInfoController.this.CompositeText2.getText().trim().isEmpty() &&
                        GroupInfoController.this.CompositeText3.getText().trim().isEmpty()){
                    getMessages().add(new Pair("     Group Memory Mate Text",null));
                }
                if(GroupInfoController.this.OverlayText1.getText().trim().isEmpty() &&
                        GroupInfoController.this.OverlayText2.getText().trim().isEmpty()){
                    getMessages().add(new Pair("     Overlay Text",null));
                }
                if(GroupInfoController.this.CalendarText1.getText().trim().isEmpty()){
                    getMessages().add(new Pair("     Calendar Text",null));
                }
                // The notice shows only when something is blank and the user has not turned
                // warnings off. Choosing to fix it fails validation, so finish stays on the form.
                if(!getMessages().isEmpty() && !doNotWarn){
                    String msg = "NOTICE: You haven't filled out the following information.  " +
                            "If you are ordering any products which would show this information, it will be blank!\n\n";
                    msg += String.join("\n",
                            getMessages().stream().map(o->o.getKey()).collect(Collectors.toList()));
                    msg += "\n\nAre you sure you want to proceed without filling these out?";
                    if(!Alerts.Confirm(msg,"Warning","YES, PROCEED","NO, LET ME FIX IT")){
                        result=false;
                    } else {
                        // Answering No here silences this notice for the remaining groups edited
                        // with this controller.
                        if (!Alerts.Confirm("Do you want to be be warned about these issues the next time it happens?",
                                "Warn again?", "YES", "NO")) {
                            doNotWarn = true;
                        }
                    }
                }
                // Cleared so the next validation starts with an empty list instead of adding to
                // these notices.
                getMessages().clear();
                return result;
            }

        }
        getValidation().add(new OptionalValidator());
    }

    /**
     * Pushes the current texts and colors into the overlay and banner previews; the color
     * listeners and focus-loss listeners call it again.
     */
    private void setSampleTexts(){
        String alltext = OverlayText1.getText().trim()+OverlayText2.getText().trim();
        OverlayPreviewBox.setTextLine1(OverlayText1.getText());
        OverlayPreviewBox.setTextLine2(OverlayText2.getText());
        // The overlay preview is hidden when both overlay lines are blank after trimming.
        OverlayPreviewBox.setVisible(alltext.length()>0);

        BannerPreviewBox.setVisible(bannerCheckBox.isSelected());
        BannerPreviewBox.setTextLine1("EXAMPLE PLAYER NAME");
        // With a blank group name, the banner's second line keeps whatever it showed before, since
        // nothing resets it here.
        if(GroupName2.getText().trim().length()>0)
            BannerPreviewBox.setTextLine2(GroupName2.getText() + " "+ GroupYear.getValue());

        BannerPreviewBox.setBackgroundColor(BannerBackgroundColor.getColor());
        BannerPreviewBox.setTextColor(BannerTextColor.getColor());
        BannerPreviewBox.setStrokeColor(BannerStrokeColor.getColor());
        OverlayPreviewBox.setBackgroundColor(OverlayBackgroundColor.getColor());
        OverlayPreviewBox.setTextColor(OverlayTextColor.getColor());
        OverlayPreviewBox.setStrokeColor(OverlayStrokeColor.getColor());
    }

    /**
     * Clears the fields, color choices, fonts and banner flag to their defaults after the base
     * class resets, and then reapplies the field captions. setGroupImage calls it before loading a
     * group.
     */
    @Override
    public void reset(){
        super.reset();
        OverlayText1.setText("");
        OverlayText2.setText("");

        GroupName2.setText("");
        GroupText1.setText("");
        GroupText2.setText("");
        GroupText3.setText("");
        CompositeName1.setText("");
        CompositeName2.setText("");
        CompositeText1.setText("");
        CompositeText2.setText("");

        setChoice(OverlayBackgroundColor,"",true);
        setChoice(OverlayTextColor,"",true);
        setChoice(OverlayStrokeColor,"",true);
        setChoice(BannerTextColor,"",true);
        setChoice(BannerBackgroundColor,"",true);
        setChoice(BannerStrokeColor,"",true);

        BannerFont.getSelectionModel().select(0);
        OverlayFont.getSelectionModel().select(0);

        bannerCheckBox.setSelected(false);
        // The captions are applied again on each reset, using the map built on the first call.
        setFieldLabels();
    }

    /**
     * Loads the layout named here; the constructor calls this before it touches any FXML field.
     */
    @Override
    protected void load() throws Exception {
        load("groupInfo.fxml");
    }

    /**
     * Opens the picker on the group image and returns the chosen color. It returns the passed
     * color unchanged when the user cancels or the dialog fails.
     */
    private Color showColorPickerDialog(Color defaultColor){
        try {
            ColorPickerDialog dlg = new ColorPickerDialog();
            dlg.setImage(_groupImage.getPathname());
            dlg.setColor(defaultColor);
            dlg.showAndWait();
            // Cancelling returns the color passed in, so the combo box keeps its previous color.
            if(dlg.isCancelled())
                return defaultColor;
            return dlg.getColor();
        }  catch (Exception e) {
            AppLogger.exception(e);
            Alerts.Error("An error occurred showing the color picker.  Please restart and retry.");
        }
        return defaultColor;
    }

    /**
     * Shows each font as a preview image instead of its name, except for entries starting with
     * "Select ", which are shown as plain text.
     */
    protected class FontListCell extends ListCell<String>  {
        @Override
        protected void updateItem(String item, boolean empty) {
            int previewHeight=50;
            int previewWidth = 300;
            super.updateItem(item, empty);
            // Cells are reused, so the text and graphic are cleared before each update; an empty
            // cell then shows nothing.
            setGraphic(null);
            setText(null);
            if (item != null) {
                // Entries starting with "Select " have no preview image.
                if(item.startsWith("Select ")) {
                    setText(item);
                } else {
                    // The preview comes from the classpath as <font name>.jpg, loaded at 300x50
                    // with its ratio kept and smooth scaling.
                    String imageToUse = "/images/fontPreviews/" + item + ".jpg";
                    ImageView imageView = new ImageView(new Image(
                            getClass().getResource(imageToUse).toString(),
                            previewWidth, previewHeight, true, true));
                    imageView.setFitHeight(previewHeight);
                    setGraphic(imageView);
                }
            }
        }
    }

    /**
     * Builds the controller: it loads the FXML, adds the product table, fills the year boxes, adds
     * validators and wires every callback and listener. No group is loaded here; setGroupImage
     * does that.
     */
    public GroupInfoController() throws Exception {

        // Must come first, because the FXML load creates every @FXML field used below.
        load();
        products = new ProductSelectionsTableView();
        products.onSelectPackage(pkg -> editSelectedPackage(pkg));
        products.onSelectProduct(product -> editSelectedProduct(product));
        products.onRemovePackage(pkg -> showCropping());
        products.onRemoveProduct(product -> showCropping());
        // The table is built in code and placed into the FXML container, and removing an entry
        // redraws the crops.
        SelectedProductsContainer.getChildren().add(products);

        // Only the group year offers split season labels; the calendar and pro years are plain
        // years.
        setYears(GroupYear,true);
        setYears(CalendarYear,false);
        setYears(ProYear,false);

        // This validator is replaced when setGroupImage clears the validation and adds validators
        // again.
        addValidators();
        // The list box asks for stored designs through this callback and reports choices through
        // the next one.
        designsListBox.setDesignCallback(designType->getDesign(designType));
        // User design changes go through the same confirmation and storage path as the product
        // dialogs.
        designsListBox.setDesignUpdateCallback((designType, oldTheme, design, newTheme, newDesignNumber, newDesignName, newDesignColor, usesProDesigns) -> {
            maybeUpdateDesign(designType, oldTheme, design, newTheme, newDesignNumber, newDesignName, newDesignColor, usesProDesigns);
            designsListBox.refresh();
        });

        // Picking a custom color opens the picker seeded with the current color.
        BannerBackgroundColor.onChooseColor(newcolor->showColorPickerDialog(newcolor));
        BannerTextColor.onChooseColor(newcolor->showColorPickerDialog(newcolor));
        BannerStrokeColor.onChooseColor(newcolor->showColorPickerDialog(newcolor));

        OverlayBackgroundColor.onChooseColor(newcolor->showColorPickerDialog(newcolor));
        OverlayTextColor.onChooseColor(newcolor->showColorPickerDialog(newcolor));
        OverlayStrokeColor.onChooseColor(newcolor->showColorPickerDialog(newcolor));

        BannerBackgroundColor.valueProperty().addListener((sender,oldvalue,newvalue)->setSampleTexts());
        BannerTextColor.valueProperty().addListener((sender,oldvalue,newvalue)->setSampleTexts());
        BannerStrokeColor.valueProperty().addListener((sender,oldvalue,newvalue)->setSampleTexts());

        OverlayBackgroundColor.valueProperty().addListener((sender,oldvalue,newvalue)->setSampleTexts());
        OverlayTextColor.valueProperty().addListener((sender,oldvalue,newvalue)->setSampleTexts());
        OverlayStrokeColor.valueProperty().addListener((sender,oldvalue,newvalue)->setSampleTexts());

        // oldvalue is true only when the field loses focus, so the preview updates when typing
        // ends, not on each key.
        OverlayText1.focusedProperty().addListener((sender,oldvalue,newvalue)->{
            if(oldvalue) setSampleTexts();
        });
        OverlayText2.focusedProperty().addListener((sender,oldvalue,newvalue)->{
            if(oldvalue) setSampleTexts();
        });
        GroupName2.focusedProperty().addListener((sender,oldvalue,newvalue)->{
            if(oldvalue) setSampleTexts();
        });
        bannerCheckBox.selectedProperty().addListener((sender,oldvalue,newvalue)->{
            BannerPreviewBox.setVisible(newvalue);
        });
        OverlayFont.setCellFactory(param -> new FontListCell());
        BannerFont.setCellFactory(param -> new FontListCell());
    }

    /**
     * Adapts the form for use as a popup: Continue and Previous are hidden, and Next is renamed
     * CONTINUE and runs onContinueClicked, so it finishes with NextAction.NOTHING instead of
     * moving to another group.
     */
    public void setPopupMode(){
        buttonContinue.setVisible(false);
        buttonPrevious.setVisible(false);
        buttonContinue.setVisible(false);
        buttonNext.setText("CONTINUE");
        buttonNext.setOnAction(event -> onContinueClicked(event));
    }

    /**
     * Redraws the crop viewer from the stored or default crops of each group product over the
     * group image.
     */
    private void showCropping(){
        ImageUI.showCropping(CropViewer,getProductCroppings(),framedata.getGroupImage().getPathname());
    }

}
