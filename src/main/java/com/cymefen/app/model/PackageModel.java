/*
 * Holds the in-memory order model: product lines with quantities and design choices, packages that
 * group those lines, package-set summaries with default designs per design type, and packages
 * paired with a count. A Package keys its lines by product item code and also records the order in
 * which codes were first added, so listings keep that order. PackageSetSummary resolves a product
 * type's design from that type's own entry or from the theme entry. Its inner Validator uses that
 * lookup over packages loaded from PackageStorage to require a pro design. Quantities, names and
 * ids are JavaFX properties so views can bind to them.
 */
package com.cymefen.app.model;

import com.cymefen.app.model.storage.PackageStorage;
import com.cymefen.app.model.storage.ProductStorage;
import com.cymefen.app.model.storage.ThemeStorage;
import com.cymefen.lib.utility.Strings;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.LongProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.util.Pair;

public class PackageModel {

    /**
     * One line of a package: a product, how many of it, its design name, number and color, and the
     * paper type. Quantity is held in a property so bound views see changes.
     */
    public static class ProductWithQuantityAndDesign
    {
        public enum PaperType
        {
            LUSTER
        }

        private final IntegerProperty QuantityProperty = new SimpleIntegerProperty();
        private ProductModel.Product Product;
        private String DesignName="";
        private String DesignNumber="";
        private String DesignColor = "";
        private PaperType Paper = PaperType.LUSTER;

        public String getDesignName() {
            return DesignName;
        }

        public void setDesignName(String designName) {
            this.DesignName = Strings.NotNull(designName);
        }

        public String getDesignColor() {
            return DesignColor;
        }

        public void setDesignColor(String designColor) {
            DesignColor = Strings.NotNull(designColor);
        }

        public String getDesignNumber() {
            return DesignNumber;
        }

        public void setDesignNumber(String designId) {
            this.DesignNumber = Strings.NotNull(designId);
        }

        public ProductModel.Product getProduct() {
            return Product;
        }

        public void setProduct(ProductModel.Product product) {
            Product = product;
        }

        public int getQuantity() {
            return QuantityProperty.get();
        }

        public void setQuantity(int quantity) {
            QuantityProperty.set(quantity);
        }

        public IntegerProperty getQuantityProperty()
        {
            return QuantityProperty;
        }

        /**
         * Converts the ordered quantity into units to bill. The count is multiplied by the set
         * size unless the product is sold singly (set size 1) or is priced per set. For example,
         * quantity 3 in sets of 4 bills 12, while the same product priced per set bills 3.
         */
        public int getBillableQuantity()
        {
            int q = getQuantity();
            ProductStorage storage = new ProductStorage();
            if (!(1 == Product.getSoldInSetsOf() || Product.getPricedPerSet()))
                q *= Product.getSoldInSetsOf();

            return q;
        }
        public PaperType getPaperType() {
            return Paper;
        }

        public void setPaperType(PaperType paper) {
            Paper = paper;
        }

        public GroupDesignsModel.DesignType getDesignType()
        {
            // Reads through to the product, so this and getDesignTypeName need a non-null product.
            return Product.getDesignType();
        }

        /**
         * Gives display labels for the four plaque types. Any other type falls back to its enum
         * constant name, which result already holds before the switch.
         */
        public String getDesignTypeName()
        {
            GroupDesignsModel.DesignType dtype = Product.getDesignType();
            String result = dtype.name();
            switch (dtype)
            {
                case PLQIND:
                    result = "Individual Plaque";
                    break;
                case PLQGROUP:
                    result = "Group Plaque";
                    break;
                case PLQCOMP:
                    result = "Memory Mate Plaque";
                    break;
                case PLQMC:
                    result = "Magazine Cover Plaque";
                    break;
                default:
                    break;
            }
            return result;
        }


        /**
         * Stores the design strings as passed, without the Strings.NotNull step that the setters
         * apply.
         */
        public ProductWithQuantityAndDesign(ProductModel.Product product, int quantity, String designName, String designNumber, String designColor, PaperType paper)
        {
            Product = product;
            QuantityProperty.set(quantity);
            DesignName = designName;
            DesignNumber= designNumber;
            DesignColor = designColor;
            Paper = paper;
        }
    }

    /**
     * A numbered, named package of products. Products maps each item code to its line, and
     * ProductsInOrder lists the same codes in first-added order. Every add, remove and clear
     * updates both, so getProducts can read the map in list order.
     */
    public static class Package {
        private long id;
        private final IntegerProperty NumberProperty = new SimpleIntegerProperty();
        private final StringProperty NameProperty = new SimpleStringProperty();
        private final Map<String, ProductWithQuantityAndDesign> Products = new HashMap<>();
        private final List<String> ProductsInOrder = new LinkedList<>();


        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return NameProperty.get();
        }

