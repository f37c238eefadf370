/*
 * Drives a tabbed JavaFX wizard for editing one order at a time, moving the user through packages,
 * images, optional data import, groups, individuals and a final cart review. `initialize` builds
 * every panel once and wires each panel's `onFinished` and related callbacks to `showPanel`, which
 * swaps the target panel into its tab and records it as the panel now showing. Opening an order
 * goes through `editOrder`: package set check, missing-image recovery, then `setOrderNumber`.
 * `setOrderNumber` reloads thumbnails in the background and pushes the order id to every
 * registered panel. All panels share one sorted, observable thumbnail list, and every navigation
 * method assumes `initialize` has already run, because the panels are null until then.
 */
package com.cymefen.app.controllers;

import com.cymefen.app.EppPreloader;
import com.cymefen.app.Main;
import com.cymefen.app.controllers.orderedit.CartReviewController;
import com.cymefen.app.controllers.orderedit.DataImportController;
import com.cymefen.app.controllers.orderedit.GroupInfoBase;
import com.cymefen.app.controllers.orderedit.GroupInfoController;
import com.cymefen.app.controllers.orderedit.GroupMembersController;
import com.cymefen.app.controllers.orderedit.GroupOperationsController;
import com.cymefen.app.controllers.orderedit.IdentifyGroupsController;
import com.cymefen.app.controllers.orderedit.IdentifyIndividualsController;
import com.cymefen.app.controllers.orderedit.IndividualInfoController;
import com.cymefen.app.controllers.orderedit.OrderEditPanelBase;
import com.cymefen.app.controllers.orderedit.PackageManagerController;
import com.cymefen.app.controllers.orderedit.SelectImagesController;
import com.cymefen.app.controllers.orderedit.SelectOrderController;
import com.cymefen.app.dialogs.PackageSetSelectorDialog;
import com.cymefen.app.model.CustomerServiceModel;
import com.cymefen.app.model.FrameModel;
import com.cymefen.app.model.GroupModel;
import com.cymefen.app.model.ImageModel;
import com.cymefen.app.model.OrderModel.Order;
import com.cymefen.app.model.PackageModel;
import com.cymefen.app.model.storage.FrameStorage;
import com.cymefen.app.model.storage.GroupStorage;
import com.cymefen.app.model.storage.ImageFile;
import com.cymefen.app.model.storage.ImageStorage;
import com.cymefen.app.model.storage.IndividualStorage;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.app.model.storage.PackageStorage;
import com.cymefen.app.validation.ProductDesignChoiceValidator;
import com.cymefen.applib.ui.ImageUI;
import com.cymefen.applib.ui.OrderImageThumbnail;
import com.cymefen.lib.interfaces.IVoidCallback;
import com.cymefen.lib.ui.Alerts;
import com.cymefen.lib.ui.WindowPositioner;
import com.cymefen.lib.utility.AppLogger;
import com.cymefen.lib.utility.ImageUtility;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.Observable;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.StackPane;
import javafx.stage.FileChooser;
import javafx.stage.Modality;
import javafx.util.Pair;

import org.controlsfx.dialog.ProgressDialog;

public class OrderEditController extends ActivityPanelBase {
	/**
	 * Backing list of thumbnails for the active order. The extractor makes the list fire update
	 * events when a thumbnail's visual group id, image name, data name or group flag changes, so
	 * edits to a thumbnail reach listeners, not only adds and removes.
	 */
	private final ObservableList<OrderImageThumbnail> _orderImageThumbnailsList = FXCollections.observableList(
			new ArrayList<>(),
			t -> new Observable[] {
					t.getVisualGroupId(),
					t.getImageName(),
					t.getDataName(),
					t.getIsGroup()	});

	/**
	 * Sorted view handed to every panel, ordered by image pathname with nulls first and equal
	 * record ids treated as equal. `getRelatedImage` walks this view, so next and previous follow
	 * pathname order: for example, `.../a.jpg` comes before `.../b.jpg`.
	 */
	private final ObservableList<OrderImageThumbnail> _orderImageThumbnails = _orderImageThumbnailsList.sorted((o1,o2) ->
	{
		if (o1 == null && o2 == null)
			return 0;

		if (o1 == null)
			return -1;

		if (o2 == null)
			return 1;

		if (o1.getImageRecord().getId() == o2.getImageRecord().getId())
			return 0;

		return (o1.getImageRecord().getPathname().compareTo(o2.getImageRecord().getPathname()));
	});

	@FXML
	private StackPane rootPane;

	/**
	 * Holds either only `selectOrderTab` while no order is open, or the full set of order tabs;
	 * `showPanel` switches between the two sets.
	 */
	@FXML
	private TabPane MainPane;

	@FXML
	private Tab packagesTab;

	@FXML
	private Tab addImagesTab;

	@FXML
	private Tab dataImportTab;

	@FXML
	private Tab selectOrderTab;

	@FXML
	private Tab identifyGroupsTab;

	@FXML
	private Tab identifyGroupMembersTab;

	@FXML
	private Tab setGroupInfoTab;

	@FXML
	private Tab setIndividualInfoTab;

	@FXML
	private Tab addToCartTab;

	/**
	 * Each tab handler saves the panel being left, then shows the tab's panel; the packages and
	 * cart panels are refreshed before being shown.
	 */
	@FXML
	private void doManagePackages(Event action)
	{
		saveBeforeSwitch(packagesPanel);
		packagesPanel.refresh();
		showPanel(packagesPanel, packagesTab);
	}

	@FXML
	private void doAddImages(Event action)
	{
		saveBeforeSwitch(addImagesPanel);
		showPanel(addImagesPanel, addImagesTab);
	}

	@FXML
	private void doIdentifyGroups(Event action)
	{
		saveBeforeSwitch(identifyGroupsPanel);
		showPanel(identifyGroupsPanel, identifyGroupsTab);
	}

	@FXML
	private void doSetIndividualInformation(Event action)
	{
		saveBeforeSwitch(selectIndividualToSetInfoPanel);
		showPanel(selectIndividualToSetInfoPanel, setIndividualInfoTab);
	}

	@FXML
	private void doIdentifyGroupMembers(Event action)
	{
		saveBeforeSwitch(selectGroupToSetMembersPanel);
		showPanel(selectGroupToSetMembersPanel, identifyGroupMembersTab);
	}

	@FXML
	private void doSetGroupInformation(Event action)
	{
		saveBeforeSwitch(selectGroupToSetInfoPanel);
		showPanel(selectGroupToSetInfoPanel, setGroupInfoTab);
	}

