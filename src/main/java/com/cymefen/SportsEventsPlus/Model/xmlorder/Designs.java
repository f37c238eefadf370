package com.cymefen.SportsEventsPlus.Model.xmlorder;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Sixteen optional design slots, each a Designdetails under its own tag. Any slot absent from the
 * XML stays null, and nothing here fills it from another slot. Group holds two instances of this
 * class, under default_designs and designs. propOrder lists every field by its Java name and must
 * stay in step with the fields.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "designs", propOrder = {
    "themeDesign",
    "proDesign",
    "groupDesign",
    "buttonDesign",
    "magazineDesign",
    "compositeDesign",
    "stadiumDesign",
    "pennantDesign",
    "ballOrnamentDesign",
    "fieldOrnamentDesign",
    "envelopeDesign",
    "plaqueIndividualDesign",
    "plaqueGroupDesign",
    "plaqueCompositeDesign",
    "plaqueMagazineDesign",
    "funpackDesign"
})
public class Designs {

    // Each localName is the field name split at the capitals and joined with underscores, e.g.
    // ballOrnamentDesign ↔ ball_ornament_design. A new slot needs the same tag pattern, a
    // getter/setter pair and a propOrder entry.
    @JacksonXmlProperty(localName = "theme_design" )
    protected Designdetails themeDesign;
    @JacksonXmlProperty(localName = "pro_design" )
    protected Designdetails proDesign;
    @JacksonXmlProperty(localName = "group_design" )
    protected Designdetails groupDesign;
    @JacksonXmlProperty(localName = "button_design" )
    protected Designdetails buttonDesign;
    @JacksonXmlProperty(localName = "magazine_design" )
    protected Designdetails magazineDesign;
    @JacksonXmlProperty(localName = "composite_design" )
    protected Designdetails compositeDesign;
    @JacksonXmlProperty(localName = "stadium_design" )
    protected Designdetails stadiumDesign;
    @JacksonXmlProperty(localName = "pennant_design" )
    protected Designdetails pennantDesign;
    @JacksonXmlProperty(localName = "ball_ornament_design" )
    protected Designdetails ballOrnamentDesign;
    @JacksonXmlProperty(localName = "field_ornament_design" )
    protected Designdetails fieldOrnamentDesign;
    @JacksonXmlProperty(localName = "envelope_design" )
    protected Designdetails envelopeDesign;
    // The four plaque slots follow the pattern plaque_<kind>_design.
    @JacksonXmlProperty(localName = "plaque_individual_design" )
    protected Designdetails plaqueIndividualDesign;
    @JacksonXmlProperty(localName = "plaque_group_design" )
    protected Designdetails plaqueGroupDesign;
    @JacksonXmlProperty(localName = "plaque_composite_design" )
    protected Designdetails plaqueCompositeDesign;
    @JacksonXmlProperty(localName = "plaque_magazine_design" )
    protected Designdetails plaqueMagazineDesign;
    // funpack_design is written as one word in the tag, unlike the split names above.
    @JacksonXmlProperty(localName = "funpack_design" )
    protected Designdetails funpackDesign;

    /**
     * Gets the value of the themeDesign property.
     *
     * @return
     *     possible object is
     *     {@link Designdetails }
     *
     */
    public Designdetails getThemeDesign() {
        // Returns the stored instance itself, so changes made through it alter this Designs
        // object. Null when the slot was not sent.
        return themeDesign;
    }

    /**
     * Sets the value of the themeDesign property.
     *
     * @param value
     *     allowed object is
     *     {@link Designdetails }
     *
     */
    public void setThemeDesign(Designdetails value) {
        // Stores the reference as given. If one Designdetails is set into several slots or groups,
        // an edit through one is seen by all.
        this.themeDesign = value;
    }

    /**
     * Gets the value of the proDesign property.
     *
     * @return
     *     possible object is
     *     {@link Designdetails }
     *
     */
    public Designdetails getProDesign() {
        return proDesign;
    }

    /**
     * Sets the value of the proDesign property.
     *
     * @param value
     *     allowed object is
     *     {@link Designdetails }
     *
     */
    public void setProDesign(Designdetails value) {
        this.proDesign = value;
    }

    /**
     * Gets the value of the groupDesign property.
     *
     * @return
     *     possible object is
     *     {@link Designdetails }
     *
     */
    public Designdetails getGroupDesign() {
        return groupDesign;
    }

    /**
     * Sets the value of the groupDesign property.
     *
     * @param value
     *     allowed object is
     *     {@link Designdetails }
     *
     */
    public void setGroupDesign(Designdetails value) {
        this.groupDesign = value;
    }

    /**
     * Gets the value of the buttonDesign property.
     *
     * @return
     *     possible object is
     *     {@link Designdetails }
     *
     */
    public Designdetails getButtonDesign() {
        return buttonDesign;
    }

    /**
     * Sets the value of the buttonDesign property.
     *
     * @param value
     *     allowed object is
     *     {@link Designdetails }
     *
     */
    public void setButtonDesign(Designdetails value) {
        this.buttonDesign = value;
    }

    /**
     * Gets the value of the magazineDesign property.
     *
     * @return
     *     possible object is
     *     {@link Designdetails }
     *
     */
    public Designdetails getMagazineDesign() {
        return magazineDesign;
    }

    /**
     * Sets the value of the magazineDesign property.
     *
     * @param value
     *     allowed object is
     *     {@link Designdetails }
     *
     */
    public void setMagazineDesign(Designdetails value) {
        this.magazineDesign = value;
    }

