package com.cymefen.app.controllers.orderedit;

import com.cymefen.applib.ui.OrderImageThumbnail;
import com.cymefen.lib.ui.Alerts;

import javafx.collections.ObservableList;
import javafx.scene.Node;

public class IdentifyIndividualsController extends ImageIdentifyBaseController 
{
	/* operates on individual images only.
	 * 
	 * group images are filtered out of the list.
	 * 
	 * Custom thumb clicked routine:
	 * if the image is a group image, an info msg goes up to tell the user it can't be edited here.
	 * 
	 */

	@Override
	public void setOrderImageThumbnails(
			ObservableList<OrderImageThumbnail> thelist) 
	{
		// Only thumbnails whose isGroup property is false reach the grid.
		super.setOrderImageThumbnails(thelist.filtered(thumb -> { return !thumb.getIsGroup().getValue(); }));
	}

	@Override
	protected void handleImageClick(OrderImageThumbnail image,
			Node imagenode)
	{
		// Replaces the base handler, so clicks here never toggle "selected". A group image only
		// gets an info alert. Other images run the operations and mark the panel changed.
		if(image.isGroup() )
		{
			Alerts.Info("This is a group image, and can't be edited here.  It is shown for reference only.");
		}
		else
		{
			doOperations(image, imagenode);
			_changed = true;
		}
	}
	
	protected void load() throws Exception
	{
		super.load("identifyIndividuals.fxml");
	}
	
	public IdentifyIndividualsController() throws Exception
	{
		super();
		load();
		setImageType(ImageType.INDIVIDUAL);
	}
}
