/*
 * Reads the header row of a chosen CSV file into a list of user field names and lets the user map
 * those names onto the fields of a job type by dragging them into a two-column table. The mapping
 * is saved with the current order or under a name for other orders, and an import can then be run
 * with CsvImporter. Picking a file fills the header list and `_mappedUserFields`, and picking a
 * job type rebuilds `_mappings` with one row per job field. Each drop adds a header name to a row
 * and flags it as mapped, and `saveCurrent` writes `_mappings` and `_importFile` to storage.
 * `InitUI` must run first because it loads the FXML before any control is touched, and both
 * constructors call it before anything else.
 */
package com.cymefen.app.controllers.orderedit;

import com.cymefen.app.model.ImportFieldMapping;
import com.cymefen.app.model.OrderModel.CsvImporter;
import com.cymefen.app.model.OrderModel.Order;
import com.cymefen.app.model.storage.ImportStorage;
import com.cymefen.app.model.storage.ImportStorage.ImportConfigurationStorageRecord;
import com.cymefen.app.model.storage.JobTypeStorage;
import com.cymefen.app.model.storage.JobTypeStorage.JobTypeFieldStorageRecord;
import com.cymefen.app.model.storage.JobTypeStorage.JobTypeRecord;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.applib.ui.ImageUI;
import com.cymefen.applib.ui.ImageUI.DropBoxHighlight;
import com.cymefen.lib.interfaces.IVoidCallback;
import com.cymefen.lib.ui.Alerts;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventTarget;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DataFormat;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.HBox;
import javafx.scene.text.Text;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;
import javafx.util.Callback;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.io.FilenameUtils;

/**
 * Works on the order in the inherited `_ordernumber`. A value of 0 or less means no order is open,
 * and `finish` and `save` skip writing the map in that case.
 */
public class DataImportController extends OrderEditPanelBase {

	
	@FXML
	private Label labelFilename;
	
	@FXML
	private Label labelOrdername;
	
	@FXML
	private Label DefaultDataFieldsLabel;

	/**
	 * Holds job type names as plain strings, added by `populateJobTypes`, and its action handler
	 * rebuilds the mapping table from the chosen type.
	 */
	@FXML
	private ChoiceBox JobTypeChoiceBox;
	
	/**
	 * Bound to `_savedJobs`, so it lists the names of the global field maps read in
	 * `populateJobTypes`.
	 */
	@FXML
	private ChoiceBox LoadSavedMapChoiceBox;
	
	
	/**
	 * Shows the CSV header names, and each cell is shaded when `_mappedUserFields` flags its name
	 * as mapped.
	 */
	@FXML
	private ListView<String> YourDataFieldsListView;
	
	/**
	 * Has one row per job type field, and each row's ImportFieldMapping carries the header names
	 * dropped on it.
	 */
	@FXML
	private TableView<ImportFieldMapping> MappedFieldsTableView;
	
	@FXML
	private TableColumn<ImportFieldMapping,List<String>> MappedFieldsColumn;
	@FXML
	private TableColumn<ImportFieldMapping,String> DefaultFieldsColumn;
	
	
	@FXML
	private void onContinue(ActionEvent event) {
		finish();
	}
	
	@Override
	protected void finish() {
		// Saves silently, when an order is open, before the base class finishes the panel.
		if(_ordernumber > 0)
			saveCurrent(true);
		super.finish();
	}
	
	
	@FXML
	private void onApplyImport(ActionEvent event) {
		applyImport();
	}
	
	// maintained actions which will fire when an import is completed
	private final List<IVoidCallback> _importCompleteActions = new ArrayList<>();

	// iterate through all the actions in the private list and call each in turn
	protected void notifyImportComplete() {
		for(IVoidCallback callback : _importCompleteActions) {
			callback.call();
		}
	}
	
	/**
	 * Allows the caller to "subscribe" to the completion of an import
	 * @param callback function to call when an import completes 
	 */
	public void onImportComplete(IVoidCallback callback) {
		// The list does no duplicate check, so a callback registered twice runs twice on each
		// import.
		_importCompleteActions.add(callback);
	}
	
	// maintained actions which will fire when the import configuration changes
	private final List<IVoidCallback> _importConfigChangeActions = new ArrayList<>();

	// iterate through all the actions in the private list and call each in turn
	protected void notifyImportConfigChanged() {
		for(IVoidCallback callback : _importConfigChangeActions) {
			callback.call();
		}
	}
	
