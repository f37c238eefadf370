/*
 * Edits one individual's photo within an order, in a form beside the photo: it fills fields from
 * the stored person and frame (the frame holds the chosen packages and add-on products), lets
 * dialogs change packages, add-ons, crops and placeholder group data, and writes each change back
 * to storage. setIndividualImage must run before the other handlers, because they read _image and
 * framedata, which it sets. Spinners and free-text fields are paired by listeners so that a value
 * in one clears the other. The navigation handlers set _whatNext and call finish, which stores the
 * person and runs validation: blocking errors keep the user here, while optional messages only
 * produce a warning before the base class continues.
 */
package com.cymefen.app.controllers.orderedit;

import com.cymefen.app.dialogs.CropToolDialog;
import com.cymefen.app.dialogs.PackageSelectorDialog;
import com.cymefen.app.dialogs.ProductDetailsDialog;
import com.cymefen.app.dialogs.ProductSelectorDialog;
import com.cymefen.app.model.Direct2HomeAddress;
import com.cymefen.app.model.FrameModel;
import com.cymefen.app.model.GroupDesignsModel;
import com.cymefen.app.model.GroupModel;
import com.cymefen.app.model.ImageModel;
import com.cymefen.app.model.IndividualModel;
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
import com.cymefen.app.model.storage.IndividualStorage;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.app.model.storage.ProductStorage;
import com.cymefen.app.model.storage.ThemeStorage;
import com.cymefen.app.validation.FrameDataValidator;
import com.cymefen.app.validation.ProductDesignChoiceValidator;
import com.cymefen.applib.ui.CropTool;
import com.cymefen.applib.ui.Direct2HomeDetails;
import com.cymefen.applib.ui.ImageUI;
import com.cymefen.applib.ui.OrderImageThumbnail;
import com.cymefen.applib.ui.ProductSelectionsTableView;
import com.cymefen.applib.ui.Utility;
import com.cymefen.lib.ui.Alerts;
import com.cymefen.lib.ui.DraggableDialog;
import com.cymefen.lib.ui.IntegerSpinner;
import com.cymefen.lib.ui.LimitedTextField;
import com.cymefen.lib.utility.AppLogger;
import com.cymefen.lib.utility.ImageUtility;
import com.cymefen.lib.utility.UniqueList;
import com.cymefen.lib.utility.Validation;
import com.cymefen.lib.utility.Validator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.Tab;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.util.Pair;

public class IndividualInfoController extends OrderEditPanelBase {
	/**
	 * Set only by onRemoveClicked, so that finish neither saves the form nor validates an
	 * individual whose records were just removed. finish resets it to false before handing off.
	 */
	private boolean _skipSave = false;
	
	@FXML private Label NameLabel;
	@FXML private Label AgeLabel;
	@FXML private Label PositionLabel;
	@FXML private Label JerseyLabel;
	@FXML private Label HeightLabel;
	@FXML private Label WeightLabel;
	@FXML private VBox LeftPanel;
	@FXML private Button GroupDataButton;
	
	@FXML private HBox ImageContainer;
	@FXML private ImageView IndividualImage;
	@FXML private Label IndividualFilename;
	@FXML private Label GroupInfoLabel;
	@FXML 
	private VBox selectedProductsContainer;
	
	/**
	 * Free-text alternatives to the spinners below, for values such as an age or jersey that is
	 * not a plain number. makeMutuallyExclusive keeps at most one of each pair filled in.
	 */
	@FXML private LimitedTextField Name;
	@FXML private LimitedTextField Age;
	@FXML private LimitedTextField Position;
	@FXML private LimitedTextField Jersey;
	@FXML private LimitedTextField Height;
	@FXML private LimitedTextField Weight;
	
	@FXML private IntegerSpinner AgeSpinner;
	@FXML private IntegerSpinner HeightFeetSpinner;
	@FXML private IntegerSpinner HeightInchesSpinner;
	@FXML private IntegerSpinner WeightSpinner;
	@FXML private IntegerSpinner JerseySpinner;
	
	@FXML private Button RemoveButton;
	
	@FXML private Button PreviousButton;
	@FXML private Button NextButton;

	@FXML private ChoiceBox<String> PositionSelector;
	
	@FXML private FlowPane CropViewer;
	@FXML private ScrollPane CropViewerScroller;
	@FXML
	private Tab InfoTab;
	@FXML
	private Tab ShipTab;

	@FXML
	private Direct2HomeDetails direct2Home;

	/**
	 * True when the image has no group reference, no group object, no group image for this order,
	 * or a group image flagged as placeholder. For example, a group ref of 0 returns true without
	 * consulting the group at all.
	 */
	private boolean isPlaceholderGroup() {
		boolean isPlaceholder = false;
		if (_image.getGroupRef() == 0 || _image.getGroup()==null) {
			isPlaceholder = true;
		} else {
			if (_image.getGroup().getImage(_ordernumber) == null)
				isPlaceholder = true; // not sure why this is ever needed?
			else
				isPlaceholder = _image.getGroup().getImage(_ordernumber).isPlaceholder();
		}
		return isPlaceholder;
	}
	
	/**
	 * bring up a dialog showing all available products
	 * @param event
	 */
	@FXML private void onChooseAddOnClicked(ActionEvent event)
	{
		try {
			// A placeholder group limits the selector to individual products; the second argument
			// passes the opposite flag to the dialog.
			ProductStorage.ProductType ptype = isPlaceholderGroup() ? ProductStorage.ProductType.INDIVIDUAL : ProductStorage.ProductType.ALL;
			ProductSelectorDialog dlg = new ProductSelectorDialog(ptype, !isPlaceholderGroup());
			// The chosen product goes to handleProductSelection, which opens the details dialog
			// and adds the item to this frame.
			dlg.onSelect(product -> handleProductSelection(product));
			dlg.showAndWait();
		} catch (Exception e) {
			AppLogger.exception(e);
			Alerts.Error("A problem occurred choosing add-ons.  Please restart and retry.");
		}
	}

	/**
	 * bring up a dialog showing all available packages
	 * @param event
	 */
	@FXML private void onChoosePackageClicked(ActionEvent event)
	{
		_choosePackages();
	}

	/**
	 * move to the previous individual
	 * @param event
	 */
	@FXML private void onPreviousPersonClicked(ActionEvent event) {
		// _whatNext tells the base finish where to go next. This class's finish may reset it to
		// NOTHING when validation fails or the user declines to proceed.
		_whatNext = NextAction.PREVIOUS;
		finish();
	}
	
