package com.cymefen.app.dialogs;

import com.cymefen.app.model.PackageModel;
import com.cymefen.applib.ui.PackageTableView;
import com.cymefen.lib.ui.DraggableDialog;

import java.util.List;

import javafx.stage.Modality;

/**
 * implementation of a popup dialog used to select packages and quantities
 * 
 *
 */
public class PackageSelectorDialog extends DraggableDialog
{
	
	// the package view
	private PackageTableView _packageView = null;
	
	/**
	 * constructor 
	 * @param packageId - the id of the grouping package object
	 * @param selections - the current package selections
	 * @throws Exception
	 */
	public PackageSelectorDialog(final long packageId, List<PackageModel.PackageWithQuantity> selections) throws Exception {
		// getSelections reads the table view's current state however the dialog was closed, so
		// callers must check cancellation separately.
		super(550,600);
		
		initModality(Modality.APPLICATION_MODAL);
		
		// construct the package view with the package id and selections
		_packageView = new PackageTableView(packageId, selections);
		
		// put into a dialog
		setContent(_packageView);
		setTitle("Select Packages and Quantities");
	}
	
	/**
	 * get the actual selections the person picked
	 * @return
	 */
	public List<PackageModel.PackageWithQuantity> getSelections()
	{
		return _packageView.getSelections();
	}
	
}
