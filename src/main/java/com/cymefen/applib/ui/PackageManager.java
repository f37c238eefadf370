/*
 * Provides a JavaFX panel for building a named package set: a lettered list of packages, each
 * holding products with a quantity and a design choice, plus per-design-type defaults kept in
 * `_packageSetSummary`. Picking a product in `productTree` goes through `addToPackage` and then
 * `editProduct`, which opens a dialog and puts the saved row into `packageProductTable`. That
 * table is the working list for the package whose number is in `_packageNumber`.
 * `addSinglePackage` copies the working list into `packageTable` and moves on to the next letter,
 * and `savePackageSet` writes the whole set and its defaults through `PackageStorage`. The
 * numbering fields `_packageNumber`, `_maxPackage` and `_heldPackageNumber` are shared by adding,
 * editing and removing packages and must stay in step with the positions in `packageTable`.
 */
package com.cymefen.applib.ui;

import com.cymefen.app.dialogs.ProductDetailsDialog;
import com.cymefen.app.model.GroupDesignsModel;
import com.cymefen.app.model.PackageModel;
import com.cymefen.app.model.ProductModel;
import com.cymefen.app.model.ThemeModel;
import com.cymefen.app.model.storage.PackageStorage;
import com.cymefen.app.model.storage.ProductStorage;
import com.cymefen.app.model.storage.StorageModel;
import com.cymefen.app.model.storage.ThemeStorage;
import com.cymefen.app.model.vipPricing.FramePricing;
import com.cymefen.app.model.vipPricing.VipPricing;
import com.cymefen.app.validation.ProductDesignChoiceValidator;
import com.cymefen.lib.interfaces.IVoidCallback;
import com.cymefen.lib.ui.Alerts;
import com.cymefen.lib.ui.FormLoader;
import com.cymefen.lib.utility.AppLogger;
import com.cymefen.lib.utility.IValidatable;
import com.cymefen.lib.utility.Validation;
import com.cymefen.lib.utility.Validator;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.util.Callback;
import javafx.util.Pair;

/**
 * A VBox that is its own FXML controller and exposes its validation through `IValidatable`;
 * outside code drives it through `editPackageSet`, `editNewPackageSet`, `save`, `canClose` and the
 * registered save and change callbacks.
 */
public class PackageManager extends VBox implements IValidatable {
    /**
     * Working list of the package currently being built or edited; its rows are copied into a
     * `PackageModel.Package` only when the package is committed.
     */
    @FXML
    private TableView<PackageModel.ProductWithQuantityAndDesign> packageProductTable;
    @FXML
    private TableColumn<PackageModel.ProductWithQuantityAndDesign, String> packageItemDeleteColumn, packageItemNameColumn;
    @FXML
    private TableColumn<PackageModel.ProductWithQuantityAndDesign, Number> packageItemQtyColumn;
    /**
     * Columns of `packageTable`; both display the package name, one as a delete button and one as
     * a clickable label.
     */
    @FXML
    private TableColumn<PackageModel.Package, String> packageDeleteColumn, packageNameColumn;
    @FXML
    private TextField packageSetName;
    @FXML
    private ProductTreeView productTree;
    /**
     * `currentPackageLetter` shows the letter derived from `_packageNumber`, and
     * `currentPackageCost` shows the frame cost of the working list.
     */
    @FXML
    private Label currentPackageLetter, currentPackageCost;
    @FXML
    DesignsListBox designsListBox;

    /**
     * All packages of the set; after `removePackage` each package's number equals its row index.
     */
    @FXML
    private TableView<PackageModel.Package> packageTable;
    @FXML
    private Button saveButton, changeButton, faveButton;

    /**
     * Fired in registration order, only after a save that succeeded and was asked to fire
     * callbacks (the save button path).
     */
    private final List<IVoidCallback> _saveActions = new LinkedList<>();
    /**
     * Fired by the change button, in registration order.
     */
    private final List<IVoidCallback> _changeActions = new LinkedList<>();

    /**
     * Created in `initialize`; its cancel and save callbacks restore or apply design choices on
     * `_editingItem`.
     */
    private ProductDetailsBox productDetailsBox;
    /**
     * Starts empty; `getValidation` adds the design validator the first time it finds no
     * validators.
     */
    private Validation _validation = new Validation();

    @Override
    public Validation getValidation() {
        // The validator is added only when the list is empty, so repeated calls don't stack
        // copies, and a Validation passed to `setValidation` that already has validators never
        // gets this one.
        if(_validation.getValidators().isEmpty()){

            // Checks each default design in the set summary against the design type it is assigned
            // to, reporting every mismatch rather than stopping at the first.
            class PackageDesignsValidator extends Validator {
                @Override
                public boolean call() {
                    boolean result = true;
                    // Messages are cleared on every run so that repeated validations don't
                    // accumulate stale entries.
                    this.getMessages().clear();
                    PackageStorage pstore = new PackageStorage();
                    ThemeStorage tstore = new ThemeStorage();
                    for(GroupDesignsModel.DesignType designtype : GroupDesignsModel.DesignType.values()){
                        // Four design types are exempt from the availability check.
                        if(designtype != GroupDesignsModel.DesignType.UNKNOWN
                        && designtype != GroupDesignsModel.DesignType.ENVELOPE
                        && designtype != GroupDesignsModel.DesignType.SCHOOL
                        && designtype != GroupDesignsModel.DesignType.SPORT){
                            // Reads the `_packageSetSummary` field at call time, so the validator
                            // sees the current summary even after `editPackageSet` or
                            // `editNewPackageSet` replaces it.
                            PackageModel.PackageSetSummary.DesignDetails design = _packageSetSummary.getDefaultDesign(designtype);
                            // An empty number means no default was chosen for this type, which is
                            // not an error.
                            if(!design.getNumber().isEmpty()) {
                                if (!ThemeStorage.isDesignAvailableOn(design.getNumber(), designtype)) {
                                    String msg = String.format("The '%s' design is not available on '%s'. " , design.getName(), designtype.getDescription());
                                    // Each problem is a message paired with a null value;
                                    // `savePackageSet` later joins the keys into one alert.
                                    this.getMessages().add(new Pair<>(msg, null));
                                    result = false;
                                }
                            }
                        }
                    }

                    // False if any design type failed.
                    return result;
                }
            }

            _validation.add(new PackageDesignsValidator());

        }
        return _validation;
    }

