/*
 * Shows package sets in a three-column table (name, package count, default designs) and tells
 * registered listeners which set was clicked. The constructor only builds the columns;
 * initialize() must run afterwards to attach the value and cell factories, install the click
 * handler and load the rows. refresh() fetches the summaries from a new PackageStorage each time
 * and replaces the items. The default-design column renders each row as a small, non-interactive
 * nested table that lists one line per design type and grows taller with the number of types.
 */
package com.cymefen.applib.ui;

import com.cymefen.app.model.GroupDesignsModel;
import com.cymefen.app.model.PackageModel;
import com.cymefen.app.model.PackageModel.PackageSetSummary;
import com.cymefen.app.model.PackageModel.PackageSetSummary.DesignDetails;
import com.cymefen.app.model.storage.PackageStorage;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

public class PackageSetTableView extends TableView {
    private static double _singlerowheight = 0;

    /**
     * Renders the package count centered and shows an empty string for empty cells, so a null item
     * on an empty row is never dereferenced.
     */
    public static Callback<TableColumn<PackageSetSummary, Number>, TableCell<PackageSetSummary, Number>> numberOfPackagesCellFactory = new Callback<TableColumn<PackageSetSummary, Number>, TableCell<PackageSetSummary, Number>>() {
        @Override
        public TableCell<PackageSetSummary, Number> call(TableColumn<PackageSetSummary, Number> column) {
            TableCell<PackageSetSummary, Number> cell = new TableCell<PackageSetSummary, Number>() {
                @Override
                protected void updateItem(Number item, boolean empty) {
                    super.updateItem(item, empty);
                    setText(empty ? "" : item.toString());
                }
            };
            cell.setAlignment(Pos.CENTER);
            cell.setStyle("-fx-align: center");
            cell.setStyle("-fx-text-alignment: center");
            // Each height change of any count cell overwrites the one shared static value, so it
            // holds the height of the cell that changed last.
            cell.heightProperty().addListener((observable, oldvalue, newvalue) -> {
                _singlerowheight = newvalue.doubleValue();
            });
            return cell;
        }
    };

