/*
 * Runs the package set designer: a table of stored package sets, an edit tab holding a
 * PackageManager editor, and a new-set tab that is shown only while a stored set is open. Clicking
 * a row opens that set in the editor; the row's delete button removes an unused set after
 * confirmation, and duplicate clones it under a prompted name and opens the clone. Selecting the
 * new-set tab first saves the current set; only when that succeeds is a blank set started and the
 * tab taken away again. After each click of the editor's save button the table is reloaded and the
 * callbacks registered with onSave run in the order they were added.
 */
package com.cymefen.app.controllers;

import com.cymefen.app.model.PackageModel.PackageSetSummary;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.app.model.storage.PackageStorage;
import com.cymefen.applib.ui.PackageManager;
import com.cymefen.applib.ui.PackageSetTableView;
import com.cymefen.lib.interfaces.IVoidCallback;
import com.cymefen.lib.ui.Alerts;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.util.Callback;

public class PackageSetDesignerController extends ActivityPanelBase
	{
    @FXML
    private TabPane packageDesignerTabs;

    @FXML
    private Tab newPackageTab;
    
    @FXML
    private Tab editPackageTab;

    @FXML
    private Tab packageSetTab;

    @FXML
    private Tab productDetailsTab;

    @FXML
    private TableView<PackageSetSummary> packageEditTable;

    @FXML
    private TableColumn<PackageSetSummary, Long> packageSetDeleteColumn;
    
    @FXML
    private TableColumn<PackageSetSummary, String> packageSetNameColumn;

    @FXML
    private TableColumn<PackageSetSummary, Number> numberOfPackagesColumn;

    @FXML
    private TableColumn<PackageSetSummary, String> defaultDesignsColumn;

    @FXML
    private TableColumn<PackageSetSummary, Long> packageSetToolsColumn;
    
    /**
     * Created in initialize; save and canClose treat null as nothing to save.
     */
    private PackageManager _packageManager=null;

    
    /**
     * A set used by any order cannot be deleted. Otherwise, after confirmation, the row is removed
     * from the table first and then from storage.
     */
    private void askDeletePackageSet(PackageSetSummary summary)
    	{
		OrderStorage orders = new OrderStorage();
		long ordercount = orders.countOrdersUsingPackageSet(summary.getId());
		if(ordercount>0)
			Alerts.Error(String.format("This package set is being used by %d orders and cannot be deleted",ordercount));
		else if (Alerts.Confirm(String.format("Are you sure you want to delete package set\n%s ?\n", summary.getName()),"Confirm Remove Package Set","YES","NO"))
			{
			packageEditTable.getItems().remove(summary);
			PackageStorage packages = new PackageStorage();
			packages.removePackageSet(summary.getId());
			}
    	}
	
    /**
     * A null (cancelled) or empty name does nothing. Otherwise the table is reloaded so the clone
     * appears, and the clone is opened.
     */
    private void askDuplicatePackageSet(PackageSetSummary summary)
		{
		String newname = Alerts.Prompt("Duplicate Package Set",
				"This will duplicate the package set under a new name of your choosing.  Leave the new name blank to cancel.",
				"New Package Set Name","");
		if(newname != null && newname.length() > 0)
			{
			PackageStorage storage = new PackageStorage();
			long newId = storage.clonePackageSet(summary.getId(),  newname);
			refresh();
			editPackageSet(newId);
			}
		}
	
	/**
	 * Loads the summary only for its name in the activity title, e.g. "EDIT PACKAGE SET: Spring".
	 * The edit tab is selected before the editor loads setId, so the tab's selection listener runs
	 * first.
	 */
	private void editPackageSet(long setId)
		{
		// switch to package set settings tab
		PackageStorage storage = new PackageStorage();
		PackageSetSummary summary = storage.getPackageSetSummary(setId);

		// set the tab text
		editPackageTab.setText("EDIT PACKAGE SET");
		setActivity("EDIT PACKAGE SET: "+summary.getName());
		packageDesignerTabs.getSelectionModel().select(editPackageTab);
		// While a stored set is open, the new-set tab is offered; selecting it starts a blank set.
		if(!packageDesignerTabs.getTabs().contains(newPackageTab))
			packageDesignerTabs.getTabs().add(newPackageTab);
		
		_packageManager.editPackageSet(setId);
		}
	
    /**
     * Only created here, in initPackageSetTable.
     */
    private List<PackageSetSummary> _packageSets=null;
    
    private void initPackageSetTable()
    	{
    	if(null == _packageSets)
    		_packageSets = new ArrayList<PackageSetSummary>();

    	// Any click that leaves a row selected opens that set, including a click on an already
    	// selected row.
    	packageEditTable.setOnMouseClicked(e -> 
			{
			PackageSetSummary summary = packageEditTable.getSelectionModel().getSelectedItem();
			if(null != summary)
				editPackageSet(summary.getId());
			});
    	
        // PropertyValueFactory finds the values through the summary's Name, PackageCount and Id
        // properties or getters.
        packageSetNameColumn.setCellValueFactory(new PropertyValueFactory<PackageSetSummary,String>("Name"));
        numberOfPackagesColumn.setCellValueFactory(new PropertyValueFactory<PackageSetSummary,Number>("PackageCount"));
        numberOfPackagesColumn.setCellFactory(PackageSetTableView.numberOfPackagesCellFactory);
        defaultDesignsColumn.setCellFactory(PackageSetTableView.defaultDesignCellFactory);
        // The Id value only decides whether a button is shown; the click handler reads the row's
        // current item.
        packageSetDeleteColumn.setCellValueFactory(new PropertyValueFactory<PackageSetSummary,Long>("Id")); 
        packageSetDeleteColumn.setCellFactory(
                new Callback<TableColumn<PackageSetSummary,Long>, TableCell<PackageSetSummary,Long>>() 
                {
                    @Override
                    public TableCell<PackageSetSummary,Long> call(TableColumn<PackageSetSummary,Long> param) 
                    {
                        return new TableCell<PackageSetSummary,Long>() 
                        {
                            final Button button  = new Button();
                            @Override
                            protected void updateItem(Long item, boolean empty) 
                            {
                                super.updateItem(item, empty);
                                // Cells are reused as rows scroll, so empty cells must drop the
                                // button, and the handler is set again on each update to act on
                                // the current row.
                                if (!empty && null != item) 
                                {
                                	button.getStyleClass().addAll("deleteicon","borderless","package_deleteicon");
                                    setGraphic(button);
                                    button.setOnAction(
                                            event -> 
                                            {
                                                PackageSetSummary selected = getTableRow().getItem();
                                            	// Consumed so the click is handled here only.
                                            	event.consume();
                                            	askDeletePackageSet(selected);
                                            }
                                            );
                                } else 
                                {
                                    setText("");
                                    setGraphic(null);
                                }
                            }
                        };
                    }
                }
                );
        
        packageSetToolsColumn.setCellValueFactory(new PropertyValueFactory<PackageSetSummary,Long>("Id")); 
        packageSetToolsColumn.setCellFactory(
                new Callback<TableColumn<PackageSetSummary,Long>, TableCell<PackageSetSummary,Long>>() 
                {
                    @Override
                    public TableCell<PackageSetSummary,Long> call(TableColumn<PackageSetSummary,Long> param) 
                    {
                        return new TableCell<PackageSetSummary,Long>() 
                        {
                            // Each cell owns one button that is reused across updates.
                            final Button button  = new Button("DUPLICATE");
                            @Override
                            protected void updateItem(Long item, boolean empty) 
                            {
                                super.updateItem(item, empty);
                                if (!empty && null != item) 
                                {
                                	button.getStyleClass().addAll("button","flatbutton","toolbutton");
                                    setGraphic(button);
                                    button.setOnAction(
                                            event -> 
                                            {
                                                PackageSetSummary selected = getTableRow().getItem();
                                            	event.consume();
                                            	askDuplicatePackageSet(selected);
                                            }
                                            );
                                } else 
                                {
                                    setText("");
                                    setGraphic(null);
                                }
                            }
                        };
                    }
                }
                );
    	}
    
    /**
     * Replaces the table's items with a new list and reapplies the table's current sort order.
     */
    private void loadPackageSets(List<PackageSetSummary> summaries)
    	{
    	ObservableList<PackageSetSummary> _observablePackageSetSummaries = FXCollections.observableArrayList(summaries);
    	
    	packageEditTable.setItems(_observablePackageSetSummaries);
    	packageEditTable.sort();
    	}
    
    private void reloadPackageSets()
    	{
		PackageStorage storage = new PackageStorage();
		List<PackageSetSummary> packagesets = storage.getPackageSetSummaryList();
		loadPackageSets(packagesets);
    	}
    
    private final List<IVoidCallback> _saveActions = new LinkedList<IVoidCallback>();
    
    /**
     * Callbacks run after each click of the editor's save button, in the order they were added.
     */
    public void onSave(IVoidCallback action)
		{
    	_saveActions.add(action);
		}
	
    /**
     * Called once the FXML fields are injected. The new-set tab and product details tab start
     * hidden, the table is filled, and the editor's validation becomes this panel's.
     */
    public void initialize() throws Exception
    	{
    	_packageManager = new PackageManager();
    	
    	packageDesignerTabs.getTabs().remove(newPackageTab);
    	
    	newPackageTab.selectedProperty().addListener(new ChangeListener<Boolean>() {
				@Override
				public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue,
						Boolean newValue)
					{
					// Only selection matters; deselecting does nothing.
					if(newValue)
						{
						// If saving the open set fails, the edit tab is selected again later,
						// since selection cannot be changed while this change is still being
						// handled.
						if(!_packageManager.save())
							{
							Platform.runLater(() -> packageDesignerTabs.getSelectionModel().select(editPackageTab));
							return;
							}
						_packageManager.editNewPackageSet();
						// The tab leaves once this selection change is over, and the editor is shown.
						Platform.runLater(() -> {
							packageDesignerTabs.getTabs().remove(newPackageTab);
							packageDesignerTabs.getSelectionModel().select(editPackageTab);
						});
						setActivity("CREATE NEW PACKAGE SET");
						}
					} 
    		});
    	
    	// After a save the editor starts a blank set at once, so the table is reloaded to show the
    	// saved set.
    	_packageManager.onSaveButtonClicked(
    				() ->
    				{
    					_packageManager.editNewPackageSet();
    					packageDesignerTabs.getTabs().remove(newPackageTab);
    					setActivity("CREATE NEW PACKAGE SET");
    					reloadPackageSets();
    					for(IVoidCallback action:_saveActions)
    						action.call();
    				}
    			);

    	editPackageTab.setContent(_packageManager);
    	
    	// Lets the editor react to each selection of the edit tab.
    	editPackageTab.selectedProperty().addListener( (observable, oldValue, newValue) -> {
    		if(newValue == true)
	    		{
	    		_packageManager.onSelectedPackageSetChanged();
	    		}
    		});

   		initPackageSetTable();
    
   		// prevent editing selected product until one is selected
    	packageDesignerTabs.getTabs().remove(productDetailsTab);
    	
   		reloadPackageSets();
   	
    	
    	setActivity("CREATE NEW PACKAGE SET");

    	setValidation(_packageManager.getValidation());
    	}


	/**
	 * Returns true before initialize has run; otherwise it returns the editor's save result.
	 */
	public boolean save()
		{
		if(null == _packageManager)
			return true;

		boolean success = _packageManager.save();
		return success;
		}

	/**
	 * Returns true before initialize; otherwise the editor decides.
	 */
	public boolean canClose()
		{
		if(null == _packageManager)
			return true;

		boolean canClose = _packageManager.canClose();
		return canClose;
		}

	/**
	 * Reloads the table from storage; duplicating a set also calls this.
	 */
	public void refresh()
		{
		reloadPackageSets();
		}
	}