    @Override
    public void setValidation(Validation value) {
        // Replaces the whole Validation; see `getValidation` for when the design validator is then
        // added.
        _validation = value;
    }


    /**
     * ADD marks an item that is not yet in `packageProductTable` (`onCancel` drops it and the
     * dialog save appends it), while EDIT marks an existing row.
     */
    private enum ProductEditMode {
        ADD,
        EDIT
    }

    @FXML
    void clearPackage(ActionEvent event) {
        // Only the working list is cleared; the stored package keeps its products until the next
        // commit overwrites them.
        if (Alerts.Confirm("Are you SURE you want to clear this package (remove all items)?", "Clear Package", "YES", "NO")) {
            packageProductTable.getItems().clear();
        }
    }


    @FXML
    void addPackage(ActionEvent event) {

        // Committing an empty package needs explicit confirmation; declining leaves everything
        // unchanged.
        if (packageProductTable.getItems().isEmpty()) {
            if (!Alerts.Confirm("There are no products in the package.  Are you sure want to add an empty package?", "Empty package", "YES", "NO")) {
                return;
            }
        }
        // Commits the working list and advances to the next package.
        addSinglePackage(true);
    }

    /**
     * With `increment` true a new package number is allocated; callers pass false when
     * `_packageNumber` is already set. Clearing `_editingPackage` makes the working list belong to
     * a package not yet stored.
     */
    private void prepareToAddNewPackage(boolean increment) {
        if (increment) {
            incrementPackageLetter();
        }
        currentPackageLetter.setText(getPackageLetter());
        packageProductTable.getItems().clear();
        _editingPackage = null;
    }

    /**
     * Writes the working list into the package whose number equals `_packageNumber`, replacing its
     * products, or appends a new package if none matches. For example, with packages A, B, C
     * (numbers 0–2, `_maxPackage` 3) and B being edited, B is updated and C is opened next; when C
     * is edited instead, since 2 == 3 − 1, `_packageNumber` becomes 3 and an empty package D is
     * started.
     */
    private void addSinglePackage(boolean clearForNext) {

        boolean isEdit = false;
        int pkgIndex = 0;
        var p = new PackageModel.Package();

        // `pkgIndex` ends as the row index of the matching package and is used to pick the
        // following row.
        for (var pkg : packageTable.getItems()) {
            if (pkg.getNumber() == _packageNumber) {
                isEdit = true;
                pkg.clearProducts();
                p = pkg;
                break;
            }
            pkgIndex++;
        }

        for (var product : packageProductTable.getItems()) {
            // The rows' values are passed into the package rather than the row objects.
            p.AddProduct(product.getProduct(), product.getQuantity(), product.getDesignName(), product.getDesignNumber(), product.getDesignColor(), product.getPaperType());
        }
        if (!isEdit) {
            p.setNumber(_packageNumber);
            p.setName(getPackageLetter());
            packageTable.getItems().add(p);
            // Without `clearForNext`, `incrementPackageLetter` does not run, so `_maxPackage` is
            // advanced here to count the new package.
            if (!clearForNext) {
                _maxPackage++;
            }
        }
        if (clearForNext) {
            if (isEdit) {
                // Editing the last package moves on to a new blank package at the next free
                // number.
                if (_packageNumber == (_maxPackage - 1)) {
                    _packageNumber = _maxPackage;
                    prepareToAddNewPackage(false);
                } else {
                    // Otherwise the next package in the table is loaded; `prepareToAddNewPackage`
                    // clears the working list first so that `editPackage` does not commit it a
                    // second time.
                    var pkg = packageTable.getItems().get(++pkgIndex);
                    prepareToAddNewPackage(false);
                    editPackage(pkg);
                    packageTable.getSelectionModel().select(pkg);
                }
            } else {
                prepareToAddNewPackage(true);
            }
        }
        // Each commit also stores the set without validation or callbacks; a blank set name makes
        // that save show its name error.
        savePackageSet(false, false);

        updatePackagePricing();
    }

    @FXML
    private void onCancel(ActionEvent event) {
        // An item that was only being added is dropped; an edited one stays and gets its held
        // design restored.
        if (editMode == ProductEditMode.ADD) {
            packageProductTable.getItems().remove(_editingItem);
        }
        closeProductDetails();
    }

    @FXML
    private void selectDifferentPackageSet(ActionEvent event) {
        for (var action : _changeActions) {
            action.call();
        }
    }

    @FXML
    private void saveAsFavePackageSet(ActionEvent event) {
        // Clones the stored set under a new name, looked up by the id that `savePackageSet` puts
        // into the summary.
        if (Alerts.Confirm("Save this package set as a favorite so it can be used on other orders?", "Save as favorite",
                "YES", "NO")) {

            String newname = Alerts.Prompt("Package Set Name", "Choose a name for this package set",
                    "Package Set Name", _packageSetSummary.getName());
            // An empty answer cancels the clone with a notice.
            if (newname.length() > 0) {
                PackageStorage pstore = new PackageStorage();
                pstore.clonePackageSet(_packageSetSummary.getId(), newname);
            } else {
                Alerts.Info("No name given, save as favorite cancelled");
            }
        }
    }

    /**
     * These three methods toggle only visibility; a hidden button also takes no clicks.
     */
    public void enableChangeButton() {
        changeButton.setVisible(true);
    }

    public void disableChangeButton() {
        changeButton.setVisible(false);
    }

    public void enableChangeButton(boolean status) {
        changeButton.setVisible(status);
    }

    /**
     * Each style class is removed before the other is added, so switching back and forth leaves
     * exactly one of the two.
     */
    public void setSaveIsContinue(boolean isContinue) {
        if (isContinue) {
            saveButton.setText("CONTINUE");
            saveButton.getStyleClass().remove("redbutton2");
            saveButton.getStyleClass().add("nextButton");
        } else {
            saveButton.setText("SAVE & EXIT");
            saveButton.getStyleClass().remove("nextButton");
            saveButton.getStyleClass().add("redbutton2");
        }
    }