	/**
	 * Allows the caller to "subscribe" to changes in the import.  Such as when a user edits a field map configuration
	 * @param callback function to call when the import configuration changes 
	 */
	public void onImportConfigChanged(IVoidCallback callback) {
		// These callbacks run after every successful order save in `saveCurrent`, whether silent
		// or interactive.
		_importConfigChangeActions.add(callback);
	}
	
	
	@Override
	public void reset() {
		// Mappings are cleared before `_mappings` is emptied so that each row loses its dropped
		// fields first. The header flags are set to false rather than removed.
		super.reset();
		// With an empty path, a later `saveCurrent` stores an empty import filename on the order.
		_importFile = "";
		_lastLoadedConfig = 0;
		labelFilename.setText("");
		this.clearCurrentMappings();
		this.JobTypeChoiceBox.getSelectionModel().clearSelection();
		_mappings.clear();
		_defaultFields.clear();
		YourDataFieldsListView.getItems().clear();
		MappedFieldsTableView.getItems().clear();
		this.refreshUserFields();
		this.refreshMappedFields();
	}
	
	/**
	 * Full path of the chosen CSV. `setImportFile` sets it, and `saveCurrent` stores it on the
	 * order.
	 */
	private String _importFile = "";
	
	/**
	 * Maps each header name to whether it has been dropped onto any mapping row. The list cells
	 * read it for shading, and `selectImportFile` checks whether any value is true before warning.
	 */
	private Map<String,Boolean> _mappedUserFields = new HashMap<>();

	/**
	 * Fields of the selected job type. `populateDefaultFieldNames` refills it, and it seeds one
	 * ImportFieldMapping per field.
	 */
	private ObservableList<JobTypeStorage.JobTypeFieldStorageRecord> _defaultFields = FXCollections.observableArrayList(new ArrayList<JobTypeFieldStorageRecord>());
	
	/**
	 * Item list of the mapping table and the exact list `saveCurrent` persists, both for the order
	 * and under a name.
	 */
	private ObservableList<ImportFieldMapping> _mappings = FXCollections.observableArrayList(new ArrayList<ImportFieldMapping>());
	

	
	@Override
	protected void load() throws Exception {
		// `InitUI` calls this first, before it wires any of the @FXML controls above.
		load("dataImport.fxml");
		
	}
	
	private boolean _loading = false;
	@Override
	public void setOrderNumber(long ordernumber) {
		_loading = true;
		super.setOrderNumber(ordernumber);
		OrderStorage orders = new OrderStorage();
		Order ord = orders.getOrder(ordernumber);
		if(ord != null) {
			labelOrdername.setText(ord.getName());
			setImportFile(ord.getImportFilename());
		}else {
			labelOrdername.setText("");
			labelFilename.setText("");
		}
		// A stored configuration is only looked up for a real order, and loading it also saves it
		// straight back to that order.
		if(ordernumber > 0)
		{
			ImportStorage imports = new ImportStorage();
			ImportConfigurationStorageRecord config = imports.getConfigurationForOrder(ordernumber);
			if(config != null) {
				loadImportConfiguration(config.getID());
			}
		}
		
		_loading = false;
		
	}
	
	/**
	 * ID of the last configuration whose field map was not empty. 0 means none, and
	 * `resetSavedMap` then only clears the rows.
	 */
	private int _lastLoadedConfig = 0;
	
	/**
	 * Returns without any change when the stored map is empty. Otherwise the job type comes from
	 * the first mapping's target field alone, and `populateDefaultFieldNames` builds fresh rows
	 * and unflags every header. Those rows are then replaced wholesale by the stored mappings.
	 */
	private void loadImportConfiguration(int configId) {
		ImportStorage imports = new ImportStorage();
		List<ImportFieldMapping> mapper = imports.getFieldMapForConfig(configId);
		if(!mapper.isEmpty()) {
			_lastLoadedConfig = configId;
			JobTypeStorage jobs = new JobTypeStorage();
			JobTypeRecord job = jobs.getJobtype(mapper.get(0).getTargetField().getJobTypeRef());
			JobTypeChoiceBox.getSelectionModel().select(job.getName());
			populateDefaultFieldNames();
			clearCurrentMappings();
			_mappings.clear();
			_mappings.addAll(mapper);
			
			// we need to find all the user fields we used for this mapping and make sure they are flagged as mapped
			for(ImportFieldMapping field : mapper) {
				for(String userField : field.UserFieldsProperty().get()) {
					_mappedUserFields.put(userField, true);
				}
			}
			this.refreshMappedFields();
			
			// Loading a map, including one picked from the saved-map box, overwrites the field map
			// stored for the current order at once.
			this.saveCurrent(true);
		}
	}
	
