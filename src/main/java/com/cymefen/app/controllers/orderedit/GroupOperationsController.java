package com.cymefen.app.controllers.orderedit;

import com.cymefen.applib.ui.OrderImageThumbnail;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;

/**
 * controller for the group operations (set individual inclusion in a group) panel.
 * 
 * groups need to be tagged first using the {@link IdentifyGroupsController}.
 * Shows only group images.
 *
 */
public class GroupOperationsController extends ImageIdentifyBaseController 
{
	@FXML private Label InstructionsLabel;
	@FXML private Button BackButton;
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

	@Override
	public void setOrderImageThumbnails(
			ObservableList<OrderImageThumbnail> thelist) 
	{
        // Only thumbnails whose isGroup property is true reach the base, so the grid and the
        // base's stored list both hold this filtered view rather than the full order list.
        super.setOrderImageThumbnails(
        		thelist.filtered(thumb -> {
        			return thumb.getIsGroup().getValue();
        		}));
	}

	@Override
	public void initialize()
	{
		super.initialize();
		refresh();
	}
	
	protected void load() throws Exception
	{
		super.load("identifyGroupMembers.fxml");
	}
	
	/**
	 * Needs load() to have run first; BackButton is injected from the FXML and is null until then.
	 */
	public void setBackButtonText(String text)
	{
		BackButton.setText(text);
	}
	
	public void setInstructionLabel(String text)
	{
		InstructionsLabel.setText(text);
	}

	/**
	 * load() must come before setImageType(), because setImageType() calls refresh() and the
	 * FXML-injected fields only exist after loading.
	 */
	public GroupOperationsController() throws Exception
	{
		super();
		load();
		setImageType(ImageType.GROUP);
		refresh();
	}
}
