/*
 * Lists a frame's packages followed by its add-ons, each wrapped in an Item row, in a
 * delete-button column, a fixed quantity column and a stretching name column. setItems(Frame)
 * rebuilds the rows and keeps the frame. The frame is kept because the delete button removes the
 * chosen entry from the frame's lists, saves the frame through FrameStorage, rebuilds the rows and
 * only then tells the remove listeners. A mouse click on the table passes the selected row's
 * package or product to the matching select listeners and then clears the selection. Listeners are
 * added through the on... methods and run in registration order.
 */
package com.cymefen.applib.ui;

import com.cymefen.app.model.FrameModel;
import com.cymefen.app.model.PackageModel;
import com.cymefen.app.model.storage.FrameStorage;
import com.cymefen.lib.ui.Alerts;

import java.util.LinkedList;
import java.util.List;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.util.Callback;

public class ProductSelectionsTableView extends TableView {

    /**
     * Separate listener types for selecting and removing, each split into package and product
     * forms.
     */
    public interface IPackageOperation { public void call(PackageModel.PackageWithQuantity item); }
    public interface IProductOperation { public void call(PackageModel.ProductWithQuantityAndDesign item); }
    public interface IRemovedPackageOperation { public void call(PackageModel.PackageWithQuantity item); }
    public interface IRemovedProductOperation { public void call(PackageModel.ProductWithQuantityAndDesign item); }

    /**
     * Holds either a package or a product: each setData clears the other reference, so exactly one
     * of isPackageItem and isProductItem is true. Quantity and name are copied when setData runs
     * and are not bound, so later model changes appear only after the rows are rebuilt.
     */
    public static class Item {
        private final IntegerProperty quantity = new SimpleIntegerProperty(0);
        private final StringProperty name = new SimpleStringProperty("");
        private PackageModel.PackageWithQuantity packageItem = null;
        private PackageModel.ProductWithQuantityAndDesign productItem = null;

        public int getQuantity() { return quantity.getValue(); }
        public void setQuantity(int value) { quantity.setValue(value); }

        public String getName() { return name.getValue(); }
        public void setName(String value) { name.setValue(value); }

        /**
         * The columns' value factories observe these properties.
         */
        public IntegerProperty getQuantityProperty() { return quantity; };
        public StringProperty getNameProperty() { return name; };

        public void setData(PackageModel.PackageWithQuantity pkg) {
            productItem = null;
            packageItem = pkg;
            setQuantity(pkg.getQuantity());
            // Example: a package named Gold is shown as "Package Gold".
            setName("Package " + pkg.getPackage().getName());
            packageItem = pkg;
        }
        public void setData(PackageModel.ProductWithQuantityAndDesign product) {
            packageItem = null;
            productItem = product;
            setQuantity(product.getQuantity());
            setName(product.getProduct().getDescription());
            productItem = product;
        }

        public boolean isPackageItem() { return (null != packageItem); }
        public boolean isProductItem() { return (null != productItem); }

        public PackageModel.PackageWithQuantity getPackageItem() { return packageItem; }
        public PackageModel.ProductWithQuantityAndDesign getProductItem() { return productItem; }

        public Item(PackageModel.ProductWithQuantityAndDesign product) {
            setData(product);
        }
        public Item(PackageModel.PackageWithQuantity pkg) {
            setData(pkg);
        }
    }

    private final TableColumn<Item,String> DeleteColumn;
    private final TableColumn<Item,String> NameColumn;
    private final TableColumn<Item,Number> QuantityColumn;

    /**
     * Null until setItems(Frame) runs; the delete button saves and rebuilds from this frame.
     */
    private FrameModel.Frame frame = null;
    private List<Item> items = new LinkedList<>();

    private final List<IPackageOperation> pkgOperations = new LinkedList<>();
    private final List<IProductOperation> productOperations = new LinkedList<>();
    private final List<IRemovedPackageOperation> pkgRemoveOperations = new LinkedList<>();
    private final List<IRemovedProductOperation> productRemoveOperations = new LinkedList<>();

    /**
     * Any item that is not a package is treated as a product.
     */
    private void doOperations(Item item) {
        if (item.isPackageItem()) {
            for (IPackageOperation op : pkgOperations) {
                op.call(item.getPackageItem());
            }
        }
        else {
            for (IProductOperation op : productOperations) {
                op.call(item.getProductItem());
            }
        }
    }

    private void doRemoveOperations(Item item) {
        if (item.isPackageItem()) {
            for (IRemovedPackageOperation op : pkgRemoveOperations) {
                op.call(item.getPackageItem());
            }
        }
        else {
            for (IRemovedProductOperation op : productRemoveOperations) {
                op.call(item.getProductItem());
            }
        }
    }
    public void onSelectProduct(IProductOperation op) {
        productOperations.add(op);
    }
    public void onSelectPackage(IPackageOperation op) {
        pkgOperations.add(op);
    }
    public void onRemoveProduct(IRemovedProductOperation op) {
        productRemoveOperations.add(op);
    }
    public void onRemovePackage(IRemovedPackageOperation op) {
        pkgRemoveOperations.add(op);
    }