    /**
     * Saves when a stored set is loaded, or when a new set has any content; a blank new set
     * returns true without saving. Because validation is not required, the result is false only
     * when the set name is blank.
     */
    public boolean save() {

        boolean result = true;
        if (_editingPackageSetId != 0)
            result = savePackageSet();
        else if (packageProductTable.getItems().size() > 0 || packageTable.getItems().size() > 0) {
            result = savePackageSet();
        }
        return result;
    }

    /**
     * A stored set is saved silently. A new set with content but a blank name asks before
     * discarding, and exiting resets the panel through `editNewPackageSet`. A new set that has a
     * name returns true without saving.
     */
    public boolean canClose() {
        boolean result = true;
        if (_editingPackageSetId != 0) {
            result = savePackageSet();
        } else if ((packageProductTable.getItems().size() > 0 || packageTable.getItems().size() > 0) && packageSetName.getText().trim().isEmpty()) {
            if (Alerts.Confirm("You have unsaved changes in this package set.  If you exit now, changes will not be saved.  Are you sure you want to exit?",
                    "Warning", "YES, EXIT NOW", "NO, KEEP WORKING")) {
                result = true;
                editNewPackageSet();
            } else {
                result = false;
            }
        }
        return result;
    }


    @FXML
    private boolean savePackageSetButtonClicked(ActionEvent event) {
        return savePackageSet(true, true);
    }

    private boolean savePackageSet() {
        return savePackageSet(false, false);
    }

    /**
     * Runs every validator and reports whether all passed.
     */
    public boolean isValidPackageSet(){
        Validation v = this.getValidation();
        return v.validate();
    }

    /**
     * Validates again so that the messages reflect the current design defaults.
     */
    public List<Pair<String, Object>> getValidationMessages() {
        Validation v = this.getValidation();
        v.validate();

        return v.getAllMessages();
    }

    /**
     * When `requireValidation` is set, a failed validation can be repaired by stripping invalid
     * defaults. The set then needs a name, and a new set needs a name not already stored. Any
     * pending working list is committed, the packages are stored (insert or update), then the
     * summary defaults are stored under the set id.
     */
    private boolean savePackageSet(boolean firecallbacks, boolean requireValidation) {
        boolean userFixed = false;

        if(requireValidation){
            Validation v = this.getValidation();
            if (!v.validate()) {

                Validator failed = v.getFailedValidator();
                if (null != failed) {
                    String message = "Problems were detected.  Please check the following issues:\r\n" + String.join("\r\n", getValidationMessages().stream().map(o->o.getKey()).collect(Collectors.toList()));
                    // An empty label is passed for the second button; only the first choice leads
                    // to the fix.
                    if(Alerts.Confirm(message, "Package design issues",  "Help me fix it!", "")){
                        if(Alerts.Confirm("This will clear the current design choice for incompatible items only. If you are placing orders for these products, you will need to select a valid design choice before proceeding to the next step", "Fix invalid designs", "Yes, do it", "Cancel")) {
                            // Strips the invalid defaults, and persists them if any were removed,
                            // before the set itself is saved.
                            stripInvalidDesigns();
                            userFixed = true;
                        }
                    }
                }
            }

            // After a fix the save goes ahead without re-checking; otherwise validation runs again
            // and any failure aborts the save.
            if (!userFixed && !v.validate()) {
                return false;
            }
        }
        PackageStorage storage = new PackageStorage();
        String setName = packageSetName.getText();
        long setId;
        boolean saved = false;
        if (!setName.isEmpty()) {
            StorageModel model = new StorageModel();
            // Duplicate names are rejected only for new sets, so a loaded set can be saved under
            // its own name.
            if ((0 == _editingPackageSetId) && storage.PackageSetExists(setName)) {
                Alerts.Error("A package set with that name already exists.  Please choose a different name.");
            } else {
                if (!packageProductTable.getItems().isEmpty()) {
                    // Commits the working list so that `packageTable` includes it before it is
                    // stored.
                    addPackage(null);
                }
                setId = _editingPackageSetId;
                if (0 != _editingPackageSetId) {
                    // A nonzero id updates that stored set; otherwise a new set is inserted and
                    // its id kept, so later saves update it instead of inserting again.
                    setId = storage.putPackageSet(_editingPackageSetId, setName, packageTable.getItems(), _packageSetSummary.getOrderRef());
                } else {
                    setId = storage.putPackageSet(setName, packageTable.getItems(), _packageSetSummary.getOrderRef());
                    _editingPackageSetId = setId;
                }
                // The defaults are keyed by set id, so the id must be assigned before
                // `putPackageSetDefaults`.
                _packageSetSummary.setId(setId);
                storage.putPackageSetDefaults(_packageSetSummary);
                saved = true;
            }
            if (saved && firecallbacks) {
                for (var action : _saveActions) {
                    action.call();
                }
            }
            // Returns true whenever a name was given, including when a duplicate name blocked the
            // save.
            return true;
        } else {
            Alerts.Error("Please give this package set a name before saving.");
            return false;
        }

    }

    /**
     * Clears every default except UNKNOWN, including THEME; both callers then set a new default.
     */
    private void removeDefaultProDesigns() {
        for (GroupDesignsModel.DesignType dtype : GroupDesignsModel.DesignType.values()) {
            if (dtype != GroupDesignsModel.DesignType.UNKNOWN)
                _packageSetSummary.removeDefaultDesign(dtype);
        }
    }

