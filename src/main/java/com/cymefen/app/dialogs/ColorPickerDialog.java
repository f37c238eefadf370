package com.cymefen.app.dialogs;

import com.cymefen.app.model.storage.ImageFile;
import com.cymefen.applib.ui.ImageColorPicker;
import com.cymefen.lib.ui.DraggableDialog;
import com.cymefen.lib.ui.WindowPositioner;

import java.io.File;

import javafx.scene.paint.Color;
import javafx.stage.Modality;

/**
 * implementation of a popup dialog containing an image color picker
 * 
 *
 */
public class ColorPickerDialog
{
	private DraggableDialog dialog;
	private com.cymefen.applib.ui.ImageColorPicker  picker;
	private boolean _hasShown = false;
	private String _imagepath = "";

	/**
	 * adjust the size of the color picker within the dialog
	 */
	private void fitPicker()
	{
		double height = dialog.getContent().getLayoutBounds().getHeight();
		double width = dialog.getContent().getLayoutBounds().getWidth();
				
		picker.setMinHeight(height);
		picker.setMinWidth(width);
		picker.setPrefHeight(height);
		picker.setPrefWidth(width);
		picker.setMaxHeight(height);
		picker.setMaxWidth(width);
	}

	/**
	 * initialize the dialog and picker
	 * 
	 * @throws Exception
	 */
	private void init() throws Exception
	{		
		// set up the dialog
		this.dialog = new DraggableDialog(550,750);
        this.dialog.setMinWidth(400);
        this.dialog.setMinHeight(425);
		this.dialog.initModality(Modality.APPLICATION_MODAL);
		
		// create the ui dialog
		this.picker = new ImageColorPicker();
		this.dialog.setTitle("");
		this.dialog.setContent(picker);
		this.dialog.setResizable(true);
        // Refit on every layout bounds change so resizing the dialog keeps the picker filling it.
        this.dialog.layoutBoundsProperty().addListener((sender, oldvalue, newvalue) -> { this.fitPicker();	});
        
	}
	
	/**
	 * set the image path/url displayed by the color picker
	 * @param imagePath
	 */
	public void setImage(String imagePath)
	{
		_imagepath = imagePath;
	}

	/**
	 * set the selected color
	 * @param color
	 */
	public void setColor(final javafx.scene.paint.Color color)
	{
		this.picker.setColor(color);
	}

	/**
	 * get the selected color
	 */
	public javafx.scene.paint.Color getColor()
	{
		// Transparent is returned when the picker throws; any exception from the picker is
		// swallowed here.
		Color selected = Color.TRANSPARENT;
		try
		{
			selected = this.picker.getColor();
		}
		catch (Exception e){}
		return selected;
	}

	/**
	 * show the dialog and block until canceled/closed
	 */
	public void showAndWait()
	{
		_hasShown = false;
		
		// When no path has been set, the picker keeps whatever image it already had.
		if( !_imagepath.isEmpty() )
		{
			File file = new ImageFile(_imagepath);
			picker.setImage(file.getAbsolutePath(),null);
		}
		
		// The key and the 550x750 default match the size passed to the dialog in init.
		WindowPositioner.restoreStage("ColorPickerDialog", this.dialog.getStage(), 550, 750);
		
		// Layout runs first so the content bounds are current before fitPicker reads them. The
		// picker is flagged as showing only after it is sized.
		dialog.getStage().setOnShown(
	    		(wevent)-> 
	    		{
    				dialog.layout();
	    			fitPicker();
	    			picker.setIsShowing(true); 	    			
	    		});

		this.dialog.showAndWait();
		
	}

	/**
	 * get the dialog cancelled flag
	 * 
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
	 * create the dialog/picker
	 * @throws Exception
	 */
	public ColorPickerDialog() throws Exception
	{
		init();
	}
}
