/*
 * Lets the user choose which individual images belong to a group. The grid shows only non-group
 * thumbnails. Clicking one toggles its membership, and handleGroupToggle writes the change
 * straight to ImageStorage and FrameStorage. A shift-click toggles a whole range in a background
 * Service behind a progress dialog. The navigation buttons record the next action in _whatNext and
 * save before finishing. The remove button deletes only the group record and does not save.
 */
package com.cymefen.app.controllers.orderedit;

import com.cymefen.app.Main;
import com.cymefen.app.model.GroupModel;
import com.cymefen.app.model.storage.FrameStorage;
import com.cymefen.app.model.storage.GroupStorage;
import com.cymefen.app.model.storage.ImageStorage;
import com.cymefen.applib.ui.ContentGridCellFactory;
import com.cymefen.applib.ui.ImageUI;
import com.cymefen.applib.ui.OrderImageThumbnail;
import com.cymefen.lib.ui.Alerts;

import impl.org.controlsfx.skin.GridViewSkin;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.input.MouseButton;
import javafx.stage.Modality;

import org.controlsfx.control.GridView;
import org.controlsfx.dialog.ProgressDialog;

public class GroupMembersController extends GroupInfoBase {
	private final int ImageBoxWidth = 140;
	private final int ImageBoxHeight = 140;
	private final ImageStorage imgStorage = new ImageStorage();
	private final FrameStorage frameStorage = new FrameStorage();

	@FXML
	private GridView<OrderImageThumbnail> ContentGrid;
	@FXML
	private Button RemoveButton;
	@FXML
	private Button previousButton;
	@FXML
	private Button nextButton;

	@FXML
	void onBackToGroupsClicked(ActionEvent event) {
		// _whatNext tells the caller which group, if any, to show after this panel closes.
		_whatNext = NextAction.NOTHING;
		finish(true);
	}
	@FXML
	void onPreviousGroupClicked(ActionEvent event) {
		_whatNext = NextAction.PREVIOUS;
		finish(true);
	}
	@FXML
	void onNextGroupClicked(ActionEvent event) {
		_whatNext = NextAction.NEXT;
		finish(true);
	}

	@FXML
	void onRemoveGroupClicked(ActionEvent event) {
		// Only an existing group can be removed. finish(false) runs either way, so cancelling or
		// removing never calls save.
		if(_groupImage.getImageRecord().getGroupRef() > 0) {
			//delete the group
			if(Alerts.Confirm(
					"Are you sure you want to remove this group?  This will not remove any images, just the group information.  You might want to do this if you chose a group image that is not actually a group.", 
					"Remove this group?", 
					"YES", 
					"NO")) {
				GroupStorage storage = new GroupStorage();
				storage.removeGroup(_groupImage.getImageRecord().getGroupRef(), _groupImage.getImageRecord().getId());
				_changed = true;
			}
		}
		finish(false);
	}


	private ObservableList<OrderImageThumbnail> _filteredList = null;
	@Override
	public void setOrderImageThumbnails(ObservableList<OrderImageThumbnail> thelist) {
		// Deferred to the FX thread. filtered() gives a live view, so group images added to the
		// source list later stay hidden.
		Platform.runLater(() -> {
			//get all the group images out of the list; they are of no concern to us here.
			_filteredList = thelist.filtered((t) -> !t.isGroup());
			super.setOrderImageThumbnails(_filteredList);
			if(ContentGrid !=  null) {
				ContentGrid.setItems(FXCollections.observableArrayList());
				ContentGrid.setItems(_filteredList);
			}
		});
	}

	public void reset() {
		super.reset();
		// setGroupImage changes this to "REMOVE GROUP" once the image has a group ref.
		RemoveButton.setText("CANCEL");
	}



	private void refreshImageBoxes() {
		if(ContentGrid != null) {
			// Re-running the skin's item update makes the cell factory call prepImagebox again,
			// which restyles any box flagged NeedsToggle.
			final GridViewSkin<OrderImageThumbnail> skin = (GridViewSkin<OrderImageThumbnail>)ContentGrid.getSkin();
			if(skin != null) {
				skin.updateGridViewItems();
			}
		}
	}

	public void setGroupImage(OrderImageThumbnail image) {
		super.setGroupImage(image);
		// When the image is not yet a group, it is made one first, and the group ref is read again
		// afterwards to choose the button text.
		if(image.getImageRecord().getGroupRef() == 0) {
			ImageStorage images = new ImageStorage();
			images.setImageAsGroup(image.getImageRecord());
		}
		if(image.getImageRecord().getGroupRef() > 0)
			RemoveButton.setText("REMOVE GROUP");
		refreshImageBoxes();
	}

