/*
 * Auto-hiding popup that shows the image a StorageModel returns for a URL, or a supplied
 * placeholder when none is found, inside a styled box; pressing the image hides it.
 */
package com.cymefen.app.dialogs;

import com.cymefen.app.model.storage.StorageModel;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;
import javafx.stage.Popup;
import javafx.stage.Window;

/**
 * simple popup displaying an image
 */
@SuppressWarnings("restriction")
public class ImagePopup extends Popup
{
	/**
	 * constructor
	 * 
	 * @param imageUrl
	 * @param notAvailableImage
	 */
	public ImagePopup(final String imageUrl, Image notAvailableImage)
	{
		super();
		
		StorageModel model = new StorageModel();
		
		ImageView popupImage = new ImageView();
		
		Image designImage = model.getImage(imageUrl);
		
		if (null == designImage)
		{
			designImage = notAvailableImage;
		}
			
		// Both sources may be null, and then the view stays empty and the popup shows just the
		// styled box.
		if (null != designImage)
			popupImage.setImage(designImage);
		
		VBox box = new VBox();
	
		box.getStyleClass().add("boxedarea");
		box.getStyleClass().add("whitebg");
	
		box.getChildren().add(popupImage);
		
		popupImage.setOnMousePressed(event -> { hide();	});
		
		this.setAutoHide(true);
			
		this.getContent().addAll(box);	
		
	}
	

	/**
	 * show the popup over the parent window
	 */
	public void show(Window parent)
	{
		super.show(parent);
	}
}