    /**
     * Removes defaults that the selected design can't be used on, for all types except UNKNOWN,
     * THEME and ENVELOPE. It writes the defaults to storage only if something was removed, but
     * always refreshes the designs list.
     */
    public void stripInvalidDesigns(){
        boolean saveit = false;
        for (GroupDesignsModel.DesignType dtype : GroupDesignsModel.DesignType.values()) {
            if (dtype != GroupDesignsModel.DesignType.UNKNOWN && dtype != GroupDesignsModel.DesignType.THEME && dtype != GroupDesignsModel.DesignType.ENVELOPE){
                PackageModel.PackageSetSummary.DesignDetails selected = _packageSetSummary.getDefaultDesign(dtype);
                if (!selected.isAvailableOn(dtype)){
                    _packageSetSummary.removeDefaultDesign(dtype);
                    saveit = true;
                }
            }
        }

        if (saveit) {
            PackageStorage packageStore = new PackageStorage();
            packageStore.putPackageSetDefaults(_packageSetSummary);
        }
        designsListBox.refresh();

    }

    /**
     * Makes one theme the default for every design type that the theme reports as available.
     */
    private void setThemeAsDefault(String designName, String designNumber, String designColor) {

        ThemeStorage themes = new com.cymefen.app.model.storage.ThemeStorage();

        for (GroupDesignsModel.DesignType dtype : GroupDesignsModel.DesignType.values()) {
            if (dtype != GroupDesignsModel.DesignType.UNKNOWN) {
                // The theme is looked up by its number; the same lookup runs on each pass.
                ThemeModel.Theme theme = themes.getTheme(designNumber);
                if(theme.isAvailableOn(dtype))
                    _packageSetSummary.setDefaultDesign(dtype, designName, designNumber,  designColor);
            }
        }
        designsListBox.refresh();
    }

    /**
     * Dialog editing state: the mode, the row being edited, and the row's design values from
     * before the edit, which `closeProductDetails` restores.
     */
    private ProductEditMode editMode;
    private PackageModel.ProductWithQuantityAndDesign _editingItem;
    private String _heldDesignName = "", _heldDesignColor = "", _heldDesignNumber = "";

    /**
     * Pre-fills the row's design from the set default for its type, falling back to the THEME
     * default, and opens a modal dialog. On save, the dialog handler reconciles the choice with
     * the set's theme or pro designs, updates the defaults and reloads the working list.
     */
    private void editProduct(PackageModel.ProductWithQuantityAndDesign pkgItem, ProductEditMode mode) {
        _editingItem = pkgItem;
        editMode = mode;

        PackageModel.PackageSetSummary.DesignDetails oldTheme = _packageSetSummary.getDefaultDesign(GroupDesignsModel.DesignType.THEME);

        PackageModel.PackageSetSummary.DesignDetails design = _packageSetSummary.getDefaultDesign(pkgItem.getDesignType());
        // A type with no default of its own inherits the theme.
        if(design.getName().isEmpty())
            design = oldTheme;

        _heldDesignName = design.getName();
        _heldDesignColor = design.getColor();
        _heldDesignNumber = design.getNumber();

        // The row is changed before the dialog opens; the held values make a cancel reversible.
        pkgItem.setDesignNumber(design.getNumber());
        pkgItem.setDesignName(design.getName());
        pkgItem.setDesignColor(design.getColor());

        try {

            var dlg = new ProductDetailsDialog(true);
            dlg.setDesignChangesDefault(false);
            dlg.setProduct(pkgItem);
            dlg.setButtonText((mode == ProductEditMode.ADD) ? "ADD" : "UPDATE");
            // The validator gets the old theme, the design pre-filled for this type, and whether
            // the set has no theme yet.
            dlg.getValidation().add(new ProductDesignChoiceValidator(pkgItem.getProduct(), oldTheme, design, dlg, oldTheme.isEmpty(), null));

            dlg.onSave(product -> {
                // Closing is deferred to the FX thread's queue, so the rest of this handler runs
                // while the dialog is still open.
                Platform.runLater(() -> {
                    dlg.close();
                });
                if (editMode == ProductEditMode.ADD){
                    packageProductTable.getItems().add(product);
                    // When a stored package is loaded, the new product is added to it too, because
                    // `refreshCurrentPackageItemList` below reloads the rows from that package.
                    if (null != _editingPackage) {
                        _editingPackage.AddProduct(product.getProduct(), product.getQuantity(), product.getDesignName(), product.getDesignNumber(), product.getDesignColor(), product.getPaperType());
                    }
                }
                _editingItem = product;
                GroupDesignsModel.DesignType designType = _editingItem.getDesignType();

                ThemeStorage themes = new ThemeStorage();
                boolean saveit = true;
                // Products without a pro design skip the conflict checks and always update the
                // defaults.
                if(_editingItem.getProduct().getHasProDesign()){
                    // SMPOB and SMPOF choices are saved without any prompt.
                    if((designType == GroupDesignsModel.DesignType.SMPOB
                    || designType == GroupDesignsModel.DesignType.SMPOF)) {
                        saveit = true;
                    }else if(!oldTheme.isEmpty() && designType != GroupDesignsModel.DesignType.THEME) {
                        String message = String.format("WARNING!  This package set is using the '%s' theme!  Are you sure you want to override it with the '%s' design for %s products ?",
                                oldTheme.getName(),
                                _editingItem.getDesignName(),
                                _editingItem.getDesignType().name().toLowerCase());
                        if (Alerts.Confirm(message, "Warning!", "YES", "NO")) {
                            _packageSetSummary.removeDefaultDesign(GroupDesignsModel.DesignType.THEME);
                        } else {
                            saveit = false;
                        }
                    }else if(designType == GroupDesignsModel.DesignType.THEME){
                        boolean usingPro = false;
                        for(PackageModel.PackageSetSummary.DesignDetails details : _packageSetSummary.getDefaultDesigns().values()){
                            // Numbers that start and end with an underscore are not counted as pro
                            // designs; any other non-empty number is.
                            if(!details.getNumber().isEmpty() && !details.getNumber().matches("^_.*_$")){
                                usingPro = true;
                                break;
                            }
                        }
                        if(usingPro) {
                            String message = String.format("WARNING!  This package set is using pro designs!  Selecting the '%s' theme will REMOVE all pro design choices for this package set and use the '%s' theme!  \n\nAre you sure you want to do this?",
                                    _editingItem.getDesignName(), _editingItem.getDesignName());
                            if (Alerts.Confirm(message, "Warning!", "YES", "NO")) {
                                // Every default is cleared, then the new theme is applied to each
                                // type it supports.
                                removeDefaultProDesigns();
                                setThemeAsDefault(_editingItem.getDesignName(), _editingItem.getDesignNumber(), _editingItem.getDesignColor());
                            } else {
                                saveit = false;
                            }
                        }
                    }
                }

                if(saveit) {
                    // The default is always updated in memory, but written to storage only when
                    // the design number differs from the one held before editing.
                    _packageSetSummary.setDefaultDesign(designType, _editingItem.getDesignName(), _editingItem.getDesignNumber(), _editingItem.getDesignColor());
                    if (!_editingItem.getDesignNumber().equals(_heldDesignNumber)) {
                        PackageStorage packageStore = new PackageStorage();
                        packageStore.putPackageSetDefaults(_packageSetSummary);
                    }
                }


                refreshCurrentPackageItemList();
                designsListBox.refresh();
            });

            // Blocks until the dialog closes, so the save handler has run by the time this
            // returns.
            dlg.showAndWait();
        } catch (Exception e) {
            // Any failure while building or showing the dialog is logged and reported instead of
            // propagating.
            AppLogger.exception(e);
            Alerts.Error("Unable to show product details.  Please restart and try again.");
        }
    }

