package com.cymefen.SportsEventsPlus.Model.xmlorder;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * One design choice held as three strings. design_number is text, not a number, so leading zeros
 * or letters are kept unchanged. propOrder must name these three fields exactly.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "designdetails", propOrder = {
    "designNumber",
    "designName",
    "designColor"
})
public class Designdetails {

    @JacksonXmlProperty(localName = "design_number" )
    protected String designNumber;
    @JacksonXmlProperty(localName = "design_name" )
    protected String designName;
    @JacksonXmlProperty(localName = "design_color" )
    protected String designColor;

    /**
     * Gets the value of the designNumber property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDesignNumber() {
        // Null when the element was not sent.
        return designNumber;
    }

    /**
     * Sets the value of the designNumber property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDesignNumber(String value) {
        this.designNumber = value;
    }

    /**
     * Gets the value of the designName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDesignName() {
        return designName;
    }

    /**
     * Sets the value of the designName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDesignName(String value) {
        this.designName = value;
    }

    /**
     * Gets the value of the designColor property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDesignColor() {
        return designColor;
    }

    /**
     * Sets the value of the designColor property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDesignColor(String value) {
        this.designColor = value;
    }
}
