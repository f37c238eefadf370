/*
 * Lists the packages of one package set, each with its contents and a quantity spinner whose edits
 * are written straight back into the row objects. The constructor loads the packages from
 * PackageStorage, copying quantities over from the given selections by package id, and then
 * installs cell factories that render each row from its item. getSelections returns the whole
 * observable list, including packages whose quantity is still 0. Key presses are buffered into a
 * search string and a digit string that reset after half a second without typing.
 */
package com.cymefen.applib.ui;

import com.cymefen.app.model.PackageModel;
import com.cymefen.app.model.storage.PackageStorage;
import com.cymefen.lib.ui.IntegerSpinner;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class PackageTableView extends TableView {
    private long _packageSetId = 0;

    /**
     * Earlier choices passed in by the caller; they are read only in loadPackages to set the
     * starting quantities.
     */
    private List<PackageModel.PackageWithQuantity> _selections = null;
    private List<PackageModel.PackageWithQuantity> _pkglist = null;

    /**
     * The same list backs the table and is returned by getSelections, so spinner edits are visible
     * to the caller through it.
     */
    private ObservableList<PackageModel.PackageWithQuantity> _observablePackages = null;

    private TableColumn<PackageModel.PackageWithQuantity, String> packageNameColumn = null;
    private TableColumn<PackageModel.PackageWithQuantity, String> packageContentColumn = null;
    private TableColumn<PackageModel.PackageWithQuantity, Integer> packageQuantityColumn = null;


    public PackageTableView(long packageSetId, List<PackageModel.PackageWithQuantity> selections) {
        _packageSetId = packageSetId;
        _selections = selections;
        _pkglist = new ArrayList<>();

        VBox.setVgrow(this, Priority.ALWAYS);
        getStyleClass().addAll("tablelist", "borderless", "hide_grid", "tableheadered", "blueSelectorBar");
        setColumnResizePolicy(CONSTRAINED_RESIZE_POLICY);

        packageNameColumn = new TableColumn("PACKAGE");
        packageNameColumn.getStyleClass().addAll("package_product_cell");
        packageNameColumn.setMinWidth(100);
        packageNameColumn.setMaxWidth(100);

        packageContentColumn = new TableColumn("INCLUDED ITEMS");
        packageContentColumn.getStyleClass().addAll("package_product_cell");
        packageContentColumn.setMinWidth(300);
        packageContentColumn.setMaxWidth(Double.MAX_VALUE);

        packageQuantityColumn = new TableColumn("QUANTITY");
        packageQuantityColumn.getStyleClass().addAll("package_product_cell");
        packageQuantityColumn.setMinWidth(100);
        packageQuantityColumn.setMaxWidth(100);

        getColumns().addAll(packageNameColumn, packageContentColumn, packageQuantityColumn);
        // Loading runs before the cell factories are installed; none of the columns has a cell
        // value factory, so every cell reads its row item instead.
        loadPackages();
        initPackageTable();

        setOnKeyPressed(event -> {
            long pressTime = System.currentTimeMillis();
            String pressed = event.getCharacter();

            //if we havent pressed a character in the last half second, clear it..
            if (pressTime - _lastKeyPressTime > 500){
                _search = "";
                _qty = "";
            }
            _lastKeyPressTime = pressTime;


            if(pressed.matches("[0-9]")){
                _qty += pressed;
            }
            else {
                _search += pressed;
            }
        });
    }
    private long _lastKeyPressTime = 0;
    private String _search = "";
    private String _qty = "";
    private void initPackageTable() {
        packageNameColumn.setCellFactory((column) -> {
            TableCell<PackageModel.PackageWithQuantity, String> cell = new TableCell<PackageModel.PackageWithQuantity, String>() {

                @Override
                protected void updateItem(String item, boolean empty) {
                    super.updateItem(item, empty);
                    if (empty) setText("");
                    else {
                        // A null row item shows an empty name instead of failing.
                        PackageModel.PackageWithQuantity pkgQ = getTableRow().getItem();
                        setText(pkgQ != null ? pkgQ.getPackage().getName() : "");
                        getStyleClass().add("package_name");
                    }
                }
            };
            return cell;
        });

        packageContentColumn.setCellFactory( (column) -> {
            TableCell<PackageModel.PackageWithQuantity, String> cell = new TableCell<PackageModel.PackageWithQuantity, String>() {
                @Override
                protected void updateItem(String item, boolean empty) {
                    super.updateItem(item, empty);
                    if (empty) setText("");
                    else {
                        // A new VBox is built on every update, with one label per product in the
                        // package.
                        VBox box = new VBox();
                        PackageModel.PackageWithQuantity pkgQ = getTableRow().getItem();
                        String text, contents="";
                        Label label;
                        for (PackageModel.ProductWithQuantityAndDesign product : pkgQ.getPackage().getProducts()) {
                            // The quantity is right-aligned in three places, followed by three
                            // spaces: quantity 5 of "Mug" becomes "  5   Mug".
                            text = String.format("%3d   %s", product.getQuantity(), product.getProduct().getDescription());
                            label = new Label(text);
                            label.getStyleClass().add("package_product_cell");
                            box.getChildren().add(label);
                        }
                        setGraphic(box);
                        setAlignment(Pos.CENTER_LEFT);
                    }
                }
            };
            return (cell);
        } );

        packageQuantityColumn.setCellFactory((column) -> {
            TableCell<PackageModel.PackageWithQuantity, Integer> cell = new TableCell<PackageModel.PackageWithQuantity, Integer>() {
                // One spinner per cell, created on the cell's first non-empty update and then
                // reused as the cell moves between rows.
                private IntegerSpinner spinner = null;
                @Override
                protected void updateItem(Integer item, boolean empty) {
                    super.updateItem(item, empty);
                    if (empty) {
                        setGraphic(null);
                        setText("");
                    } else {
                        PackageModel.PackageWithQuantity pkgQ = getTableRow().getItem();
                        if (null == spinner) {
                            // The range is limited to 0 through 999, and the spinner starts at the
                            // row's current quantity.
                            spinner = new IntegerSpinner(0, 999, pkgQ.getQuantity());
                            spinner.getStyleClass().add("package_product_cell");
                             // The listener reads the row item at the time of the change, so after
                             // the cell is reused it writes to the row now shown, not the one that
                             // created it. A quantity above 0 adds the "rowordered" style, and 0
                             // removes it.
                             spinner.valueProperty().addListener((observable, oldValue, newValue) -> {
                                 PackageModel.PackageWithQuantity pkgQ1 = getTableRow().getItem();
                                 pkgQ1.setQuantity(newValue);
                                 if (pkgQ1.getQuantity() > 0) {
                                     if (!getTableRow().getStyleClass().contains("rowordered"))
                                         getTableRow().getStyleClass().add("rowordered");
                                 } else {
                                     getTableRow().getStyleClass().remove("rowordered");
                                 }

                             });
                            if (pkgQ.getQuantity() > 0) {
                                getTableRow().getStyleClass().add("rowordered");
                            } else {
                                getTableRow().getStyleClass().remove("rowordered");
                            }
                        }
                        else{
                            // A reused cell loads the new row's quantity into the spinner; when
                            // the value differs, this fires the listener above, which writes the
                            // same number back and updates the row style.
                            spinner.getValueFactory().setValue(pkgQ.getQuantity());
                        }
                        setGraphic(spinner);
                    }
                }
            };
            return cell;
        });
   }

    /**
     * Each package in the set starts at quantity 0 and takes the quantity of a selection with the
     * same id. Because the loop continues through every selection, a duplicated id keeps the last
     * match: selections (id 7, qty 2) and (id 7, qty 5) give 5.
     */
    private void loadPackages() {
        PackageStorage storage = new PackageStorage();
        List<PackageModel.Package> packages = storage.getPackageSet(_packageSetId);
        PackageModel.PackageWithQuantity pkgQ;
        for (PackageModel.Package pkg : packages) {
            pkgQ = new PackageModel.PackageWithQuantity(pkg, 0);
            for (PackageModel.PackageWithQuantity s : _selections) {
                if (s.getPackage().getId() == pkg.getId()){
                    pkgQ.setQuantity(s.getQuantity());
                }
            }
            _pkglist.add(pkgQ);
        }
        _observablePackages = FXCollections.observableArrayList(_pkglist);
        this.setItems(_observablePackages);
    }
    public List<PackageModel.PackageWithQuantity> getSelections(){ return _observablePackages; }
}
