/*
 * Holds two lines of text as one XML element, mapped for both JAXB and Jackson XML.
 */
package com.cymefen.SportsEventsPlus.Model.xmlorder;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * JAXB reads the fields directly and writes line1 before line2. A line missing from the XML stays
 * null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "text2line", propOrder = {
    "line1",
    "line2"
})
public class Text2Line {

    @JacksonXmlProperty
    protected String line1;
    @JacksonXmlProperty
    protected String line2;

    public String getLine1() {
        return line1;
    }

    public void setLine1(String value) {
        this.line1 = value;
    }

    public String getLine2() {
        return line2;
    }

    public void setLine2(String value) {
        this.line2 = value;
    }
}