	@FXML
	private void resetJobType(ActionEvent event) {
		if(Alerts.Confirm("Are you sure you want to reset the job type?","Reset Job Type","YES","NO"))
			JobTypeChoiceBox.getSelectionModel().clearSelection();
	}
	
	@FXML
	private void resetSavedMap(ActionEvent event) {
		if(Alerts.Confirm("Are you sure you want to reset/reload the saved field map?","Reset Saved Map","YES","NO")) {
			// When a map has been loaded, its stored version is restored. Otherwise the job field
			// rows stay and only the dropped names are removed.
			if(_lastLoadedConfig > 0) {
				loadImportConfiguration(_lastLoadedConfig);
			}else {
				this.clearCurrentMappings();
			}
		}
	}
	
	private void applyImport() {
		try {
			// The map is saved first because the importer receives only the order number and file
			// path, not `_mappings`.
			saveCurrent(true);
			ImportStorage storage = new ImportStorage();
			storage.getConfigurationForOrder(this._ordernumber);
			

			CsvImporter importer = new CsvImporter(this._ordernumber, this._importFile);
			List<String> missing = importer.checkForMissingFields();
			// If any required field is missing from the CSV, the names are listed in an error and
			// nothing is imported.
			if(missing.isEmpty()) {
				Boolean proceed = true;
				missing = importer.checkForMissingImages();
				// With up to 10 missing images each name is listed. With more, only the count is
				// shown: 25 gives "25 images are missing".
				if(!missing.isEmpty())
					 if(missing.size() > 10)
						 proceed = Alerts.Confirm(String.format("%d images are missing.  Do you want to proceed without them?", missing.size()), "Missing images", "YES", "NO");
					 else
						 proceed = Alerts.Confirm("Some images are missing.  Do you want to proceed without them?\r\n\r\n" + String.join("\r\n", missing), "Missing images", "YES", "NO");
				
				if(proceed) {
					List<String> errors = importer.doImport();
					if(errors != null && !errors.isEmpty()) {
						 // More than 10 errors shows the first three plus the remaining count. Otherwise
						 // every error is listed.
						 if(errors.size() > 10)
							 Alerts.Error(String.format("%s\r\n\r\n%s\r\n\r\n%s\r\nAnd %d other errors", 
									 errors.get(0), errors.get(1), errors.get(2), errors.size() - 3), "Imported with errors", "The import completed but had the following errors:");
						 else
							 Alerts.Error(String.join("\r\n", errors), "Import completed with errors", "The import completed but had the following errors:");
					}else {
						Alerts.Info("Data successfully imported!");
					}
					
					// Listeners are notified even when the import reported errors, but not when
					// the user declined or fields were missing.
					notifyImportComplete();
				}
			}else {
				Alerts.Error(String.join("\r\n", missing), "Missing fields in CSV data", String.format("%s is missing these fields:", this.labelFilename.getText()));
			}
		}catch(Exception e) {
			// Any exception from saving, checking or importing ends up here as a single message.
			Alerts.Error("Unable to complete the import.  Error was: " + e.getMessage());
		}
	
	
		
	}
	
	/**
	 * Keeps the job field rows and removes only the dropped header names. Every header is then
	 * unflagged, and both views are rebound so the shading updates.
	 */
	private void clearCurrentMappings() {
		for( ImportFieldMapping mapping : _mappings) {
			mapping.clearUserFields();
		}
		// `put` on a key that already exists does not change the HashMap's structure, so updating
		// values while iterating `keySet` does not throw.
		for(String key : _mappedUserFields.keySet())
		{
			_mappedUserFields.put(key, false);
		}
		refreshUserFields();
		refreshMappedFields();
	}
	
	@FXML
	private void clearCurrent(ActionEvent event) {
		if(Alerts.Confirm("Are you sure you want to clear the current mapping?", "Reset Mappings", "YES", "NO")) {
			this.clearCurrentMappings();
		}
	}
	
