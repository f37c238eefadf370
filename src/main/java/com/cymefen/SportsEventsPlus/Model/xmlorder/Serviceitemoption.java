/*
 * Holds a name and value pair as one XML element, mapped for both JAXB and Jackson XML.
 */
package com.cymefen.SportsEventsPlus.Model.xmlorder;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * The name element goes out before the value element. The propOrder entries must match the field
 * names, and an absent element leaves its field null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "serviceitemoption", propOrder = {
    "name",
    "value"
})
public class Serviceitemoption {

    @JacksonXmlProperty
    protected String name;
    @JacksonXmlProperty
    protected String value;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