    /**
     * Puts back the design values held before editing and ends the edit; `_editingItem` must be
     * set when this is called.
     */
    private void closeProductDetails() {
        _editingItem.setDesignName(_heldDesignName);
        _editingItem.setDesignColor(_heldDesignColor);
        _editingItem.setDesignNumber(_heldDesignNumber);
        _editingItem = null;
    }

    /**
     * Default design per design type, plus the set id and order reference that `savePackageSet`
     * stores.
     */
    private PackageModel.PackageSetSummary _packageSetSummary = new PackageModel.PackageSetSummary();
    /**
     * Zero means a new, never-saved set; `savePackageSet` replaces it with the id that storage
     * returns.
     */
    private Long _editingPackageSetId = 0L;
    /**
     * The stored package currently loaded into the working list, or null while a new package is
     * being built.
     */
    PackageModel.Package _editingPackage;

    /**
     * Loads a stored set and resets the numbering so that the count of packages is the next free
     * number. For example, three packages give `_packageNumber` and `_maxPackage` of 3. The
     * deferred `editPackage` on package A then holds 3 and sets the number to 0.
     */
    public void editPackageSet(Long packageSetId) {
        PackageStorage storage = new PackageStorage();

        List<PackageModel.Package> packages = storage.getPackageSet(packageSetId);
        _editingPackageSetId = packageSetId;
        packageTable.getItems().clear();
        packageTable.getItems().addAll(packages);
        packageProductTable.getItems().clear();
        _packageNumber = packages.size();
        _maxPackage = _packageNumber;
        _heldPackageNumber = 0;
        _packageSetSummary = storage.getPackageSetSummary(packageSetId);
        String packageName = storage.getPackageSetName(packageSetId);

        packageSetName.setText(packageName);
        // Deferred to the FX thread's queue; the working list was just cleared, so `editPackage`
        // does not commit anything.
        Platform.runLater(() -> {
            if(packages.isEmpty()){
                currentPackageLetter.setText(getPackageLetter());
            }else{
             editPackage(packages.get(0));
            }
            updatePackagePricing();
        });

        designsListBox.refresh();
    }

    /**
     * Matches by item code. An existing row is reused in EDIT mode; otherwise a new row with
     * quantity 1, blank design and LUSTER paper is returned in ADD mode. The loop does not stop at
     * a match, so the last matching row wins.
     */
    private PackageModel.ProductWithQuantityAndDesign addToPackage(ProductModel.Product product) {
        PackageModel.ProductWithQuantityAndDesign addedItem = null;
        boolean foundit = false;
        for (var item : packageProductTable.getItems()) {
            if (item.getProduct().getItemCode().equals(product.getItemCode())) {
                foundit = true;
                addedItem = item;
                editMode = ProductEditMode.EDIT;
            }
        }
        if (!foundit) {
            addedItem = new PackageModel.ProductWithQuantityAndDesign(product, 1, "", "", "", PackageModel.ProductWithQuantityAndDesign.PaperType.LUSTER);
            editMode = ProductEditMode.ADD;
        }
        return addedItem;
    }

    /**
     * Prices only the working list through `VipPricing`; costs of half a cent or less (for example
     * 0.004) clear the label instead of showing a zero amount.
     */
    void updatePackagePricing() {
        double cost = 0;
        if (null != packageProductTable) {
            FramePricing pricing = VipPricing.getFramePricing(packageProductTable.getItems());
            cost = pricing.getFrameCost();
        }
        if (cost > .005)
            currentPackageCost.setText("PACKAGE COST: " + NumberFormat.getCurrencyInstance().format(cost));
        else
            currentPackageCost.setText("");
    }

    /**
     * Reloads the rows from the stored package being edited; with no stored package, the working
     * list is left as it is and only the price is refreshed.
     */
    void refreshCurrentPackageItemList() {
        if (null != _editingPackage) {
            currentPackageLetter.setText(getPackageLetter());
            packageProductTable.getItems().clear();
            packageProductTable.getItems().addAll(_editingPackage.getProducts());
        }
        updatePackagePricing();
    }

    /**
     * A non-empty working list is committed first, which may itself move to another package. The
     * previous number is kept in `_heldPackageNumber`, so `removePackage` can fall back to it.
     */
    void editPackage(PackageModel.Package pkg) {
        if (!packageProductTable.getItems().isEmpty()) {
            addPackage(null);
        }
        _heldPackageNumber = _packageNumber;
        _editingPackage = pkg;
        _packageNumber = pkg.getNumber();
        refreshCurrentPackageItemList();
    }

    /**
     * `_packageNumber` is the zero-based number of the package in the working list; `_maxPackage`
     * is the count of numbers handed out so far; `_heldPackageNumber` is the number that was
     * active before the last `editPackage`.
     */
    private int _heldPackageNumber = 0;
    private int _packageNumber = 0;
    private int _maxPackage = 0;