        public void setName(String name) {
            this.NameProperty.set(Strings.NotNull(name));
        }

        public StringProperty getNameProperty() {
            return NameProperty;
        }

        public Integer getNumber() {
            return NumberProperty.get();
        }

        public void setNumber(Integer number) {
            this.NumberProperty.set(number);
        }

        public IntegerProperty getNumberProperty() {
            return NumberProperty;
        }

        /**
         * Merges by item code. If the product is already present, the new quantity is added to the
         * old one and a fresh line replaces the old, taking the new design values and paper type.
         * For example, 2 already present plus 3 gives one line of 5. The code keeps its original
         * position in the order list.
         */
        public void AddProduct(ProductModel.Product product, int quantity, String designName, String designNumber, String designColor, ProductWithQuantityAndDesign.PaperType paper)
        {
            // update if already exists
            if (Products.containsKey(product.getItemCode()))
                quantity += Products.get(product.getItemCode()).getQuantity();
            ProductWithQuantityAndDesign item = new ProductWithQuantityAndDesign(product, quantity, designName, designNumber, designColor, paper);

            Products.put(product.getItemCode(), item);

            // Add to list of products
            if (!ProductsInOrder.contains(product.getItemCode()))
                ProductsInOrder.add(product.getItemCode());
        }

        /**
         * Same merge as the full overload, but the replacement line has blank design name, number
         * and color, so any earlier design values for that code are dropped.
         */
        public void AddProduct(ProductModel.Product product, int quantity, ProductWithQuantityAndDesign.PaperType paper)
        {
            // update if already exists
            if (Products.containsKey(product.getItemCode()))
                quantity += Products.get(product.getItemCode()).getQuantity();

            ProductWithQuantityAndDesign item = new ProductWithQuantityAndDesign(product, quantity, "", "", "", paper);
            Products.put(product.getItemCode(), item);

            // Add to list of products
            if (!ProductsInOrder.contains(product.getItemCode()))
                ProductsInOrder.add(product.getItemCode());
        }

        /**
         * Adds one unit on the given paper with blank design fields.
         */
        public void AddProduct(ProductModel.Product product, ProductWithQuantityAndDesign.PaperType paper)
        {
            AddProduct(product, 1, "", "", "", paper);
        }

        /**
         * Adds one unit on LUSTER paper with blank design fields.
         */
        public void AddProduct(ProductModel.Product product)
        {
            AddProduct(product, 1, "", "", "",ProductWithQuantityAndDesign.PaperType.LUSTER );
        }

        /**
         * Subtracts from the existing line. With 5 present, removing 2 leaves 3, while removing 5
         * or more drops the line and its code from the order list. If the code is absent, neither
         * branch runs and nothing changes.
         */
        public void RemoveProduct(ProductModel.Product product, int quantity)
        {
            if (Products.containsKey(product.getItemCode()))
                quantity = Products.get(product.getItemCode()).getQuantity()-quantity;

            if (quantity <= 0 && Products.containsKey(product.getItemCode()))
            {
                Products.remove(product.getItemCode());
                ProductsInOrder.remove(product.getItemCode());
            }
            else if (Products.containsKey(product.getItemCode()))
            {
                // keep the remaining quantity
                Products.get(product.getItemCode()).setQuantity(quantity);
            }
        }

        public void clearProducts()
        {
            Products.clear();
            ProductsInOrder.clear();
        }

        public void RemoveProduct(ProductModel.Product product)
        {
            RemoveProduct(product, 1);
        }

