package com.cymefen.SportsEventsPlus.Model.xmlorder;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * in this package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Kept public and argument-free so JAXB can create this registry reflectively. The factory
     * holds no state.
     */
    public ObjectFactory() {
        //nothing to do.
    }
    
    /**
     * Each method returns a new, empty instance on every call. Nothing is cached or shared, and no
     * fields are preset.
     */
    public Order createOrder() {
        return new Order();
    }

    public Group createGroup() {
        return new Group();
    }

    public Individual createIndividual() {
        return new Individual();
    }

    /**
     * Package here resolves to the class of that name in this package, which shadows
     * java.lang.Package. The platform type would need its fully qualified name in this file.
     */
    public Package createPackage() {
        return new Package();
    }

    public Image createImage() {
        return new Image();
    }

    /**
     * Nested types are created through their outer class, for example Order.Header.Billto,
     * matching how they nest in the order XML.
     */
    public Order.Frame createOrderFrame() {
        return new Order.Frame();
    }

    public Order.Header createOrderHeader() {
        return new Order.Header();
    }

    public Designs createDesigns() { return new Designs(); }

    public Colors createColors() {
        return new Colors();
    }

    public Item createItem() {
        return new Item();
    }

    public Text3Line createText3Line() {
        return new Text3Line();
    }

    public Address createAddress() {
        return new Address();
    }

    public Text2Line createText2Line() {
        return new Text2Line();
    }

    public Designdetails createDesigndetails() {
        return new Designdetails();
    }

    public Packagepurchased createPackagepurchased() {
        return new Packagepurchased();
    }

    public Group.Dates createGroupDates() {
        return new Group.Dates();
    }

    public Group.Texts createGroupTexts() {
        return new Group.Texts();
    }

    public Individual.Height createIndividualHeight() {
        return new Individual.Height();
    }

    public Image.Crop createImageCrop() {
        return new Image.Crop();
    }

    public Order.Header.Billto createOrderHeaderBillto() {
        return new Order.Header.Billto();
    }

    public Order.Header.Shipto createOrderHeaderShipto() {
        return new Order.Header.Shipto();
    }

    public Order.Header.Shipvia createOrderHeaderShipvia() {
        return new Order.Header.Shipvia();
    }

    public Order.Header.Payment createOrderHeaderPayment() {
        return new Order.Header.Payment();
    }
}
