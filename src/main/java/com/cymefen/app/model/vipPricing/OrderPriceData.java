/*
 * Builds price totals for one order. The constructor runs accumulate, which loads each frame of
 * the order and prices its items, through VipPricing or at standard prices. It merges the
 * resulting ItemPriceData into a map keyed by item code and adds up actual and non-VIP totals.
 * Per-image service items are then priced from the order's image counts into a separate map and
 * total. Every getter only reads state that accumulate filled during construction.
 */
package com.cymefen.app.model.vipPricing;

import com.cymefen.app.Config;
import com.cymefen.app.model.FrameModel;
import com.cymefen.app.model.ImageModel;
import com.cymefen.app.model.OrderModel.Order;
import com.cymefen.app.model.PackageModel;
import com.cymefen.app.model.storage.FrameStorage;
import com.cymefen.app.model.storage.ImageStorage;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.applib.backend.BackendAPI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Summarizing all line items in an order, and accumulated units and costs
 */
public class OrderPriceData {

    /**
     * One service line of the order; getTotalPrice charges the unit price once per affected image
     * for each unit of quantity ordered.
     */
    public class ServiceItemPriceData{

        private double priceEach = 0;

        public double getPriceEach() {
            return priceEach;
        }

        public void setPriceEach(double priceEach) {
            this.priceEach = priceEach;
        }

        // qty of this lineitem ordered
        private int quantity = 0;

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        private String itemCode = "";

        public String getItemCode() {
            return itemCode;
        }

        public void setItemCode(String itemCode) {
            this.itemCode = itemCode;
        }

        private String description = "";

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public double getTotalPrice(){
            // Each factor is cast to double, so the product is computed in double and not in int.
            // Example: quantity 1, 40 affected images and 1.25 each gives 1 * 40 * 1.25 = 50.0.
            return ((double)quantity) * ((double) affectedImageCount) * priceEach;
        }

        private int affectedImageCount = 0;

        public int getAffectedImageCount() {
            return affectedImageCount;
        }

        public ServiceItemPriceData(String itemCode, String description, int qty, double pricePerEach, int affectsImageCount){
            this.setItemCode(itemCode);
            this.setDescription(description);
            this.setQuantity(qty);
            this.setPriceEach(pricePerEach);
            this.affectedImageCount = affectsImageCount;

        }
    }

    /**
     * Sum over every frame item of its price computed as if no VIP price applied, for comparison
     * with totalActualPrice.
     */
    private double totalStandardPrice = 0;

    public double getTotalStandardPrice() {
        return totalStandardPrice;
    }

    public void setTotalStandardPrice(double value) {
        this.totalStandardPrice = value;
    }

    /**
     * Sum of the extended prices of all frame items as charged; service items are kept apart in
     * totalServiceItemPrice and are not added here.
     */
    private double totalActualPrice = 0;

    public double getTotalActualPrice() {
        return totalActualPrice;
    }

    private double totalServiceItemPrice = 0;
    /**
     *
     * @return total of all service lineitems (eg. student ID cards) times the affected images in the order
     */
    public double getServiceItemsTotalPrice() {return totalServiceItemPrice;}

    public void setTotalActualPrice(double value) {
        this.totalActualPrice = value;
    }

    /**
     * accumulated totals of ordered items
     */
    private Map<String, ItemPriceData> _totalers = new HashMap<>();

    /**
     * Keyed by service item code; if the order lists the same code twice, the later entry replaces
     * the earlier one while both still add to totalServiceItemPrice.
     */
    private Map<String, ServiceItemPriceData> _serviceItemTotalers = new HashMap<>();

    /**
     * Returns the map field itself, so changes made by a caller change these totals.
     */
    public Map<String, ItemPriceData> getTotals() {
        return _totalers;
    }

    public Map<String, ServiceItemPriceData> getServiceItemTotals() { return _serviceItemTotalers;}

    public void setTotals(Map<String, ItemPriceData> value){
        _totalers = value;
    }

    /**
     *  Calculates the prices for all frames and service items of the given order.
     * @param orderId
     * @param byDesign
     * @param includePackaging
     */
    public OrderPriceData(long orderId, boolean byDesign, boolean includePackaging){
        // All totals are computed here, once; nothing else in this class calls accumulate.
        this.accumulate(orderId, byDesign, includePackaging);

    }

    /**
     * get line items of a frame at standard (non-VIP) pricing
     * @param frameitems
     * @param includePackaging
     * @return
     */
    public static FramePricing getStandardFramePricing(List<PackageModel.ProductWithQuantityAndDesign> frameitems, boolean includePackaging){
        // Each item goes through the ItemPriceData constructor that takes a boolean, which sets
        // extendedPrice to the non-VIP price, so for these frames the actual and standard totals
        // match.
        FramePricing pricing = new FramePricing();
        for (PackageModel.ProductWithQuantityAndDesign item : frameitems){
            pricing.getItems().add(new ItemPriceData(item, includePackaging));
        }
        return pricing;
    }