	private OrderImageThumbnail _lastSelected = null;

	public void initialize() {
		// Keeps the grid sized to its parent minus margins: an 800x600 parent gives a 770x580
		// grid.
		layoutBoundsProperty().addListener((observable, oldValue, newValue) -> {
			double width = this.getLayoutBounds().getWidth() - LeftPanel.getPrefWidth();
			ContentGrid.setPrefWidth(ContentGrid.getParent().getLayoutBounds().getWidth()-30);
			ContentGrid.setMinWidth(ContentGrid.getParent().getLayoutBounds().getWidth()-30);
			ContentGrid.setPrefHeight(ContentGrid.getParent().getLayoutBounds().getHeight()-20);
			ContentGrid.setMinHeight(ContentGrid.getParent().getLayoutBounds().getHeight()-20);
		});

		ContentGrid.setCellFactory(new ContentGridCellFactory(this::prepImagebox, (event) -> {
			ImageUI.ImageBox box = (ImageUI.ImageBox)event.getSource();
			OrderImageThumbnail boxImage = box.getImage();
			// Flags the box so the next prepImagebox pass updates its "selected" style.
			if(boxImage != null && event.getButton() != MouseButton.NONE)
				boxImage.NeedsToggle = true;
			
			boolean isSelected = box.getStyleClass().contains("selected");
			boolean memberOfCurrentGroup = boxImage.getImageRecord().getGroupRef() == _groupImage.getImageRecord().getGroupRef();
			boolean memberOfOtherGroup = boxImage.getImageRecord().getGroupRef() > 0 && !memberOfCurrentGroup;
			// Declining either prompt returns before any change, leaving _lastSelected as it was.
			if(isSelected && memberOfCurrentGroup) {
				if(!Alerts.Confirm("Warning:  Deselecting this individual will remove it from this group, leaving it unassigned to any group.  Is this OK?", 
						"Remove from group", "YES", "NO"))
					return;
			}
			else if(!isSelected && memberOfOtherGroup) {
				if(!Alerts.Confirm("This individual is already a member of another group!  Are you sure you want to change it to this one?", 
						"Change group", "YES", "NO"))
					return;
			}
			// A shift-click toggles every thumbnail between the previous click and this one.
			if(event.isShiftDown() && _lastSelected != null) {
				int firstindex = -1;
				int lastindex = -1;
				for(int i = 0; i < _orderImageThumbnails.size(); i++) {
					OrderImageThumbnail thumb = _orderImageThumbnails.get(i);
					if(thumb.getId() == boxImage.getId())
						firstindex = i;
					else if(thumb.getId() == _lastSelected.getId())
						lastindex = i;
					if(firstindex >= 0 && lastindex >= 0)
						break;
				}
				if(firstindex >= 0 && lastindex >= 0) {
					// Orders the ends so the loop runs forward: last click at 8 and this click at
					// 3 gives the range 3 to 8.
					if(firstindex > lastindex) {
						int t = lastindex;
						lastindex = firstindex;
						firstindex = t;
					}
					final int startindex = firstindex;
					final int endindex = lastindex;
					// Progress runs from 0 over this count; for 3 to 8 that is 0/5 up to 5/5.
					final int numimages = endindex - startindex;
					final long lastSelectedId = _lastSelected.getId();
					Service<Void> service = new Service<Void>() {
						@Override protected Task<Void> createTask() {
							return new Task<Void>() {
								@Override protected Void call() {
									long currentGroupRef = _groupImage.getImageRecord().getGroupRef();
									GroupModel.Group currentGroup = _groupImage.getImageRecord().getGroup();
									int vgroup = ImageUI.getVisualGroupId(currentGroup);
									for(int j = startindex; j <= endindex; j++) {
										try{
											OrderImageThumbnail thumb = _orderImageThumbnails.get(j);
											// The anchor was already toggled by the previous
											// click, so it is skipped. The clicked box itself is
											// still toggled.
											if(thumb.getId() == lastSelectedId)
												continue;
											// Each thumbnail flips on its own state: members of
											// this group are removed and all others are added, so
											// a mixed range inverts rather than unifying.
											boolean isMember = thumb.getImageRecord().getGroupRef() == currentGroupRef;
											String doing = isMember ? "Removing " : "Adding ";
											updateMessage(doing + thumb.getImageName().getValue());
											updateProgress(j-startindex, numimages);
											handleGroupToggle(thumb);
											thumb.setVisualGroupId(isMember ? 0 : vgroup);
										}catch(Exception ex){
											// Rethrowing fails the task, which triggers the
											// setOnFailed alert; thumbnails already handled keep
											// their changes.
											throw new RuntimeException(ex);
										}
									}
									return null;
								}
							};
						}
					};
					ProgressDialog progDiag = new ProgressDialog(service);
					Alerts.setBriStyle(progDiag);
					progDiag.setTitle("One Moment Please");
					progDiag.initOwner(Main.getPrimaryStage());
					progDiag.setHeaderText("Assigning Group Members");
					// The modal dialog blocks the rest of the application while the service runs.
					progDiag.initModality(Modality.APPLICATION_MODAL);
					service.setOnFailed((failEvent) -> Alerts.Error("Assigning group members stopped because an image could not be updated. Some images in the range may not have been changed."));
					service.start();

				}
			}
			else {
				handleGroupToggle(boxImage);
				boxImage.setVisualGroupId(memberOfCurrentGroup ? 0 : ImageUI.getVisualGroupId(_groupImage.getImageRecord().getGroup()));
			}
			// Becomes the anchor for the next shift-click, even while a range service started by
			// this click is still running.
			_lastSelected = boxImage;
			_changed = true;
		}));
	}

