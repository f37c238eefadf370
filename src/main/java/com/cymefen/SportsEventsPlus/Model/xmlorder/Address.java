/*
 * Holds one postal address as an XML element, with annotations for both JAXB and Jackson XML so
 * either library can map it; the accessors only get and set the fields.
 */
package com.cymefen.SportsEventsPlus.Model.xmlorder;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * JAXB binds the fields directly, and propOrder fixes the order of the elements. Each name in
 * propOrder must match a field, so renaming a field means renaming it here too, or JAXB rejects
 * the class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "address", propOrder = {
    "address1",
    "address2",
    "city",
    "state",
    "zip",
    "country"
})
public class Address {

    // Elements take the field names. An element absent from the XML leaves its field null, since
    // no field has a default.
    @JacksonXmlProperty
    protected String address1;
    @JacksonXmlProperty
    protected String address2;
    @JacksonXmlProperty
    protected String city;
    @JacksonXmlProperty
    protected String state;
    @JacksonXmlProperty
    protected String zip;
    @JacksonXmlProperty
    protected String country;

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String value) {
        this.address1 = value;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String value) {
        this.address2 = value;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String value) {
        this.city = value;
    }

    public String getState() {
        return state;
    }

    public void setState(String value) {
        this.state = value;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String value) {
        this.zip = value;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String value) {
        this.country = value;
    }
}