	@FXML
	private void doCartReview(Event action)
	{
		saveBeforeSwitch(cartReviewPanel);
		cartReviewPanel.refresh();
		showPanel(cartReviewPanel, addToCartTab);
	}

	/**
	 * Runs when the individual info panel is finished or left. It either drops the thumbnail of an
	 * individual removed from the order or copies the individual's name onto it. When `shownext`
	 * is true it then opens the neighbouring individual image, or the selection list when there is
	 * none.
	 */
	private void updateIndividualInfo(boolean shownext) {
		OrderImageThumbnail current = individualInfoPanel.getIndividualImage();
		OrderImageThumbnail thumb = _orderImageThumbnailsList.stream().filter(th -> th.getImageRecord().getId() == current.getId()).findFirst().orElse(null);

		// The neighbouring image is found while the current one is still on the list.
		OrderImageThumbnail next = null;

		// The neighbour is looked up with `isGroup` false so group images are skipped; for any
		// action other than `NEXT` or `PREVIOUS`, `next` stays null and the selection list is
		// shown.
		if (individualInfoPanel.getNextAction() == OrderEditPanelBase.NextAction.PREVIOUS)
			next = getRelatedImage(current.getId(), -1, false);
		else if (individualInfoPanel.getNextAction() == OrderEditPanelBase.NextAction.NEXT)
			next = getRelatedImage(current.getId(), 1, false);

		if (_individualRemoved && thumb != null) {
			_orderImageThumbnailsList.remove(thumb);
		} else {
			thumb.setDataName(current.getIndividual().getName());
		}

		// A removed individual's image data is not pushed back to the selection panel.
		if (!_individualRemoved) {
			selectIndividualToSetInfoPanel.updateImageData(current.getImageRecord());
		}

		if (!shownext)
			return;

		// The removal flag is only cleared once the panel is really being left; with `shownext`
		// false the method returns first, and `showPanel` clears the flag later anyway.
		_individualRemoved = false;

		if (null != next) {
			individualInfoPanel.setIndividualImage(next);
			showPanel(individualInfoPanel, setIndividualInfoTab);
		}
		else {
			selectIndividualToSetInfoPanel.refresh();
			showPanel(selectIndividualToSetInfoPanel, setIndividualInfoTab);
		}
	}

	/**
	 * Saves the panel currently showing before another takes its place. Nothing happens when the
	 * target is null, is the panel already showing, or no panel has been shown yet.
	 */
	private void saveBeforeSwitch(OrderEditPanelBase controller) {
		if (null == controller || controller == _nowShowing || null == _nowShowing)
			return;

		_nowShowing.save();

		//the individual info panel also needs its thumbnail data updated, without moving to another image
		if (_nowShowing == individualInfoPanel) {
			// Passing false keeps the user on the tab they picked instead of moving on to another
			// image.
			updateIndividualInfo(false);
		}
	}

	/**
	 * Guard so tab contents and the tab selection listener are installed only once, on the first
	 * `showPanel` call with a non-null panel.
	 */
	private boolean _guiInitialized = false;

	private void initializeGui() {
		if (_guiInitialized)
			return;

		_guiInitialized = true;

		// Each tab starts with its list or picker panel; detail panels such as group members,
		// group info and individual info are later swapped into the same tabs by `showPanel`.
		packagesTab.setContent(packagesPanel);
		addImagesTab.setContent(addImagesPanel);
		dataImportTab.setContent(dataImportPanel);
		selectOrderTab.setContent(selectOrderPanel);
		identifyGroupsTab.setContent(identifyGroupsPanel);
		identifyGroupMembersTab.setContent(selectGroupToSetMembersPanel);
		setGroupInfoTab.setContent(selectGroupToSetInfoPanel);
		setIndividualInfoTab.setContent(selectIndividualToSetInfoPanel);
		addToCartTab.setContent(cartReviewPanel);

		//warn users if they don't have any images before loading panels that need images
		MainPane.getSelectionModel().selectedItemProperty().addListener((ObservableValue<? extends Tab> observable, Tab oldvalue, Tab newvalue) -> {
			if (null == newvalue)
				return;

			// The image check is skipped for the packages and images tabs and while no order is
			// open (order number 0). For example, picking Identify Groups on an order with 0
			// images shows the error and returns to the images tab.
			if (newvalue != packagesTab && newvalue != addImagesTab && selectOrderPanel.getOrderNumber() != 0) {
				ImageStorage storage = new ImageStorage();
				long imageCount = storage.countOrderImages(selectOrderPanel.getOrderNumber());
				if (0 == imageCount) {
					Alerts.Error("Order has no images.  Please add images to the order before continuing.");
					//switch back to the images tab after the current selection change has finished
					Platform.runLater(() -> MainPane.getSelectionModel().select(addImagesTab));
					// Returning here also skips the tab handler, so no save or panel switch
					// happens for the rejected tab.
					return;
				}
			}

			if (newvalue == addImagesTab)
				doAddImages(new ActionEvent());
			else if (newvalue == identifyGroupsTab)
				doIdentifyGroups(new ActionEvent());
			else if (newvalue == identifyGroupMembersTab)
				doIdentifyGroupMembers(new ActionEvent());
			else if (newvalue == setGroupInfoTab)
				doSetGroupInformation(new ActionEvent());
			else if (newvalue == setIndividualInfoTab)
				doSetIndividualInformation(new ActionEvent());
			else if (newvalue == addToCartTab)
				doCartReview(new ActionEvent());
			else if (newvalue == packagesTab)
				doManagePackages(new ActionEvent());
			else if (newvalue == dataImportTab) {
				saveBeforeSwitch(dataImportPanel);
				showPanel(dataImportPanel, dataImportTab);
			}

		});
	}

	/**
	 * Toggles the tab: it inserts `dataImportTab` at index 2, after packages and images as in the
	 * full tab list, when absent, and removes it when present.
	 */
	private void showDataImportPanel() {
		//only when an order is open (more than the select order tab is showing)
		if (MainPane.getTabs().size() >1) {
			if (!MainPane.getTabs().contains(dataImportTab)) {
				MainPane.getTabs().add(2, dataImportTab);
			} else {
				MainPane.getTabs().remove(dataImportTab);
			}
		}
	}

	/**
	 * Only removes; does nothing when the tab is absent or only the select order tab is showing.
	 */
	private void hideDataImportPanel() {
		//only when an order is open (more than the select order tab is showing)
		if (MainPane.getTabs().size() >1 && MainPane.getTabs().contains(dataImportTab)) {
			MainPane.getTabs().remove(dataImportTab);
		}
	}

