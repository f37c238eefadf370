package com.cymefen.app.dialogs;

import com.cymefen.app.model.PackageModel;
import com.cymefen.applib.ui.PackageSetTableView;
import com.cymefen.lib.ui.DraggableDialog;

import java.util.LinkedList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.stage.Modality;

/**
 * dialog that provides a view of the available package sets
 * 
 *
 */
public class PackageSetSelectorDialog extends DraggableDialog
{
	
	/**
	 * callback invoked when a package set is selected
	 *
	 */
	public interface ISelectAction
	{

		/**
		 * action taken once package set has been selected
		 * @param packageSet
		 */
		void action(PackageModel.PackageSetSummary packageSet);
	};

	/**
	 * list of callbacks invoked when a package set is chosen
	 */
	private final List<ISelectAction> _selectActions = new LinkedList<>();
	
	/**
	 * reference to the package representing the selected package set
	 */
	private PackageModel.PackageSetSummary _selectedPackageSet = null;

	// set when the user asks to create a new package set
	private boolean _wantsNewPackageSet = false;


	/**
	 * event to start observing for a package selection
	 * @param action
	 */
	public void onSelect(ISelectAction action) { _selectActions.add(action); }

	/**
	 * the package set the user has picked
	 * 
	 * @param packageset
	 */
	private void packageSetSelected(PackageModel.PackageSetSummary packageset)
	{
		// The latest pick replaces any earlier one. Callbacks run in registration order on every
		// pick, including repeated ones.
		_selectedPackageSet = packageset;
		
		for (ISelectAction action : _selectActions)
			action.action(packageset);
	}

	/**
	 * override the cancel event handler, if the cancel button is pushed
	 * it signifies we want to create a new package set
	 */
	@Override
    protected void onCancelButtonClick(ActionEvent event)
    {
		// The cancel button closes like the close button. _cancelled is then cleared, so the
		// dialog reads as not cancelled. Callers tell this path apart through wantsNewPackageSet.
		super.onCloseButtonClick(event);
		_cancelled = false;
		_wantsNewPackageSet = true;
    }
	 
	/**
	 * if true, the caller expcts a new package set needs to be created
	 * 
	 * @return
	 */
	public boolean wantsNewPackageSet() { return _wantsNewPackageSet; }

	/**
	 * get the choosen package set
	 * @return
	 */
	public PackageModel.PackageSetSummary getSelectedPackageSet() { return _selectedPackageSet; }

	/**
	 * constructor
	 * @throws Exception
	 */
	public PackageSetSelectorDialog() throws Exception 
	{
		
		this.initModality(Modality.APPLICATION_MODAL);
		
		PackageSetTableView table = new PackageSetTableView();
		
		table.onSelectPackage( pkg-> packageSetSelected(pkg) );
		
		table.initialize();
		
		this.setContent(table);
		
		// The cancel button is relabelled because in this dialog it means "create a new package
		// set", not "abort".
		this.CancelButton.setText("CREATE NEW PACKAGE SET");
		this.ContinueButton.setText("USE SELECTED PACKAGE SET");

	}
}