    /**
     * Packages are added before add-ons, so package rows always come first.
     */
    public void setItems(FrameModel.Frame frame) {
        this.frame = frame;
        items = new LinkedList<>();
        for (PackageModel.PackageWithQuantity pkg : frame.getPackages()) {
            items.add(new Item(pkg));
        }
        for (PackageModel.ProductWithQuantityAndDesign addon : frame.getAddOns()) {
            items.add(new Item(addon));
        }
        super.setItems(null);
        // observableArrayList copies the elements into a new list, so the table does not share the
        // items field.
        super.setItems(FXCollections.observableArrayList(items));
    }


    public ProductSelectionsTableView() {
        this.setPlaceholder(new Label("No products selected"));
        // Gives the lambdas below an explicit reference to the table.
        ProductSelectionsTableView self = this;

        // creates the columns
        DeleteColumn = new TableColumn<>();
        DeleteColumn.setMinWidth(30.0);
        DeleteColumn.setMaxWidth(30.0);
        DeleteColumn.setPrefWidth(30.0);
        // The delete column uses the name only so that filled rows get a non-null value and show
        // the button; the name text itself is never displayed in this column.
        DeleteColumn.setCellValueFactory(
                param -> param.getValue().getNameProperty()
        );
        DeleteColumn.setCellFactory(new Callback<TableColumn<Item, String>, TableCell<Item, String>>() {
            @Override
            public TableCell<Item, String> call(TableColumn<Item, String> param) {
                return new TableCell<Item, String>() {
                    // One button per cell, reused as the table recycles cells for other rows.
                    final Button button = new Button();
                    @Override
                    protected void updateItem(String item, boolean empty) {
                        super.updateItem(item, empty);
                        if (!empty && null != item) {
                            button.getStyleClass().addAll("deleteicon");
                            setGraphic(button);
                            // setOnAction replaces the previous handler, so a recycled cell does
                            // not keep handlers from earlier rows.
                            button.setOnAction(event -> {
                                    event.consume();
                                    // get the item
                                    Item selected = getTableRow().getItem();
                                    String question = String.format("Are you SURE you want to remove %s?", selected.getName());
                                    // Nothing is removed unless the confirmation returns true.
                                    if (Alerts.Confirm(question, "Confirm Delete", "Yes", "No")) {
                                        if (selected.isPackageItem()) {
                                            PackageModel.PackageWithQuantity pkg = selected.getPackageItem();
                                            frame.getPackages().remove(pkg);
                                        } else {
                                            PackageModel.ProductWithQuantityAndDesign product = selected.getProductItem();
                                            frame.getAddOns().remove(product);
                                        }
                                        // get a FrameStorage object to  store changes.
                                        FrameStorage storage = new FrameStorage();
                                        storage.putFrame(frame);
                                        setItems(frame);
                                        doRemoveOperations(selected);
                                    }
                            });
                        }
                        else {
                            // Empty or valueless cells drop the button so recycled cells show
                            // nothing.
                            setText("");
                            setGraphic(null);
                        }
                    }
                };
            }
        });

        // Fixed at 100 pixels and unsortable; its values come from each Item's quantity property.
        QuantityColumn = new TableColumn<>();
        QuantityColumn.setCellValueFactory(
                param -> param.getValue().getQuantityProperty()
        );
        QuantityColumn.setText("Quantity");
        QuantityColumn.setResizable(false);
        QuantityColumn.setPrefWidth(100.0);
        QuantityColumn.setMinWidth(100.0);
        QuantityColumn.setMaxWidth(100.0);
        QuantityColumn.setSortable(false);

        NameColumn = new TableColumn<>();
        NameColumn.setCellValueFactory(
                param -> param.getValue().getNameProperty()
        );
        NameColumn.setText("Product");
        NameColumn.setMinWidth(200.0);
        NameColumn.setResizable(true);

        getStyleClass().add("tablelist");
        getStyleClass().add("tableheadered");
        getColumns().add(DeleteColumn);
        getColumns().add(QuantityColumn);
        getColumns().add(NameColumn);

        // The delete and quantity columns are fixed at 30 and 100, so the resizable name column
        // takes up the remaining width.
        setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        layoutBoundsProperty().addListener((obs,oldValue,newValue) -> {
            self.setPrefWidth(newValue.getWidth());
        });
        // Fires for any click on the table. With no selected row nothing is called, and clearing
        // the selection means clicking the same row again selects it and fires again.
        this.setOnMouseClicked(event -> {
                    event.consume();
                    // get the item
                    Item item = (Item) self.getSelectionModel().getSelectedItem();
                    if (null != item) {
                        doOperations(item);
                    }
                    self.getSelectionModel().clearSelection();
                }
        );
    }
}