    /**
     * Allocates the next number. At 26, names turn into two letters ("AA"), so the package table
     * is widened by 20 once.
     */
    private void incrementPackageLetter() {
        _maxPackage++;
        _packageNumber = _maxPackage;

        if (26 == _packageNumber) {
            packageTable.setMaxWidth(packageTable.getMaxWidth() + 20);
            packageTable.setMinWidth(packageTable.getMinWidth() + 20);
            packageTable.setPrefWidth(packageTable.getPrefWidth() + 20);
        }

    }

    /**
     * After confirmation, removes the package, shifts the current and held numbers down if they
     * were above it, and renumbers and renames every remaining package from 0. For example,
     * deleting B from A, B, C while C (2) is being edited makes the current number 1, and C is
     * renamed B.
     */
    private void removePackage(PackageModel.Package selected) {
        String question = String.format("Are you SURE you want to delete package %s\n and rename any packages that follow it?", selected.getName());
        if (Alerts.Confirm(question, "Confirm Delete", "Yes", "No")) {
            packageTable.getItems().remove(selected);
            int newNumber = 0;
            boolean editingDeleted = _packageNumber == selected.getNumber();
            if (_packageNumber > selected.getNumber()) {
                _packageNumber--;
            }
            if (_heldPackageNumber > selected.getNumber()) {
                _heldPackageNumber--;
            }
            // If the deleted package was the one being edited, the held number becomes current and
            // the working list is cleared.
            if (editingDeleted) {
                _packageNumber = _heldPackageNumber;
                currentPackageLetter.setText(getPackageLetter());
                packageProductTable.getItems().clear();
            }
            for (var pkg : packageTable.getItems()) {
                pkg.setNumber(newNumber++);
                pkg.setName(getPackageLetter(pkg.getNumber()));
            }
            // The clamps keep the counters from going negative when the table was already empty.
            if (_maxPackage > 0) {
                _maxPackage--;
            }
            if (_packageNumber < 0) {
                _packageNumber = 0;
            }
            if (_heldPackageNumber < 0) {
                _heldPackageNumber = 0;
            }
            currentPackageLetter.setText(getPackageLetter());
        }
    }

    private String getPackageLetter() {
        return getPackageLetter(_packageNumber);
    }

    /**
     * Maps a zero-based number to a letter name using integer division: 0 is "A" and 25 is "Z"; 26
     * gives "AA" and 27 gives "AB" (27/26 − 1 = 0 and 27 % 26 = 1); 700 gives "AAY" (700/676 − 1 =
     * 0, (700/26) % 26 = 0, 700 % 26 = 24).
     */
    private String getPackageLetter(int forNumber) {
        char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
        String letter;

        // 17576 is 26 cubed; from there on, every number is named "MAX".
        if (forNumber >= 17576) {
            letter = "MAX";
        } else if (forNumber >= 676) {
            letter = new String(new char[]{
                    alphabet[Math.round(forNumber / 676) - 1],
                    alphabet[Math.round(forNumber / 26) % 26],
                    alphabet[forNumber % 26]
            });
        } else if (forNumber >= 26) {
            letter = new String(new char[]{
                    alphabet[Math.round(forNumber / 26) - 1],
                    alphabet[forNumber % 26]
            });
        } else {
            letter = new String(new char[]{
                    alphabet[forNumber]
            });
        }
        return letter;
    }

    /**
     * Seeds the initial rows of the product table, and is read only in `initPackageProductTable`.
     */
    private PackageModel.Package _currentPackage = null;

    /**
     * Gives the product table an observable copy of the seed products and hides its header each
     * time the table height changes. It then sets up the delete, quantity and name columns.
     */
    private void initPackageProductTable() {
        if (null == _currentPackage) _currentPackage = new PackageModel.Package();

        ObservableList<PackageModel.ProductWithQuantityAndDesign> itemlist = FXCollections.observableArrayList(
                _currentPackage.getProducts()
        );

        packageProductTable.setItems(itemlist);
        packageProductTable.setPlaceholder(new Label("No Items in Package"));
        packageProductTable.
                heightProperty().addListener((source, oldHeight, newHeight) ->
                Utility.hideTableHeader(packageProductTable));


        // The delete column's value is the item code, so a button appears only on rows whose code
        // is present.
        packageItemDeleteColumn.setCellValueFactory(param -> param.getValue().getProduct().getItemCodeProperty());
        packageItemDeleteColumn.setCellFactory(new Callback<TableColumn<PackageModel.ProductWithQuantityAndDesign, String>, TableCell<PackageModel.ProductWithQuantityAndDesign, String>>() {

            @Override
            public TableCell<PackageModel.ProductWithQuantityAndDesign, String> call(
                    TableColumn<PackageModel.ProductWithQuantityAndDesign, String> param) {
                return new TableCell<PackageModel.ProductWithQuantityAndDesign, String>() {

                    final Button button = new Button();

                    @Override
                    protected void updateItem(String item, boolean empty) {
                        super.updateItem(item, empty);
                        if (empty || null == item) {
                            setText("");
                            setGraphic(null);
                        } else {
                            button.getStyleClass().addAll(new String[]{"deleteicon", "borderless"});
                            setGraphic(button);
                            button.setOnAction(event -> {
                                PackageModel.ProductWithQuantityAndDesign pkgItem = getTableRow().getItem();
                                String question = String.format("Are you SURE you want to remove \n%s (quantity %d)\n from the package?", pkgItem.getProduct().getDescription(), pkgItem.getQuantity());
                                if (Alerts.Confirm(question, "Confirm Delete", "Yes", "No")) {
                                    packageProductTable.getItems().remove(pkgItem);
                                    // After removal the working list is written back into the
                                    // current package without moving to the next one, which also
                                    // stores the set; the price is then refreshed.
                                    addSinglePackage(false);
                                    updatePackagePricing();
                                }
                                event.consume();
                            });
                        }
                    }
                };
            }
        });

        packageItemQtyColumn.setCellValueFactory(param -> param.getValue().getQuantityProperty());
        packageItemQtyColumn.setCellFactory(new Callback<TableColumn<PackageModel.ProductWithQuantityAndDesign, Number>, TableCell<PackageModel.ProductWithQuantityAndDesign, Number>>() {

            @Override
            public TableCell<PackageModel.ProductWithQuantityAndDesign, Number> call(
                    TableColumn<PackageModel.ProductWithQuantityAndDesign, Number> param) {

                TableCell<PackageModel.ProductWithQuantityAndDesign, Number> cell = new TableCell<PackageModel.ProductWithQuantityAndDesign, Number>() {
                    @Override
                    protected void updateItem(Number item, boolean empty) {
                        super.updateItem(item, empty);
                        // Clicking a quantity cell opens the edit dialog for the selected row.
                        setText(empty ? "" : item.toString());
                        setOnMouseClicked(event -> {
                            handlePackageItemClicked(event);
                        });
                    }
                };
                cell.getStyleClass().add("package_product_cell");
                return cell;
            }
        });
        packageItemNameColumn.setCellValueFactory(param -> param.getValue().getProduct().getDescriptionProperty());

        packageItemNameColumn.setCellFactory(new Callback<TableColumn<PackageModel.ProductWithQuantityAndDesign, String>, TableCell<PackageModel.ProductWithQuantityAndDesign, String>>() {

            @Override
            public TableCell<PackageModel.ProductWithQuantityAndDesign, String> call(
                    TableColumn<PackageModel.ProductWithQuantityAndDesign, String> param) {

                TableCell<PackageModel.ProductWithQuantityAndDesign, String> cell = new TableCell<PackageModel.ProductWithQuantityAndDesign, String>() {

                    @Override
                    protected void updateItem(String item, boolean empty) {
                        super.updateItem(item, empty);
                        // The description comes straight from the cell value; the row item is
                        // fetched but not used.
                        if (empty) {
                            setText("");
                        } else {
                            String description = item;
                            var product = getTableRow().getItem();
                            setText(empty ? "" : description);
                        }
                        setOnMouseClicked(event -> {
                            handlePackageItemClicked(event);
                        });

                    }
                };
                cell.getStyleClass().add("package_product_cell");
                return cell;
            }
        });

    }