	/**
	 * move to the next individual
	 * @param event
	 */
	@FXML private void onNextPersonClicked(ActionEvent event) {
		_whatNext = NextAction.NEXT;
		finish();
	}
	
	/**
	 * go back to the group/individual grid
	 * @param event
	 */
	@FXML private void onContinueClicked(ActionEvent event) {
		_whatNext = NextAction.NOTHING;
		finish();
	}

	/**
	 * allow setting group data for an individual who has no group photo
	 * @param event
	 */
	@FXML private void onSetGroupData(ActionEvent event) {
		setGroupDataWithoutGroup();
	}
	
	@FXML private void onCropClicked(ActionEvent event) {

		// Crops are sized per product, so with no packages and no add-ons there is nothing to
		// crop.
		if (0 == framedata.getPackages().size() && 0 == framedata.getAddOns().size()) {
			Alerts.Error("Please choose packages and/or products first so you can crop images to fit.");
			return;
		}
		try {
			CropToolDialog cropper = new CropToolDialog();
			// Each entry is either a crop already stored for this image and frame, or a default
			// covering the whole image.
			UniqueList<String, ProductCropping> imagesizes = getProductCroppings(framedata);
			cropper.setImage(framedata.getIndividualImage(), CropTool.ImageType.INDIVIDUAL);
			cropper.setCrops(imagesizes);
			cropper.showAndWait();
			// save all crops in the database
			CropStorage storage = new CropStorage();
			// Crops are stored under the individual image reference and the frame id. updateUI
			// then rebuilds the previews from storage, so the new crops appear at once.
			storage.putCrops(framedata.getIndividualImageRef(), framedata.getId(), cropper.getCrops());
			updateUI();
		} catch (Exception e) {
			AppLogger.exception(e);
			Alerts.Error("A problem occurred showing the crop tool.  Please restart and retry.");
		}
	}

	/** Allows the user to copy the selected products/packages to all individuals in the order,
	 * or to the group to which this individual belongs
	 * 
	 * @param event
	 */
	@FXML private void copySelectionsToAll(ActionEvent event) {
		// Two confirmations follow. This one asks whether to copy at all; the second chooses the
		// scope, where "ONLY THIS GROUP" (true) filters to images sharing this image's group
		// reference and "ALL INDIVIDUALS" keeps every image on the order.
		if (Alerts.Confirm("Do you want to copy product and package selections for this individual to other individuals (you can choose either just this group, or the whole order)?", "Please confirm", "YES", "NO, CANCEL")) {
			IndividualStorage individuals = new IndividualStorage();
			ImageStorage imageStorage = new ImageStorage();
			FrameStorage storage = new FrameStorage();
			
			List<ImageModel.Image> images = imageStorage.getOrderImages(_ordernumber);
			if (Alerts.Confirm("Copy these product and package selections to only everyone in the same group, or to everyone on the entire order?", "Choose operation", "ONLY THIS GROUP", "ALL INDIVIDUALS")) {
				images = images.stream().filter(x -> x.getGroupRef() == _image.getGroupRef()).collect(Collectors.toList());
			}
			
			Alerts.showPleaseWait();
			
			// These are this frame's own lists. Each target frame is cleared and refilled with the
			// same elements, so any earlier selections on the targets are replaced, not merged.
			List<PackageModel.PackageWithQuantity> packages = framedata.getPackages();
			List<PackageModel.ProductWithQuantityAndDesign> alacart = framedata.getAddOns();
			
			for (ImageModel.Image img : images) {
				// Group images carry no individual frame, so only individual images receive the
				// copy.
				if (img.isGroup())
					continue;

				IndividualModel.Individual ind = img.getIndividual();
				if (null != ind)
					individuals.putIndividual(ind); // hack to make sure the individual exists in the database
				
				// The target frame is looked up by image id, emptied, filled and stored in that
				// order. This image is not excluded, so it is rewritten with the same selections.
				FrameModel.Frame frame = storage.getFrameForIndividualImage(img.getId());
				frame.getPackages().clear();
				frame.getAddOns().clear();
				frame.getPackages().addAll(packages);
				frame.getAddOns().addAll(alacart);
				
				storage.putFrame(frame);
			}
			Alerts.hidePleaseWait();
			Alerts.Info("Done");
		}
	}


	/** Re-form the crops belonging to this frame into a convenient
	 * map of crops belonging to products and packages.
	 *
	 * @param frame
	 * @return
	 */
	private static UniqueList<String, ProductCropping> getProductCroppings(FrameModel.Frame frame) {
		// Items from every package are gathered with the add-ons into one list, and each product
		// is then mapped by item code to the crop for this image and frame.
		long imageId = frame.getIndividualImageRef();
		long frameId = frame.getId();

		CropStorage storage = new CropStorage();
		UniqueList<String, ProductCropping> imagesizes = new UniqueList<>();

		List<PackageModel.ProductWithQuantityAndDesign> allitems = new ArrayList<PackageModel.ProductWithQuantityAndDesign>();
		for (PackageModel.PackageWithQuantity pkg : frame.getPackages()) {
			allitems.addAll(pkg.getPackage().getProducts());
		}
		allitems.addAll(frame.getAddOns());

		for (PackageModel.ProductWithQuantityAndDesign product : allitems) {
			// Team items are skipped unless they are also composite, since only products that show
			// the individual image need a crop. For example, a non-composite team item is skipped,
			// a composite team item is kept, and a non-team item is kept.
			if (product.getProduct().getIsTeamItem() && !product.getProduct().getIsComposite())
				continue;

			// The stored crop is matched by image, frame, item code and design number, so the same
			// item code with another design looks up a different crop.
			ProductCropping crop = storage.getCrop(imageId, frameId, product.getProduct().getItemCode(), product.getDesignNumber());
			if (null == crop) {
				// With no stored crop, a default is built from the image's pixel size. For
				// example, a 3000 by 2000 image yields a 3000 by 2000 crop; the int casts drop any
				// fraction.
				Point2D size = ImageUtility.getImageDimensions(frame.getIndividualImage().getPathname());
				crop = new ProductCropping(product.getProduct(), (int) size.getX(), (int) size.getY(), CropTool.ImageType.INDIVIDUAL, product.getDesignNumber());
			}

			imagesizes.add(product.getProduct().getItemCode(), crop);
		}
		return imagesizes;
	}