	/**
	 * Returns true only when both the order's field map (stored with an empty name) and the
	 * order's import filename are written. If either fails, an error is shown even when `silently`
	 * is true.
	 */
	private Boolean saveCurrent(Boolean silently) {
		Boolean saved = false;
		OrderStorage orders = new OrderStorage();
		ImportStorage storage = new ImportStorage();
		if(storage.putFieldMapForOrder(_ordernumber, "", _mappings)) {
			if(orders.setImportFilename(_ordernumber, _importFile)) {
				saved=true;
				if(!silently) {
					if(Alerts.Confirm("The field map has been saved FOR THIS ORDER ONLY.  Would you also like to name this field map for later use on other orders?", "Name Field Map", "YES", "NO")) {
					
						// The suggested name is the file's base name, so "/data/spring.csv" offers
						// "spring".
						String defName = FilenameUtils.getBaseName(_importFile);
						
						String configName = Alerts.Prompt("Name a field map", "Please enter a name to give this field map to make it available for use on other orders", "Field map name", defName);
						if(configName != null && !configName.isEmpty()) {
							Boolean saveit = false;
							// A name is looked up with order 0, the same key the named save below
							// writes under. An existing name is overwritten only after the user
							// confirms.
							ImportConfigurationStorageRecord iref = storage.getConfiguration(configName, 0);
							if(iref == null) {
								saveit = true;
							}else {
								if(Alerts.Confirm(String.format("An field mapping named '%s' already exists.  Replace it with the current mapping?", configName), "Update field map", "YES", "NO")) {
									saveit = true;
								}
							}
							if(saveit) {
								// A failed named save shows its own error but does not change the
								// value returned, which reflects only the order save.
								if(storage.putFieldMapForOrder(0, configName, _mappings)) {
									Alerts.Info("The field map has been saved as '" + configName + "'");   
								} else {
									Alerts.Error("There was an error saving the field map.");
								}
							}
						}
					}
				
				}
				notifyImportConfigChanged();
			}
		}
		if(!saved)
			Alerts.Error("There was an error saving the field map for this order.  Please try again.");
		
		return saved;
	}

	@Override
	public void save() {
		super.save();
		// with no order open (0, as when a new order starts) there is no map to save
		if(_ordernumber > 0)
			saveCurrent(true);
	}

	
	@FXML
	private void saveCurrent(ActionEvent event) {
		// Interactive save: after the order save succeeds, the user is asked whether to also store
		// the map under a name.
		saveCurrent(false);
	}
	
	@FXML
	private void autoMap(ActionEvent event) {
		// Needs both job field rows and header names. Without either, only the error below is
		// shown.
		if(_mappings.size() > 0 && YourDataFieldsListView.getItems().size() > 0) {
			if(Alerts.Confirm("This will try to automatically match your fields list to the job fields.  Any existing mappings are reset first.  Are you sure?", "Automap fields", "YES, DO IT", "NO, STOP")) {
				Boolean anychanged = false;
				// All dropped names and flags are reset before matching, so earlier manual
				// mappings are lost.
				this.clearCurrentMappings();
				for(ImportFieldMapping field : _mappings) {
					field.clearUserFields();  // automap clears any existing field maps
					String targetName = field.getTargetField().getFieldname();
					String standardName = field.getTargetField().getStandardName();
					Boolean isImageField = standardName.equalsIgnoreCase("image_ind");
					Boolean isNameField = standardName.equalsIgnoreCase("name");

					for(String sourceName : YourDataFieldsListView.getItems()) {
						// The three rules are checked per header, and one row can collect several
						// headers. For example, "First Name" and "Last Name" both go to the field
						// whose standard name is "name".
						if(sourceName.equalsIgnoreCase(targetName)) {
							field.addUserField(sourceName);
							_mappedUserFields.put(sourceName, true);
							anychanged = true;
						}else if(isImageField && sourceName.matches("(?i:^(file|image)( *name)?$)")) {
							field.addUserField(sourceName);
							_mappedUserFields.put(sourceName, true);
							anychanged = true;
						}else if(isNameField && sourceName.matches("(?i:^(first|last)( *name)?$)")) {
							field.addUserField(sourceName);
							_mappedUserFields.put(sourceName, true);
							anychanged = true;
						}
					}
					
				}
				// Only the header list is redrawn here, to show the new shading.
				if(anychanged)
					refreshUserFields();
			}

		} else {
			Alerts.Error("You must choose an import file with fields and choose a job type before using automap.");
		}
	}
	