	/**
	 * Central navigation step. Choosing `selectOrderTab` collapses the tabs to that one; any other
	 * tab expands from the single-tab state to the full order set, or else just drops
	 * `selectOrderTab`. The panel is then placed in the tab, given the shared thumbnails and
	 * recorded as `_nowShowing`.
	 */
	private void showPanel(OrderEditPanelBase controller, Tab whichtab)
	{

		// Every navigation clears the pending individual removal flag, so `updateIndividualInfo`
		// must read it before it navigates.
		_individualRemoved = false;

		//when no order is selected, the user can only choose from Select Order
		//when one is selected we add/remove the rest
		if (whichtab == selectOrderTab)
		{
			if (MainPane.getTabs().size() > 1) {
				MainPane.getTabs().clear();
				MainPane.getTabs().add(selectOrderTab);
			}
		}
		else
		{
			// A single tab means the select order screen is showing, so the order's tab set is
			// built from storage using `_activeOrder`.
			if (MainPane.getTabs().size() == 1) {

				OrderStorage orders = new OrderStorage();
				Order order = orders.getOrder(_activeOrder);
				MainPane.getTabs().clear();
				// A missing order falls through to the tab set without data import.
				if (null != order && order.getUseDataImport())
					MainPane.getTabs().addAll(packagesTab, addImagesTab, dataImportTab, identifyGroupsTab, identifyGroupMembersTab, setGroupInfoTab, setIndividualInfoTab, addToCartTab);
				else
					MainPane.getTabs().addAll(packagesTab, addImagesTab, identifyGroupsTab, identifyGroupMembersTab, setGroupInfoTab, setIndividualInfoTab, addToCartTab);
			}
			else
				MainPane.getTabs().remove(selectOrderTab);

			MainPane.getSelectionModel().select(whichtab);
		}

		OrderEditPanelBase contentController = controller;

		try {
			if (null != contentController) {
				initializeGui();

				// Detail panels share a tab with their list panel, so the content is replaced
				// whenever the tab holds a different panel.
				if (whichtab.getContent() != controller) {
					whichtab.setContent(contentController);
				}

				MainPane.getSelectionModel().select(whichtab);

				// Each shown panel gets the same sorted view, which `ThumbsTask` appends to as
				// thumbnails finish loading.
				controller.setOrderImageThumbnails(_orderImageThumbnails);
				controller.resetChangeFlag();
			}

			// Set after the tab selection, so when the tab listener runs a nested `showPanel`,
			// this outer call's panel ends up as the one showing.
			_nowShowing = controller;
		}
		catch (Exception e)
		{
			AppLogger.exception("Problem loading order editor",e);
		}

	}


	/**
	 * All panels stay null until `initialize` runs. Two `GroupOperationsController` instances act
	 * as group pickers, one for members and one for info. `groupMembersPanel`, `groupInfoPanel`
	 * and `individualInfoPanel` are detail panels without tabs of their own.
	 */
	private PackageManagerController packagesPanel = null;
	private SelectImagesController addImagesPanel = null;
	private SelectOrderController selectOrderPanel = null;
	private IdentifyGroupsController identifyGroupsPanel = null;
	private GroupOperationsController selectGroupToSetMembersPanel = null;
	private GroupOperationsController selectGroupToSetInfoPanel = null;
	private GroupMembersController groupMembersPanel = null;
	private GroupInfoController groupInfoPanel = null;
	private IdentifyIndividualsController selectIndividualToSetInfoPanel = null;
	private IndividualInfoController individualInfoPanel = null;
	private CartReviewController cartReviewPanel = null;
	private DataImportController dataImportPanel = null;

	/**
	 * Every panel added here receives the order id in `setOrderNumber`.
	 */
	private final List<OrderEditPanelBase> _panels = new LinkedList<>();

	/**
	 * The panel that `saveBeforeSwitch` and `save` write out.
	 */
	private OrderEditPanelBase _nowShowing = null;

	/**
	 * Returns the nearest thumbnail of the requested kind in the sorted view, in the direction of
	 * `offset`'s sign; its size is ignored. Example: view [G1, I1, I2, G2], current I1, offset 1,
	 * `isGroup` true: index 1 becomes 2, I2 is skipped, and G2 at index 3 is returned. An unknown
	 * id leaves the index at the size, so forward returns null and backward searches from the last
	 * element.
	 */
	private OrderImageThumbnail getRelatedImage(long currentImageId, int offset, Boolean isGroup) {
		OrderImageThumbnail result = null;
		//find the index corresponding to the current image record
		int index=0;
		for (OrderImageThumbnail thumb : _orderImageThumbnails) {
			if (thumb.getImageRecord().getId() == currentImageId)
				break;
			
			index++;
		}
		
		//walk forward for a positive offset, backward for a negative one
		int step = 1;
		// An offset of 0 is treated as forward.
		if (offset<0)
			step = -1;
		
		index += step;
		
		//skip images that are not of the requested kind (group/individual)
		while(index >= 0 &&
				index < _orderImageThumbnails.size() &&
				((isGroup && !_orderImageThumbnails.get(index).isGroup()) || (!isGroup && _orderImageThumbnails.get(index).isGroup())))
		{
			index+=step;
		}
		
		if ( index>=0 &&
				index<_orderImageThumbnails.size()) {
			result = _orderImageThumbnails.get(index);
		}
		
		return  result;
	}

	/**
	 * The layout listener is attached on the FX thread and keeps the panes' preferred width equal
	 * to the root pane's width.
	 */
	private void preShow() {
		final OrderEditController self = this;

		Platform.runLater(() -> {
			//keep the panes as wide as the root pane
			rootPane.layoutBoundsProperty().addListener( (observable, oldValue, newValue) -> self.fitLayout(newValue.getWidth()));
		});
	}



	/**
	 * Background task that loads thumbnails for the given image ids under a modal progress dialog
	 * and adds them to the shared list on the FX thread. `_orderId` is captured at construction,
	 * so results that arrive after another order has become active are discarded.
	 */
	private class ThumbsTask extends Task<Long> {
		private List<Long> _imageIDs;
		private final long _orderId = _activeOrder;
		/**
		 * Ids already in the list when the task was created; the list can change while the task
		 * runs, which is why the FX-thread step checks again.
		 */
		private final Set<Long> _loadedIds;
		public ThumbsTask(List<Long> imageIDs)
		{
			this._imageIDs = imageIDs;
			this._loadedIds = _orderImageThumbnailsList.stream().map(x -> x.getImageRecord().getId()).collect(Collectors.toSet());
		}