	protected void prepImagebox(OrderImageThumbnail thumb, ImageUI.ImageBox box) {
		if(!thumb.NeedsToggle) return;	//the calling domain sets a boolean to let us know if we need to make updates to the given widget or not.

		thumb.NeedsToggle = false;
		boolean isGroupMember = _groupImage.getGroupRef() > 0 && (thumb.getImageRecord().getGroupRef() == _groupImage.getGroupRef());
		if(isGroupMember && !box.getStyleClass().contains("selected")) {
			// May be reached off the FX thread, so style changes are then queued with runLater.
			if(Platform.isFxApplicationThread())
				box.getStyleClass().add("selected");
			else
				Platform.runLater(() -> {box.getStyleClass().add("selected");});
		}
		else if (!isGroupMember && box.getStyleClass().contains("selected")) {
			if(Platform.isFxApplicationThread())
				box.getStyleClass().remove("selected");
			else
				Platform.runLater(() -> {box.getStyleClass().remove("selected");});
		}
	}

	protected void handleGroupToggle(OrderImageThumbnail thumb) {
		if(thumb == null) return;

		// Membership needs a real group ref on both sides, so with no group every thumbnail is
		// treated as a non-member and gets added.
		boolean isCurrentMember = _groupImage.getGroupRef() > 0 && thumb.getImageRecord().getGroupRef() == _groupImage.getGroupRef();
		//pushes the change immediately to the core
		if(isCurrentMember) {
			imgStorage.setImageGroupReference(thumb.getImageRecord(), 0);
			frameStorage.updateGroupReferenceForIndividual(thumb.getImageRecord().getId(), 0);
			thumb.setGroup(0l);
		}
		else {
			imgStorage.setImageGroupReference(thumb.getImageRecord(), _groupImage.getGroupRef());
			// The frame update receives the group image's id, while the image record receives the
			// group ref.
			frameStorage.updateGroupReferenceForIndividual(thumb.getImageRecord().getId(), _groupImage.getId());
			thumb.setGroup(_groupImage.getGroupRef());
		}
	}

	private void saveGroupInfo() {
		GroupStorage storage = new GroupStorage();
		ImageStorage imgstore = new ImageStorage();
		FrameStorage framestore = new FrameStorage();
		// Gives the image record the group's id if it has no ref yet, then stores the edited
		// second name.
		GroupModel.Group group = _groupImage.getGroup();
		if(group != null) {
			if(_groupImage.getGroupRef() == 0) {
				_groupImage.getImageRecord().setGroupRef(group.getId());
			}
			group.setName2(GroupName2.getText());
			storage.putGroup(group);
		}
	}

	protected void finish(boolean saveit) {
		// Save runs before finish, so the caller sees the stored data.
		if(saveit) save();
		super.finish();
	}

	public void save() {
		// The base save runs first, then the group name and reference are written.
		super.save();
		saveGroupInfo();
	}
	protected void load() throws Exception {
		load("groupMembers.fxml");
	}

	public GroupMembersController() throws Exception { load(); }	
}