	private void setImportFile(String fullPath) {
		_importFile = fullPath;
		// Only the file name part is shown. FilenameUtils accepts either separator, so
		// "C:\data\orders.csv" shows "orders.csv".
		labelFilename.setText(FilenameUtils.getName(fullPath));
		populateFieldList();

	}
	
	@FXML
	private void selectImportFile(ActionEvent event) {
		
		// A warning appears only if at least one header is flagged as mapped, and answering no
		// leaves everything unchanged.
		if(_mappedUserFields.values().stream().anyMatch(x -> x) && !Alerts.Confirm("You have mapped some fields for this import -- choosing a different file will reset this. Are you sure?",
				"Open file","YES, DO IT", "NO, CANCEL"))
			return;
		// Mappings are cleared before the chooser opens, so they stay cleared even if the chooser
		// is cancelled.
		this.clearCurrentMappings();
		FileChooser fileChooser = new FileChooser();
		fileChooser.setTitle("Select CSV Data File");

		fileChooser.getExtensionFilters().addAll(new ExtensionFilter("CSV Files","*.csv"), new ExtensionFilter("All Files", "*.*"));
		File selected = fileChooser.showOpenDialog(((Node) event.getTarget()).getScene().getWindow());
		if(selected != null && selected.exists()) {
			setImportFile(selected.getAbsolutePath());
		}

	}
	
	@FXML
	private void onDragUserField(MouseEvent event) {
		 // The header list is a COPY source, so a header can be mapped to any number of rows.
		 Dragboard db = YourDataFieldsListView.startDragAndDrop(TransferMode.COPY);
         ClipboardContent content = new ClipboardContent();
         
         
         // With no selected item, the drag starts with no content, and the table's drag-over check
         // then rejects it.
         if(YourDataFieldsListView.getSelectionModel().getSelectedItem() != null) {
	         Text label = new Text(YourDataFieldsListView.getSelectionModel().getSelectedItem());
	         label.setStyle("-fx-background-color: white; -fx-border-radius: 8px; -fx-border-color:darkgray");
	         db.setDragView(label.snapshot(new SnapshotParameters(),null));
	         content.putString(YourDataFieldsListView.getSelectionModel().getSelectedItem().toString());
	         db.setContent(content);
         }
         event.consume();		
	}
	
	/**
	 * A drag from the header list is accepted as COPY and highlights the table. A drag from a chip
	 * inside the table is accepted as MOVE by walking up its parents, but gets no highlight. Drags
	 * without plain text get the reject highlight.
	 */
	private void checkDragDropAndHighlight(DragEvent event, Control target) {
		Dragboard drag = event.getDragboard();
        if (drag.hasContent(DataFormat.PLAIN_TEXT)) {
            
            Boolean isGoodSource = false;
			if(event.getGestureSource() == YourDataFieldsListView) {
            	event.acceptTransferModes(TransferMode.COPY);
            	isGoodSource = true;
            }else {
            	// A drag from another application has a null gesture source, so the loop does not
            	// run and nothing is accepted.
            	Node source = (Node)event.getGestureSource();
            	while(source != null) {
	            	if(source == MappedFieldsTableView){
	            		event.acceptTransferModes(TransferMode.MOVE);
	            	}
	            	source = source.getParent();
            	}
            }
			
			if(isGoodSource)
				ImageUI.setDropBoxHighlight(MappedFieldsTableView, DropBoxHighlight.ACCEPT);
        } else {
        	ImageUI.setDropBoxHighlight(MappedFieldsTableView,DropBoxHighlight.REJECT);
        }
        event.consume();
        
	}

	private void resetMapFieldsBorder() {
		MappedFieldsTableView.setStyle("-fx-border-color: darkgray;-fx-border-width: 1;-fx-border-style: solid;");
	}
	
	@FXML
	void onMapFieldsDragOver(DragEvent event) {
		checkDragDropAndHighlight(event, MappedFieldsTableView);
	}