    /**
     * Edits the row that is selected in the table, not the cell's own row, and consumes the click
     * so it goes no further.
     */
    private void handlePackageItemClicked(MouseEvent event) {

        PackageModel.ProductWithQuantityAndDesign pkgItem = packageProductTable.getSelectionModel().getSelectedItem();
        event.consume();

        if (null != pkgItem)
            editProduct(pkgItem, ProductEditMode.EDIT);
    }

    /**
     * Starts as an empty list; the table receives an observable copy of it.
     */
    private List<PackageModel.Package> _packageList = null;

    /**
     * Sets up the package table: a delete button column and a name column with an EDIT label, both
     * bound to the package name.
     */
    private void initPackageTable() {

        if (null == this._packageList) {
            _packageList = new ArrayList<>();
        }

        ObservableList<PackageModel.Package> _packageListForTable = FXCollections.observableArrayList(_packageList);
        packageTable.setItems(_packageListForTable);
        packageTable.setPlaceholder(new Label("No Packages"));
        packageTable.heightProperty().addListener((source, oldHeight, newHeight) -> Utility.hideTableHeader(packageTable));


        // The delete button appears for any package that has a name.
        packageDeleteColumn.setCellValueFactory(param -> param.getValue().getNameProperty());

        packageDeleteColumn.setCellFactory(new Callback<TableColumn<PackageModel.Package, String>, TableCell<PackageModel.Package, String>>() {
            @Override
            public TableCell<PackageModel.Package, String> call(TableColumn<PackageModel.Package, String> param) {
                return new TableCell<PackageModel.Package, String>() {

                    final Button button = new Button();

                    @Override
                    protected void updateItem(String item, boolean empty) {
                        super.updateItem(item, empty);
                        if (empty || null == item) {
                            setText("");
                            setGraphic(null);
                        } else {
                            button.getStyleClass().addAll(new String[]{"deleteicon", "borderless", "package_deleteicon"});
                            setGraphic(button);
                            button.setOnAction(event -> {
                                PackageModel.Package selected = getTableRow().getItem();
                                // `removePackage` asks for confirmation before anything changes.
                                removePackage(selected);
                                event.consume();
                            });
                        }
                    }
                };
            }
        });

        packageNameColumn.setCellValueFactory(param -> param.getValue().getNameProperty());
        packageNameColumn.setCellFactory(new Callback<TableColumn<PackageModel.Package, String>, TableCell<PackageModel.Package, String>>() {

            @Override
            public TableCell<PackageModel.Package, String> call(TableColumn<PackageModel.Package, String> param) {

                TableCell<PackageModel.Package, String> cell = new TableCell<PackageModel.Package, String>() {

                    final Label namelabel = new Label();
                    final Label editlabel = new Label();
                    final HBox box = new HBox();

                    {
                        namelabel.getStyleClass().add("package_name");
                        editlabel.setText("EDIT");
                        editlabel.getStyleClass().add("edit_label");
                        box.getChildren().add(namelabel);
                        box.getChildren().add(editlabel);
                        HBox.setHgrow(editlabel, Priority.ALWAYS);
                    }

                    @Override
                    protected void updateItem(String item, boolean empty) {
                        super.updateItem(item, empty);
                        if (empty || null == item) {
                            setText("");
                            setGraphic(null);
                        } else {
                            namelabel.setText(item);

                            setGraphic(box);

                            if (!this.getStyleClass().contains("package_product_cell"))
                                this.getStyleClass().add("package_product_cell");
                            String boxclass = "packagebox";
                            PackageModel.Package selected = this.getTableRow().getItem();
                            // Names longer than one letter (from "AA" on) get the wider box style.
                            if (null != selected && selected.getName().length() > 1)
                                boxclass = "packageboxbig";
                            // Both box classes are removed before one is added, because cells are
                            // reused across rows.
                            box.getStyleClass().removeAll("packagebox", "packageboxbig");
                            box.getStyleClass().add(boxclass);
                            setOnMouseClicked(e -> {
                                // Clicking a name edits the package that is selected in the table.
                                editPackage(PackageManager.this.packageTable.getSelectionModel().getSelectedItem());
                            });
                        }
                    }
                };
                return cell;
            }
        });
    }

