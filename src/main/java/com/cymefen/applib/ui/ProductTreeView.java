/*
 * Builds a tree of products from a flat list, placing each product under group nodes named by the
 * '|'-separated parts of its sort string. Group nodes are created on demand as empty products.
 * Cells are styled as leaf or branch, and a single primary click on a leaf passes that product to
 * every listener added with onProductSelected. A click on a branch outside its disclosure arrow
 * toggles the branch open or closed. loadProductTree skips some item codes, builds the tree, makes
 * a lone top-level group the root, sorts the top level and installs the root later on the FX
 * thread.
 */
package com.cymefen.applib.ui;

import com.cymefen.app.model.ProductModel;
import com.cymefen.app.model.storage.ProductStorage;

import java.util.LinkedList;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.input.MouseButton;
import javafx.util.Callback;

public class ProductTreeView extends TreeView<ProductModel.Product> {

    /**
     * Listeners are called in the order they were added.
     */
    public interface IProductOperation { public void doOperation(ProductModel.Product item); }

    private void doOperations(ProductModel.Product item) {
        for (IProductOperation op : operations) {
            op.doOperation(item);
        }
    }
    private final List<IProductOperation> operations = new LinkedList<>();
    public void onProductSelected(IProductOperation op) {
        this.operations.add(op);
    }

    /**
     * Called by the constructor; installs the cell factory that handles styling and clicks.
     */
    public void initialize() {
        setCellFactory(new Callback<TreeView<ProductModel.Product>, TreeCell<ProductModel.Product>>() {
            @Override
            public TreeCell<ProductModel.Product> call(TreeView<ProductModel.Product> param) {
                return new TreeCell<ProductModel.Product>() {
                    @Override
                    public void updateItem(ProductModel.Product item, boolean empty) {
                        super.updateItem(item, empty);
                        if (empty) {
                            setGraphic(null);
                            setText(null);
                        } else {
                            if (getTreeItem().isLeaf()) {
                                // Both style classes are removed before one is added, because a
                                // recycled cell may have shown the other kind of node.
                                this.getStyleClass().removeAll("treeview_leaf", "treeview_branch");
                                this.getStyleClass().add("treeview_leaf");
                            }
                            else {
                                this.getStyleClass().removeAll("treeview_leaf", "treeview_branch");
                                this.getStyleClass().add("treeview_branch");
                            }
                            setText(item.getDescription());
                            // The handler is replaced on each update and reads getTreeItem when
                            // clicked, so it acts on the node currently shown.
                            setOnMouseClicked(event -> {
                                if (event.getButton() == MouseButton.PRIMARY
                                    && event.getClickCount() == 1
                                    && null != this.getTreeItem()
                                )
                                {
                                    if (this.getTreeItem().isLeaf()) {
                                        event.consume();
                                        doOperations(this.getItem());
                                    }
                                    else if (null == getDisclosureNode() || !getDisclosureNode().localToScene(getDisclosureNode().getBoundsInLocal()).contains(event.getSceneX(), event.getSceneY())) {
                                        // click causes the node to expand; a click on the arrow has already toggled it
                                        this.getTreeItem().setExpanded(!this.getTreeItem().isExpanded());
                                        event.consume();
                                    }
                                }
                            });
                        }
                    }
                };
            }
        });
    }


    /**
     * Walks down from rootnode one level name at a time, matching on item codes. Example: with
     * "FRAMES|WOOD" it finds or creates FRAMES under the root, then WOOD under FRAMES, and returns
     * WOOD. Because the current node itself is checked first, "A|A" stays on a single node A.
     */
    private TreeItem<ProductModel.Product> findParent(TreeItem<ProductModel.Product> rootnode, String levelName) {
        // will find and return the last valid TreeItem that matches deepest level in levelName.
        // if the level does not exist, it will be created.
        TreeItem<ProductModel.Product> parent = rootnode;
        String[] levels = levelName.split("\\|");
        for(int levelindex=0; levelindex < levels.length; levelindex++) {
            String partialLevelName = levels[levelindex];
            boolean foundIt = parent.getValue().getItemCode().equals(partialLevelName);
            if (!foundIt) {
                for (TreeItem<ProductModel.Product> node : parent.getChildren()) {
                    if (node.getValue().getItemCode().equals(partialLevelName)) {
                        parent = node;
                        foundIt = true;
                        break;
                    }
                }
            }

            // not found, create the level
            if (!foundIt) {
                TreeItem<ProductModel.Product> newnode = new TreeItem<>(
                        ProductModel.newEmptyProduct(partialLevelName, partialLevelName));
                // A new node becomes the parent, so the later levels are created beneath it.
                parent.getChildren().add(newnode);
                parent = newnode;
            }
        }
        return parent;
    }

    /**
     * Fetches products from ProductStorage and then builds the tree through the list overload.
     */
    public void loadProductTree(ProductStorage.ProductType loadWhat, boolean includeComposites) {
        ProductStorage storage = new ProductStorage();
        List<ProductModel.Product> products = storage.getProductList(loadWhat, includeComposites);
        loadProductTree(products);
    }

    public void loadProductTree(List<ProductModel.Product> products) {
        TreeItem<ProductModel.Product> root = new TreeItem<>(ProductModel.newEmptyProduct("",""));
        root.setExpanded(true);

        for (ProductModel.Product product : products) {
            // exclude team packs, lab packs and PMPP items
            if (product.getItemCode().matches("^(TEAM PACK.*|.. LAB PACK|PMPP[A-Z]+)$"))
                continue;
            TreeItem<ProductModel.Product> parent = findParent(root, product.getProductSortString());
            TreeItem<ProductModel.Product> leaf = new TreeItem<>(product);
            parent.getChildren().add(leaf);
            // keep specialty products sorted by description
            if (parent.getValue().getDescription().equals("SPECIALTY PRODUCTS")) {
                parent.getChildren().sort((a,b) -> a.getValue().getDescription().compareToIgnoreCase((b.getValue().getDescription())));
            }
        }

        // has only one origin generation (is this the top level would be a good way to describe it)
        // if so, move the root down one level but set the new root to be expanded.
        if (root.getChildren().size() == 1) {
            root = root.getChildren().get(0);
            root.setExpanded(true);
        }

        // sort descending by description, with plaques moved to the end of the list.
        root.getChildren().sort(
                (x,y) -> {
                    String xdesc = x.getValue().getDescription();
                    String ydesc = y.getValue().getDescription();
                    if (xdesc.equals("PLAQUES")) return 1;
                    if (ydesc.equals("PLAQUES")) return -1;
                    return -1 * xdesc.compareTo(ydesc);
                }
        );

        // Copies root into a variable that is never reassigned, because the lambda cannot capture
        // root after its reassignment above.
        TreeItem<ProductModel.Product> basenode = root;
        ProductTreeView self = this;
        // avoids refreshing display until the object has been created (async)
        Platform.runLater(() -> {
            self.setRoot(basenode);
            self.setShowRoot(false);
        });

        // The widths are applied at once, unlike the root.
        setMinWidth(400);
        setPrefWidth(450);
    }

    public ProductTreeView() {
        initialize();
    }
}
