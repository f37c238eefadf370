/*
 * Product catalog data read from a backend pricing feed, plus helpers to fetch that feed and
 * classify products. Product holds the fields bound from JSON by Jackson. Its item code and
 * description sit in JavaFX string properties, and its Pricing tiers load from ProductStorage on
 * first use when the list is empty. getUpdatedProductList builds a URL from the configuration and
 * the login state, downloads the response and maps it onto ProductData with case-insensitive
 * property names. getDesignType picks a design category by checking item-code patterns first, then
 * the description, then the product type.
 */
package com.cymefen.app.model;

import com.cymefen.app.Config;
import com.cymefen.app.model.GroupDesignsModel.DesignType;
import com.cymefen.app.model.storage.ProductStorage;
import com.cymefen.applib.backend.BackendAPI;
import com.cymefen.lib.utility.AppLogger;
import com.cymefen.lib.utility.Strings;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import org.apache.commons.io.IOUtils;

public class ProductModel {

    /**
     * One price tier of a product, bound from JSON by the annotated names. Product's price and
     * quantity accessors choose tiers by their position in its pricing list and by the
     * includesPackaging flag.
     */
    public static class Pricing {
        @JsonProperty("IncludesPackaging") private boolean includesPackaging;
        @JsonProperty("HandlingFee")       private double  handlingFee;
        @JsonProperty("Quantity")          private int     quantity;
        @JsonProperty("Price")             private double  price;
        @JsonProperty("Tier")              private int     tier;

        public boolean getIncludesPackaging() {
            return includesPackaging;
        }

        public void setIncludesPackaging(boolean includesPackaging) {
            this.includesPackaging = includesPackaging;
        }

        public double getHandlingFee() {
            return handlingFee;
        }

        public void setHandlingFee(double handlingFee) {
            this.handlingFee = handlingFee;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }
        
        public int getTier() {
            return tier;
        }

        public void setTier(int tier) {
            this.tier = tier;
        }

    }

    public static class Product {
        @JsonProperty("ItemCode")          private String        itemCode;
        @JsonProperty("Description")       private String        description;
        
        @JsonProperty("nullFieldValue")    private String        nullFieldValue;

        /**
         * getItemCode, getDescription and their setters all read and write these properties, not
         * the annotated fields above. Both start as "", so the getters return "" until a setter
         * runs.
         */
        private final StringProperty        ItemCodeProperty    = new SimpleStringProperty("");
        private final StringProperty        DescriptionProperty = new SimpleStringProperty("");

        /**
         * Starts empty, and an empty list is the signal that makes getPricing fetch tiers from
         * storage.
         */
        @JsonProperty("Pricing")           private List<Pricing> pricing = new ArrayList<>();

        @JsonProperty("MetalItemCode")     private String        metalItemCode;
        @JsonProperty("MetalCharge")       private double        metalUpcharge;
        @JsonProperty("ProductType")       private String        productType = "";
        @JsonProperty("Category")          private String        category = "";
        @JsonProperty("ProductSubtype")    private String        productSubtype = "";

        @JsonProperty("HasCalendar")       private boolean       hasCalendar;
        @JsonProperty("HasProDesign")      private boolean       hasProDesign;
        @JsonProperty("HasProFields")      private boolean       hasProFields;
        @JsonProperty("IsTeamItem")        private boolean       isTeamItem;
        @JsonProperty("IsStandardPrint")   private boolean       isStandardPrint;
        @JsonProperty("IsComposite")       private boolean       isComposite;
        
        @JsonProperty("ProductWidth")      private double        productWidth;
        @JsonProperty("ProductHeight")     private double        productHeight;
        @JsonProperty("IndWidth")          private double        indWidth;
        @JsonProperty("IndHeight")         private double        indHeight;
        @JsonProperty("TeamWidth")         private double        teamWidth;
        @JsonProperty("TeamHeight")        private double        teamHeight;

        @JsonProperty("VipUnits")          private double        vipUnits;
        @JsonProperty("VipPrice")          private double        vipPrice;
        @JsonProperty("SoldInSetsOf")      private int           soldInSetsOf;
        @JsonProperty("PricedPerSet")      private boolean       pricedPerSet;