		/**
		 * Filled on the worker thread and read only in the `runLater` block posted after the loop.
		 */
		private List<OrderImageThumbnail> toAdd = new LinkedList<>();

		private ProgressDialog _thumbProgress = null;

		private void showDialog() {
			Platform.runLater(()-> {
				// The dialog is built on the FX thread. Because `runLater` blocks run in the order
				// posted, this one runs before the closing block at the end of `call`.
				_thumbProgress = new ProgressDialog(this);
				Alerts.setBriStyle(_thumbProgress);
				_thumbProgress.setTitle("One Moment Please");
				_thumbProgress.setHeaderText("Loading images");
				_thumbProgress.setContentText("Loading Thumbnails, please wait");
				_thumbProgress.initModality(Modality.APPLICATION_MODAL);
				_thumbProgress.getDialogPane().getStylesheets().clear();
				_thumbProgress.getDialogPane().getStylesheets().add("/fxml/events.css");
				_thumbProgress.initOwner(Main.getPrimaryStage());
				_thumbProgress.show();
			});
		}

		@Override
		protected Long call() throws Exception {
			int counter = 0;

			showDialog();

			int total = _imageIDs.size();

			for (Long id : _imageIDs)
			{
				try {
					// Already loaded ids are skipped without counting, so the total includes them:
					// with 10 ids of which 4 are loaded, the last message is "Loaded image 6 of
					// 10".
					if (!_loadedIds.contains(id)) {

						OrderImageThumbnail thumb = new OrderImageThumbnail(id);
						thumb.load(ImageUI.THUMBNAIL_WIDTH, ImageUI.THUMBNAIL_HEIGHT, null);
						toAdd.add(thumb);
						counter++;
						updateMessage("Loaded image " + counter + " of " + total);
					}
				}
				catch (Exception e) {
					// A thumbnail that fails to load is logged and left out; the loop goes on with
					// the next id.
					AppLogger.exception("Unable to load thumbnail", e);
				}
			}

			Platform.runLater(()-> {
				if (_orderId == _activeOrder) {
					// Thumbnails added meanwhile, for example by an earlier task with overlapping
					// ids, are removed from `toAdd` so no image appears twice.
					toAdd.removeIf(t -> _orderImageThumbnailsList.stream().anyMatch(x -> x.getImageRecord().getId() == t.getImageRecord().getId()));
					_orderImageThumbnailsList.addAll(toAdd);
				}
				// The dialog is closed even when the results are discarded.
				_thumbProgress.close();
				_thumbProgress = null;
			});

			return 0L;
		}
	}

	/**
	 * Receives the id of an envelope order (type "E"), which `editOrder` hands over instead of
	 * opening it here.
	 */
	public interface EnvelopeCallback {
		void call(long orderId);
	}

	//load thumbnails for the added images in the background
	private void onImagesAdded(List<Long> imageIDs) {
		// Each call gets its own single-thread executor, so several calls can load in parallel.
		// `shutdown` lets the thread finish this one task and then end.
		ThumbsTask task = new ThumbsTask(imageIDs);
		ExecutorService executorService = Executors.newFixedThreadPool(1);
		executorService.execute(task);
		executorService.shutdown();
	}

	/**
	 * The first `initialize` call builds the panels; a later call only installs the width
	 * listener, once, through `preShow`.
	 */
	private boolean _initializedAlready = false;
	/**
	 * Set by the individual info panel's remove callback and consumed by `updateIndividualInfo`.
	 */
	private boolean _individualRemoved = false;
	private boolean _preShowCalled = false;