    /**
     * Gets the value of the compositeDesign property.
     *
     * @return
     *     possible object is
     *     {@link Designdetails }
     *
     */
    public Designdetails getCompositeDesign() {
        return compositeDesign;
    }

    /**
     * Sets the value of the compositeDesign property.
     *
     * @param value
     *     allowed object is
     *     {@link Designdetails }
     *
     */
    public void setCompositeDesign(Designdetails value) {
        this.compositeDesign = value;
    }

    /**
     * Gets the value of the stadiumDesign property.
     *
     * @return
     *     possible object is
     *     {@link Designdetails }
     *
     */
    public Designdetails getStadiumDesign() {
        return stadiumDesign;
    }

    /**
     * Sets the value of the stadiumDesign property.
     *
     * @param value
     *     allowed object is
     *     {@link Designdetails }
     *
     */
    public void setStadiumDesign(Designdetails value) {
        this.stadiumDesign = value;
    }

    /**
     * Gets the value of the pennantDesign property.
     *
     * @return
     *     possible object is
     *     {@link Designdetails }
     *
     */
    public Designdetails getPennantDesign() {
        return pennantDesign;
    }

    /**
     * Sets the value of the pennantDesign property.
     *
     * @param value
     *     allowed object is
     *     {@link Designdetails }
     *
     */
    public void setPennantDesign(Designdetails value) {
        this.pennantDesign = value;
    }

    /**
     * Gets the value of the ballOrnamentDesign property.
     *
     * @return
     *     possible object is
     *     {@link Designdetails }
     *
     */
    public Designdetails getBallOrnamentDesign() {
        return ballOrnamentDesign;
    }

    /**
     * Sets the value of the ballOrnamentDesign property.
     *
     * @param value
     *     allowed object is
     *     {@link Designdetails }
     *
     */
    public void setBallOrnamentDesign(Designdetails value) {
        this.ballOrnamentDesign = value;
    }

    /**
     * Gets the value of the fieldOrnamentDesign property.
     *
     * @return
     *     possible object is
     *     {@link Designdetails }
     *
     */
    public Designdetails getFieldOrnamentDesign() {
        return fieldOrnamentDesign;
    }

    /**
     * Sets the value of the fieldOrnamentDesign property.
     *
     * @param value
     *     allowed object is
     *     {@link Designdetails }
     *
     */
    public void setFieldOrnamentDesign(Designdetails value) {
        this.fieldOrnamentDesign = value;
    }

    /**
     * Gets the value of the envelopeDesign property.
     *
     * @return
     *     possible object is
     *     {@link Designdetails }
     *
     */
    public Designdetails getEnvelopeDesign() {
        return envelopeDesign;
    }

    /**
     * Sets the value of the envelopeDesign property.
     *
     * @param value
     *     allowed object is
     *     {@link Designdetails }
     *
     */
    public void setEnvelopeDesign(Designdetails value) {
        this.envelopeDesign = value;
    }

    /**
     * Gets the value of the plaqueIndividualDesign property.
     *
     * @return
     *     possible object is
     *     {@link Designdetails }
     *
     */
    public Designdetails getPlaqueIndividualDesign() {
        return plaqueIndividualDesign;
    }

    /**
     * Sets the value of the plaqueIndividualDesign property.
     *
     * @param value
     *     allowed object is
     *     {@link Designdetails }
     *
     */
    public void setPlaqueIndividualDesign(Designdetails value) {
        this.plaqueIndividualDesign = value;
    }

    /**
     * Gets the value of the plaqueGroupDesign property.
     *
     * @return
     *     possible object is
     *     {@link Designdetails }
     *
     */
    public Designdetails getPlaqueGroupDesign() {
        return plaqueGroupDesign;
    }

    /**
     * Sets the value of the plaqueGroupDesign property.
     *
     * @param value
     *     allowed object is
     *     {@link Designdetails }
     *
     */
    public void setPlaqueGroupDesign(Designdetails value) {
        this.plaqueGroupDesign = value;
    }

    /**
     * Gets the value of the plaqueCompositeDesign property.
     *
     * @return
     *     possible object is
     *     {@link Designdetails }
     *
     */
    public Designdetails getPlaqueCompositeDesign() {
        return plaqueCompositeDesign;
    }

    /**
     * Sets the value of the plaqueCompositeDesign property.
     *
     * @param value
     *     allowed object is
     *     {@link Designdetails }
     *
     */
    public void setPlaqueCompositeDesign(Designdetails value) {
        this.plaqueCompositeDesign = value;
    }

    /**
     * Gets the value of the plaqueMagazineDesign property.
     *
     * @return
     *     possible object is
     *     {@link Designdetails }
     *
     */
    public Designdetails getPlaqueMagazineDesign() {
        return plaqueMagazineDesign;
    }

    /**
     * Sets the value of the plaqueMagazineDesign property.
     *
     * @param value
     *     allowed object is
     *     {@link Designdetails }
     *
     */
    public void setPlaqueMagazineDesign(Designdetails value) {
        this.plaqueMagazineDesign = value;
    }

    /**
     * Gets the value of the funpackDesign property.
     *
     * @return
     *     possible object is
     *     {@link Designdetails }
     *
     */
    public Designdetails getFunpackDesign() {
        return funpackDesign;
    }

    /**
     * Sets the value of the funpackDesign property.
     *
     * @param value
     *     allowed object is
     *     {@link Designdetails }
     *
     */
    public void setFunpackDesign(Designdetails value) {
        this.funpackDesign = value;
    }
}