    /**
     * Builds cells that each own a private two-column table (product type, design and color) and
     * rebuild its rows from the row's PackageSetSummary on every update.
     */
    public static Callback<TableColumn<PackageSetSummary, String>, TableCell<PackageSetSummary, String>> defaultDesignCellFactory = new Callback<TableColumn<PackageSetSummary, String>, TableCell<PackageSetSummary, String>>() {

        @Override
        public TableCell<PackageSetSummary, String> call(TableColumn<PackageSetSummary, String> column) {
            TableCell<PackageSetSummary, String> cell = new TableCell<PackageSetSummary, String>() {
                // Created once per cell and reused as the graphic across updates; only its items
                // and height change.
                final TableView _designTable;
                List<DesignData> _designData;
                ObservableList<DesignData> observableDesignData;
                {
                    _designTable = new TableView();
                    Label nonesel = new Label("");
                    nonesel.getStyleClass().addAll("bluetext", "boldtext");
                    _designTable.setPlaceholder(nonesel);
                    _designTable.getStyleClass().addAll("tablelist", "borderless", "hide_grid");
                    _designTable.setStyle("fx-pref-width: 100%");
                    _designTable.setMinHeight(20);
                    _designTable.setPrefHeight(20);
                    _designTable.setMinWidth(20);
                    _designTable.setPrefWidth(20);
                    _designTable.setMaxWidth(Double.MAX_VALUE);
                    _designTable.setColumnResizePolicy( TableView.CONSTRAINED_RESIZE_POLICY );
                    HBox.setHgrow(_designTable, Priority.NEVER);
                    // Mouse events pass through the nested table, so clicks select the outer row
                    // and reach the outer table's click handler.
                    _designTable.setMouseTransparent(true);
                    VBox.setVgrow(_designTable, Priority.NEVER);
                    TableColumn<DesignData, String> typeColumn = new TableColumn("ProductType");
                    typeColumn.setCellValueFactory(cellData -> {
                        String value = "";
                        DesignData data = cellData.getValue();
                        if (null != data){
                            value = data.getProductType();
                        }
                        return new SimpleStringProperty( value );
                    });
                    typeColumn.getStyleClass().addAll("bluetext", "boldtext");
                    typeColumn.setMinWidth(125);
                    typeColumn.setMaxWidth(125);

                    TableColumn<DesignData, String> designColumn = new TableColumn("DefaultDesign");
                    designColumn.setCellValueFactory(cellData -> {
                        String value = "";
                        DesignData data = cellData.getValue();
                        if(null != data) {
                            value = data.getDefaultDesign() + " ";
                            // A color with a colon contributes only the text after the first
                            // colon, up to any second colon: "x:red" gives "red" and "a:b:c" gives
                            // "b"; a null color reads as "" here.
                            if (data.getDefaultColor().contains(":")){
                                value += data.getDefaultColor().split(":", -1)[1];
                            }
                            else{
                                value += data.getDefaultColor();
                            }
                        }
                        return new SimpleStringProperty( value );
                    });
                    designColumn.setMinWidth(200);
                    designColumn.setMaxWidth(32000);
                    designColumn.getStyleClass().addAll("bluetext", "boldtext");

                    _designTable.getColumns().addAll(typeColumn, designColumn);
                    // The nested header is hidden again whenever the table's height changes,
                    // because the height is reset on every update below.
                    _designTable.heightProperty().addListener((source, oldHeight, newHeight) -> {
                        Utility.hideTableHeader(_designTable);
                    } );
                }

                // Row model for the nested table; the product type is a label such as "THEME", an
                // enum name or "None Selected".
                class DesignData{
                    private String ProductType;
                    public String getProductType() { return ProductType; }
                    public void setProductType(String value) { ProductType = value;}
                    private String DefaultDesign;
                    public String getDefaultDesign() { return DefaultDesign; }
                    public void setDefaultDesign(String value) { DefaultDesign = value;}

                    private String defaultColor;
                    public String getDefaultColor() { return null == defaultColor ? "" : defaultColor; }
                    public void setDefaultColor(String value) { defaultColor = value;}
                    public DesignData(){}
                    public DesignData(String productType, String design, String color) {
                        setProductType(productType);
                        setDefaultDesign(design);
                        setDefaultColor(color);

                    }
                };

                protected void updateItem(String item, boolean empty) {
                    super.updateItem(item, empty);
                    if(empty) {
                        setGraphic(null);
                        setText("");
                    }
                    else {
                        _designData = new ArrayList<>();
                        // defaultDesignsColumn has no cell value factory, so the summary is read
                        // from the table row rather than from item.
                        PackageSetSummary summary = getTableRow().getItem();


                        if (null != summary) {
                            // THEME is added first only when its name is non-empty; the loop below
                            // skips THEME, so it never appears twice.
                            if (!summary.getDefaultDesign(GroupDesignsModel.DesignType.THEME).getName().isEmpty()) {
                                DesignDetails theme = summary.getDefaultDesign(GroupDesignsModel.DesignType.THEME);
                                _designData.add(new DesignData("THEME", theme.getName(), theme.getColor()));
                            }
                            // the theme is listed first, the other design types follow in sorted order
                            SortedSet<GroupDesignsModel.DesignType> keys = new TreeSet<>(summary.getDefaultDesigns().keySet());
                            GroupDesignsModel.DesignType productType;
                            for (GroupDesignsModel.DesignType key : keys) {
                                productType = key;
                                if (productType == GroupDesignsModel.DesignType.THEME) {
                                    continue;
                                } else {
                                    DesignDetails design = summary.getDefaultDesign(productType);
                                    _designData.add(new DesignData(productType.name(), design.getName(), design.getColor()));
                                }
                            }

                            // An empty list would give a blank nested table, so one "None
                            // Selected" line is shown instead.
                            if (0 == _designData.size()) {
                                _designData.add(new DesignData("None Selected", "", ""));
                            }

                            observableDesignData = FXCollections.observableArrayList(_designData);
                            _designTable.getItems().removeAll();
                            _designTable.setItems(observableDesignData);
                            setGraphic(_designTable);
                        }
                        // The selected row gets the "rowordered" style; the contains check keeps
                        // the class from being added more than once.
                        if (getTableRow().isSelected()){
                            if (!getTableRow().getStyleClass().contains("rowordered"))
                                getTableRow().getStyleClass().add("rowordered");
                        }
                        else {
                            getTableRow().getStyleClass().remove("rowordered");
                        }

                        // Each nested line gets about 2.15 times the font size: with a 12-point
                        // font, 3 lines give 3 × 25.8 = 77.4. A zero font size falls back to the
                        // table's minimum height. When the summary is null, the list is empty and
                        // the size becomes 0.
                        double rowsize = getFont().getSize() * 2.15;
                        if (rowsize == 0) rowsize = _designTable.getMinHeight();
                        double size = _designData.size() * rowsize;
                        // The height never goes below 25, so a single line in a 10-point font
                        // (21.5) is raised to 25. Min, max and pref are set to the same value so
                        // the row cannot stretch or shrink the nested table.
                        if(size < 25) size = 25;
                        _designTable.setMinHeight(size);
                        _designTable.setMaxHeight(size);
                        _designTable.setPrefHeight(size);
                    }
                }
            };
            cell.setAlignment(Pos.TOP_LEFT);
            return (cell);
        }
    };