	/**
	 * The first call creates every panel, wires its callbacks, registers it in `_panels` and
	 * reports preloader progress from 40 up to 90. Later calls return after the one-time
	 * `preShow`.
	 */
	public void initialize() throws Exception {
		if (_initializedAlready) {
			if (!_preShowCalled) {
				preShow();
				_preShowCalled = true;
			}

			return;
		}

		_initializedAlready = true;

		Main.getApplication().notifyPreloader(new EppPreloader.EppLoaderProgress("Loading Package Manager", 40));

		packagesPanel = new PackageManagerController();
		packagesPanel.setLabel("MANAGE PACKAGES");
		packagesPanel.setOrderImageThumbnails(_orderImageThumbnails);
		// Replacing a package set needs confirmation; `isChangeRequest` true lets a declined
		// choice keep the old set. The order number is then set again on the panel.
		packagesPanel.onChangePackageSet(() -> {
			if (Alerts.Confirm("WARNING!  You are about to REPLACE the current package set for this order.  This will remove any packages " +
					"ordered on any frames in this order.  Are you SURE you want to do this?", "WARNING","YES","NO")) {
				long ordernum = packagesPanel.getOrderNumber();
				choosePackageSetForOrder(ordernum, true);
				packagesPanel.setOrderNumber(ordernum);
			}
		});
		packagesPanel.onFinished(() -> {
			// The panel is saved explicitly here because `showPanel` itself saves nothing.
			packagesPanel.save();
			showPanel(addImagesPanel, addImagesTab);

		});

		_panels.add(packagesPanel);

		Main.getApplication().notifyPreloader(new EppPreloader.EppLoaderProgress("Loading Image Manager", 45));

		addImagesPanel = new SelectImagesController();
		addImagesPanel.setLabel("ADD IMAGES TO ORDER");
		addImagesPanel.setOrderImageThumbnails(_orderImageThumbnails);
		addImagesPanel.onImagesAdded(this::onImagesAdded);
		// The images panel's data import setting toggles the data import tab.
		addImagesPanel.onDataImportChanged(v -> {
			if (v)
				showDataImportPanel();
			else
				hideDataImportPanel();
		});
		addImagesPanel.onFinished(() -> {
			showPanel(this.identifyGroupsPanel, this.identifyGroupsTab);
		});

		_panels.add(addImagesPanel);

		Main.getApplication().notifyPreloader(new EppPreloader.EppLoaderProgress("Loading Data Import Panel", 50));

		dataImportPanel = new DataImportController();
		dataImportPanel.setLabel("DATA IMPORT");
		// A finished import reopens the order through `editOrder` on the data import tab, so the
		// package, image and thumbnail steps run again.
		dataImportPanel.onImportComplete(() -> editOrder(_activeOrder, dataImportPanel, dataImportTab));
		dataImportPanel.onImportConfigChanged(() -> {
			//re-label panels
			individualInfoPanel.setFieldLabels();
			groupInfoPanel.setFieldLabels();
		});
		dataImportPanel.onFinished(() -> {
			if (dataImportPanel.getNextAction() == OrderEditPanelBase.NextAction.PREVIOUS)
				showPanel(this.addImagesPanel, this.addImagesTab);
			else
				showPanel(this.identifyGroupsPanel, this.identifyGroupsTab);
		});

		_panels.add(dataImportPanel);

		Main.getApplication().notifyPreloader(new EppPreloader.EppLoaderProgress("Loading Order Editor", 55));

		selectOrderPanel = new SelectOrderController("N|C");
		selectOrderPanel.setLabel(
			"SELECT SAVED ORDER");
		selectOrderPanel.setOrderImageThumbnails(_orderImageThumbnails);
		// Finishing the order picker opens the chosen order on the images tab.
		selectOrderPanel.onFinished(() ->{
			editOrder(selectOrderPanel.getOrderNumber());
		});

		_panels.add(selectOrderPanel);

		Main.getApplication().notifyPreloader(new EppPreloader.EppLoaderProgress("Loading Group Panels", 60));

		identifyGroupsPanel = new IdentifyGroupsController();
		identifyGroupsPanel.setLabel(
			"IDENTIFY GROUPS");
		identifyGroupsPanel.setOrderImageThumbnails(_orderImageThumbnails);
		identifyGroupsPanel.onImagesAdded(this::onImagesAdded);
		identifyGroupsPanel.onFinished(() -> {
			OrderEditPanelBase.NextAction action = identifyGroupsPanel.getNextAction();
			if (OrderEditPanelBase.NextAction.PREVIOUS == action)
				showPanel(this.addImagesPanel, this.addImagesTab);
			else
				showPanel(selectGroupToSetMembersPanel, identifyGroupMembersTab);
		});

		_panels.add(identifyGroupsPanel);

		selectGroupToSetMembersPanel = new GroupOperationsController();
		selectGroupToSetMembersPanel.setBackButtonText("BACK TO IDENTIFY GROUPS");
		selectGroupToSetMembersPanel.setLabel(
			"IDENTIFY GROUP MEMBERS");

		selectGroupToSetMembersPanel.setOrderImageThumbnails(_orderImageThumbnails);
		selectGroupToSetMembersPanel.setInstructionLabel("CLICK ON GROUP TO IDENTIFY MEMBERS");
		selectGroupToSetMembersPanel.onImagesAdded(this::onImagesAdded);
		selectGroupToSetMembersPanel.onImageOperation((image,node) -> {
			// The members panel is shown in the picker's tab before the group image is set on it.
			showPanel(groupMembersPanel, identifyGroupMembersTab);
			groupMembersPanel.setGroupImage(image);
		});
		selectGroupToSetMembersPanel.onFinished(() -> {
			OrderEditPanelBase.NextAction action = selectGroupToSetMembersPanel.getNextAction();
			if (OrderEditPanelBase.NextAction.PREVIOUS == action)
				showPanel(this.identifyGroupsPanel, this.identifyGroupsTab);
			else
				showPanel(selectGroupToSetInfoPanel, setGroupInfoTab);
		});

		_panels.add(selectGroupToSetMembersPanel);

		Main.getApplication().notifyPreloader(new EppPreloader.EppLoaderProgress("Loading Group Members Panel", 70));

		groupMembersPanel = new GroupMembersController();
		groupMembersPanel.setLabel("IDENTIFY GROUP MEMBERS");
		groupMembersPanel.setOrderImageThumbnails(_orderImageThumbnails);
		groupMembersPanel.onFinished(() -> {
			handleGroupNavigation(groupMembersPanel, selectGroupToSetMembersPanel, identifyGroupMembersTab);
		});
		_panels.add(groupMembersPanel);

		selectGroupToSetInfoPanel = new GroupOperationsController();

		selectGroupToSetInfoPanel.setBackButtonText("BACK TO GROUP MEMBERS");
		selectGroupToSetInfoPanel.setLabel(
			"SET GROUP INFORMATION");
		selectGroupToSetInfoPanel.setOrderImageThumbnails(_orderImageThumbnails);
		selectGroupToSetInfoPanel.onImagesAdded(this::onImagesAdded);
		selectGroupToSetInfoPanel.setInstructionLabel("CLICK ON GROUP TO SET INFORMATION");
		selectGroupToSetInfoPanel.onImageOperation((image, node) -> {
			showPanel(groupInfoPanel, setGroupInfoTab);
			groupInfoPanel.setGroupImage(image);
		});
		selectGroupToSetInfoPanel.onFinished(() ->
		{
			OrderEditPanelBase.NextAction action = selectGroupToSetInfoPanel.getNextAction();
			if (OrderEditPanelBase.NextAction.PREVIOUS == action)
				showPanel(selectGroupToSetMembersPanel, identifyGroupMembersTab);
			else
				showPanel(selectIndividualToSetInfoPanel, setIndividualInfoTab);
		});

		_panels.add(selectGroupToSetInfoPanel);

		Main.getApplication().notifyPreloader(new EppPreloader.EppLoaderProgress("Loading Group Info Panel", 80));

		groupInfoPanel = new GroupInfoController();
		groupInfoPanel.setLabel("SET GROUP INFORMATION");
		groupInfoPanel.setOrderImageThumbnails(_orderImageThumbnails);
		groupInfoPanel.onFinished(() -> {
			// The name entered for the group is copied onto its thumbnail; the list's extractor
			// then signals the change to listeners on the shared list.
			OrderImageThumbnail thumb = _orderImageThumbnailsList.stream().filter(th -> th.getImageRecord().getId() == groupInfoPanel.getGroupImage().getId()).findFirst().orElse(null);
			thumb.setDataName(groupInfoPanel.getGroupName());
			handleGroupNavigation(groupInfoPanel, selectGroupToSetInfoPanel, setGroupInfoTab);
		});
		_panels.add(groupInfoPanel);

		//individual info
		Main.getApplication().notifyPreloader(new EppPreloader.EppLoaderProgress("Loading Individual Info Panel", 90));

		selectIndividualToSetInfoPanel = new IdentifyIndividualsController();
		selectIndividualToSetInfoPanel.setLabel("INDIVIDUAL INFORMATION");
		selectIndividualToSetInfoPanel.setOrderImageThumbnails(_orderImageThumbnails);
		selectIndividualToSetInfoPanel.onFinished(() -> {
			if (selectIndividualToSetInfoPanel.getNextAction() == OrderEditPanelBase.NextAction.PREVIOUS)
				showPanel(this.selectGroupToSetInfoPanel, setGroupInfoTab);
			else
				showPanel(this.cartReviewPanel, this.addToCartTab);
		});

		_panels.add(selectIndividualToSetInfoPanel);

		selectIndividualToSetInfoPanel.onImageOperation((image, node) -> {
			// Picking an individual shows the individual info panel in the same tab before the
			// image is set on it.
			showPanel(individualInfoPanel, setIndividualInfoTab);
			individualInfoPanel.setIndividualImage(image);
		});

		cartReviewPanel = new CartReviewController();
		cartReviewPanel.setLabel("FINAL REVIEW");
		cartReviewPanel.setOrderImageThumbnails(_orderImageThumbnails);
		// Previous returns to the individual list. When customer service mode is active for this
		// very order, the editor closes and offers to switch back to the master database.
		// Otherwise it shows the cart and closes.
		cartReviewPanel.onFinished(() -> {
			if (cartReviewPanel.getNextAction() == OrderEditPanelBase.NextAction.PREVIOUS)
				showPanel(this.selectIndividualToSetInfoPanel, setIndividualInfoTab);
			else if (CustomerServiceModel.isActive() &&
					CustomerServiceModel.getActiveOrderNumber() == cartReviewPanel.getOrderNumber()) {
				if (null != _callClose)
					_callClose.call();

				if (Alerts.Confirm("Do you want to switch back to your master database now (recommended)?",
						"Order updated","YES", "NO")) {
					if (CustomerServiceModel.close()) {
						Alerts.Info("Switched to your master database");
					} else {
						Alerts.Info("An error has occurred.  Unable to change databases!");
					}
				}
			}
			else  {
				if (null != _showCart)
					_showCart.call();
				if (null != _callClose)
					_callClose.call();
			}
		});

		// Jumps to the screen that can fix a validation problem. Design-choice problems and group
		// frames open the group image in the group info panel; other frames open the individual
		// image. A frame whose image has no thumbnail does nothing, and a missing frame shows an
		// error.
		cartReviewPanel.onValidationFix(v -> {
			FrameModel.Frame frame = v.getFrame();
			if (frame != null) {
				if (v instanceof ProductDesignChoiceValidator || frame.isGroupImage()) {
					ImageModel.Image img = frame.getGroupImage();
					Optional<OrderImageThumbnail> thumb = _orderImageThumbnailsList.stream().filter(x -> x.getId() == img.getId()).findFirst();
					if (thumb.isPresent()) {
						groupInfoPanel.setGroupImage(thumb.get());
						showPanel(groupInfoPanel, setGroupInfoTab);
					}
				} else {
					ImageModel.Image img = frame.getIndividualImage();
					Optional<OrderImageThumbnail> thumb = _orderImageThumbnailsList.stream().filter(x -> x.getId() == img.getId()).findFirst();
					if (thumb.isPresent()) {
						individualInfoPanel.setIndividualImage(thumb.get());
						showPanel(individualInfoPanel, setIndividualInfoTab);
					}
				}
			} else {
				Alerts.Error("Unable to jump directly to this error.");
			}
		});
		_panels.add(cartReviewPanel);

		individualInfoPanel = new IndividualInfoController();
		individualInfoPanel.setLabel("INDIVIDUAL INFORMATION");
		individualInfoPanel.setOrderImageThumbnails(_orderImageThumbnails);

		// Removal only sets the flag; the thumbnail is dropped later by `updateIndividualInfo`.
		individualInfoPanel.onRemove((image, fromOrder) -> _individualRemoved = true);
		individualInfoPanel.onFinished(() -> updateIndividualInfo(true));
		//update the individual screen once, after its first layout
		individualInfoPanel.layoutBoundsProperty().addListener((ev, old, newb) -> {
			if (!fixedIndividualScreen) {
				fixedIndividualScreen = true;
				individualInfoPanel.updateUI();
				individualInfoPanel.initFocus();
			}
		});

		_panels.add(individualInfoPanel);
	}