	/**
	 * Lets initFocus move focus to Name only the first time the panel is shown.
	 */
	private boolean hasShown = false;
	/**
	 * The crop previews are redrawn only when a frame and its image exist.
	 * showProductDependentFields reads framedata directly, so callers need a loaded frame.
	 */
	public void updateUI() {
		if (framedata != null && framedata.getIndividualImage() != null) {
			ImageUI.showCropping(CropViewer, getProductCroppings(framedata), framedata.getIndividualImage().getPathname());
		}

		showProductDependentFields();
		setFieldLabels();
	}

	public void initFocus() {
		if (hasShown)
			return;
		hasShown = true;
		Name.requestFocus();
	}

	/**
	 * group data can only be set on a group which either doesn't exist or is a placeholder group
	 */
	private void setGroupDataWithoutGroup() {
		// make sure they really intend to do this
		GroupModel.Group igroup = _image.getGroup();
		// Same placeholder test as isPlaceholderGroup, except a group with no image for this order
		// counts as real here. If none of the three conditions holds, the method does nothing.
		boolean isPlaceholder = false;
		if (igroup != null && igroup.getImage(_ordernumber) != null) {
			isPlaceholder = igroup.getImage(_ordernumber).isPlaceholder();
		}
		if (igroup == null || _image.getGroupRef()==0 || isPlaceholder) {

			if (Alerts.Confirm("If a group photo is available for this individual, you should NOT use this to set group data.  Instead, go back and assign this individual to that group.  You should ONLY use this option if there is no group photo for this individual.  Do you want to set group data without a group photo?", "WARNING", "YES", "NO")) {
				// With no group at all, one is made first. The placeholder image is added to the
				// order, marked as the new group's image and as a placeholder, and this
				// individual's image is then pointed at the group; the group id must exist before
				// any of these references are set.
				if (igroup== null || _image.getGroupRef()==0) {
					ImageStorage storage = new ImageStorage();
					GroupStorage groups = new GroupStorage();

					// make sure there actually IS a group
					GroupModel.Group group = groups.makeNewGroup();

					// use a generic placeholder image
					File fake = storage.getGroupPlaceholderImage();
					// addOrderImage returns a list of ids, and the single file added here is the
					// first entry.
					long groupImageId = storage.addOrderImage(_image.getImageRecord().getOrdernumber(), fake).get(0);
					storage.setImageAsGroup(groupImageId, group.getId(), true);
					storage.setImagePlaceholder(groupImageId, true);
					storage.setImageGroupReference(_image.getId(), group.getId());
					// The in-memory record is updated too, so later checks such as
					// isPlaceholderGroup see the new group reference without reloading.
					_image.getImageRecord().setGroupRef(group.getId());
				} 
				
				try {
					DraggableDialog dlg = new DraggableDialog(800, 600);
					GroupInfoMiniController groupmini = new GroupInfoMiniController();
					groupmini.setGroupImage(_image);
					dlg.setTitle("Group Data for Individual with no Group Photo");
					dlg.setContent(groupmini);
					dlg.showAndWait();
					// Only a confirmed dialog updates the label and calls finish on the mini
					// controller. Cancelling still leaves any group created above in storage.
					if (!dlg.isCancelled()) {
						String groupName = groupmini.getGroupName();
						if (groupName.isEmpty())
							groupName = "(unnamed)";
						// The image name is left blank because the group only has the placeholder
						// image.
						GroupInfoLabel.setText(String.format("GROUP NAME: %s    IMAGE NAME: %s", groupName, ""));

						//save and close the dialog
						groupmini.finish();
					}

				}catch(Exception e) {
					AppLogger.exception(e);
					Alerts.Error("A problem occurred while showing group data for this individual.  Please restart and try again.");
				}
			}
		}
	}

	/**
	 * remove the selected individual from the order
	 * @param event
	 */
	@FXML private void onRemoveClicked(ActionEvent event) {
		if (Alerts.Confirm("Remove this individual from the order (this cannot be undone)?", "Remove Individual", "YES", "NO")) {
			boolean removeFromOrder = false;
			FrameStorage frames = new FrameStorage();
			// Removal runs in this order: the frame, then the person record, then the image's
			// group flag and person reference are cleared, and finally the image is removed from
			// the order. Listeners are told before navigation moves on.
			frames.removeFrame(framedata.getId());

			IndividualStorage storage = new IndividualStorage();
			IndividualModel.Individual person = _image.getImageRecord().getIndividual();
			if (null != person) {
				storage.removeIndividual(person.getId());
			}
			
			ImageStorage images = new ImageStorage();
			images.setImageAsGroup(_image.getId(), 0, false);
			images.setImagePersonReference(_image.getId(), 0);
			images.removeOrderImage(_ordernumber, _image.getId());
			notifyRemove(true);
			_whatNext = NextAction.NEXT;
			// The form must not be written back or validated for a person who no longer exists, so
			// finish takes the plain hand-off path.
			_skipSave = true;
			finish();
		}
	}
	
	// allow others to subscribe to notifications that an image has been removed
	private final List<IRemoveAction> _removeActions = new ArrayList<IRemoveAction>();
	
	/**
	 * Callback for removal listeners, given the removed thumbnail and whether it also leaves the
	 * order.
	 */
	public interface IRemoveAction
	{
		void call(OrderImageThumbnail image, boolean alsoRemoveFromOrder);
	}
	
	/**
	 * notify callbacks that the user is removing an image
	 * @param alsoRemoveFromOrder
	 */
	protected void notifyRemove(boolean alsoRemoveFromOrder)
	{
		// Each listener is called in registration order with the current image. onRemoveClicked
		// always passes true.
		for (IRemoveAction callback : _removeActions) {
			callback.call(_image, alsoRemoveFromOrder);
		}
	}
	
	/**
	 * Listeners are only ever added. Registering the same callback twice makes it run twice.
	 */
	public void onRemove(IRemoveAction callback)
	{
		_removeActions.add(callback);
	}
	
	/**
	 * Built lazily on the first setFieldLabels call. Each key maps to the label control and its
	 * base text, which the base class's _setFieldLabels uses.
	 */
	private Map<String, Pair<Label, String>> _labelMap=null;
	