    /**
     * add up service items like student IDs
     * @param orderId
     */
    private void accumulateServiceItems(long orderId){
        // Both service item totals are reset first, so they reflect only this order's service
        // items.
        this._serviceItemTotalers.clear();
        this.totalServiceItemPrice = 0;
        ImageStorage imagestore = new ImageStorage();
        OrderStorage orderStore = new OrderStorage();
        Order order = orderStore.getOrder(orderId);
        //count individual and group images for per-image service items
        List<ImageModel.Image> images = imagestore.getOrderImages(orderId);
        int individualImageCount = 0;
        int groupImageCount = 0;
        for (ImageModel.Image img : images){
            if (img.isGroup()){
                groupImageCount++;
            } else {
                individualImageCount++;
            }
        }
        double serviceItemsCost = 0.0;

        // Only SISTUDENTIDCARDS is priced, at a fixed 1.25 per individual (non-group) image. The
        // other listed codes and any unlisted code add nothing.
        for (Order.ServiceItem s : order.getServiceItems()){
            switch (s.getItemCode()){
                case "SISTUDENTIDCARDS":
                    ServiceItemPriceData pricing = new ServiceItemPriceData(s.getItemCode(), "Student ID Cards", s.getQuantity(), 1.25, individualImageCount);
                    this._serviceItemTotalers.put(s.getItemCode(), pricing);
                    this.totalServiceItemPrice += pricing.getTotalPrice();
                    break;
                case "SICLASSCOMPOSITE":
                    break;
                case "SIFACULTYCOMPOSITE":
                    break;
                case "SIADMINSTICKERS":
                    break;
                case "SISTUDENTDIR":
                    break;
                case "SIYEARBOOKCD":
                    break;
            }
        }
    }
    /**
     *  enumerate all frames in order and update totals
     * @param orderId
     */
    private void accumulate(long orderId, boolean byDesign, boolean includePackaging){
        // The VIP path needs all three: an authenticated session, the BRI provider and an account
        // that uses VIP pricing. The check runs once and then holds for every frame of the order.
        this.totalActualPrice = 0.0d;
        this.totalStandardPrice = 0.0d;
        boolean isVip = false;
        FrameStorage frames = new FrameStorage();
        BackendAPI api = BackendAPI.getInstance();
        if (api.isAuthenticated() && api.getProvider()== Config.Personas.BRI && api.getAccountInfo().usesVipPricing()) {
            isVip = true;
        }
        for (FrameModel.Frame frame : frames.getFramesForOrder(orderId)) {
            FramePricing pricing;
            if (isVip) {
                pricing = VipPricing.getFramePricing(frame.getAllFrameItems());
            } else {
                pricing = OrderPriceData.getStandardFramePricing(frame.getAllFrameItems(), includePackaging);
            }
            // The first item with a given code is stored as the map entry itself, so that object
            // gains the quantities and extended prices of later frames. Its per-each prices and
            // description stay those of the first frame. Example: 2 items at 10.0 in one frame and
            // 3 at 15.0 in another give quantity 5 and an extended price of 25.0.
            for (ItemPriceData item : pricing.getItems()) {
                if (_totalers.containsKey(item.getItemCode())) {
                    ItemPriceData sum = _totalers.get(item.getItemCode());
                    sum.setQuantity(sum.getQuantity() + item.getQuantity());
                    sum.setBillableQuantity(sum.getBillableQuantity() + item.getBillableQuantity());
                    sum.setVipQuantity(sum.getVipQuantity() + item.getVipQuantity());
                    sum.setQuantityAtForcedUnitPrice(sum.getQuantityAtForcedUnitPrice() + item.getQuantityAtForcedUnitPrice());
                    sum.setQuantityAtStandardPrice1(sum.getQuantityAtStandardPrice1() + item.getQuantityAtStandardPrice1());
                    sum.setQuantityAtStandardPrice2(sum.getQuantityAtStandardPrice2() + item.getQuantityAtStandardPrice2());
                    sum.setQuantityAtVipPrice1(sum.getQuantityAtVipPrice1() + item.getQuantityAtVipPrice1());
                    sum.setQuantityAtVipPrice2(sum.getQuantityAtVipPrice2() + item.getQuantityAtVipPrice2());
                    sum.setExtendedPrice(sum.getExtendedPrice() + item.getExtendedPrice());
                    _totalers.put(item.getItemCode(), sum);
                } else {
                    _totalers.put(item.getItemCode(), item);
                }
                // The order totals are added per frame item, not read from the merged entry. The
                // price-2 tier is therefore judged on each frame's quantity, not on the order's
                // combined quantity.
                this.totalActualPrice += item.getExtendedPrice();
                this.totalStandardPrice += item.getTotalStandardPriceWithoutVIP();
            }
        }
        // Runs after the frame loop and writes only the service item map and total.
        this.accumulateServiceItems(orderId);
    }



}
