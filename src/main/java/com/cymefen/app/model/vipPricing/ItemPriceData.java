package com.cymefen.app.model.vipPricing;

import com.cymefen.app.Config;
import com.cymefen.app.model.PackageModel;
import com.cymefen.applib.backend.BackendAPI;

/**
 *  Price and quantity data of a single line item, standard and VIP.
 */

public class ItemPriceData {

    /**
     *  package letter
     */
    private String packageLetter = "";

    public String getPackageLetter() {
        return packageLetter;
    }

    public void setPackageLetter(String packageLetter) {
        this.packageLetter = packageLetter;
    }

    /**
     *  item code
     */
    private String itemCode = "";

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    /**
     *  item description
     */
    private String itemDescription = "";

    public String getItemDescription() {
        return itemDescription;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    /**
     *  per-item units
     */
    private double units = 0.0;

    public double getUnits() {
        return units;
    }

    public void setUnits(double units) {
        this.units = units;
    }

    /**
     *  quantity of lineitem in this frame
     */
    private int quantity = 0;

    /**
     *
     * @return the user-selected quantity - will not necessarily be the number billable
     */
    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     *  billable quantity - total number of assets required, not counting packaging
     */
    private int billableQuantity = 0;

    /**
     *
     * @return Billable quantity - number of discreet assets required, not counting packaging multiplier
     */
    public int getBillableQuantity(){
        return billableQuantity;
    }

    public void setBillableQuantity(int quantity) { billableQuantity=quantity;}

    /**
     *  price for qty = 1
     */
    private double standardPriceEach = 0.0;

    public double getStandardPriceEach() {
        return standardPriceEach;
    }

    public void setStandardPriceEach(double standardPriceEach) {
        this.standardPriceEach = standardPriceEach;
    }

    /**
     *  price for qty >= QuantityRequiredForPrice2
     */
    private double standardPrice2Each = 0.0;

    public double getStandardPrice2Each() {
        return standardPrice2Each;
    }

    public void setStandardPrice2Each(double standardPrice2Each) {
        this.standardPrice2Each = standardPrice2Each;
    }
    /**
     *  quantity required before standardPrice2 kicks in
     */
    private double quantityRequiredForPrice2 = 0.0;

    public double getQuantityRequiredForPrice2() {
        return quantityRequiredForPrice2;
    }

    public void setQuantityRequiredForPrice2(double quantityRequiredForPrice2) {
        this.quantityRequiredForPrice2 = quantityRequiredForPrice2;
    }

    /**
     *  VIP price for qty = 1
     */
    private double vipPriceEach;

    /**
     * A zero or negative VIP price falls back to the standard single-unit price.
     */
    public double getVipPriceEach() {
        return vipPriceEach>0 ? vipPriceEach : standardPriceEach;
    }

    public void setVipPriceEach(double vipPriceEach) {
        this.vipPriceEach = vipPriceEach;
    }

    private double vipPrice2Each = 0.0;

    public void setVipPrice2Each(double vipPrice2Each) {
        this.vipPrice2Each = vipPrice2Each;
    }
    /**
     *  count of vip items in this frame
     */
    private int vipQuantity = 0;

    /**
     *
     * @return quantity of this item that are flagged VIP
     */
    public int getVipQuantity() {
        return vipQuantity;
    }

    public void setVipQuantity(int quantity) {
        vipQuantity = quantity;
    }

    private int quantityAtForcedUnitPrice = 0;

    public int getQuantityAtForcedUnitPrice(){
        return quantityAtForcedUnitPrice;
    }

    public void setQuantityAtForcedUnitPrice(int value){
        quantityAtForcedUnitPrice = value;
    }

    private int quantityAtStandardPrice1 = 0;

    public int getQuantityAtStandardPrice1() {
        return quantityAtStandardPrice1;
    }

    public void setQuantityAtStandardPrice1(int quantityAtStandardPrice1) {
        this.quantityAtStandardPrice1 = quantityAtStandardPrice1;
    }

    private int quantityAtStandardPrice2 = 0;

    public int getQuantityAtStandardPrice2() {
        return quantityAtStandardPrice2;
    }

    public void setQuantityAtStandardPrice2(int quantityAtStandardPrice2) {
        this.quantityAtStandardPrice2 = quantityAtStandardPrice2;
    }

    private int quantityAtVipPrice1 = 0;

    public int getQuantityAtVipPrice1() {return quantityAtVipPrice1;}

    public void setQuantityAtVipPrice1(int quantityAtVipPrice1) {
        this.quantityAtVipPrice1 = quantityAtVipPrice1;
    }

    private int quantityAtVipPrice2 = 0;

    public int getQuantityAtVipPrice2() {return quantityAtVipPrice2;}

    public void setQuantityAtVipPrice2(int quantityAtVipPrice2) {
        this.quantityAtVipPrice2 = quantityAtVipPrice2;
    }

    /**
     * extended price of this line item
     */
    private double extendedPrice = 0.0;

    public double getExtendedPrice() {
        return extendedPrice;
    }

    public void setExtendedPrice(double extendedPrice) {
        this.extendedPrice = extendedPrice;
    }

    /**
     *  design code if present
     */
    private String designCode = "";

    public String getDesignCode() {
        return designCode;
    }

    public void setDesignCode(String designCode) {
        this.designCode = designCode;
    }

    private String designName = "";

    public String getDesignName() {
        return designName;
    }

    public void setDesignName(String designName) {
        this.designName = designName;
    }

    /**
     *
     * @return quantity of lab packs for this item line
     */
    public int getLabPackQuantity(){
        // Differs from zero only when billable quantity differs from quantity. For sets priced per
        // set billable is larger, e.g. 2 sets of 3 gives 2 - 6 = -4.
        return quantity - billableQuantity;
    }

    /**
     *
     * @return Quantity that will not get VIP price, if any
     */
    public int getStandardQuantity(){
        return billableQuantity - vipQuantity;
    }

    /**
     *
     * @return total units used - regardless of price
     */
    public double getTotalUnits(){
        return units * billableQuantity;
    }

    /**
     *
     * @return VIP price at second level, falling back to the first VIP price when unset
     */
    public double getVipPrice2Each(){
        // Reading this getter overwrites a zero second-tier VIP price with the raw first VIP
        // price, so the fallback sticks once read. A zero first VIP price still yields zero,
        // unlike getVipPriceEach.
        if (0.0 == this.vipPrice2Each){
            this.vipPrice2Each = vipPriceEach;
        }
        return this.vipPrice2Each;
    }

    /**
     *
     * @return total price for this lineitem if VIP flag was ignored
     */
    public double getTotalStandardPriceWithoutVIP(){

        double stdPrice = 0.0d;

        // The tier threshold is tested against user-selected quantity, while the amounts charged
        // use billable quantity.
        if (getQuantity() >= getQuantityRequiredForPrice2()) {
            // For this item code, reaching the threshold moves every billable piece to the second
            // price.
            if (getItemCode().equals("MONEY ENV")) {
                stdPrice = getBillableQuantity() * getStandardPrice2Each();
            } else {
                // The first threshold-count pieces stay at price 1 and the rest take price 2. E.g.
                // price1 10, price2 8, threshold 3, billable 5: 3*10 + 2*8 = 46.
                stdPrice = (getBillableQuantity() - getQuantityRequiredForPrice2()) * getStandardPrice2Each();
                stdPrice += getQuantityRequiredForPrice2() * getStandardPriceEach();
            }
        } else {
            stdPrice = getBillableQuantity() * getStandardPriceEach();
        }

        return stdPrice;
    }

    /**
     *
     * @return extended price minus the total standard price without VIP
     */
    public double getVipSavings(){
        // Extended minus standard, so a VIP discount shows as a negative number.
        return getExtendedPrice() - getTotalStandardPriceWithoutVIP();
    }

    /**
     *  Initialize the totals/quantities of a line item with the given units per item
     *
     * @param item
     * @param unitsPerItem
     */
    public ItemPriceData(PackageModel.ProductWithQuantityAndDesign item, double unitsPerItem) {
        // Prices and thresholds are copied from the product at construction; later product changes
        // do not reach this object.
        this.itemCode = item.getProduct().getItemCode();
        //set quantity AND billable quantity; items priced per set bill every piece of the set
        this.quantity = item.getQuantity();
        this.billableQuantity = item.getQuantity();
        // Only products sold in sets larger than one and priced per set multiply the billable
        // count, e.g. quantity 2 in sets of 5 bills 10.
        if (item.getProduct().getSoldInSetsOf() > 1 && item.getProduct().getPricedPerSet()) {
            this.billableQuantity = this.billableQuantity * item.getProduct().getSoldInSetsOf();
        }
        this.itemDescription = item.getProduct().getDescription();
        this.standardPriceEach = item.getProduct().getPrice1();
        this.standardPrice2Each = item.getProduct().getPrice2();
        this.units = unitsPerItem;
        // Uses quantity2 when it exceeds quantity1, otherwise one past quantity1. E.g. quantity1
        // 1, quantity2 0 gives a threshold of 2.
        this.quantityRequiredForPrice2 = item.getProduct().getQuantity2() > item.getProduct().getQuantity1() ? item.getProduct().getQuantity2() : item.getProduct().getQuantity1()+1;
        // VIP prices start equal to the standard prices and change only for an authenticated BRI
        // account that uses VIP pricing.
        this.vipPriceEach = item.getProduct().getPrice1();
        this.vipPrice2Each = item.getProduct().getPrice2();
        if (Config.getPersona() == Config.Personas.BRI && BackendAPI.getInstance().isAuthenticated() && BackendAPI.getInstance().getAccountInfo().usesVipPricing()) {
            this.vipPriceEach = item.getProduct().getVipPrice();
            // Both VIP tiers get the same VIP price unless the item code override below applies.
            this.vipPrice2Each = item.getProduct().getVipPrice();
            // Only the exact codes PTP and MTPTP take this fixed second-tier VIP price.
            if (item.getProduct().getItemCode().matches("^(MT)?PTP$")) {
                this.vipPrice2Each = 0.28333333333333333333;
            }
        }

        this.designCode = item.getDesignNumber();
        this.designName = item.getDesignName();
    }

    /**
     *  Initialize the totals/quantities of a line item without units
     *
     * @param item
     */
    public ItemPriceData(PackageModel.ProductWithQuantityAndDesign item, boolean includesPackaging) {
        // Same setup as the units constructor, except units are fixed at 0, so getTotalUnits is
        // always 0.
        this.itemCode = item.getProduct().getItemCode();
        //set quantity AND billable quantity; items priced per set bill every piece of the set
        this.quantity = item.getQuantity();
        this.billableQuantity = item.getQuantity();
        if (item.getProduct().getSoldInSetsOf() > 1 && item.getProduct().getPricedPerSet()) {
            this.billableQuantity = this.billableQuantity * item.getProduct().getSoldInSetsOf();
        }
        this.itemDescription = item.getProduct().getDescription();
        this.standardPriceEach = item.getProduct().getPrice1();
        this.standardPrice2Each = item.getProduct().getPrice2();
        this.units = 0;
        this.quantityRequiredForPrice2 = item.getProduct().getQuantity2() > item.getProduct().getQuantity1() ? item.getProduct().getQuantity2() : item.getProduct().getQuantity1()+1;
        this.vipPriceEach = item.getProduct().getPrice1();
        this.vipPrice2Each = item.getProduct().getPrice2();
        if (Config.getPersona() == Config.Personas.BRI && BackendAPI.getInstance().isAuthenticated() && BackendAPI.getInstance().getAccountInfo().usesVipPricing()) {
            this.vipPriceEach = item.getProduct().getVipPrice();
            this.vipPrice2Each = item.getProduct().getVipPrice();
            if (item.getProduct().getItemCode().matches("^(MT)?PTP$")) {
                this.vipPrice2Each = 0.28333333333333333333;
            }
        }

        this.designCode = item.getDesignNumber();
        this.designName = item.getDesignName();
        // Items priced here get no VIP pass, so they are charged the standard price.
        this.extendedPrice = getTotalStandardPriceWithoutVIP();
    }
}