        /**
         * Builds a new list on each call by walking the codes in order. Changing the returned list
         * leaves the package untouched, but the lines in it are the stored objects.
         */
        public List<ProductWithQuantityAndDesign> getProducts()
        {
            List<ProductWithQuantityAndDesign> productlist = new LinkedList<>();
            for (String key:ProductsInOrder)
                productlist.add(Products.get(key));

            return productlist;
        }


    }

    /**
     * Summary of a package set: id, name, package count, order reference, and the default design
     * chosen per design type, plus a Validator bound to this instance.
     */
    public static class PackageSetSummary {

        /**
         * Inner rather than static, so call() can read this summary's id and default designs
         * through PackageSetSummary.this.
         */
        public class Validator extends com.cymefen.lib.utility.Validator
        {
            private Package _failedPackage = null;
            private ProductWithQuantityAndDesign _failedProduct = null;

            /**
             * Passes at once when a theme default resolves to a non-empty design. Otherwise it
             * loads the set's packages from PackageStorage by this summary's id and checks each
             * product that has a pro design. The first product whose design type resolves to an
             * empty design is recorded in the failed fields and gets a message paired with that
             * product, and call() returns false.
             */
            @Override
            public boolean call() {
                boolean result = true;
                // clear any previous errors
                getMessages().clear();

                PackageStorage storage = new PackageStorage();
                if (getDefaultDesign(GroupDesignsModel.DesignType.THEME).isEmpty())
                {
                    List<Package> packages = storage.getPackageSet(PackageSetSummary.this.getId());
                    for (Package pkg : packages)
                    {
                        for (ProductWithQuantityAndDesign product : pkg.getProducts())
                        {
                            if (product.getProduct().getHasProDesign())
                                if (getDefaultDesign(product.getDesignType()).isEmpty())
                                {
                                    _failedPackage = pkg;
                                    _failedProduct = product;
                                    getMessages().add(new Pair<>(String.format("You must choose a pro design for your %s in package %s", product.getProduct().getDescription(), pkg.getName()), product));
                                    result = false;
                                    break;
                                }
                        }
                        // Leaves the outer loop too, since the inner break only ends the product
                        // loop.
                        if (!result)
                            break;
                    }
                }

                return result;
            }

            /**
             * Both failed fields are null until call() finds a failing product.
             */
            public ProductWithQuantityAndDesign getFailedProduct()
            {
                return _failedProduct;
            }
            public Package getFailedPackage()
            {
                return _failedPackage;
            }
        };

        /**
         * Name, number and color of one chosen design.
         */
        public static class DesignDetails{
            private String name = "";
            private String number = "";
            private String color = "";

            public String getName() {
                return null == name ? "" : name;
            }
            public void setName(String value) {
                this.name = value;
            }
            public String getColor() {
                return color;
            }
            public void setColor(String value) {
                this.color = value;
            }
            public String getNumber() {
                return number;
            }
            public void setNumber(String value) { number = value; }

            /**
             * Default constructor
             */
            public DesignDetails()
            {
                name = "";
                number = "";
                color = "";
            }
            /**
             * Overloaded constructor
             */
            public DesignDetails(String dname, String dnumber, String dcolor)
            {
                this.name = dname;
                this.color = dcolor;
                this.number = dnumber;
            }
            /**
             * Helper - returns true if the object was default constructed or given empty values and is therefore invalid/empty
             * @return true if this object is empty
             */
            public boolean isEmpty()
            {
                // A null name counts as empty. Otherwise the design is empty only when name and
                // number are both blank, so a design with just a number is not empty.
                if (null == name) return true;
                return this.name.trim().isEmpty() && this.number.trim().isEmpty();
            }

            /**
             * Delegates to ThemeStorage with the design number, so availability depends on the
             * number, not the name.
             */
            public boolean isAvailableOn(GroupDesignsModel.DesignType dtype)
            {
                return ThemeStorage.isDesignAvailableOn(number, dtype);
            }
        }

        private final Validator _validator = new Validator();
        public Validator getValidator() { return _validator; }

        private final LongProperty IdProperty = new SimpleLongProperty();
        private Long id;
        public Long getId() { return IdProperty.get(); }
        public void setId(Long value) { IdProperty.set(value); }
        public LongProperty getIdProperty() { return IdProperty; }


        private final StringProperty NameProperty = new SimpleStringProperty();
        public String getName() { return NameProperty.get(); }
        public void setName(String value) { this.NameProperty.set(Strings.NotNull(value)); }
        public StringProperty getNameProperty () { return NameProperty; }

        private final LongProperty PackageCountProperty = new SimpleLongProperty();
        public Long getPackageCount() { return PackageCountProperty.get();}
        public void setPackageCount(Long value) { PackageCountProperty.set(value); }
        public LongProperty getPackageCountProperty() { return PackageCountProperty; }

        /**
         * Maps each design type to the design chosen for it. setDefaultDesign copies a theme
         * design into each eligible type.
         */
        private final Map<GroupDesignsModel.DesignType, DesignDetails> defaultDesigns = new HashMap<>();
        public Map<GroupDesignsModel.DesignType, DesignDetails> getDefaultDesigns() { return defaultDesigns;}

        /**
         * Types that setDefaultDesign never copies a theme design to.
         */
        private static final List<GroupDesignsModel.DesignType> _unassignableTypes = Arrays.asList(GroupDesignsModel.DesignType.UNKNOWN, GroupDesignsModel.DesignType.ENVELOPE, GroupDesignsModel.DesignType.SCHOOL, GroupDesignsModel.DesignType.SPORT);
        /**
         * Sets the default pro design name for a particular product type (professional or theme)
         * @param productType product type: theme applies to ALL professional products automatically
         *                   otherwise only applies to products with the provided design type
         * @param defaultDesign name of the design
         * @param designNumber number of the design
         * @param color color prefs
         * @param skipValidate store the design without checking that it is available on the type
         */
        public void setDefaultDesign(GroupDesignsModel.DesignType productType, String defaultDesign, String designNumber,  String color, boolean skipValidate)
        {
            // One DesignDetails instance is shared by every type the theme is copied to, so
            // changing it through one entry changes it for all of them.
            DesignDetails design = new DesignDetails(defaultDesign, designNumber, color);
            if (productType == GroupDesignsModel.DesignType.THEME)
            {
                // Assign this design to all acceptable pro product types, overriding any existing design.
                for(GroupDesignsModel.DesignType designType:GroupDesignsModel.DesignType.values())
                {
                    // THEME itself is among the iterated values and is not excluded. The theme is
                    // therefore also stored under its own key when it passes the check, and that
                    // key is what getDefaultDesign and the Validator look up.
                    if (!_unassignableTypes.contains(designType))
                        if (skipValidate || design.isAvailableOn(designType))
                            defaultDesigns.put(designType, design);
                }
            }
            else
            {
                // A specific type is stored only when the design is available on it, unless
                // skipValidate is set. An unavailable design leaves any earlier entry for that
                // type in place.
                if (skipValidate || design.isAvailableOn(productType))
                    defaultDesigns.put(productType, design);
            }
        }
        /**
         * Validating form, with skipValidate set to false.
         */
        public void setDefaultDesign(GroupDesignsModel.DesignType productType, String defaultDesign, String designNumber,  String color)
        {
            setDefaultDesign(productType, defaultDesign, designNumber, color, false);
        }

        public void removeDefaultDesign(GroupDesignsModel.DesignType productType)
        {
            defaultDesigns.remove(productType);
        }

        /**
         * Returns the product specific or theme design, or the default empty design if none was specified.
         * @param productType type of product in an order.
         * @return default design for that type, or an empty default design if none was specified
         */
        public DesignDetails getDefaultDesign(GroupDesignsModel.DesignType productType)
        {
            // Lookup order: the type's own entry; then the theme entry, if it is available on that
            // type; otherwise a new empty DesignDetails. For example, with only THEME set, a type
            // on which the theme's number is not available gets an empty design.
            DesignDetails result = new DesignDetails();
            if (defaultDesigns.containsKey(productType))
            {
                result = defaultDesigns.get(productType);
            }
            else if(defaultDesigns.containsKey(GroupDesignsModel.DesignType.THEME))
            {
                DesignDetails mayberesult = defaultDesigns.get(GroupDesignsModel.DesignType.THEME);
                if (mayberesult.isAvailableOn(productType))
                    result = mayberesult;
            }

            // hack - always empty if this design is plain, even if set otherwise
            if (result.getName().equals("Plain")) result.setName("");

            // When result came from the map, blanking a Plain name changes the stored entry
            // itself, so later lookups and getDefaultDesigns see the empty name.
            return result;
        }

        private long _orderRef = 0;
        /**
         * Get the order reference designated for this order
         */
        public long getOrderRef() {return _orderRef; }
        /**
         * Set the order reference
         */
        public void setOrderRef(long value) { _orderRef = value;}


        /**
         * Default constructor for a new, empty order summary
         */
        public PackageSetSummary() { }

        /**
         * Constructor to create a shelled order summary with only essential details
         * @param id order ref in the database
         * @param name user visible order name
         */
        public PackageSetSummary(Long id, String name)
        {
            // Goes through setName, so the name passes through Strings.NotNull.
            setId(id);
            setName(name);
        }
    }

    /**
     * Pairs a package with how many of it are wanted. The package reference is fixed, while the
     * count can change.
     */
    public static class PackageWithQuantity
    {
        private final Package _package;
        private int _quantity;

        public int getQuantity() {
            return _quantity;
        }

        public void setQuantity(int _quantity) {
            this._quantity = _quantity;
        }

        public Package getPackage() {
            return _package;
        }

        public PackageWithQuantity(Package pkg, int qty)
        {
            _package = pkg;
            _quantity = qty;
        }
    }


}
