package com.cymefen.app.dialogs;

import com.cymefen.app.model.PackageModel;
import com.cymefen.app.model.ThemeModel;
import com.cymefen.applib.ui.ProductDetailsBox;
import com.cymefen.lib.ui.DraggableDialog;
import com.cymefen.lib.utility.IValidatable;
import com.cymefen.lib.utility.Validation;

import javafx.stage.Modality;

/**
 * dialog box containing the product details box
 * 
 *
 */
public class ProductDetailsDialog implements IValidatable
{
	private final boolean _allowDesignSelection;
	
	private DraggableDialog dialog;
	private ProductDetailsBox detailsbox;
	
	// product being edited
	private PackageModel.ProductWithQuantityAndDesign product;
	
	/**
	 * initialize the dialog box and details box
	 * 
	 * @throws Exception
	 */
	private void init() throws Exception
	{
		dialog = new DraggableDialog(1100,650);
		dialog.initModality(Modality.APPLICATION_MODAL);
		detailsbox = new ProductDetailsBox();
		// _allowDesignSelection must already be set here, which is why the constructor assigns it
		// before calling init.
		detailsbox.setAllowDesignSelection(_allowDesignSelection);
		// The dialog's own buttons are hidden because the details box supplies save and cancel.
		// This class closes the dialog only on cancel, so a save callback that should dismiss it
		// has to call close().
		dialog.hideButtons();
		dialog.setTitle("");
		dialog.setContent(detailsbox);
		detailsbox.onCancel( ()->  { dialog.close(); });	
	}
	
	/**
	 * set up a save handler
	 * @param action
	 */
	public void onSave(ProductDetailsBox.IProductSaveCallback action)
	{
		detailsbox.onSave(action);
	}

	/**
	 * display the dialog and wait for it to be closed/canceled
	 */
	public void showAndWait()
	{
		// The product is handed to the box only at show time. A setProduct call made while the
		// dialog is open takes effect on the next show.
		detailsbox.setProduct(this.product);
		dialog.showAndWait();
	}
	
	/**
	 * set the product
	 * @param theProduct
	 */
	public void setProduct(PackageModel.ProductWithQuantityAndDesign theProduct)	{ this.product = theProduct; }
	
	/**
	 * set the text of the save button
	 * 
	 * @param text
	 */
	public void setButtonText(String text) { detailsbox.setButtonText(text); }
	
	/**
	 * set the design changes default value
	 * @param value
	 */
	public void setDesignChangesDefault(boolean value) { detailsbox.setDesignChangesDefault(value); }
	
	/**
	 * set the design changes default value
	 * 
	 * @param value
	 * @param forGroupOnly
	 */
	public void setDesignChangesDefault(boolean value, boolean forGroupOnly) { detailsbox.setDesignChangesDefault(value, forGroupOnly); }
	
	/**
	 * get the current selected theme
	 * 
	 * @return
	 */
	public ThemeModel.Theme getSelectedTheme() { return detailsbox.getSelectedTheme(); }
	
	public void close()	{ dialog.close(); }
	
	
	/**
	 * constructor
	 * 
	 * @param allowThemeSelection
	 * @throws Exception
	 */
	public ProductDetailsDialog(boolean allowThemeSelection) throws Exception
	{
		_allowDesignSelection = allowThemeSelection;
		
		init();
	}

	@Override
	public Validation getValidation()
	{
		// Validation is held by the details box, and this dialog only forwards to it.
		return detailsbox.getValidation();
	}

	@Override
	public void setValidation(Validation value)
	{
		detailsbox.setValidation(value);
		
	}
	
}
