package com.cymefen.app.dialogs;

import com.cymefen.app.model.ProductModel;
import com.cymefen.app.model.storage.ProductStorage;
import com.cymefen.applib.ui.ProductTreeView;
import com.cymefen.lib.ui.DraggableDialog;

import java.util.LinkedList;
import java.util.List;

import javafx.stage.Modality;

/**
 * implementation of a popup dialog used to select a product
 * 
 *
 */
public class ProductSelectorDialog extends DraggableDialog
{
	/**
	 * callback invoked when a product is selected
	 *
	 */
	public interface ISelectAction
	{
		void action(ProductModel.Product selection);
	};
	
	private final List<ISelectAction> _selectActions = new LinkedList<ISelectAction>();
	
	/**
	 * Callbacks run in registration order for each product the tree reports while the dialog is
	 * open.
	 */
	public void onSelect(ISelectAction action) { _selectActions.add(action); }

	private void productSelected(ProductModel.Product product)
	{
		for (ISelectAction action : _selectActions)
			action.action(product);
	}
	
	/**
	 * constructor of the product selector dialog
	 * 
	 * @param whatkind of product you wish to select
	 * @param includeComposites - true to include composite product sources
	 * @throws Exception
	 */
	public ProductSelectorDialog(ProductStorage.ProductType whatkind, boolean includeComposites) throws Exception
	{
		this.initModality(Modality.APPLICATION_MODAL);
				
		ProductTreeView tree = new ProductTreeView();
		tree.onProductSelected(product ->  this.productSelected(product) );
		tree.loadProductTree(whatkind, includeComposites);
		
		setContent(tree);		
		
		// Only GROUP gets the group title; every other product type shares the generic one.
		if (whatkind == ProductStorage.ProductType.GROUP)
			setTitle("Select Group Item(s)");
		else
			setTitle("Select Item(s)");
	}
}