	private boolean fixedIndividualScreen = false;

	//envelope orders are edited elsewhere; this callback hands them over
	private EnvelopeCallback _onEditEnvelope = null;
	public void setOnEditEnvelope(EnvelopeCallback callback)
	{
		_onEditEnvelope = callback;
	}

	/**
	 * Does nothing when no envelope callback has been set.
	 */
	private void editEnvelopes(long orderid)
	{
		if (_onEditEnvelope != null)
			_onEditEnvelope.call(orderid);
	}

	/**
	 * Group counterpart of `updateIndividualInfo`'s navigation. `NEXT` and `PREVIOUS` move to the
	 * neighbouring group image in pathname order and stay on the detail panel; any other action,
	 * or no neighbour, returns to the picker. A null current image returns without any navigation.
	 */
	private void handleGroupNavigation(GroupInfoBase operationsPanel, GroupOperationsController selectionsPanel, Tab activetab) {
		OrderImageThumbnail current = operationsPanel.getGroupImage();
		if (null == current)
			return;

		OrderImageThumbnail next = null;
		switch (operationsPanel.getNextAction()) {
			case NEXT:
				next = getRelatedImage(current.getId(), 1, true);
				break;
			case PREVIOUS:
				next = getRelatedImage(current.getId(), -1, true);
				break;
			default:
				break;
		}

		if (null != next) {
			operationsPanel.setGroupImage(next);
			showPanel(operationsPanel, activetab);
		}
		else
			showPanel(selectionsPanel, activetab);
	}

	//set the preferred width of the panes
	private void fitLayout(double width) {
		rootPane.setPrefWidth(width);
		MainPane.setPrefWidth(width);
	}

	/**
	 * The package set id is read from the loaded order before the order's link to it is removed,
	 * then that set is deleted.
	 */
	private void removeOrderPackageSet(Order ord) {
		OrderStorage storage = new OrderStorage();
		long packageSetId = ord.getPackageSetRef();
		storage.removeOrderPackageSet(ord.getOrderId());
		PackageStorage packages = new PackageStorage();
		packages.removePackageSet(packageSetId);
	}