    /**
     * Resets the panel to a blank, unsaved set: clears both tables, the name, every numbering
     * counter and the summary, then shows letter "A".
     */
    public void editNewPackageSet() {
        packageTable.getItems().clear();
        packageProductTable.getItems().clear();
        packageSetName.setText("");
        _editingItem = null;
        _editingPackage = null;
        _editingPackageSetId = 0L;
        _packageNumber = 0;
        _maxPackage = 0;
        _heldPackageNumber = 0;
        _packageSetSummary = new PackageModel.PackageSetSummary();
        currentPackageLetter.setText(getPackageLetter());
        designsListBox.refresh();
    }

    /**
     * Wires the embedded details box, both tables, the designs list and the product tree, then
     * loads products on a background thread.
     */
    public void initialize() throws Exception {


        productDetailsBox = new ProductDetailsBox();
        productDetailsBox.onCancel(() -> {
            closeProductDetails();
        });
        // Saving from the details box makes the item's design the set's THEME default.
        productDetailsBox.onSave(product -> {

            if (editMode == ProductEditMode.ADD)
                packageProductTable.getItems().add(product);

            _editingItem = product;
            _packageSetSummary.setDefaultDesign(GroupDesignsModel.DesignType.THEME, _editingItem.getDesignName(), _editingItem.getDesignNumber(), _editingItem.getDesignColor());

            closeProductDetails();
            refreshCurrentPackageItemList();
            designsListBox.refresh();
        });

        initPackageProductTable();
        initPackageTable();

        // Supplies the designs list with the current default for a design type, rebuilt from the
        // summary on each call.
        designsListBox.setDesignCallback((designType) -> {
            var data = _packageSetSummary.getDefaultDesign(designType);
            GroupDesignsModel design = new GroupDesignsModel();
            design.setDesignType(designType);
            design.setDesign(data.getName());
            design.setDesignNumber(data.getNumber());
            design.setColor(data.getColor());
            return design;
        });

        // Choosing a theme while pro designs are in use clears all defaults after confirmation.
        // Choosing a per-type design over a theme removes that type's default after confirmation.
        // Declining refreshes the list and changes nothing.
        designsListBox.setDesignUpdateCallback((designType, oldTheme, design, newTheme, newDesignNumber, newDesignName, newDesignColor, usesProDesigns) -> {

            if (designType == GroupDesignsModel.DesignType.THEME && usesProDesigns) {
                if (!Alerts.Confirm("Selecting this theme will make it the default for all available products in this package set, removing other pro design choices.  Are you sure?", "Confirm", "YES", "NO")) {
                    designsListBox.refresh();
                    return;
                }
                removeDefaultProDesigns();
            } else if (designType != GroupDesignsModel.DesignType.THEME
                    && !usesProDesigns) {
                if (!Alerts.Confirm(String.format("Are you sure you want to override your theme selection for %s products?", designType.name().toLowerCase()), "Confirm", "YES", "NO")) {
                    designsListBox.refresh();
                    return;
                }
                _packageSetSummary.removeDefaultDesign(designType);
            }
            _packageSetSummary.setDefaultDesign(designType, newDesignName, newDesignNumber, newDesignColor);

            // A new theme is also copied to every assignable type on which its number is
            // available.
            if (designType == GroupDesignsModel.DesignType.THEME)
                for (var dtype : GroupDesignsModel.DesignType.values()) {
                    if (GroupDesignsModel.isAssignable(dtype) && ThemeStorage.isDesignAvailableOn(newDesignNumber, dtype))
                        _packageSetSummary.setDefaultDesign(dtype, newDesignName, newDesignNumber, newDesignColor);
                }

            designsListBox.refresh();
        });

        // The mode passed to `editProduct` is the one that `addToPackage` just set.
        productTree.onProductSelected((product) -> {
            PackageModel.ProductWithQuantityAndDesign added = this.addToPackage(product);
            if (null != added) {
                editProduct(added, editMode);
            }
            updatePackagePricing();
        });

        // Fetches the product list, refreshing the product cache once if it is empty. The tree is
        // loaded from this thread, and only the designs refresh is queued to the FX thread.
        Thread t = new Thread(() -> {
            ProductStorage storage = new ProductStorage();
            List<ProductModel.Product> products = storage.getProductList();
            if (products.isEmpty()) {
                storage.refreshProductCache();
                products = storage.getProductList();
            }
            productTree.loadProductTree(products);
            Platform.runLater(() -> designsListBox.refresh());
        });
        t.start();
    }


    /**
     * Returns the live summary object held by this panel.
     */
    public PackageModel.PackageSetSummary getPackageSetSummary() {
        return this._packageSetSummary;
    }

    /**
     * For a new set, commits any working list and offers to store the set; a loaded set is stored
     * without asking.
     */
    public void onSelectedPackageSetChanged() {
        if (0 == _editingPackageSetId) {
            if (!packageProductTable.getItems().isEmpty())
                addPackage(null);
            if (!packageTable.getItems().isEmpty()) {
                if (Alerts.Confirm("Do you want to save your new package set before continuing?  (Answering NO will discard the new package set, or YES will save it.)",
                        "Save Package Set?", "YES", "NO")) {
                    savePackageSet();
                }
            }
        } else {
            savePackageSet(false, false);
        }
    }

    /**
     * Callbacks accumulate; nothing removes them.
     */
    public void onSaveButtonClicked(IVoidCallback action) {
        this._saveActions.add(action);
    }

    public void onChangePackageSet(IVoidCallback action) {
        this._changeActions.add(action);
    }

    public void refresh() {
        packageTable.refresh();
    }

    /**
     * Loads the packageManager.fxml layout against this instance.
     */
    public PackageManager() throws Exception {
        FormLoader.load("packageManager.fxml", this);
    }
}
