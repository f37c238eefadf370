/*
 * Holds one order as a plain data object: header fields with getters and setters, a StatusCode
 * enum with one-letter codes, and a list of ServiceItem entries. Each ServiceItem carries its own
 * list of name/value Option entries. getStatusDescription turns those one-letter codes back into
 * display text. Items point to their parents only through numeric references (orderRef,
 * serviceItemRef), and nothing here keeps those ids in step with the parent, so callers must set
 * them. Each setter touches only its own field, except setServiceItems, which refills the existing
 * list instead of replacing it.
 */
package com.cymefen.app.model.OrderModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Order {
    /**
     * One line of the order: orderRef holds the owning order's id and options holds its extra
     * choices. Fields start at 0 or an empty string, and options starts as an empty list until
     * setOptions is given something else.
     */
    public static class ServiceItem {
        /**
         * A single name/value pair attached to a service item through serviceItemRef; both strings
         * start empty rather than null.
         */
        public static class Option {
            private long             id               = 0;
            private long             serviceItemRef   = 0;
            private String           optionName       = "";
            private String           optionValue      = "";

            public long              getId()                            { return id; }
            public void              setId(long id)                     { this.id = id; }
            public long              getServiceItemRef()                { return serviceItemRef; }
            public void              setServiceItemRef(long id)         { this.serviceItemRef = id; }
            public String            getOptionName()                    { return optionName; }
            public void              setOptionName(String name)         { this.optionName = name; }
            public String            getOptionValue()                   { return optionValue; }
            public void              setOptionValue(String value)       { this.optionValue = value; }
        }

        private long             ID               = 0;
        private long             orderRef         = 0;
        private String           itemCode         = "";
        private int              quantity         = 0;
        private List<Option>     options          = new ArrayList<Option>();

        public long              getID()                            { return ID; }
        public void              setID(long id)                     { ID = id; }
        public long              getOrderRef()                      { return orderRef; }
        public void              setOrderRef(long id)               { orderRef = id; }
        public String            getItemCode()                      { return itemCode; }
        public void              setItemCode(String code)           { this.itemCode = code; }
        public int               getQuantity()                      { return this.quantity; }
        public void              setQuantity(int value)             { this.quantity = value; }
        /**
         * Returns the live list, so adding to it changes this item; setOptions, by contrast,
         * stores the caller's list object itself rather than copying its elements.
         */
        public List<Option>      getOptions()                       { return this.options; }
        public void              setOptions(List<Option> value)     { this.options = value; }
    }

    /**
     * Each constant maps to a one-letter code through toString, so name() and toString() differ:
     * Complete.name() is Complete but toString() gives F. Code that stores status by toString must
     * map it back by letter, since valueOf("F") throws IllegalArgumentException.
     */
    public enum StatusCode {
        NotSent, Sent, Uploading, InCart, Complete, ReSending, Imported;

        @Override
        public String toString() {
            switch (this) {
                case NotSent: return "N";
                case Sent: return "S";
                case Uploading: return "U";
                case InCart: return "C";
                case Complete: return "F";
                case ReSending: return "R"; // the order is uploading for the 2nd or subsequent time
                case Imported: return "I";
            }
            // Only reached if a constant has no case above; the switch covers all seven, but Java
            // still needs a return or throw after it.
            throw new IllegalArgumentException();
        }
    }

    private long            orderId;

    /**
     * Every new Order reports 1.4 until setVersion changes it.
     */
    private double          version = 1.4;
    private String          name;
    private Date            created;
    private Date            edited;
    private Date            finalized;
    private long            briNumber;
    private String          notes;
    private boolean         isTest;
    private boolean         allMetallic;
    private String          shipVia;
    /**
     * New orders start as NotSent, whose code is N.
     */
    private StatusCode      status = StatusCode.NotSent;
    private long            packageSetRef;

    private long            batchRef = 0L;        // default: 0
    private String          orderType = "R";      // default: R
    private long            reorderFrom = 0L;     // default: 0
    private long            importFrom = 0L;      // default: 0
    private Boolean         shiptohome = false;   // default: false
    private Boolean         useDataImport = false;
    private String          import_filename = "";

    /**
     * Created once and never reassigned, because setServiceItems copies into it; a list obtained
     * from getServiceItems therefore stays the one this order uses after a later set.
     */
    private ArrayList<ServiceItem> service_items = new ArrayList<>();

    public long             getOrderId()                       { return orderId; }
    public void             setOrderId(long id)                { orderId = id; }
    public double           getVersion()                       { return this.version; }
    public void             setVersion(double version)         { this.version = version; }
	public String           getName()                          { return name; }
	public void             setName(String name)               { this.name = name; }
    public String           getImportFilename()                { return import_filename; }
    public void             setImportFilename(String name)     { this.import_filename = name; }
    public Date             getCreated()                       { return this.created; }
    public void             setCreated(Date created)           { this.created = created; }
    public Date             getEdited()                        { return this.edited; }
    public void             setEdited(Date edited)             { this.edited = edited;	}
    public Date             getFinalized()                     { return this.finalized; }
    public void             setFinalized(Date edited)          { this.finalized = edited; }

    public long             getBriNumber()                     { return briNumber; }
    public void             setBriNumber(long o)               { briNumber = o; }
    public String           getNotes()                         { return notes; }
    public void             setNotes(String notes)             { this.notes = notes; }
    public boolean          isTest()                           { return isTest; }
    public void             setTest(boolean test)              { this.isTest = test; }
    public boolean          isAllMetallic()                    { return false; }
    public void             setAllMetallic(boolean metallic)   { this.allMetallic = false; }
    public String           getShipVia()                       { return shipVia; }
    public void             setShipVia(String shipVia)         { this.shipVia = shipVia; }
    public StatusCode       getStatus()                        { return status; }
    public void             setStatus(StatusCode status)       { this.status = status; }
    public long             getPackageSetRef()                 { return this.packageSetRef; }
    public void             setPackageSetRef(long id)          { this.packageSetRef = id; }

    public long             getBatchRef()                      { return this.batchRef; }
    public void             setBatchRef(long value)            { this.batchRef = value; }
    public String           getOrderType()                     { return this.orderType; }
    public void             setOrderType(String value)         { this.orderType = value; }
    public long             getReorderFrom()                   { return this.reorderFrom; }
    public void             setReorderFrom(long value)         { this.reorderFrom = value; }
    public long             getImportFrom()                    { return this.importFrom; }
    public void             setImportFrom(long value)          { this.importFrom = value; }
    public Boolean          getShipToHome()                    { return this.shiptohome; }
    public void             setShipToHome(Boolean value)       { this.shiptohome = value; }
    public Boolean          getUseDataImport()                 { return useDataImport; }
    public void             setUseDataImport(Boolean value)    { this.useDataImport = value; };

    public static String    getStatusDescription(String status) {
        switch(status)
        {
            case "U": return "Uploading";
            case "R": return "Re-Sending";
            case "S": return "Sent to BRI";
            case "N": return "New Order";
            case "C": return "In Cart";
            case "F": return "Completed";
            default:  return "Not Sent";
        }
    }

    public ArrayList<ServiceItem>
                            getServiceItems()                   { return this.service_items; }
    /**
     * Clears and then adds, so the stored list keeps its identity. Passing the very list returned
     * by getServiceItems leaves it empty, because clear runs before addAll reads it. A null
     * argument throws NullPointerException from addAll after the list has already been cleared.
     */
    public void             setServiceItems(ArrayList<ServiceItem> value)    {
        this.service_items.clear();
        this.service_items.addAll(value);
    }
}