	// update all field labels based on what products are in the frame
	public void setFieldLabels() {
		if (_labelMap == null) {
			_labelMap = new HashMap<String, Pair<Label, String>>();

			_labelMap.put("name",		new Pair<Label, String>(NameLabel, "Name"));
			_labelMap.put("position",	new Pair<Label, String>(PositionLabel, "Position"));
			_labelMap.put("age",		new Pair<Label, String>(AgeLabel, "Age"));
			_labelMap.put("jersey",		new Pair<Label, String>(JerseyLabel, "Jersey"));
			_labelMap.put("height",		new Pair<Label, String>(HeightLabel, "Height"));
			_labelMap.put("weight",		new Pair<Label, String>(WeightLabel, "Weight"));			
		}
		_setFieldLabels(_labelMap);

		
	}

	// ui controls
	private ProductSelectionsTableView products;
	/**
	 * The frame for the current image. setIndividualImage loads it, and getValidation and
	 * _choosePackages reload it from storage, so changes held only in memory can be replaced.
	 */
	private FrameModel.Frame framedata=null;
	private OrderImageThumbnail _image;
	
	/**
	 * Works out a default design from the group, checks trader availability, then opens the
	 * details dialog. A saved item is added to the add-ons and the frame is stored.
	 */
	private void handleProductSelection(ProductModel.Product product) {
		String designName = "";
		String designNumber = "";
		String designColor = "";
		Validator val = new Validator();
		GroupDesignsModel theme = null;
		GroupDesignsModel design = null;
		GroupDesignsStorage gstorage = new GroupDesignsStorage();
		// Passed to ProductDesignChoiceValidator so it can check design choices against the
		// group's pro-design setting.
		boolean usesProDesigns = gstorage.usesProDesigns(framedata.getOrderId(), framedata.getGroupImageRef());
		
		if (null != framedata.getGroupImage()) {
			 // any group design selection becomes a suggested default for THIS individual, unless modified, in which case it 
			 // is made a group default for all individuals in the group
			 theme = gstorage.getDesign(framedata.getOrderId(), framedata.getGroupImageRef(), GroupDesignsModel.DesignType.THEME);
			 design = gstorage.getDesign(framedata.getOrderId(), framedata.getGroupImageRef(), product.getDesignType());
			 // A stored design for this product's design type wins, then the group theme;
			 // otherwise all three strings stay empty. For example, with only a theme stored, the
			 // theme's name, number and color are used.
			 if (null != design){
				 // use the design as a suggested default for this individual
				 designName = design.getDesign();
				 designNumber = design.getDesignNumber();
				 designColor = design.getColor();
			 } else if (null != theme) {
				 // use the group theme
				 designName = theme.getDesign();
				 designNumber = theme.getDesignNumber();
				 designColor = theme.getColor();
			 }
		}

		// validate the trader design for elite traders (non-pro)
		if (designNumber.length() > 0 && product.getItemCode().equals("PPTC")) {
			ThemeStorage themes = new ThemeStorage();
			ThemeModel.Theme testtheme = themes.getTheme(designNumber);
			if (testtheme.getTradersProOnly()) {
				Alerts.Error(String.format("Your chosen trader design (%s) is not available on Elite Traders.  If you want to order them, please choose a different design.", designName));
				return;
			}
		}
		
		// group photos can only have designs for items if group photo does not exist or group photo is a placeholder group photo
		boolean allowDesignChange = (designNumber.length() == 0 || isPlaceholderGroup());
		try {
			ProductDetailsDialog dlg = new ProductDetailsDialog(allowDesignChange);
			dlg.setDesignChangesDefault(false, true);
			if (null != framedata.getGroupImage()) {
				// validate trader design availability
				val = new ProductDesignChoiceValidator(product, theme, design, dlg, usesProDesigns, framedata);	
			}
			dlg.getValidation().add(val);
			
			dlg.setProduct(new PackageModel.ProductWithQuantityAndDesign(product, 1, designName, designNumber, designColor, PackageModel.ProductWithQuantityAndDesign.PaperType.LUSTER));
			dlg.onSave(item -> {
				dlg.close();
				//if the user altered the design for this item on THIS group photo, save the new design as the defaults
				if (allowDesignChange && product.getHasProDesign() &&
					null != framedata.getGroupImage()) {
					ThemeModel.Theme newDesignChoices = dlg.getSelectedTheme();
					if (null != newDesignChoices) {
						GroupDesignsStorage storage = new GroupDesignsStorage();
						GroupDesignsModel newDesign = new GroupDesignsModel();
						newDesign.setDesignNumber(item.getDesignNumber());
						newDesign.setDesign(newDesignChoices.getName());
						newDesign.setColor(item.getDesignColor());
						newDesign.setOrderRef(getOrderNumber());
						newDesign.setGroupRef(framedata.getGroupImageRef());
						newDesign.setDesignType(product.getDesignType());
						storage.putDesign(newDesign);
					}
				}
				// The design number and color are blanked on the frame's item after they have been
				// copied into the group default, so the stored add-on itself carries neither.
				item.setDesignNumber("");
				item.setDesignColor("");
				
				framedata.getAddOns().add(item);
				FrameStorage storage = new FrameStorage();
				storage.putFrame(framedata);
				products.setItems(framedata);
			});
			dlg.showAndWait();
			// Runs after the dialog closes, whether or not the item was saved.
			updateUI();
		} catch (Exception e) 
		{
			AppLogger.exception(e);
			Alerts.Error("Unable to show product details.  Please restart and retry.");
		}
	}
	
	
	/**
	 * Builds a fresh Individual from the form fields, using the image's person reference as its
	 * id, and stores it. If the stored id differs from that reference, the image is relinked to
	 * it.
	 */
	private void SaveIndividualInfo() {
		IndividualStorage storage = new IndividualStorage();
		IndividualModel.Individual person = new IndividualModel.Individual();
		
		person.setId(_image.getPersonRef());
		person.setName(Name.getText());
		// The selector wins unless it is null or blank. For example, "CATCHER" selected with any
		// text gives "CATCHER", while a blank selector gives the free text.
		if(PositionSelector.getValue() == null) {
			person.setPosition(Position.getText());
		}else {
			if(PositionSelector.getValue().trim().length() == 0) {
				person.setPosition(Position.getText());				
			}else {
				person.setPosition(PositionSelector.getValue());
			}
		}
		
		// Both spinner values and their text alternatives are stored. The pairing listeners
		// usually leave one side of each pair as 0 or empty.
		person.setJerseyNumber(JerseySpinner.getValue());
		person.setAge(AgeSpinner.getValue());
		person.setWeight(WeightSpinner.getValue());
		person.getHeight().setFeet(HeightFeetSpinner.getValue());
		person.getHeight().setInches(HeightInchesSpinner.getValue());

		// hmm, these could be the empty string?
		person.setAgeText(Age.getText());
		person.setJerseyText(Jersey.getText());
		person.setHeightText(Height.getText());
		person.setWeightText(Weight.getText());

		// The address is copied only when the FXML supplied the ship-to-home panel.
		if (direct2Home != null) {
			Direct2HomeAddress.populate(person.getAddress(), direct2Home);
		}

		storage.putIndividual(person);

		// update the image with whatever we just changed or added in the individual table
		if (_image.getPersonRef() != person.getId()) {
			_image.getImageRecord().setPersonRef(person.getId());
			ImageStorage istore = new ImageStorage();
			istore.setImagePersonReference(_image.getId(), person.getId());
		}
	}

