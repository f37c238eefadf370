package com.cymefen.app.controllers.orderedit;

import com.cymefen.app.model.ImageModel;
import com.cymefen.app.model.storage.ImageStorage;
import com.cymefen.applib.ui.ImageUI;
import com.cymefen.applib.ui.OrderImageThumbnail;
import com.cymefen.lib.ui.Alerts;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;

/**
 * show images, let user click to indicate images are images of groups
 * operating on all image selections
 * 
 *
 */
public class IdentifyGroupsController extends ImageIdentifyBaseController 
{
	/**
	 * add a placeholder group for individuals without assigned group.
	 * 
	 * if the order doesn't have a group image for all of its individuals, that's a problem.
	 * it shouldn't happen all the time, but sometimes there's just no group image.
	 * 
	 * this creates a dummy image to act as the group image.  If any individual doesn't have 
	 * an assigned group image we can add one or more placeholder group images to be assigned
	 * to those individuals, instead of having to have a real image shot just to make the 
	 * data structure happy.
	 * 
	 * each placeholder is added as a group image.
	 * 
	 * @param event
	 */
	@FXML void onAddPlaceholder(ActionEvent event) {
		super.onAddPlaceholderGroup();
	}

	
	/*
	 *	notes:
	 *		parent onContinueClicked just calls finish.  
	 *  what is refresh doing?
	 *  it counts the group assigned images to see if there are any.
	 *  if there isn't, then the user hasn't identified any group images, and the error message is shown.
	 */

	@Override
	public void finish()
	{
		// Save before finishing so the group tags are stored before the panel moves on.
		save();
		super.finish();
	}

	@Override
	public void save()
	{
		super.save();
	}
	
	@Override
	protected void prepImagebox(OrderImageThumbnail thumb, ImageUI.ImageBox box)
	{
		if(thumb.isGroup())
		{
			// The check keeps a reused box from collecting duplicate "selected" classes. Any group
			// thumbnail proves a group exists, so the error is hidden.
			if(!box.getStyleClass().contains("selected"))
				box.getStyleClass().add("selected");
			ErrorMessage.setVisible(false);
		}
		else
		{
			box.getStyleClass().remove("selected");
		}
	}
	
	@Override
	public void refresh()
	{
		// always allow next
		_whatNext = NextAction.NEXT;
		// if none are selected that might be a problem.
		if(null != _orderImageThumbnails )
		{
			// The error shows only when no thumbnail is a group. It never blocks continuing. A
			// null list, before thumbnails are set, leaves the label as it is.
			Boolean hasgroups = _orderImageThumbnails.stream().anyMatch(thumb -> { return thumb.isGroup(); });
			ErrorMessage.setVisible(!hasgroups);
		}
	}
	
	@Override
	public void setOrderImageThumbnails(ObservableList<OrderImageThumbnail> thumbs)
	{
		// Runs on the FX thread. The base posts its own runLater, so the grid updates on a later
		// pass than the label.
		Platform.runLater(() -> 
		{
			Boolean hasgroups = thumbs.stream().anyMatch(thumb -> { return thumb.isGroup(); });
			ErrorMessage.setVisible(!hasgroups);
			super.setOrderImageThumbnails(thumbs);
		});
	}
	
	protected void load() throws Exception
	{
		super.load("identifyGroups.fxml");
	}
	
	public IdentifyGroupsController() throws Exception
	{
		super();
		// Toggling must be on so the operation below sees the updated "selected" class.
		allowToggleSelect(true);
		load();
		
		// The base toggle has already flipped "selected" before this runs, so the style class
		// holds the state the user just chose.
		onImageOperation((image, node) ->{
			if( node.getStyleClass().contains("selected")) 
			{
				// if its in the database, make it a group image.
				// we know its already selected at this point
				// so if its not a group image, make it one.
				// otherwise, leave it the same.
				ImageStorage storage = new ImageStorage();
				ImageModel.Image testImage = storage.getImage(image.getImageRecord().getId());
				// A nonzero person ref marks an individual. Declining the dialog removes
				// "selected", so the image stays an individual. Confirming stores it as a group
				// and clears the person ref.
				if(testImage.getPersonRef() != 0)
				{
					if( !Alerts.Confirm("Warning!  This image is marked as an individual, and cannot be both individual and group.  If you entered any data for the individual (name, position, etc), it will be lost when changing the image to a group. Are you sure you want to do this?", "WARNING", "YES, DO IT", "NO, DON'T"))
					{
						node.getStyleClass().remove("selected");
						return;
					}
					else
					{// update image record to make it a group, clearing person ref
						ImageStorage images = new ImageStorage();
						images.setImageAsGroup(testImage);
						image.getImageRecord().setPersonRef(0);
						image.setIsGroup(true);
					}
				}
				else if(image.getImageRecord().getGroupRef() == 0)
				{
					ImageStorage images = new ImageStorage();
					images.setImageAsGroup(image.getImageRecord());
				}
			}
			else if(image.isGroup() && image.getImageRecord().getGroupRef() != 0)
			{
				if(!Alerts.Confirm(
						"Warning: Deselecting this image will remove it's assignment as a Group, and will automatically "
						+ "change it's assignment to an individual. Any individuals linked to this group image may be "
						+ "impacted by this change. Do you want to continue?", "WARNING", "YES, DO IT", "NO, DON'T"))
				{
					node.getStyleClass().add("selected");
				}
				else
				{
					// The group ref is read before it is zeroed, so linked thumbnails can still be
					// matched. Every thumbnail with that ref, members included, is detached.
					long groupref = image.getImageRecord().getGroupRef();
					node.getStyleClass().remove("selected");
					ImageStorage images = new ImageStorage();
					images.setImageAsIndividual(image.getImageRecord());
					image.getImageRecord().setGroupRef(0);
					image.setIsGroup(false);
					for(OrderImageThumbnail thumb : _orderImageThumbnails)
					{
						if(thumb.getGroupRef() == groupref)
						{
							thumb.setGroup(0);
							thumb.setIsGroup(false);
						}
					}
				}
			}
			
			// The final group state always follows the node's style class, so a cancelled dialog
			// above restores the previous state here.
			image.getImageRecord().isGroup(node.getStyleClass().contains("selected"));
			image.setIsGroup(node.getStyleClass().contains("selected"));
			image.setVisualGroupId(ImageUI.getVisualGroupId(image.getImageRecord().getGroup()));
			refresh();
		});
	}

}
