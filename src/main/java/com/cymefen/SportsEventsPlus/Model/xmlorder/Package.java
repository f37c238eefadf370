/*
 * Holds one package record for XML order data: Jackson XML annotations give its element names,
 * such as default_designs and cost_plain, while the JAXB annotations fix the element order. Each
 * field has a plain getter and setter, except that the items list is created on first read so
 * callers can add to it directly.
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

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "package", propOrder = {
    "id",
    "name",
    "items",
    "defaultDesigns",
    "defaultColors",
    "costPlain",
    "costMetallic"
})
public class Package {

    @JacksonXmlProperty
    protected BigInteger id;
    @JacksonXmlProperty
    protected String name;
    // Written and read as an items element wrapping one item element per entry.
    @JacksonXmlElementWrapper(localName="items")
    @JacksonXmlProperty(localName="item")
    protected List<Item> items;
    @JacksonXmlProperty(localName="default_designs")
    protected Designs defaultDesigns;
    @JacksonXmlProperty(localName="default_colors")
    protected Colors defaultColors;
    // Both costs are primitive doubles, so a missing element leaves 0.0 rather than null.
    @JacksonXmlProperty(localName="cost_plain")
    protected double costPlain;
    @JacksonXmlProperty(localName="cost_metallic")
    protected double costMetallic;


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


    public Designs getDefaultDesigns() {
        return defaultDesigns;
    }


    public void setDefaultDesigns(Designs value) {
        this.defaultDesigns = value;
    }


    public Colors getDefaultColors() {
        return defaultColors;
    }


    public void setDefaultColors(Colors value) {
        this.defaultColors = value;
    }


    public double getCostPlain() {
        return costPlain;
    }


    public void setCostPlain(double value) {
        this.costPlain = value;
    }


    public double getCostMetallic() {
        return costMetallic;
    }


    public void setCostMetallic(double value) {
        this.costMetallic = value;
    }


    public List<Item> getItems() {
        // Creates an empty list on demand, so this never returns null, even after setItems(null);
        // the same list is then kept and returned on later calls.
        if (items == null) {
            items=new ArrayList<>();
        }
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

}