	/**
	 * Returns the id of the new package set, 0 when the order is missing, the user cancels, a
	 * new order gets no set or an error occurs, and -1 for envelope orders or a declined change.
	 * Callers treat only 0 as failure, so -1 lets editing go on with the existing set.
	 */
	private long choosePackageSetForOrder(long orderId, boolean isChangeRequest) {
		// A failure anywhere, including in the dialog, is logged, reported and returned as 0.
		try {
			OrderStorage storage = new OrderStorage();
			Order ord = storage.getOrder(orderId);
			if (ord == null)
				return 0;

			if (ord.getOrderType().equals("E")) { //envelope order
				return -1;
			}

			PackageSetSelectorDialog dlg = new PackageSetSelectorDialog();

			dlg.setTitle("Please choose a package set for this order");

			dlg.showAndWait();

			if (dlg.isCancelled())
				return 0;

			if (dlg.wantsNewPackageSet()) {
				// The old set is removed first, then an empty set named "Packages for " plus the
				// order name is created and linked.
				removeOrderPackageSet(ord);

				PackageStorage packages = new PackageStorage();

				long id = packages.putPackageSet("Packages for " + ord.getName(), new ArrayList<>(), orderId);
				OrderStorage orders = new OrderStorage();
				orders.setOrderPackageSet(orderId, id);

				return id;
			}
			if (null != dlg.getSelectedPackageSet()) {

				// Here the selected set is cloned for this order after the old set is removed.
				removeOrderPackageSet(ord);

				//the order gets its own copy of the selected package set
				PackageModel.PackageSetSummary selected = dlg.getSelectedPackageSet();
				PackageStorage packages = new PackageStorage();
				long newPackageSetId = packages.clonePackageSetToOrder(selected.getId(), orderId);
				storage.setOrderPackageSet(orderId, newPackageSetId);

				selectOrderPanel.refresh();

				return newPackageSetId;
			}

			if (null != dlg.getSelectedPackageSet()) {
				return -1;
			}

			if (isChangeRequest) { //user simply chooses not to replace
				Alerts.Info("No package set chosen, current package set was NOT changed.");
				return -1;
			}

			Alerts.Error("You MUST choose a default package set for this order before editing the order.");

			return 0;   //there is no package set associated yet
		}
		catch (Exception e) {
			AppLogger.exception(e);
			Alerts.Error("Unable to show package set selector.  Please restart and retry.");
			return 0;
		}
	}

	private IVoidCallback _callPackageManager = null;
	public void onNeedsNewPackage(IVoidCallback action) {
		_callPackageManager = action;
	}

	/**
	 * Creates a named order and opens it. An empty name creates nothing and returns 0. When no
	 * package set results, the order row stays created, the user is sent to the order picker, and
	 * the new id is still returned.
	 */
	public long startNewOrder(boolean isExpress) {
		long id = 0;
		
		// Resetting to order 0 clears the thumbnails and tells every panel that no order is open.
		setOrderNumber(0);
		
			hideDataImportPanel();
			
			showPanel(addImagesPanel, addImagesTab);

			String orderType = (isExpress) ? "new express" : "new";
			String ordername = Alerts.Prompt(
					"",
					"Please give your " + orderType + " order a name",
					"",
					"");

			if (!ordername.isEmpty()) {
				OrderStorage storage = new OrderStorage();
				int suffix = 1;
				String freename = ordername;
				// Appends a counter until the name is unused: if "Smith" exists, "Smith (1)" is
				// tried, then "Smith (2)", and so on; `getOrderId` returning 0 or less ends the
				// loop.
				for (long test = storage.getOrderId(ordername); test > 0L;
						  test = storage.getOrderId(freename = String.format("%s (%d)", ordername, suffix++)));

				id = storage.newOrder(freename);
				long packagesetId = choosePackageSetForOrder(id, false); //get package set

				if (packagesetId != 0) {

					packagesPanel.refresh();

					PackageStorage packages = new PackageStorage();
					PackageModel.PackageSetSummary summary = packages.getPackageSetSummary(packagesetId);

					setOrderNumber(id);

					selectOrderPanel.refresh();

					// An invalid set is checked first, then a set with 0 packages; both land on
					// the packages tab, and only a valid non-empty set goes straight to images.
					if (!packagesPanel.isValidPackageSet()) {
						showPanel(packagesPanel, packagesTab);
						Alerts.Error("Potential issues with this package set have been detected.  Please confirm your package design selections before completing your order.");
					} else if (summary.getPackageCount() == 0) {
						showPanel(packagesPanel, packagesTab);
					} else
						showPanel(addImagesPanel, addImagesTab);
				} else {
					Alerts.Error("You MUST choose a package set before editing your new order");
					selectOrderPanel.refresh();
					showPanel(selectOrderPanel, selectOrderTab);
				}
			}

		return id;
	}

	/**
	 * Checks that every image file of the order exists, letting the user locate moved files or
	 * remove missing images. Returns false when the user cancels the file chooser or refuses both
	 * to search and to remove; otherwise true.
	 */
	private boolean ensureImagesAvailable(long orderId) {
		ImageStorage images = new ImageStorage();
		FrameStorage frames = new FrameStorage();
		IndividualStorage individuals = new IndividualStorage();
		GroupStorage groups = new GroupStorage();

		//once the user locates a moved image, its new folder is reused for the
		//other images from the same old folder
		boolean okToEdit = true;
		Map<String, String> foldermap = new HashMap<>();

		//test each image we have, and fixup automatically if we can
		for (ImageModel.Image img : images.getOrderImages(orderId)) {
			File testfile = new ImageFile(img.getPathname());
			// Example: `a.jpg` from `/old` was found in `/new`, so `/old` maps to `/new`, and
			// `b.jpg` from `/old` is then tried silently as `/new/b.jpg`.
			if (!testfile.exists() && foldermap.containsKey(img.getFoldername())) {
				//see if we have a mapping from old path to new for this filename
				String newpath = Paths.get(foldermap.get(img.getFoldername()),img.getFilename()).toAbsolutePath().toString();
				File movedFile = new ImageFile(newpath);
				if (movedFile.exists()) {
					testfile = movedFile;
					images.changeImagePath(img.getId(), newpath);
				}
			}


			if (!testfile.exists()) {
				File testfolder = new ImageFile(img.getFoldername());
				String fmessage = "";
				if (testfolder.exists())
					fmessage = "The folder is there, but the image isn't.";
				else
					fmessage = "The folder is missing.";
				if (Alerts.Confirm(String.format(
					"The image '%s' can't be found.  It used to be in the folder '%s'.  %s  Have you moved it " +
					"to another folder?",img.getFilename(), img.getFoldername(),fmessage),
					"Missing Image", "YES, HELP ME FIND IT", "NO, CANCEL EDITING")) {
					FileChooser chooser = new FileChooser();

					if (testfolder.exists())
						chooser.setInitialDirectory(testfolder);

					chooser.setInitialFileName(img.getFilename());

					boolean keeptrying = true;
					while (keeptrying) {
						File newlocation = chooser.showOpenDialog(WindowPositioner.getPrimaryStage());

						keeptrying = false;

						if (null == newlocation) {
							Alerts.Error("The order images are required to edit the order.  Canceling edit.");
							return false;
						}

						// Only the chosen file's folder is used; the path is rebuilt with the
						// original file name, so that name must exist in the chosen folder.
						String newfolder = newlocation.getParent();
						String newpath = Paths.get(newfolder,img.getFilename()).toAbsolutePath().toString();
						File newfile = new File(newpath);
						if (!newfile.exists() || !ImageUtility.isImageFileAcceptable(new File(newpath))) {
							Alerts.Error(String.format("Unable to read moved image file '%s'.  " +
									"Please try again.", newpath));
							// An unreadable or unacceptable file reopens the chooser; cancelling
							// it ends editing with false.
							keeptrying = true;
						}
						else {
							foldermap.put(img.getFoldername(),newfolder);
							images.changeImagePath(img.getId(), newpath);
						}
					}
				}
				else {
					//they do NOT want to look for this image, ask if they want to remove it from the order
					if (Alerts.Confirm(String.format(
							"Do you want to remove image '%s' from this order?", img.getFilename()),
							"Remove image","YES","NO")) {
						// Removal also deletes the image's frame, looked up as a group or
						// individual frame by the image kind.
						images.removeOrderImage(orderId, img.getId());
						//lastly, remove the frame associated with the image IF there is one
						FrameModel.Frame f =
								img.isGroup() ?
										frames.getFrameForGroupImage(img.getId()) :
										frames.getFrameForIndividualImage(img.getId());

						if (null != f)
							frames.removeFrame(f.getId());
					} else {
						Alerts.Error("The order images are required to edit the order.  Canceling edit.");
						okToEdit = false;
						// Stops checking the remaining images.
						break;
					}
				}
			}
		}

		return okToEdit;
	}