        @JsonProperty("Internal")          private boolean       internal;
        
        @JsonProperty("DisplayOrder")      private int           displayOrder;

        private final Map<String, Object> additionalProperties = new HashMap<>();

        /**
         * Loads tiers lazily. When the list is empty, it asks a new ProductStorage for the tiers
         * of the current item code and appends them to this same list, so later calls return the
         * cached tiers. If storage returns no tiers, the list stays empty and the next call
         * queries again.
         */
        public List<Pricing> getPricing() {
            if(pricing.isEmpty()){
                ProductStorage storage = new ProductStorage();
                pricing.addAll(storage.getPricing(getItemCode()));
            }
            return pricing;
        }

        
        public void setPricing(List<Pricing> pricing) {
            this.pricing = pricing;
        }
        
        /**
         * Returns the price of the first tier with includesPackaging set, or 0.0 if there is none.
         * It reads the field directly, so it only sees tiers already filled by getPricing or
         * setPricing.
         */
        public double getPrice1() {
            double price = 0.00;
            for (Pricing p : pricing) {
                if (p.includesPackaging) {
                    price = p.getPrice();
                    break;
                }
            }
            return price;
        }

        /**
         * Returns the price of the second packaging tier, or of the only one if just one exists,
         * or 0.0 if none exist. Example: with packaging flags and prices [true 10, false 9, true
         * 8, true 7], the first match sets 10 and pass becomes 1. The second match sets 8 and pass
         * becomes 2, which stops the loop, so the result is 8.
         */
        public double getPrice2() {
            double price = 0.00;
            int pass = 0;
            for (Pricing p : pricing) {
                if (p.includesPackaging) {
                    price = p.getPrice();
                    if(++pass>1)break;
                }
            }
            return price;
        }
        
        
        /**
         * Takes the third tier by position, whatever its packaging flag. With fewer than three
         * tiers it falls back to getPrice2. Example: prices [10, 9, 8] give 8.
         */
        public double getPrice3() {
            double price = getPrice2();
            if (!pricing.isEmpty() && pricing.size() > 2) {
                price = pricing.get(2).getPrice();
            }
            return price;
        }
        
        
        
        
        /**
         * Returns the quantity of the first tier, or 1 when there are no tiers. Like the price
         * methods, it reads the field without triggering the lazy load.
         */
        public int getQuantity1() {
            int qty = 1;
            if (!pricing.isEmpty()) {
                qty = pricing.get(0).getQuantity();
            }
            return qty;
        }
        
        /**
         * Falls back to getQuantity1 when there is no second tier. getQuantity3 falls back to this
         * method in turn, so with quantities [10, 25] getQuantity3 returns 25.
         */
        public int getQuantity2() {
            int qty = getQuantity1();
            if (!pricing.isEmpty() && pricing.size() > 1) {
                qty = pricing.get(1).getQuantity();
            }
            return qty;
        }
        
        public int getQuantity3() {
            int qty = getQuantity2();
            if (!pricing.isEmpty() && pricing.size() > 2) {
                qty = pricing.get(2).getQuantity();
            }
            return qty;
        }


        public StringProperty getItemCodeProperty() {
            return ItemCodeProperty;
        }

        public StringProperty getDescriptionProperty() {
            return DescriptionProperty;
        }

        public String getItemCode() {
            return ItemCodeProperty.get();
        }

        public void setItemCode(String itemCode) {
            ItemCodeProperty.set(Strings.NotNull(itemCode));
        }
        
        public String getMetalItemCode() {
            return metalItemCode;
        }

        public void setMetalItemCode(String itemCode) {
            this.metalItemCode = Strings.NotNull(itemCode);
        }
        
        
       
        public String getDescription() {
            return DescriptionProperty.get();
        }

        public void setDescription(String description) {
            DescriptionProperty.set(Strings.NotNull(description));
        }

        public String getProductType() {
            return productType;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }
        
        public double getMetalUpcharge() {
            return metalUpcharge;
        }