	@FXML
	void onMapFieldsDragDrop(DragEvent event) {
		Dragboard drag = event.getDragboard();
        if (drag.hasContent(DataFormat.PLAIN_TEXT)) {
        	// The dropped text is the header name, whether it comes from the list or from a chip.
        	String userField = drag.getContent(DataFormat.PLAIN_TEXT).toString();
        	Object target = event.getTarget();
        	
        	// walk up to the table cell the field was dropped on
        	while(target != null && !(target instanceof TableCell)) {
        		Node targetNode = ((Node)target);
        		target = targetNode.getParent();
        	}
        	
        	if(target != null) {
	        	// A chip dragged from the table is first removed from the selected row, so a move
	        	// works only when the selected row is the one the chip came from.
	        	if(event.getGestureSource() instanceof Label) {
	        		ImportFieldMapping selectedItem = MappedFieldsTableView.getSelectionModel().getSelectedItem();
	        		if(selectedItem != null) {
	        			selectedItem.removeUserField(userField);
	        			this.refreshMappedFields();
	        		}
	        	}
	        	TableCell cell = ((TableCell)target);
	        	// Empty rows have no item, so a drop on one adds nothing, and a name already in
	        	// the row is not added twice.
	        	ImportFieldMapping mapping = ((ImportFieldMapping)cell.getTableRow().getItem()); 
	
	        	
	        	if(mapping != null && !mapping.hasUserField(userField)) {
	        		_mappedUserFields.put(userField, true);
	        		mapping.addUserField(userField);
	        		MappedFieldsTableView.refresh();
	        		refreshUserFields();
	        	}
        	}
        }
        // Clearing the dragged chip here stops the chip's mouse-release handler from removing it a
        // second time.
        _currentDraggedLabel = null;
		event.setDropCompleted(true);
		event.consume();
		
	}
	
	
	
	private void populateFieldList() {
		try {
			
			File pf = new File(_importFile);
			// A path that does not exist leaves the current header list and flags as they are.
			if(!pf.exists())
				return;
			// The flags are cleared before parsing, so a read error leaves no flags and an empty
			// list.
			_mappedUserFields.clear();
			Set<String> keys;
			// Only the header record is used. FileReader decodes with the platform default
			// charset, and try-with-resources closes the reader.
			try (Reader in = new FileReader(new File(_importFile))) {
				keys = CSVFormat.RFC4180.withFirstRecordAsHeader().withIgnoreHeaderCase().withIgnoreEmptyLines().withTrim().parse(in).getHeaderMap().keySet();
			}
			YourDataFieldsListView.getItems().clear();
			for(String field : keys) {
				YourDataFieldsListView.getItems().add(field);
				_mappedUserFields.put(field, false);
			}
			this.refreshMappedFields();
		} catch (Exception e) {
			YourDataFieldsListView.getItems().clear();
			Alerts.Error("Unable to read the fields from the import file.  Error was: " + e.getMessage());
		}
	}
	
	private void refreshUserFields() {
		ObservableList<String> items = YourDataFieldsListView.getItems();
		// The list cannot observe the flags map, so the items are removed and put back to make
		// every cell rerun `updateItem` and reapply its shading.
		YourDataFieldsListView.setItems(null);
		YourDataFieldsListView.setItems(items);
		YourDataFieldsListView.refresh();
	}
	
	private void refreshMappedFields() {
		// Changes to a mapping's user fields are not changes to the list itself, so the table is
		// rebound to redraw every row.
		MappedFieldsTableView.setItems(null);
		MappedFieldsTableView.setItems(_mappings);
		MappedFieldsTableView.refresh();
	}
	
	private void populateDefaultFieldNames() {
		try {

			JobTypeStorage storage = new JobTypeStorage();
			_defaultFields.clear();
			// With no job type selected, the table ends up empty.
			if(JobTypeChoiceBox.getValue() != null)
				_defaultFields.addAll(storage.getFieldsFor(JobTypeChoiceBox.getValue().toString()));
			// Rows are rebuilt from the job fields and every header is unflagged, so choosing a
			// job type discards all dropped names.
			_mappings.clear();
			for(String key : _mappedUserFields.keySet()) {
				_mappedUserFields.put(key, false);
			}
			for(JobTypeFieldStorageRecord field : _defaultFields) {
				_mappings.add(new ImportFieldMapping(field));
			}
			this.refreshMappedFields();
			this.refreshUserFields();
			
		}catch(Exception e) {
		}
	}
	
	// observable list of the names of all the saved field maps we have available
	private ObservableList<String> _savedJobs = FXCollections.observableArrayList(new ArrayList<String>());
	