	/**
	 * Envelope orders go to the envelope callback. Other orders need a package set (0 aborts) and
	 * available images (failure calls the close callback). The order then becomes active and
	 * either the packages panel with validation messages or the requested panel is shown.
	 */
	public void editOrder(long orderId, OrderEditPanelBase showpanel, Tab showTab) {
		OrderStorage storage = new OrderStorage();
		Order order = storage.getOrder(orderId);

		if (order.getOrderType().equals("E")) {
			editEnvelopes(order.getOrderId());
		}
		else {

			//the order needs a package set before editing
			if (0 == order.getPackageSetRef()) {
				if (choosePackageSetForOrder(order.getOrderId(),false) == 0)
					return;
			}

			if (!ensureImagesAvailable(orderId)) {
				if (null != _callClose)
					_callClose.call();
				return;
			}

			setActivity(String.format("EDITING ORDER '%s'",order.getName()));

			packagesPanel.refresh();

			// An order opened over another one gets the data import tab only when it uses data import.
			if (order.getUseDataImport() != MainPane.getTabs().contains(dataImportTab))
				showDataImportPanel();
			// Sets the active order and reloads thumbnails before any panel is shown, so the panel
			// receives the new order's data.
			setOrderNumber(orderId);
			if (!packagesPanel.isValidPackageSet()) {
				showPanel(packagesPanel, packagesTab);
				List<String> msgs = new ArrayList<>();
				msgs.add("Potential issues with this package set have been detected.  Please confirm your package design selections.");

				for (Pair<String, Object> pr : packagesPanel.getValidationMessages()) {
					msgs.add(pr.getKey());
				}

				// Designs are stripped only after both confirmations; either way the user stays on
				// the packages tab.
				if (Alerts.Confirm(String.join("\r\n", msgs), "Package design issue found", "Help me fix it", "Cancel") &&
						Alerts.Confirm("This will clear the current design choice for incompatible items only. If you are placing orders for these products, you will need to select a valid design choice before proceeding to the next step", "Fix invalid designs","Yes, do it","Cancel")) {
					packagesPanel.stripInvalidDesigns();
				}
			}
			else {
				showPanel(showpanel, showTab);
			}
		}
	}

	public void editOrder(long orderId)
	{
		editOrder(orderId, addImagesPanel, addImagesTab);
	}

	public void editOrder(long orderId, boolean isReorder)
	{
		// A reorder opens on the individual information list instead of the images tab.
		if (isReorder)
			editOrder(orderId, selectIndividualToSetInfoPanel, setIndividualInfoTab);
		else
			editOrder(orderId);
	}

	public void askEditOrder()
	{
		selectOrderPanel.refresh();

		showPanel(selectOrderPanel, selectOrderTab);
	}

	private void populateOrderImageThumbnails() {
		// The list is cleared at once and refilled in the background; the new task snapshots the
		// empty list, so every image of the order gets loaded.
		_orderImageThumbnailsList.clear();
		
		ImageStorage storage = new ImageStorage();
		List<Long> imagelist = storage.getOrderImages(_activeOrder).stream().map(ImageModel.Image::getId).collect(Collectors.toList());
		onImagesAdded(imagelist);
	}

	private long _activeOrder=0;
	private void setOrderNumber(long orderNumber) {
		// Group numbering is reset and rebuilt in the order storage returns the groups.
		ImageUI.resetGroupUI();
		GroupStorage storage = new GroupStorage();
		for (GroupModel.Group grp : storage.getGroupsForOrder(orderNumber)) {
			ImageUI.getGroupNumber(grp.getId()); //just set up the number
		}

		// Set before `populateOrderImageThumbnails`, because `ThumbsTask` captures `_activeOrder`
		// when created and drops results for any other order.
		_activeOrder=orderNumber;
		populateOrderImageThumbnails();
		
		//allow all panels to know the order id
		for (OrderEditPanelBase panel : _panels)
			panel.setOrderNumber(orderNumber);
	}

	public long getOrderNumber() {
		return _activeOrder;
	}

	/**
	 * Called after the cart is finished, in customer service mode, and when the image check fails.
	 */
	private IVoidCallback _callClose = null;
	public void onClose(IVoidCallback action) {
		_callClose = action;
	}

	private IVoidCallback _showCart = null;
	public void onShowCart(IVoidCallback action) {
		_showCart = action;
	}

	/**
	 * Saves only the panel currently showing; the result is true in every case.
	 */
	public boolean save() {
		if (null != _nowShowing)
			_nowShowing.save();
		return true;
	}

}
