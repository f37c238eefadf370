/*
 * Wraps the headline fields of one order in JavaFX properties so they can be observed or bound,
 * and adds two derived views computed on demand. The constructor fills every property from plain
 * values and turns the stored one-letter status into display text through
 * Order.getStatusDescription. getProductSummary queries OrderStorage afresh on each call, while
 * getPricing caches one OrderPriceData for the last packaging choice asked for. Order type is kept
 * in a plain String field rather than a property, so changes to it cannot be observed.
 */
package com.cymefen.app.model.OrderModel;

import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.app.model.vipPricing.OrderPriceData;
import com.cymefen.lib.utility.Strings;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.LongProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class OrderSummary {
    private final LongProperty ImageCount = new SimpleLongProperty();
    private final StringProperty OrderName = new SimpleStringProperty();
    private final StringProperty PackageSetName = new SimpleStringProperty();
    private final LongProperty PackageSetId = new SimpleLongProperty();
    private final LongProperty CreatedDate = new SimpleLongProperty();
    private final LongProperty EditedDate = new SimpleLongProperty();
    private final StringProperty Status = new SimpleStringProperty();
    private final LongProperty OrderNumber = new SimpleLongProperty();
    private String _orderType = "R";
    private final LongProperty LabOrderNumber = new SimpleLongProperty();
    private final LongProperty ReorderFrom = new SimpleLongProperty();
    private final BooleanProperty ShipToHome = new SimpleBooleanProperty();

    public long getOrderNumber() { return OrderNumber.get(); }
    public void setOrderNumber(long number) { OrderNumber.set(number); }
    public LongProperty getOrderNumberProperty() { return OrderNumber; }

    public long getLabOrderNumber() { return LabOrderNumber.get(); }
    public void setLabOrderNumber(long number) { LabOrderNumber.set(number); }
    public LongProperty getLabOrderNumberProperty() { return LabOrderNumber; }

    public long getImageCount() { return ImageCount.get(); }
    /**
     * Takes a boxed Long, but the property holds a primitive, so passing null throws
     * NullPointerException on unboxing; setCreatedDate and setEditedDate behave the same way.
     */
    public void setImageCount(Long quantity) { ImageCount.set(quantity); }
    public LongProperty getImageCountProperty() { return ImageCount; }

    public String getOrderName() { return OrderName.get(); }
    /**
     * Order names pass through Strings.NotNull before storage, unlike the other string setters,
     * which store their argument as given.
     */
    public void setOrderName(String value) { OrderName.set(Strings.NotNull(value)); }
    public StringProperty getOrderNameProperty() { return OrderName; }

    public Long getCreatedDate() { return CreatedDate.get(); }
    public void setCreatedDate(Long value) { CreatedDate.set(value); }
    public LongProperty getCreatedDateProperty() { return CreatedDate; }

    public Long getEditedDate() { return EditedDate.get(); }
    public void setEditedDate(Long value) { EditedDate.set(value); }
    public LongProperty getEditedDateProperty() { return EditedDate; }

    public String getStatus() { return Status.get(); }
    public void setStatus(String value) { Status.set(value); }
    public StringProperty getStatusProperty() { return Status; }

    public Boolean getShipToHome() { return ShipToHome.get(); }
    public void setShipToHome(Boolean value) { ShipToHome.set(value); }
    public BooleanProperty getShipToHomeProperty() { return ShipToHome; }

    public String getPackageSetName() { return PackageSetName.get(); }
    public StringProperty packageSetNameProperty() {
        return PackageSetName;
    }
    public void setPackageSetName(String packageSetName) { PackageSetName.set(packageSetName); }

    public long getPackageSetId() { return PackageSetId.get(); }
    public LongProperty packageSetIdProperty() { return PackageSetId; }
    public void setPackageSetId(long packageSetId) { PackageSetId.set(packageSetId); }

    public String getOrderType() { return this._orderType; }
    public void setOrderType(String value) { this._orderType = value; }

    public long getReorderFrom() { return ReorderFrom.longValue(); }
    public void setReorderFrom(long value) { this.ReorderFrom.setValue(value); }

    public OrderSummary(long ordernumber, long packageId, String packageSetName, String orderName, long imagecount, long orderDate, long editDate, String status,
                        String orderType, long labNumber, long reorder_from,
                        boolean shiptohome) {
        setOrderNumber(ordernumber);
        setOrderName(orderName);
        setImageCount(imagecount);
        setCreatedDate(orderDate);
        setEditedDate(editDate);
        // A null status throws NullPointerException here, since getStatusDescription switches on
        // the string.
        setStatus(Order.getStatusDescription(status));
        setPackageSetName(packageSetName);
        setOrderType(orderType);
        setLabOrderNumber(labNumber);
        setReorderFrom(reorder_from);

        // This overwrites the description set above whenever reorder_from is positive. For
        // example, status S with reorder_from 0 shows Sent to BRI, but with reorder_from 57 it
        // shows Reorder whatever the code was.
        if (reorder_from > 0L)
            setStatus("Reorder");


        setShipToHome(shiptohome);
    }

    /**
     * Builds a short text count with three lookups through a new OrderStorage: the package count,
     * the add-on count, then the full Order. With 3 packages, 2 add-ons and 1 service item it
     * returns 3 pkgs, 2 addons, 1 svc items; with no service items or no stored order it returns 3
     * packages, 2 addons. Order type E overrides both forms and reports only the add-on count, as
     * 2 envelopes.
     */
    public String getProductSummary() {
        // return count of packages and count of addons

        OrderStorage orders = new OrderStorage();
        long pkgCount = orders.countTotalPackages(this.getOrderNumber());
        long addonCount = orders.countTotalAddOns(this.getOrderNumber());

        String result =  String.format("%d packages, %d addons", pkgCount, addonCount);

        Order o = orders.getOrder(this.getOrderNumber());
        if ( o != null && o.getServiceItems().isEmpty() == false) {
            long svcItemCount = o.getServiceItems().size();
            result =  String.format("%d pkgs, %d addons, %d svc items", pkgCount, addonCount, svcItemCount);
        }

        // Called on the stored string, so an order type of null throws NullPointerException here.
        if (this.getOrderType().equals("E"))
            result = String.format("%d envelopes", addonCount);

        return result;
    }

    /**
     * Cache for getPricing; _priceIncludesPackaging records which packaging choice _pricing was
     * built for.
     */
    private OrderPriceData _pricing = null;
    private boolean _priceIncludesPackaging = false;

    /**
     * Rebuilds only when nothing is cached or the flag differs from the cached one. Repeated
     * identical calls reuse one object, but alternating true and false rebuilds on every call. The
     * order number is read only when the object is built, so a later setOrderNumber does not
     * refresh a result that is already cached.
     */
    public OrderPriceData getPricing(boolean includePackaging) {
        if (null == _pricing || _priceIncludesPackaging != includePackaging) {
            _pricing = new OrderPriceData(this.getOrderNumber(), false, includePackaging);
            _priceIncludesPackaging = includePackaging;
        }
        return _pricing;
    }

}