	/** release the individual image, discard any unsaved data
	 * 
	 */
	@Override
	public void reset() {
		_image=null;
		clearDataFields();
	}

	public OrderImageThumbnail getIndividualImage()
	{
		return _image;
	}


	private void clearDataFields() {
		IndividualFilename.setText("");
		GroupInfoLabel.setText("");
		Name.setText("");
		Age.setText("");
		Position.setText("");
		// Selecting "" works because the empty string is the first entry added to
		// PositionSelector.
		PositionSelector.getSelectionModel().select("");
		Jersey.setText("");
		Height.setText("");
		Weight.setText("");

		// Text is cleared first and spinners set to 0 afterward. The pairing listeners react only
		// to non-empty text or values above 0, so clearing does not trigger them.
		AgeSpinner.getValueFactory().setValue(0);
		JerseySpinner.getValueFactory().setValue(0);
		HeightFeetSpinner.getValueFactory().setValue(0);
		HeightInchesSpinner.getValueFactory().setValue(0);
		WeightSpinner.getValueFactory().setValue(0);
		if (direct2Home != null) {
			direct2Home.clear();
		}

		// Deferred so focus is requested after the current event finishes.
		Platform.runLater(() -> { Name.requestFocus(); });

	}
	
	public void setIndividualImage(OrderImageThumbnail image) {
		// Old previews and fields are cleared before the new image is kept, so no values from the
		// previous individual remain if loading fails partway.
		ImageUI.clearCroppingPreviews(CropViewer);

		clearDataFields();
		_image=image;
		try {

			// load the frame data
			FrameStorage frames = new FrameStorage();
			framedata = frames.getFrameForIndividualImage(image.getId());
			// The selections table is filled from the frame before anything else uses it.
			products.setItems(framedata);

			OrderStorage orders = new OrderStorage();
			Order ord = orders.getOrder(_ordernumber);

			// The shipping tab is enabled only for ship-to-home orders, and only when the FXML
			// supplied it.
			if (ord.getShipToHome()) {
				if (ShipTab != null) {
					ShipTab.setDisable(false);
				}
			} else if (ShipTab != null) {
				ShipTab.setDisable(true);
			}

			IndividualStorage storage = new IndividualStorage();
			IndividualModel.Individual person = storage.load(image.getPersonRef());
			File file = new ImageFile(image.getPathname());
		    // The Image arguments request scaling to the view's fit size while preserving the
		    // aspect ratio, with smooth filtering and loading in the background.
		    IndividualImage.setImage(new Image(file.toURI().toString(), IndividualImage.getFitWidth(), IndividualImage.getFitHeight(), true, true, true));

			IndividualFilename.setText(image.getFilename());
			GroupModel.Group group = image.getGroup();
			// update whether this photo is a placeholder photo, and the group name
			boolean isPlaceholder = false;
			// Unlike isPlaceholderGroup, a group without an image for this order is not treated as
			// a placeholder here unless its id is 0. The group-data button appears only for
			// placeholders.
			if (group != null && group.getImage(_ordernumber)!=null) {
				isPlaceholder = group.getImage(_ordernumber).isPlaceholder();
			} else if (group!=null && group.getId()==0) {
				isPlaceholder = true;
			}

			String groupName = "(No group selected)";
			String groupFileName = "";
			// A group name shows only when a group exists and the reference is non-zero, with a
			// null name shown as "(unnamed)". The file name shows only for a real, non-placeholder
			// group image.
			if (group != null && image.getGroupRef() != 0) {
				if (group.getName2() == null) {
					groupName = "(unnamed)";
				} else {
					groupName = group.getName2();
				}
				ImageModel.Image gimg = group.getImage(_ordernumber);
				if (gimg!=null && !isPlaceholder)
					groupFileName = gimg.getFilename();
			}
			GroupInfoLabel.setText(String.format("GROUP NAME: %s    IMAGE NAME: %s", groupName, groupFileName));
			GroupDataButton.setVisible(isPlaceholder);

			if (null != person) {
				Name.setText(person.getName());
				Age.setText(person.getAgeText());
				Position.setText(person.getPosition());
				// Position text is set first; selecting a listed value then fires the selector
				// listener, which clears the text. For example, "CATCHER" ends up only in the
				// selector, while an unlisted "SCORER" stays as text with "" selected.
				if (PositionSelector.getItems().indexOf(person.getPosition()) >=0) {
					PositionSelector.getSelectionModel().select(person.getPosition());
				}
				else {

					PositionSelector.getSelectionModel().select("");
				}
				Jersey.setText(person.getJerseyText());
				Height.setText(""+person.getHeightText());
				Weight.setText(""+person.getWeightText());
				// Spinners are set after their text fields, so a stored value above 0 clears the
				// matching text. For example, a text of "U12" with age 0 keeps "U12", but age 10
				// would empty it.
				AgeSpinner.getValueFactory().setValue(person.getAge());
				JerseySpinner.getValueFactory().setValue(person.getJerseyNumber());
				HeightFeetSpinner.getValueFactory().setValue(person.getHeight().getFeet());
				HeightInchesSpinner.getValueFactory().setValue(person.getHeight().getInches());
				WeightSpinner.getValueFactory().setValue(person.getWeight());

				// The address is loaded only while the shipping tab is enabled, matching the
				// order's ship-to-home flag set above.
				if (ShipTab!=null && direct2Home != null && !ShipTab.isDisabled()) {
					direct2Home.load(person.getAddress());
				}
			}
			updateUI();
		} catch (Exception e) {
			// Failures are only logged, so the form may stay partly filled with no message to the
			// user.
			AppLogger.exception("Setting individual image", e);
		}
	}