        public void setMetalUpcharge(double value) {
            metalUpcharge = value;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getProductSubtype() {
            return productSubtype;
        }

        public void setProductSubtype(String productSubtype) {
            this.productSubtype = productSubtype;
        }

        public boolean getHasCalendar() {
            return hasCalendar;
        }

        public void setHasCalendar(boolean hasCalendar) {
            this.hasCalendar = hasCalendar;
        }

        public boolean getHasProDesign() {
            return hasProDesign;
        }

        public void setHasProDesign(boolean hasProDesign) {
            this.hasProDesign = hasProDesign;
        }

        public boolean getHasProFields() {
            return hasProFields;
        }

        public void setHasProFields(boolean hasProFields) {
            this.hasProFields = hasProFields;
        }

        public boolean getIsTeamItem() {
            return isTeamItem;
        }

        public void setIsTeamItem(boolean isTeamItem) {
            this.isTeamItem = isTeamItem;
        }

        public boolean getIsStandardPrint() {
            return isStandardPrint;
        }

        public void setIsStandardPrint(boolean isStandardPrint) {
            this.isStandardPrint = isStandardPrint;
        }

        public boolean getIsComposite() {
            return isComposite;
        }

        public void setIsComposite(boolean isComposite) {
            this.isComposite = isComposite;
        }

        public double getProductWidth() {
            return productWidth;
        }

        public void setProductWidth(double width) {
            productWidth = width;
        }

        public double getProductHeight() {
            return productHeight;
        }

        public void setProductHeight(double height) {
            productHeight = height;
        }
        
        
         public double getIndWidth() {
            return indWidth;
        }

        public void setIndWidth(double indWidth) {
            this.indWidth = indWidth;
        }

        public double getIndHeight() {
            return indHeight;
        }

        public void setIndHeight(double indHeight) {
            this.indHeight = indHeight;
        }

        public double getTeamWidth() {
            return teamWidth;
        }

        public void setTeamWidth(double teamWidth) {
            this.teamWidth = teamWidth;
        }

        public double getTeamHeight() {
            return teamHeight;
        }

        public void setTeamHeight(double teamHeight) {
            this.teamHeight = teamHeight;
        }

        
        

        public double getVipUnits() {
            return vipUnits;
        }

        public void setVipUnits(double vipUnits) {
            this.vipUnits = vipUnits;
        }

        public double getVipPrice() {
            return vipPrice;
        }

        public void setVipPrice(double vipPrice) {
            this.vipPrice = vipPrice;
        }

        public boolean getInternal() {
            return internal;
        }

        public void setInternal(boolean internal) {
            this.internal = internal;
        }

        public int getDisplayOrder() {
            return displayOrder;
        }

        public void setDisplayOrder(int displayOrder) {
            this.displayOrder = displayOrder;
        }

        public int getSoldInSetsOf() {
            return soldInSetsOf;
        }

        public void setSoldInSetsOf(int value) {
            soldInSetsOf = value;
        }

        public boolean getPricedPerSet() {
            return pricedPerSet;
        }

        public void setPricedPerSet(boolean value) {
            pricedPerSet = value;
        }

        /**
         * Joins category, type and, if it is not empty, subtype with "|". Category "Sports" and
         * type "Cards" give "Sports|Cards". Adding subtype "Team" gives "Sports|Cards|Team".
         */
        public String getProductSortString() {
            String result = String.format("%s|%s", getCategory(), getProductType());
            if (!getProductSubtype().isEmpty()) {
                result = String.format("%s|%s", result, getProductSubtype());
            }
            return result;
        }

        /**
         * Appends the item code and ".jpg" to the base that Config.localUrl returns for the fixed
         * card-image address.
         */
        public String getProductCardUrl() {
            return Config.localUrl("http://www.cards.example/SportsEventsPlus/productCards/") + getItemCode() + ".jpg";
        }

        /**
         * Chooses the design type by the first branch that matches, so the order of branches
         * decides the result. Item-code patterns are tested as written and are case-sensitive.
         * Description and type are upper-cased before matching. When nothing matches, the result
         * is PRO.
         */
        public DesignType getDesignType() {
            DesignType thetype = DesignType.PRO;
            String pType = getProductType().toUpperCase();
            String pDesc = getDescription().toUpperCase();
            
            // String.matches must cover the whole string, so the patterns ending in ".*" are
            // prefix tests. "PLQMC" matches only exactly. Example: "PLQM5X" gives PLQCOMP, while
            // "PLQMCX" fails both PLQM patterns and falls through to the later checks.
            if (getItemCode().matches("^PMPP.*")) {
                thetype = DesignType.PENNANT;
            } else if (getItemCode().matches("^(PGP[ADP]|FUNPACK)$")) {
                thetype = DesignType.FUNPACK;
            } else if (getItemCode().matches("^PLQMC$")) {
                thetype = DesignType.PLQMC;
            } else if (getItemCode().matches("^PLQM[0-9].*")) {
                thetype = DesignType.PLQCOMP;
            } else if (getItemCode().matches("^PLQGG.*")) {
                thetype = DesignType.PLQGROUP;
            } else if (getItemCode().matches("^PLQDT.*")) {
                thetype = DesignType.PLQIND;
            } else if (getItemCode().matches("^SMPO.*$")) {
                // Uses the whole item code as the enum constant name. valueOf throws
                // IllegalArgumentException if DesignType has no constant with that exact name.
                thetype = DesignType.valueOf(getItemCode());
            } else if (pDesc.matches(".*STADIUM TICKET.*")) {
                thetype = DesignType.STADIUM;
            } else if (getItemCode().startsWith("PPB") || pDesc.matches(".*BUTTON.*")) {
                thetype = DesignType.BUTTON;
            } else if (pDesc.matches(".*MAGAZINE.*")) {
                thetype = DesignType.MAGAZINE;
            } else if (pType.matches(".*COMPOSITES.*")) {
                thetype = DesignType.COMPOSITE;
            } else if (pType.matches(".*MEMORY MATE.*")) {
                thetype = DesignType.COMPOSITE;
            } else if (pType.matches(".*GROUP PRODUCTS.*")) {
                thetype = DesignType.GROUP;
            } else if (pType.matches(".*INDIVIDUAL PRODUCTS.*")) {
                thetype = DesignType.PRO;
            }
            return thetype;
        }

    }

