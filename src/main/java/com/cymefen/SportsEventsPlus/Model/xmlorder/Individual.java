/*
 * Holds one person's record from the order XML: an id, player details, a nested height, option
 * lines and a shipping address. Jackson's XML mapper reads and writes it through the field
 * annotations, while the JAXB annotations set field access and element order. Every String field
 * keeps the element text as it is, so nothing here checks a number or a format. The option-lines
 * list is created lazily by its getter, and Height is the only nested object type.
 */
package com.cymefen.SportsEventsPlus.Model.xmlorder;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * propOrder has to list the mapped fields below, because a JAXB context built for this class
 * rejects an entry that matches no field, so renaming a field means editing this list as well.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "individual", propOrder = {
    "id",
    "name",
    "position",
    "weight",
    "age",
    "jersey",
    "height",
    "optLines",
    "shipName",
    "shipAddress1",
    "shipAddress2",
    "shipCity",
    "shipState",
    "shipZip",
    "shipCountry",
    "shipEmail",
    "shipPhone"
})

public class Individual {

    // BigInteger takes an id of any length without overflow; it stays null when the element is
    // missing.
    @JacksonXmlProperty
    protected BigInteger id;

    @JacksonXmlProperty
    protected String name;

    @JacksonXmlProperty
    protected String position;

    // Weight, age and jersey are strings, so values such as "180 lbs" or "07" pass through
    // unchanged, leading zero included.
    @JacksonXmlProperty
    protected String weight;

    @JacksonXmlProperty
    protected String age;

    @JacksonXmlProperty
    protected String jersey;

    // Nested height element mapped to the Height class below; it stays null when absent.
    @JacksonXmlProperty
    protected Height height;

    // Read from <opt_lines><line>A</line><line>B</line></opt_lines> into ["A", "B"], keeping
    // document order.
    @JacksonXmlElementWrapper(localName = "opt_lines")
    @JacksonXmlProperty(localName = "line")
    protected List<String> optLines;

    // With no localName, the element name comes from the property name (shipName here) unless the
    // mapper applies a naming strategy; the same holds for each ship field below.
    @JacksonXmlProperty
    protected String shipName;

    @JacksonXmlProperty
    protected String shipAddress1;

    @JacksonXmlProperty
    protected String shipAddress2;

    @JacksonXmlProperty
    protected String shipCity;

    @JacksonXmlProperty
    protected String shipState;

    @JacksonXmlProperty
    protected String shipZip;

    @JacksonXmlProperty
    protected String shipCountry;

    @JacksonXmlProperty
    protected String shipEmail;

    @JacksonXmlProperty
    protected String shipPhone;

    public BigInteger getId() {
        return id;
    }

    public void setId(BigInteger value) {
        this.id = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String value) {
        this.position = value;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String value) {
        this.weight = value;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String value) {
        this.age = value;
    }

    public String getJersey() {
        return jersey;
    }

    public void setJersey(String value) {
        this.jersey = value;
    }

    public Height getHeight() {
        return height;
    }

    public void setHeight(Height value) {
        this.height = value;
    }

    public String getShipName() {
        return shipName;
    }

    public void setShipName(String value) {
        this.shipName = value;
    }

    public String getShipAddress1() {
        return shipAddress1;
    }

    public void setShipAddress1(String value) {
        this.shipAddress1 = value;
    }

    public String getShipAddress2() {
        return shipAddress2;
    }

    public void setShipAddress2(String value) {
        this.shipAddress2 = value;
    }

    public String getShipCity() {
        return shipCity;
    }

    public void setShipCity(String value) {
        this.shipCity = value;
    }

    public String getShipState() {
        return shipState;
    }

    public void setShipState(String value) {
        this.shipState = value;
    }

    public String getShipZip() {
        return shipZip;
    }

    public void setShipZip(String value) {
        this.shipZip = value;
    }

    public String getShipCountry() {
        return shipCountry;
    }

    public void setShipCountry(String value) {
        this.shipCountry = value;
    }

    public String getShipEmail() {
        return shipEmail;
    }

    public void setShipEmail(String value) {
        this.shipEmail = value;
    }

    public String getShipPhone() {
        return shipPhone;
    }

    public void setShipPhone(String value) {
        this.shipPhone = value;
    }

    // Replaces a null list with an empty ArrayList and keeps it, so callers can add lines directly
    // and never receive null; the returned list is the live field, not a copy.
    public List<String> getOptLines() {
        if(optLines == null) {
            optLines = new ArrayList<>();
        }
        return optLines;
    }

    // Stores the given reference as is, so passing null puts the field back to null until the next
    // getOptLines call.
    public void setOptLines(List<String> optLines) {
        this.optLines = optLines;
    }

    // Feet and inches are unannotated doubles, so Jackson maps them by property name and leaves
    // 0.0 when an element is missing; <feet>5</feet><inches>11.5</inches> gives 5.0 and 11.5, with
    // text left null. Nothing here keeps text in line with the numbers.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"feet", "inches", "text"})
    public static class Height {

        protected double feet;
        protected double inches;
        protected String text;

        public double getFeet() {
            return feet;
        }

        public void setFeet(double value) {
            this.feet = value;
        }

        public double getInches() {
            return inches;
        }

        public void setInches(double value) {
            this.inches = value;
        }

        public String getText() {
            return text;
        }

        public void setText(String value) {
            this.text = value;
        }

    }

}