	@Override
	public Validation getValidation() {
		FrameStorage frames = new FrameStorage();
		// The frame is reloaded from storage and the base validation list is rebuilt on every
		// call, so the validators reflect stored selections, not earlier runs.
		framedata = frames.getFrameForIndividualImage(_image.getId());
		
		super.getValidation().clear();
		super.getValidation().add(new FrameDataValidator(framedata));

		// NOTE: we are doing a non-blocking validation on individual fields semi-correlated to specific products
		class OptionalValidator extends Validator {
			private long _imageId=0L;
			@Override
			public boolean call() {
	    		boolean result = true;
	    		FrameStorage frames = new FrameStorage();
	    		// Falls back to the image id captured at construction if the frame is missing when
	    		// the check runs.
	    		if (framedata == null)
	    			framedata = frames.getFrameForIndividualImage(_imageId);
	    		
	    		// did not choose a group?
	    		if (_image.getGroupRef() == 0)
	    			getMessages().add(new Pair<>("     GROUP (Individual must be in a group!)", null));
		    	if (Name.getTrimmedText().isEmpty())
	    			getMessages().add(new Pair<>("     Name", null));
	    		// don't require position, unless an appropriate trader frame is chosen
	    		if (
	    				framedata.getAllFrameItems().stream().anyMatch(p -> p.getProduct().getItemCode().matches("^(MT)?(PPTC|PTP)$")) // any trading card
	    				) {
	    			if (	Position.getTrimmedText().isEmpty()
	    					&&
	    					(PositionSelector.getValue() == null 
	    					|| PositionSelector.getValue().isEmpty())
	    					)
	    			{
	    				getMessages().add(new Pair<>("     Position", null));
	    			}
	    			// A field counts as missing only when its spinner is 0 and its text is blank.
	    			// For height, only the feet spinner is checked.
	    			if (JerseySpinner.getValue()==0 && Jersey.getTrimmedText().isEmpty())
	    			{
	    				getMessages().add(new Pair<>("     Jersey", null));
	    			}
	    			if (AgeSpinner.getValue()==0 && Age.getTrimmedText().isEmpty())
	    			{
	    				getMessages().add(new Pair<>("     Age", null));
	    			}
	    			if (HeightFeetSpinner.getValue()==0 && Height.getTrimmedText().isEmpty())
	    			{
	    				getMessages().add(new Pair<>("     Height", null));
	    			}
	    			if (WeightSpinner.getValue()==0 && Weight.getTrimmedText().isEmpty())
	    			{
	    				getMessages().add(new Pair<>("     Weight", null));
	    			}
		    	} 
	    		return result;
			}

			public OptionalValidator(long imageid) {
				super();
				_imageId = imageid;
			}
		};
	    
		// create a custom validator so we can do additional checks
		super.getValidation().add(new OptionalValidator(_image.getId()));
 		return super.getValidation();
	}


	private void fitImage(Bounds layoutbounds)
	{
		// Called from the image container's layout-bounds listener, so the photo tracks the
		// container's size.
		IndividualImage.setFitHeight(layoutbounds.getHeight());
		IndividualImage.setFitWidth(layoutbounds.getWidth());
	}

	/** bring up the package selection dialog, and process (save) any changes
	 * 
	 */
	private void _choosePackages()
	{
		try {
			OrderStorage orders = new OrderStorage();
			FrameStorage frames = new FrameStorage();
			
			// The frame is loaded if it is missing, because the dialog is seeded with its current
			// packages.
			if (framedata == null)
				framedata = frames.getFrameForIndividualImage(_image.getId());
			
			Order ord = orders.getOrder(framedata.getOrderId());
			PackageSelectorDialog dlg = new PackageSelectorDialog(ord.getPackageSetRef(), framedata.getPackages());
			dlg.showAndWait();
			if (!dlg.isCancelled()) {
				// The frame's packages are rebuilt from the dialog, and selections with quantity 0
				// are dropped.
				framedata.getPackages().clear();

				// only put SELECTED packages in the frame
				dlg.getSelections().stream().filter(pkgQ -> (pkgQ.getQuantity() > 0)).forEach(
						(PackageModel.PackageWithQuantity pkgQ) ->
						{
							// packages with group items are not allowed when the individual has no real group
							boolean addit = true;
							// Under a placeholder group, a package containing any team or
							// composite product is rejected with an error, while the rest are
							// still added. This is stricter than the crop filter, which keeps
							// composite team items.
							if (isPlaceholderGroup()) {
								for (PackageModel.ProductWithQuantityAndDesign pqd : pkgQ.getPackage().getProducts()) {
									if (pqd.getProduct().getIsTeamItem() || pqd.getProduct().getIsComposite()) {
										addit = false;
									}
								}
								if (!addit) {
									Alerts.Error("Package " + pkgQ.getPackage().getName() + " contains group items, and this individual is not part of a group.  To select this package, first add this individual to a group.");
								}
							}
							if (addit)
								framedata.getPackages().add(pkgQ);
						});

				// Save frame data only when the user has closed the package selection dialog
				FrameStorage storage = new FrameStorage();
				// Stored only after the dialog is confirmed. Cancelling leaves both memory and
				// storage unchanged.
				storage.putFrame(framedata);
				
				products.setItems(framedata);
				updateUI();
			}
		} catch (Exception e) {
			AppLogger.exception(e);
			Alerts.Error("A problem occurred showing the package selector.  Please restart and retry.");
		}
	}
	
	/** Bring up the package selection dialog for the selected package. 
	 * 
	 * @param pkg
	 */
	private void editSelectedPackage(PackageModel.PackageWithQuantity pkg)
	{
		// just redirect to the package selector dialog
		_choosePackages();
	}
	
	private void editSelectedProduct(PackageModel.ProductWithQuantityAndDesign product)
	{
		// The design can be edited only under a placeholder group.
		boolean allowDesignChange = false;
		if (isPlaceholderGroup()) {
			allowDesignChange = true;
		}
		try {
			ProductDetailsDialog dlg = new ProductDetailsDialog(allowDesignChange);
			dlg.setProduct(product);
			// The save callback does not add the item to the frame; it stores framedata as it
			// stands and refreshes the table.
			dlg.onSave(item -> {
				dlg.close();
				FrameStorage storage = new FrameStorage();
				storage.putFrame(framedata);
				products.setItems(framedata);
			});
			dlg.showAndWait();
		} catch (Exception e) 
		{
			AppLogger.exception(e);
			Alerts.Error("Unable to show product details.  Please restart and retry.");
		}
	}


