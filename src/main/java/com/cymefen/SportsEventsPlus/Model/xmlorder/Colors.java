package com.cymefen.SportsEventsPlus.Model.xmlorder;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Holds the nine colour values of an order group. Each value is kept as the raw XML text, with no
 * parsing or check. JAXB reads the fields directly. propOrder must list exactly these field names,
 * so renaming or adding a field means editing propOrder too, or JAXB rejects the class when its
 * context is built.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "colors", propOrder = {
    "mountColor",
    "overlayColor",
    "designPackColor",
    "backgroundColor1",
    "backgroundColor2",
    "lineColor1",
    "lineColor2",
    "textColor1",
    "textColor2"
})
public class Colors {

    // Jackson writes the element under the snake_case localName. JAXB ignores this annotation and
    // uses the field name instead, so a tag change has to be made with both bindings in mind.
    @JacksonXmlProperty(localName = "mount_color" )
    protected String mountColor;
    @JacksonXmlProperty(localName = "overlay_color" )
    protected String overlayColor;
    @JacksonXmlProperty(localName = "design_pack_color" )
    protected String designPackColor;
    // Numbered pairs take a suffixed tag with an underscore before the digit, e.g.
    // backgroundColor1 ↔ background_color_1. The second pair member follows the same rule.
    @JacksonXmlProperty(localName = "background_color_1" )
    protected String backgroundColor1;
    @JacksonXmlProperty(localName = "background_color_2" )
    protected String backgroundColor2;
    @JacksonXmlProperty(localName = "line_color_1" )
    protected String lineColor1;
    @JacksonXmlProperty(localName = "line_color_2" )
    protected String lineColor2;
    @JacksonXmlProperty(localName = "text_color_1" )
    protected String textColor1;
    @JacksonXmlProperty(localName = "text_color_2" )
    protected String textColor2;

    /**
     * Gets the value of the mountColor property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getMountColor() {
        // Returns null when the element was absent from the input. Callers must expect that for
        // every colour here.
        return mountColor;
    }

    /**
     * Sets the value of the mountColor property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setMountColor(String value) {
        this.mountColor = value;
    }

    /**
     * Gets the value of the overlayColor property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getOverlayColor() {
        return overlayColor;
    }

    /**
     * Sets the value of the overlayColor property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setOverlayColor(String value) {
        this.overlayColor = value;
    }

    /**
     * Gets the value of the designPackColor property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDesignPackColor() {
        return designPackColor;
    }

    /**
     * Sets the value of the designPackColor property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDesignPackColor(String value) {
        this.designPackColor = value;
    }

    /**
     * Gets the value of the backgroundColor1 property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getBackgroundColor1() {
        return backgroundColor1;
    }

    /**
     * Sets the value of the backgroundColor1 property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setBackgroundColor1(String value) {
        this.backgroundColor1 = value;
    }

    /**
     * Gets the value of the backgroundColor2 property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getBackgroundColor2() {
        return backgroundColor2;
    }

    /**
     * Sets the value of the backgroundColor2 property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setBackgroundColor2(String value) {
        this.backgroundColor2 = value;
    }

    /**
     * Gets the value of the lineColor1 property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getLineColor1() {
        return lineColor1;
    }

    /**
     * Sets the value of the lineColor1 property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setLineColor1(String value) {
        this.lineColor1 = value;
    }

    /**
     * Gets the value of the lineColor2 property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getLineColor2() {
        return lineColor2;
    }

    /**
     * Sets the value of the lineColor2 property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setLineColor2(String value) {
        this.lineColor2 = value;
    }

    /**
     * Gets the value of the textColor1 property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getTextColor1() {
        return textColor1;
    }

    /**
     * Sets the value of the textColor1 property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setTextColor1(String value) {
        this.textColor1 = value;
    }

    /**
     * Gets the value of the textColor2 property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getTextColor2() {
        return textColor2;
    }

    /**
     * Sets the value of the textColor2 property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setTextColor2(String value) {
        this.textColor2 = value;
    }
}
