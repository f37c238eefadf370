package com.cymefen.app.dialogs;

import com.cymefen.app.model.ImageModel;
import com.cymefen.app.model.ProductCropping;
import com.cymefen.app.model.storage.ImageFile;
import com.cymefen.applib.ui.CropTool;
import com.cymefen.applib.ui.ImageUI;
import com.cymefen.lib.ui.DraggableDialog;
import com.cymefen.lib.ui.WindowPositioner;

import java.io.File;
import java.util.List;

import javafx.scene.image.Image;
import javafx.stage.Modality;

/**
 * implementation of a popup dialog containing a cropping tool
 * 
 *
 */
public class CropToolDialog
{
	private DraggableDialog dialog; 
	private CropTool cropper;
	private boolean _hasShown = false;

	/**
	 * adjust the size of the cropping tool within the dialog
	 */
	private void fitCropper()
	{
		double height = dialog.getContent().getBoundsInParent().getHeight();
		double width = dialog.getContent().getBoundsInParent().getWidth();
		
		height = dialog.getContent().getLayoutBounds().getHeight();
		width = dialog.getContent().getLayoutBounds().getWidth();
		
		
		// Min, pref and max are all pinned to the content's layout size, so the cropper always
		// fills the dialog exactly.
		cropper.setMinHeight(height);
		cropper.setMinWidth(width);
		cropper.setPrefHeight(height);
		cropper.setPrefWidth(width);	
		cropper.setMaxHeight(height);
		cropper.setMaxWidth(width);
	}

	/**
	 * initialize the dialog and cropper
	 * 
	 * @throws Exception
	 */
	private void init() throws Exception
	{
		this.dialog = new DraggableDialog(550,750);
        this.dialog.setMinWidth(325);
        this.dialog.setMinHeight(425);
		this.dialog.initModality(Modality.APPLICATION_MODAL);
		
		this.cropper = new CropTool();
		this.dialog.setTitle("");
		this.dialog.setContent(cropper);
		// Only the continue button stays visible, so the dialog closes through it or the window.
		this.dialog.hideCancelButton();
		this.dialog.setResizable(true);
        // Refit whenever the dialog's layout bounds change, so resizing keeps the cropper filling
        // it.
        this.dialog.layoutBoundsProperty().addListener((sender, oldvalue, newvalue) -> { this.fitCropper();	});
        
	}
	
	/**
	 * set the image to be displayed by the cropping tool
	 * @param image
	 * @param imageKind
	 */
	public void setImage(final ImageModel.Image image, final CropTool.ImageType imageKind)
	{				
		String imagePath = image.getPathname();
		
		File imgfile = new ImageFile(imagePath);
		
		// The full image is loaded by file URI, and the thumbnail by absolute path of the same
		// file.
		cropper.setImage(new Image(imgfile.toURI().toString()), ImageUI.getThumbnailImage(imgfile.getAbsolutePath()), imagePath, imageKind);
		dialog.getStage().setOnShown(
	    		(event)-> 
	    		{	    		
	    			// The first crop is selected only while _hasShown is false. Once the handler
	    			// runs, later shows keep the current selection.
	    			if (!_hasShown)
	    				cropper.selectFirst();
	    			
	    			cropper.setIsShowing(true);	 
	    			_hasShown = true; 	    			
	    			fitCropper();
	    		});
	}
	
	/**
	 * set the crop area defaults
	 * @param sizelist
	 */
	public void setCrops(List<ProductCropping> sizelist)
	{
		this.cropper.setCrops(sizelist);
	}
	
	/**
	 * select the first crop area
	 */
	public void selectFirst()
	{
		this.cropper.selectFirst();
	}
	
	/**
	 * get a list of the crops
	 * 
	 * @return
	 */
	public List<ProductCropping> getCrops()
	{
		return this.cropper.getCrops();
	}
	
	/**
	 * show the dialog and block until canceled/closed
	 */
	public void showAndWait()
	{
		_hasShown = false;
		
		// The key and the 550x750 default match the size passed to the dialog in init.
		WindowPositioner.restoreStage("CropTool", dialog.getStage(), 550, 750);
		
		// Added beside the onShown handler that setImage set, which runs after this one.
		javafx.event.EventHandler<javafx.stage.WindowEvent> shownHandler =
	    		(wevent)-> 
	    		{
	    			dialog.layout();
	    			fitCropper();
	    			cropper.setIsShowing(true);	    			
	    		};
		dialog.getStage().addEventHandler(javafx.stage.WindowEvent.WINDOW_SHOWN, shownHandler);
		this.dialog.showAndWait();
		dialog.getStage().removeEventHandler(javafx.stage.WindowEvent.WINDOW_SHOWN, shownHandler);
		
	}
	
	/**
	 * check the cancel flag
	 * @return
	 */
	public boolean isCancelled()
	{
		return this.dialog.isCancelled();
	}

	/**
	 * close the dialog
	 */
	public void close( ) { this.dialog.close(); }

	
	/**
	 * create the dialog
	 * 
	 * @throws Exception
	 */
	public CropToolDialog() throws Exception
	{
		init();
	}
}