	// show only certain elements (traders) based on what's selected
	private void showProductDependentFields() {
		boolean showTraderFields = false;
		// Trader fields show when any item in the frame has a trading-card code of the same
		// pattern used in the optional validation.
		List<PackageModel.ProductWithQuantityAndDesign> items = framedata.getAllFrameItems();
		for (PackageModel.ProductWithQuantityAndDesign item : items) {
			if (item.getProduct().getItemCode().matches("^(MT)?(PPTC|PTP)$")) {
				showTraderFields = true;
			}
		}

		List<javafx.scene.Node> nodes = Utility.getAllNodes(this);
		// Every node returned for this controller with the "traderData" style class is shown or
		// hidden together.
		for (Node n : nodes) {
			if (n.getStyleClass().contains("traderData"))
				n.setVisible(showTraderFields);
		}
	}

	public void initialize() {
		
		// Keeps the photo sized to its container as the layout changes.
		ImageContainer.layoutBoundsProperty()
			.addListener(
					(ObservableValue<? extends Bounds> observable, Bounds oldValue, Bounds newValue) -> {
						fitImage(newValue);
					}
			);
		
		// initialize the selections panel
		products = new ProductSelectionsTableView();
		products.setMinHeight(30);
		// -1 is JavaFX's computed-size value, so the table takes its natural height with a
		// 30-pixel minimum.
		products.setPrefHeight(-1);
		// Selecting a package reopens the full package selector. Removing a package or product
		// only refreshes the UI, since the table handles the removal itself.
		products.onSelectPackage(pkg -> editSelectedPackage(pkg));
		products.onSelectProduct(product -> editSelectedProduct(product));
		products.onRemovePackage(pkg -> updateUI());
		products.onRemoveProduct(product -> updateUI());

		selectedProductsContainer.getChildren().add(products);

		// Ranges: feet 0–9 (initially 4), inches 0–120, age 0–120, weight 0–977 (initially 100)
		// and jersey 0–100. clearDataFields later sets each to 0.
		HeightFeetSpinner.setValueFactory( new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 9, 4));
		HeightInchesSpinner.setValueFactory( new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 120, 0));

		AgeSpinner.setValueFactory( new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 120, 0));
		WeightSpinner.setValueFactory( new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 977, 100));
		JerseySpinner.setValueFactory( new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 100, 0));
		// default positions for the position selector
		
		PositionSelector.getItems().addAll(
				"",
				"100 METER",
				"400 METER RELAY",
				"800 METER RELAY",
				"1600 METER RELAY",
				"ALL",
				"ATTACKER",
				"BACK",
				"BACK FIELD",
				"BALLET",
				"BAND",
				"BLACK BELT",
				"BLOCKER",
				"BLUE BELT",
				"BREAST STROKE",
				"BROWN BELT",
				"CATCHER",
				"CAPTAIN",
				"CENTER",
				"CENTER FIELD",
				"CENTER FORWARD",
				"CENTER MIDFIELDER",
				"CHEERLEADER",
				"COACH",
				"CO-CAPT. J.V. SQUAD",
				"CO-CAPTAIN J.V.",
				"CORNERBACK",
				"DANCER",
				"DEFENSE",
				"DEFENSE FORWARD",
				"DEFENSIVE BACK",
				"DEFENSIVE END",
				"DEFENSIVE GUARD",
				"DEFENSIVE LINEMAN",
				"DEFENSIVE SPECIALIST",
				"DEFENSIVETACKLE",
				"DEFENSEMAN",
				"DESIGNATED HITTER",
				"DISCUS",
				"DISTANCE",
				"DIVER",
				"END",
				"END LINEMAN",
				"EQUIPMENT MANAGER",
				"FIRST BASE",
				"FLANKER",
				"FLOUNDER",
				"FORWARD",
				"FREE SAFETY",
				"FREESTYLE",
				"FRONT MIDDLE",
				"FORWARD",
				"FULLBACK",
				"GOAL KEEPER",
				"GOALIE",
				"GOLF",
				"GREEN BELT",
				"GREEN STRIPE",
				"GUARD",
				"GYMNASTICS",
				"HALFBACK",
				"HIGH HURDLES",
				"HIGHJUMP",
				"HITTER",
				"HURDLE",
				"HURTLE",
				"INFIELD",
				"INSIDE BLOCKER",
				"INSIDE HITTER",
				"JUNIOR HIGH SQUAD",
				"JUNIOR VARSITY",
				"KICKER",
				"KNIFE HAND BLOCK",
				"LEFT CENTER",
				"LEFT DEF GUARD",
				"LEFT DEFENSEMAN",
				"LEFT DEF TACKLE",
				"LEFT END",
				"LEFT FIELD",
				"LEFT FORWARD",
				"LEFT GUARD",
				"LEFT HALFBACK",
				"LEFT MIDDLE FIELDER",
				"LEFT OFFENSE",
				"LEFT STRIKER",
				"LEFT SWEEPER",
				"LEFT TACKLE",
				"LEFT WING",
				"LINEBACKER",
				"LINEMAN",
				"LONG JUMP",
				"MANAGER",
				"MASCOT",
				"MIDDLE BACK",
				"MIDDLE FIELDER",
				"MIDDLE FRONT",
				"MIDDLE LINEBACKER",
				"MIDFIELD",
				"NOSEGUARD",
				"NOSETACKLE",
				"OFFENSE",
				"OFFENSIVE END",
				"OFFENSIVE GUARD",
				"OFFENSIVE LINE",
				"OFFENSIVE TACKLE",
				"ORANGE BELT",
				"OUTFIELD",
				"OUTSIDE BLOCKER",
				"OUTSIDE HITTER",
				"PEP CLUB",
				"PITCHER",
				"PLACEKICKER",
				"POINT GUARD",
				"POLE VAULT",
				"POST",
				"PUNTER",
				"PURPLE BELT",
				"QUARTERBACK",
				"RECEIVER",
				"RED BELT",
				"RED STRIPE",
				"RELAY",
				"RELAY 4 X 100",
				"RELAY 4 X 200",
				"RELIEF PITCHER",
				"RIGHT BACK",
				"RIGHT CENTER",
				"RIGHT DEFENSEMAN",
				"RIGHT DEF GUARD",
				"RIGHT DEF TACKLE",
				"RIGHT FIELD",
				"RIGHT FORWARD",
				"RIGHT GUARD",
				"RIGHT HALFBACK",
				"RIGHT MIDDLE FIELDER",
				"RIGHT OFFENSE",
				"RIGHT SIDE HITTER",
				"RIGHT SWEEPER",
				"RIGHT TACKLE",
				"RIGHT WING",
				"ROVER",
				"RUNNER",
				"RUNNING BACK",
				"SAFETY",
				"SECOND BASE",
				"SECOND DEGREE BLACK",
				"SERVER",
				"SET",
				"SETTER",
				"SHORTSTOP",
				"SHOTPUT",
				"SPIKER",
				"SPLIT END",
				"STRIKER",
                "SPRINTER",
				"STRONG SAFETY",
				"SWEEPER",
				"SWIMMER",
				"TACKLE",
				"TAILBACK",
				"TAP",
				"TEAM CAPTAIN",
				"THIRD BASE",
				"TIGHT END",
				"TRACK",
				"TWIRLER",
				"UTILITY",
				"VARSITY",
				"VARSITY CO-CAPTAIN",
				"WHITE BELT",
				"WIDE RECEIVER",
				"WING",
				"WINGBACK",
				"WING GUARD",
				"WRESTLER",
				"YELLOW BELT"
		);	
		
		// Height pairs both spinners with one text field, so a value in feet or inches clears the
		// text, and typed text zeroes both.
		makeMutuallyExclusive(AgeSpinner, Age);
		makeMutuallyExclusive(JerseySpinner, Jersey);
		makeMutuallyExclusive(HeightFeetSpinner, HeightInchesSpinner, Height);
		makeMutuallyExclusive(WeightSpinner, Weight);
		
		// A non-empty selection clears the free text, and typing selects "" again. For example,
		// picking "PITCHER" empties the text, whose listener then sees "" and stops, so the pair
		// does not loop.
		PositionSelector.valueProperty().addListener((observable, oldValue, newValue) -> {
			if (!newValue.isEmpty()) {
				Position.setText("");
			}
		});
		Position.textProperty().addListener((observable, oldValue, newValue) -> {
			if (!newValue.isEmpty()) {
				PositionSelector.getSelectionModel().select("");
			}
		});
	}

	// if the first spinner is set to a value, then the text field will be set to empty string, and visa versa
	private void makeMutuallyExclusive(IntegerSpinner spin1, IntegerSpinner spin2, LimitedTextField text) {
		// Only values above 0 clear the text, so zeroing a spinner from the text listener never
		// clears the text back.
		spin1.valueProperty().addListener((observable, oldValue, newValue)-> {
			if (newValue.intValue()>0) {
				text.setText("");
			}
		});
		if (null != spin2) {
			spin2.valueProperty().addListener((observable, oldValue, newValue)-> {
				if (newValue.intValue()>0) {
					text.setText("");
				}
			});
		}
		// Any non-empty text zeroes the paired spinners. For example, typing "5'10" sets feet and
		// inches to 0.
		text.textProperty().addListener((observable, oldValue, newValue) -> {
			if (!newValue.isEmpty()) {
				spin1.getValueFactory().setValue(0);
				if (null != spin2) {
					spin2.getValueFactory().setValue(0);
				}
			}
		});
	}
	// if the first spinner is set to a value, then the text field will be set to empty string, and visa versa
	private void makeMutuallyExclusive(IntegerSpinner spinner, LimitedTextField text) {
		// Single-spinner form: with spin2 null, its listener and reset are skipped.
		makeMutuallyExclusive(spinner, null, text);
	}

	/**
	 * Once the user declines further warnings, the optional-field notice is skipped for the rest
	 * of this controller's life.
	 */
	private boolean _doNotWarn=false;

	@Override
	protected void finish() {
		if (!_skipSave) {
			// The person is stored before validation, so edits persist even when validation keeps
			// the user on this individual.
			SaveIndividualInfo();
			Validation v = getValidation();

			// OptionalValidator always returns true, so it cannot make this false by itself; its
			// messages surface below as a warning.
			if (v.validate()) {
				boolean proceed = true;
				if (v.getAllMessages().size() > 0 && !_doNotWarn) {
					proceed = false;
					String msg = "NOTICE: You haven't filled out the following information.  If you order any products which would show this information, it will be blank!\n\n";
					// Each message key is already indented with a field name, and they are joined
					// one per line.
					msg += String.join("\n",v.getAllMessages().stream().map(o -> o.getKey()).collect(Collectors.toList()));
					msg += "\n\nAre you sure you want to proceed without filling these out?";
					if (Alerts.Confirm(msg, "Warning", "YES, PROCEED", "NO, LET ME FIX IT")) {
						proceed = true;

						// stop giving this warning if the user doesn't want it again
						if (!Alerts.Confirm("Do you want to be warned about this next time?", "Warn again?", "YES", "NO")) {
							_doNotWarn = true;
						}
					}
				}
				if (proceed) {
					if (!_skipSave) {
						save();
					}
					_skipSave = false;
					super.finish();
				} else {
					// Declining skips super.finish, and _whatNext is reset so no navigation is
					// pending.
					_whatNext = NextAction.NOTHING;
				}
			}
			else
			{
				// Blocking errors leave the user on this individual with the list of problems.
				_whatNext = NextAction.NOTHING;
				String msg = "NOTICE: Some information is missing for the products you have selected.  Please correct the following issues:\n\n";
				msg += String.join("\n",v.getAllMessages().stream().map(o -> o.getKey()).collect(Collectors.toList()));
				Alerts.Error(msg);
			}
		} else {
			// Path used after removal: the flag is cleared first, so the next individual saves
			// normally.
			_skipSave = false;
			super.finish();
		}
	}
	
	
	@Override 
	public void save() {
		// The base class saves first, then the person from the form fields.
		super.save();
		SaveIndividualInfo();
	}

	@Override
	protected void load() throws Exception {
		load("individualInfo.fxml");
	}

	public IndividualInfoController() throws Exception {
		super();
		// The FXML is loaded during construction, so the returned controller already has its
		// layout.
		load();
	}

}