    /**
     * Returns null when not authenticated, when the response is empty, or when fetching or parsing
     * fails. Fetch and parse failures are logged.
     */
    public static ProductData getUpdatedProductList() {

        ProductData pdata = null;
        if (!BackendAPI.getInstance().isAuthenticated()) {
            return null;
        }

        // The URL is the configured pricing base followed by the customer number, plus "/internal"
        // for internal users. For example, customer 12345 who is an internal user gets the base
        // followed by "12345/internal".
        String url = Config.getProductPricingUrl();

        url += BackendAPI.getCustomerNumberIfLoggedIn();

        if (BackendAPI.getInstance().isBriInternalUser()) {
            url += "/internal";
        }

        try {
            // Reads the whole response into one string with a blocking call. A malformed URL or a
            // read failure is caught by the outer handler, and the method then returns null.
            String rawdata = IOUtils.toString(new URL(url));
            if (null != rawdata && rawdata.length() > 0) {
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    // Binds JSON keys that differ only in letter case from the annotated names,
                    // such as "itemcode" for "ItemCode".
                    mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
                    pdata = mapper.readValue(rawdata, ProductData.class);
                } catch (Exception e) {
                    AppLogger.exception(e);
                }
            }
        } catch (Exception e) {
            AppLogger.exception(e);
        }

        return pdata;
    }

    /**
     * All other fields keep their defaults and the pricing list starts empty, so the first
     * getPricing call loads tiers for this item code from storage.
     */
    public static Product newEmptyProduct(String itemcode, String description) {
        Product p = new Product();
        p.setItemCode(itemcode);
        p.setDescription(description);
        return p;
    }
    
    /**
     * Metallic means the code starts with "MT" but not with "MTDEB". "MTGOLD" gives true, "MTDEB1"
     * gives false and "GOLD" gives false.
     */
    public static Boolean isMetallic(String itemcode){
        return itemcode.startsWith("MT") && ! itemcode.startsWith("MTDEB");
    }
    

}
