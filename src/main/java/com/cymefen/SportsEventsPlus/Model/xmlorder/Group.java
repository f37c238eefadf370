package com.cymefen.SportsEventsPlus.Model.xmlorder;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

/**
 * One group of an order: identity, names, design and colour choices, dates, texts and a shipping
 * address. propOrder must name every field exactly, because JAXB fails when the context is built
 * if a field and this list disagree.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "group", propOrder = {
    "id",
    "frameRef",
    "name",
    "name2",
    "defaultDesigns",
    "designs",
    "colors",
    "dates",
    "texts",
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
public class Group {

    // @JacksonXmlProperty without a localName keeps the Java name, so this maps to <id>. The same
    // holds for name, name2 and every ship* field, which therefore stay camelCase (e.g.
    // <shipAddress1>), while frame_ref and default_designs are snake_case.
    @JacksonXmlProperty
    protected BigInteger id;
    // BigInteger accepts integer text of any length. Compare values with equals or compareTo,
    // since == only checks identity.
    @JacksonXmlProperty(localName = "frame_ref" )
    protected BigInteger frameRef;
    @JacksonXmlProperty
    protected String name;
    @JacksonXmlProperty
    protected String name2;
    // Two Designs blocks are kept side by side, and nothing in this class merges default_designs
    // into designs. A caller that wants one to fall back on the other must do that itself.
    @JacksonXmlProperty(localName = "default_designs" )
    protected Designs defaultDesigns;
    // These four fields carry no Jackson annotation. Jackson still binds them through their
    // getter/setter pairs under the names designs, colors, dates and texts, so renaming a getter
    // changes the XML tag.
    protected Designs designs;
    protected Colors colors;
    protected Dates dates;
    protected Texts texts;
    // Shipping values are free text with no format check. shipZip and shipPhone are strings, so
    // leading zeros and punctuation are kept.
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

    /**
     * Gets the value of the id property.
     *
     * @return
     *     possible object is
     *     {@link BigInteger }
     *
     */
    public BigInteger getId() {
        // Null when the <id> element is absent.
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *
     */
    public void setId(BigInteger value) {
        this.id = value;
    }

    /**
     * Gets the value of the frameRef property.
     *
     * @return
     *     possible object is
     *     {@link BigInteger }
     *
     */
    public BigInteger getFrameRef() {
        return frameRef;
    }

    /**
     * Sets the value of the frameRef property.
     *
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *
     */
    public void setFrameRef(BigInteger value) {
        this.frameRef = value;
    }

    /**
     * Gets the value of the name property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the name2 property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getName2() {
        return name2;
    }

    /**
     * Sets the value of the name2 property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setName2(String value) {
        this.name2 = value;
    }

    /**
     * Gets the value of the defaultDesigns property.
     *
     * @return
     *     possible object is
     *     {@link Designs }
     *
     */
    public Designs getDefaultDesigns() {
        return defaultDesigns;
    }

    /**
     * Sets the value of the defaultDesigns property.
     *
     * @param value
     *     allowed object is
     *     {@link Designs }
     *
     */
    public void setDefaultDesigns(Designs value) {
        this.defaultDesigns = value;
    }

    /**
     * Gets the value of the designs property.
     *
     * @return
     *     possible object is
     *     {@link Designs }
     *
     */
    public Designs getDesigns() {
        // Returns the stored object itself, not a copy. Null when the designs element was not
        // sent, independent of defaultDesigns.
        return designs;
    }

    /**
     * Sets the value of the designs property.
     *
     * @param value
     *     allowed object is
     *     {@link Designs }
     *
     */
    public void setDesigns(Designs value) {
        this.designs = value;
    }

    /**
     * Gets the value of the colors property.
     *
     * @return
     *     possible object is
     *     {@link Colors }
     *
     */
    public Colors getColors() {
        // Null when the colors element was not sent. Callers reading a colour must check this
        // before calling into Colors.
        return colors;
    }

    /**
     * Sets the value of the colors property.
     *
     * @param value
     *     allowed object is
     *     {@link Colors }
     *
     */
    public void setColors(Colors value) {
        this.colors = value;
    }

    /**
     * Gets the value of the dates property.
     *
     * @return
     *     possible object is
     *     {@link Dates }
     *
     */
    public Dates getDates() {
        return dates;
    }

    /**
     * Sets the value of the dates property.
     *
     * @param value
     *     allowed object is
     *     {@link Dates }
     *
     */
    public void setDates(Dates value) {
        this.dates = value;
    }

    /**
     * Gets the value of the texts property.
     *
     * @return
     *     possible object is
     *     {@link Texts }
     *
     */
    public Texts getTexts() {
        return texts;
    }

    /**
     * Sets the value of the texts property.
     *
     * @param value
     *     allowed object is
     *     {@link Texts }
     *
     */
    public void setTexts(Texts value) {
        this.texts = value;
    }

    /**
     * Gets the value of the shipName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getShipName() {
        return shipName;
    }

    /**
     * Sets the value of the shipName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setShipName(String value) {
        this.shipName = value;
    }

    /**
     * Gets the value of the shipAddress1 property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getShipAddress1() {
        return shipAddress1;
    }

    /**
     * Sets the value of the shipAddress1 property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setShipAddress1(String value) {
        this.shipAddress1 = value;
    }

    /**
     * Gets the value of the shipAddress2 property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getShipAddress2() {
        return shipAddress2;
    }

    /**
     * Sets the value of the shipAddress2 property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setShipAddress2(String value) {
        this.shipAddress2 = value;
    }

    /**
     * Gets the value of the shipCity property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getShipCity() {
        return shipCity;
    }

    /**
     * Sets the value of the shipCity property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setShipCity(String value) {
        this.shipCity = value;
    }

    /**
     * Gets the value of the shipState property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getShipState() {
        return shipState;
    }

    /**
     * Sets the value of the shipState property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setShipState(String value) {
        this.shipState = value;
    }

    /**
     * Gets the value of the shipZip property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getShipZip() {
        return shipZip;
    }

    /**
     * Sets the value of the shipZip property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setShipZip(String value) {
        this.shipZip = value;
    }

    /**
     * Gets the value of the shipCountry property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getShipCountry() {
        return shipCountry;
    }

    /**
     * Sets the value of the shipCountry property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setShipCountry(String value) {
        this.shipCountry = value;
    }

    /**
     * Gets the value of the shipEmail property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getShipEmail() {
        return shipEmail;
    }

    /**
     * Sets the value of the shipEmail property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setShipEmail(String value) {
        this.shipEmail = value;
    }

    /**
     * Gets the value of the shipPhone property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getShipPhone() {
        return shipPhone;
    }

    /**
     * Sets the value of the shipPhone property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setShipPhone(String value) {
        this.shipPhone = value;
    }


    // A nested type with an empty XmlType name, which JAXB treats as an anonymous type used only
    // inside Group. All four values stay strings and are never parsed, so "03" and "3" remain
    // different month values.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "proYear",
        "groupYear",
        "calendarMonth",
        "calendarYear"
    })
    public static class Dates {

        // These fields use snake_case tags, e.g. calendarMonth ↔ calendar_month.
        @JacksonXmlProperty(localName = "pro_year" )
        protected String proYear;
        @JacksonXmlProperty(localName = "group_year" )
        protected String groupYear;
        @JacksonXmlProperty(localName = "calendar_month" )
        protected String calendarMonth;
        @JacksonXmlProperty(localName = "calendar_year" )
        protected String calendarYear;

        /**
         * Gets the value of the proYear property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getProYear() {
            return proYear;
        }

        /**
         * Sets the value of the proYear property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setProYear(String value) {
            this.proYear = value;
        }

        /**
         * Gets the value of the groupYear property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getGroupYear() {
            return groupYear;
        }

        /**
         * Sets the value of the groupYear property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setGroupYear(String value) {
            this.groupYear = value;
        }

        /**
         * Gets the value of the calendarMonth property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getCalendarMonth() {
            return calendarMonth;
        }

        /**
         * Sets the value of the calendarMonth property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setCalendarMonth(String value) {
            this.calendarMonth = value;
        }

        /**
         * Gets the value of the calendarYear property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getCalendarYear() {
            return calendarYear;
        }

        /**
         * Sets the value of the calendarYear property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setCalendarYear(String value) {
            this.calendarYear = value;
        }
    }


    // Text settings for the group. Three blocks are Text3Line and compositeGroupName is Text2Line,
    // while the last three are plain strings. This is an anonymous type like Dates, and its
    // propOrder must match the field names.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "groupGraphics",
        "whiteTextOverlay",
        "compositeGroupName",
        "compositeText",
        "calendar",
        "bannerFont",
        "overlayFont"
    })
    public static class Texts {

        @JacksonXmlProperty(localName = "group_graphics" )
        protected Text3Line groupGraphics;
        @JacksonXmlProperty(localName = "white_text_overlay" )
        protected Text3Line whiteTextOverlay;
        @JacksonXmlProperty(localName = "composite_group_name" )
        protected Text2Line compositeGroupName;
        @JacksonXmlProperty(localName = "composite_text" )
        protected Text3Line compositeText;
        // No localName is set, so this element is <calendar>. The two font fields below use
        // snake_case tags.
        @JacksonXmlProperty
        protected String calendar;
        @JacksonXmlProperty(localName = "banner_font" )
        protected String bannerFont;
        @JacksonXmlProperty(localName = "overlay_font" )
        protected String overlayFont;

        /**
         * Gets the value of the groupGraphics property.
         *
         * @return
         *     possible object is
         *     {@link Text3Line }
         *
         */
        public Text3Line getGroupGraphics() {
            // Returns the stored object itself, so edits through it change this Texts instance.
            // Null when the element was not sent.
            return groupGraphics;
        }

        /**
         * Sets the value of the groupGraphics property.
         *
         * @param value
         *     allowed object is
         *     {@link Text3Line }
         *
         */
        public void setGroupGraphics(Text3Line value) {
            this.groupGraphics = value;
        }

        /**
         * Gets the value of the whiteTextOverlay property.
         *
         * @return
         *     possible object is
         *     {@link Text3Line }
         *
         */
        public Text3Line getWhiteTextOverlay() {
            return whiteTextOverlay;
        }

        /**
         * Sets the value of the whiteTextOverlay property.
         *
         * @param value
         *     allowed object is
         *     {@link Text3Line }
         *
         */
        public void setWhiteTextOverlay(Text3Line value) {
            this.whiteTextOverlay = value;
        }

        /**
         * Gets the value of the compositeGroupName property.
         *
         * @return
         *     possible object is
         *     {@link Text2Line }
         *
         */
        public Text2Line getCompositeGroupName() {
            return compositeGroupName;
        }

        /**
         * Sets the value of the compositeGroupName property.
         *
         * @param value
         *     allowed object is
         *     {@link Text2Line }
         *
         */
        public void setCompositeGroupName(Text2Line value) {
            this.compositeGroupName = value;
        }

        /**
         * Gets the value of the compositeText property.
         *
         * @return
         *     possible object is
         *     {@link Text3Line }
         *
         */
        public Text3Line getCompositeText() {
            return compositeText;
        }

        /**
         * Sets the value of the compositeText property.
         *
         * @param value
         *     allowed object is
         *     {@link Text3Line }
         *
         */
        public void setCompositeText(Text3Line value) {
            this.compositeText = value;
        }

        /**
         * Gets the value of the calendar property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getCalendar() {
            return calendar;
        }

        /**
         * Sets the value of the calendar property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setCalendar(String value) {
            this.calendar = value;
        }

        /**
         * Gets the value of the bannerFont property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getBannerFont() {
            return bannerFont;
        }

        /**
         * Sets the value of the bannerFont property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setBannerFont(String value) {
            this.bannerFont = value;
        }

        /**
         * Gets the value of the overlayFont property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getOverlayFont() {
            return overlayFont;
        }

        /**
         * Sets the value of the overlayFont property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setOverlayFont(String value) {
            this.overlayFont = value;
        }
    }

}