	/**
	 * Fills the job type box and the saved-map names from storage. It is called once from `InitUI`
	 * through `ResetUI`, so maps named later are not added here.
	 */
	private void populateJobTypes() {
		JobTypeChoiceBox.getItems().clear();
		JobTypeStorage storage = new JobTypeStorage();
		for(JobTypeRecord jobrec : storage.getJobTypes()) {
			JobTypeChoiceBox.getItems().add(jobrec.getName());
		}
		
		_savedJobs.clear();
		ImportStorage imports = new ImportStorage();
		List<ImportConfigurationStorageRecord> configs = imports.getGlobalConfigurations();
		for(ImportConfigurationStorageRecord rec: configs) {
				_savedJobs.add(rec.getName());
		}
		
	}
	
	
	private void ResetUI() {
		populateJobTypes();
	}
	
	
	/**
	 * The table chip being dragged. It is set when the drag starts and cleared by a drop or by the
	 * release handler, which checks it before removing a field.
	 */
	private Label _currentDraggedLabel = null;
	
	
	private void InitUI() throws Exception {
		
		// The FXML must be loaded before any of the @FXML controls below can be used.
		load();
		LoadSavedMapChoiceBox.setItems(_savedJobs);
		// Choosing a saved map asks for confirmation and then loads it, which also replaces and
		// saves the current order's map.
		LoadSavedMapChoiceBox.setOnAction((ev) -> {
			String value = "";
			try {
				value = LoadSavedMapChoiceBox.getSelectionModel().getSelectedItem().toString();
			}catch(Exception e) { value = "";}
				ImportStorage storage = new ImportStorage();
				ImportConfigurationStorageRecord config = storage.getConfiguration(value,0);
				if(config != null) {
					if(Alerts.Confirm(String.format("Do you want to load the save configuration named '%s'?  Any existing mappings will be replaced by the saved mappins.",value), "Load Saved Configuration", "YES, DO IT", "NO, CANCEL")) {
						loadImportConfiguration(config.getID());
					}
				}
			ev.consume();
		});
		
		
		ResetUI();
		
		
		// hide the table header row
		MappedFieldsTableView.widthProperty().addListener((observable, oldValue, newValue) -> { 
			Node header = MappedFieldsTableView.lookup("TableHeaderRow");
			if (header!=null && header.isVisible()){
				header.setManaged(false);
				header.setVisible(false);
				header.prefHeight(0.0);
				header.minHeight(0.0);
				header.maxHeight(0.0);
			}
		});
		
		JobTypeChoiceBox.setOnAction((event) -> {
			String value = "";
			try {
				value = JobTypeChoiceBox.getSelectionModel().getSelectedItem().toString();
			}catch(Exception e) { value = "";}
			// For a job type named "Banner", the label reads "Default Banner Data Fields".
			DefaultDataFieldsLabel.setText(String.format("Default %s Data Fields",value));
			populateDefaultFieldNames();
		});
	
		
		// Cells in both columns register the same drag handlers on every `updateItem`, so a drop
		// anywhere in a row goes to `onMapFieldsDragDrop` for that row.
		DefaultFieldsColumn.setCellValueFactory(data -> data.getValue().TargetFieldNameProperty());
		DefaultFieldsColumn.setCellFactory(new Callback<TableColumn<ImportFieldMapping,String>,TableCell<ImportFieldMapping, String>>() {

			@Override
			public TableCell<ImportFieldMapping,String> call(TableColumn<ImportFieldMapping,String> param) {
				return new TableCell<ImportFieldMapping,String>() {
					  @Override
					  protected void updateItem(String item, boolean empty) {
						    super.updateItem(item, empty);
					        setOnDragOver(event -> setStyle("-fx-border-color: greenyellow; -fx-border-width: 3;"));
					        setOnDragExited(event -> setStyle("-fx-border-color: transparent; -fx-border-width: 0;"));
					        setOnDragDropped(event -> DataImportController.this.onMapFieldsDragDrop(event));
						    if(!empty && item != null) {
						    	setText(item);
						    }else {
						    	setText(null);
						    }
					  }
				};
			}
			
		});
		
		MappedFieldsTableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
		// Each user field of a row is drawn as a bordered Label chip in an HBox. A row with no
		// fields gets no graphic.
		MappedFieldsColumn.setCellValueFactory(data -> data.getValue().UserFieldsProperty());
		MappedFieldsColumn.setCellFactory(new Callback<TableColumn<ImportFieldMapping,List<String>>,TableCell<ImportFieldMapping, List<String>>>() {

			@Override
			public TableCell<ImportFieldMapping, List<String>> call(TableColumn<ImportFieldMapping, List<String>> param) {
				return new TableCell<ImportFieldMapping,List<String>>(){
					  @Override
					  protected void updateItem(List<String> item, boolean empty) {
						    super.updateItem(item, empty);
					        setOnDragOver(event -> setStyle("-fx-border-color: greenyellow; -fx-border-width: 3;"));
					        setOnDragExited(event -> setStyle("-fx-border-color: transparent; -fx-border-width: 0;"));
					        setOnDragDropped(event -> DataImportController.this.onMapFieldsDragDrop(event));						        
						    if(!empty && item != null && item.size() > 0) {
						    	HBox box = new HBox();
						    	box.setSpacing(3);
						    	for(final String field : item) {
						    		// could be multiple fields and they need to be draggable so that we can remove them if needed
						    		Label label = new Label(field);
						    		label.setPadding(new Insets(0,5,0,5));
						    		label.setStyle("-fx-border-radius: 8px; -fx-border-color:darkgray; -fx-border-style:solid; -fx-border-width: 2;");
						    		
							    	label.setOnDragDetected(event -> {
								        // Chips are MOVE sources, which
								        // `checkDragDropAndHighlight` accepts by finding the table
								        // among the chip's parents.
								        Dragboard db = label.startDragAndDrop(TransferMode.MOVE);
								        if(label.getText() != null) {
									        Text draglabel = new Text(label.getText());
									        draglabel.setStyle("-fx-background-color: white; -fx-border-radius: 8px; -fx-border-color:darkgray");
									        db.setDragView(label.snapshot(new SnapshotParameters(),null));
									        
								        }
								        ClipboardContent content = new ClipboardContent();
								        content.putString(label.getText());
								        db.setContent(content);
								        // Recorded so the drop and release handlers know which
								        // chip is in flight.
								        DataImportController.this._currentDraggedLabel = label;
							        	event.consume();      
							        });
							    	
							    	// releasing a dragged label outside the table removes it from the selected mapping
							    	label.setOnMouseReleased(event -> {
								        EventTarget node = event.getTarget();
								        // Release over a TableCell or the TableView keeps the
								        // field. Anywhere else, the chip's name is removed from
								        // the currently selected row.
								        if(DataImportController.this._currentDraggedLabel != null && !(node instanceof TableCell) && !(node instanceof TableView)) {
									    	ImportFieldMapping selectedItem = MappedFieldsTableView.getSelectionModel().getSelectedItem();
									        if(selectedItem != null) {
									        	selectedItem.removeUserField(DataImportController.this._currentDraggedLabel.getText());
									        	DataImportController.this._currentDraggedLabel = null;
									        	DataImportController.this.refreshMappedFields();
									        }
								        }
								});	
							    	
							    	box.getChildren().add(label);
							    }
						    	setGraphic(box);
						    }else {
						    	setText(null);
						    	setGraphic(null);
						    }
					  }
				};
			}
			
		});
		

		
		YourDataFieldsListView.setCellFactory(new Callback<ListView<String>,ListCell<String>>() {
			  @Override 
			  public ListCell<String> call(ListView<String> param) {
			    ListCell<String> cell = new ListCell<String>() {
			      @Override
			      protected void updateItem(String item, boolean empty) {

			        super.updateItem(item, empty);
			        if(empty || item == null) {
			            setText(null);
			            setStyle("-fx-border-radius: 8px; -fx-border-color: transparent;");
			        }else {
			            setText(item);
			            // Shading applies only to names flagged true. Names missing from the map
			            // or flagged false get the plain border.
			            if(_mappedUserFields.containsKey(item) && _mappedUserFields.get(item)) 
			            	setStyle("-fx-border-radius: 8px; -fx-border-color: darkgray; -fx-background-color: lightgray");
			            else
			            	setStyle("-fx-border-radius: 8px; -fx-border-color: darkgray;");
			        }
			      }
			    };

			    return cell;
			  }
			
		});
	}
	
	/**
	 * Builds and wires the UI without an order, so `_ordernumber` keeps whatever the base class
	 * starts with.
	 */
	public DataImportController() throws Exception {
		InitUI();
	}

	/**
	 * `setOrderNumber` must follow `InitUI` because it writes to the labels and selection models
	 * loaded from the FXML.
	 */
	public DataImportController (long ordernumber) throws Exception {
		InitUI();
		setOrderNumber(ordernumber);
	}
}