    /**
     * Callback that receives the summary of the clicked package set.
     */
    public interface IPackageSetOperation {
        void call(PackageModel.PackageSetSummary s);
    }

    /**
     * Listeners are kept in registration order and each is called once per qualifying click; the
     * same listener added twice is called twice.
     */
    public void onSelectPackage(IPackageSetOperation op){
        _selectOps.add(op);
    }

    private TableColumn<PackageSetSummary, String> packageSetNameColumn = null;
    private TableColumn<PackageSetSummary, Number> numberOfPackagesColumn = null;
    private TableColumn<PackageSetSummary, String> defaultDesignsColumn = null;
    private List<PackageSetSummary> _packageSets = null;

    /**
     * Final and created at construction, so onSelectPackage can be called before initialize.
     */
    private final List<IPackageSetOperation> _selectOps = new LinkedList<>();

    private void handleSelection(PackageSetSummary pkg){
        for (IPackageSetOperation op : _selectOps){
            op.call(pkg);
        }
    }
    public void initialize(){
        initPackageSetTable();
        refresh();
    }

    @Override
    public void refresh(){
        PackageStorage storage = new PackageStorage();
        loadPackageSets(  storage.getPackageSetSummaryList() );
    }
    public PackageSetTableView(){
        VBox.setVgrow(this, Priority.ALWAYS);
        getStyleClass().addAll("tablelist", "borderless", "hide_grid", "tableheadered", "blueSelectorBar");
        setColumnResizePolicy( CONSTRAINED_RESIZE_POLICY );

        packageSetNameColumn = new TableColumn("PACKAGE SET");
        packageSetNameColumn.setMinWidth(200);
        packageSetNameColumn.setMaxWidth(Double.MAX_VALUE);
        packageSetNameColumn.setResizable(true);

        numberOfPackagesColumn = new TableColumn("NUMBER OF PACKAGES");
        numberOfPackagesColumn.setMinWidth(200);
        numberOfPackagesColumn.setMaxWidth(200);
        numberOfPackagesColumn.setPrefWidth(200);

        defaultDesignsColumn = new TableColumn("DEFAULT DESIGN");
        defaultDesignsColumn.setMinWidth(200);
        defaultDesignsColumn.setMaxWidth(Double.MAX_VALUE);

        getColumns().addAll(packageSetNameColumn, numberOfPackagesColumn, defaultDesignsColumn);
    }

    private void initPackageSetTable() {
        if(null == _packageSets){
            _packageSets = new ArrayList<>();
        }
        // Fires on any click in the table while an item is selected, including a repeated click on
        // the already selected row; with no selection, nothing is called.
        this.setOnMouseClicked(
                event -> {
                    PackageSetSummary summary = ((PackageSetSummary)getSelectionModel().getSelectedItem());
                    if (null != summary) {
                        handleSelection(summary);
                    }
                }
        );

        // PropertyValueFactory looks the "Name" and "PackageCount" properties up on
        // PackageSetSummary by reflection, so renaming those accessors leaves the cells empty.
        this.packageSetNameColumn.setCellValueFactory(new PropertyValueFactory<PackageSetSummary, String>("Name"));
        this.numberOfPackagesColumn.setCellValueFactory(new PropertyValueFactory<PackageSetSummary, Number>("PackageCount"));
        this.numberOfPackagesColumn.setCellFactory(numberOfPackagesCellFactory);
        this.defaultDesignsColumn.setCellFactory(defaultDesignCellFactory);
    }


    /**
     * Wraps the given list in a new observable list and then reapplies the table's current sort
     * order to the new items.
     */
    private void loadPackageSets(List<PackageSetSummary> summaries) {
        ObservableList<PackageSetSummary> _observablePackageSetSummaries = FXCollections.observableArrayList(summaries);
        this.setItems(_observablePackageSetSummaries);
        this.sort();
    }

}
