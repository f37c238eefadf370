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
 * One image of the order with its file details and a list of crops. id is a String, unlike the
 * BigInteger personref and groupref. propOrder must list every field by its Java name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "image", propOrder = {
    "id",
    "name",
    "path",
    "kind",
    "personref",
    "groupref",
    "size",
    "width",
    "height",
    "checksum",
    "crops"
})
public class Image {

    @JacksonXmlProperty
    protected String id;
    @JacksonXmlProperty
    protected String name;
    @JacksonXmlProperty
    protected String path;
    @JacksonXmlProperty
    protected String kind;
    @JacksonXmlProperty
    protected BigInteger personref;
    @JacksonXmlProperty
    protected BigInteger groupref;
    // size, width and height are BigInteger, so values beyond the range of long still parse. A
    // null here means the element was missing, not zero.
    @JacksonXmlProperty
    protected BigInteger size;
    @JacksonXmlProperty
    protected BigInteger width;
    @JacksonXmlProperty
    protected BigInteger height;
    @JacksonXmlProperty
    protected String checksum;
    // The list is written as a <crops> wrapper holding one <crop> element per entry. The wrapper
    // name and the item name are set separately, so changing one leaves the other as it is.
    @JacksonXmlElementWrapper(localName = "crops"  )
    @JacksonXmlProperty(localName = "crop" )
    protected List<Crop> crops;

    /**
     * Gets the value of the id property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setId(String value) {
        this.id = value;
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
     * Gets the value of the path property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getPath() {
        return path;
    }

    /**
     * Sets the value of the path property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setPath(String value) {
        this.path = value;
    }

    /**
     * Gets the value of the kind property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getKind() {
        return kind;
    }

    /**
     * Sets the value of the kind property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setKind(String value) {
        this.kind = value;
    }

    /**
     * Gets the value of the personref property.
     *
     * @return
     *     possible object is
     *     {@link BigInteger }
     *
     */
    public BigInteger getPersonref() {
        return personref;
    }

    /**
     * Sets the value of the personref property.
     *
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *
     */
    public void setPersonref(BigInteger value) {
        this.personref = value;
    }

    /**
     * Gets the value of the groupref property.
     *
     * @return
     *     possible object is
     *     {@link BigInteger }
     *
     */
    public BigInteger getGroupref() {
        return groupref;
    }

    /**
     * Sets the value of the groupref property.
     *
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *
     */
    public void setGroupref(BigInteger value) {
        this.groupref = value;
    }

    /**
     * Gets the value of the size property.
     *
     * @return
     *     possible object is
     *     {@link BigInteger }
     *
     */
    public BigInteger getSize() {
        return size;
    }

    /**
     * Sets the value of the size property.
     *
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *
     */
    public void setSize(BigInteger value) {
        this.size = value;
    }

    /**
     * Gets the value of the width property.
     *
     * @return
     *     possible object is
     *     {@link BigInteger }
     *
     */
    public BigInteger getWidth() {
        return width;
    }

    /**
     * Sets the value of the width property.
     *
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *
     */
    public void setWidth(BigInteger value) {
        this.width = value;
    }

    /**
     * Gets the value of the height property.
     *
     * @return
     *     possible object is
     *     {@link BigInteger }
     *
     */
    public BigInteger getHeight() {
        return height;
    }

    /**
     * Sets the value of the height property.
     *
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *
     */
    public void setHeight(BigInteger value) {
        this.height = value;
    }

    /**
     * Gets the value of the checksum property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getChecksum() {
        return checksum;
    }

    /**
     * Sets the value of the checksum property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setChecksum(String value) {
        this.checksum = value;
    }

    /**
     * Gets the value of the crops property.
     *
     * @return
     *     possible object is
     *     {@link List<Crop> }
     *
     */
    public List<Crop> getCrops() {
        // Lazily creates an empty list, so this getter never returns null and callers may add
        // crops straight to the result. Any code that reads through the getter sees an empty list
        // for an image without crops, never null.
        if(this.crops == null)
            this.crops = new ArrayList<>();
        // The live list is returned, not a copy, so changes to it change this Image.
        return this.crops;
    }

    /**
     * Sets the value of the crops property.
     *
     * @param crops
     *     allowed object is
     *     {@link List<Crop> }
     *
     */
    public void setCrops(List<Crop> crops) {
        // Stores the caller's list as given, so later edits by the caller show up here. Null is
        // allowed, because the getter replaces it with a new empty list on the next read.
        this.crops = crops;
    }


    // One crop of the image. The seven numeric values are primitive doubles, so an element absent
    // from the XML leaves 0.0. That cannot be told apart from an explicit zero.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "itemcode",
        "left",
        "top",
        "width",
        "height",
        "centerX",
        "centerY",
        "rotation",
        "orientation"
    })
    public static class Crop {

        @JacksonXmlProperty
        protected String itemcode;
        // These doubles carry no Jackson annotation and are bound through their getters and
        // setters. The tag is therefore the property name in camelCase, e.g. <centerX>, and
        // renaming an accessor changes it.
        protected double left;
        protected double top;
        protected double width;
        protected double height;
        protected double centerX;
        protected double centerY;
        protected double rotation;
        // orientation is kept as free text with no check against a fixed set of values.
        @JacksonXmlProperty
        protected String orientation;

        /**
         * Gets the value of the itemcode property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getItemcode() {
            return itemcode;
        }

        /**
         * Sets the value of the itemcode property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setItemcode(String value) {
            this.itemcode = value;
        }

        /**
         * Gets the value of the left property.
         *
         */
        public double getLeft() {
            return left;
        }

        /**
         * Sets the value of the left property.
         *
         */
        public void setLeft(double value) {
            this.left = value;
        }

        /**
         * Gets the value of the top property.
         *
         */
        public double getTop() {
            return top;
        }

        /**
         * Sets the value of the top property.
         *
         */
        public void setTop(double value) {
            this.top = value;
        }

        /**
         * Gets the value of the width property.
         *
         */
        public double getWidth() {
            return width;
        }

        /**
         * Sets the value of the width property.
         *
         */
        public void setWidth(double value) {
            this.width = value;
        }

        /**
         * Gets the value of the height property.
         *
         */
        public double getHeight() {
            return height;
        }

        /**
         * Sets the value of the height property.
         *
         */
        public void setHeight(double value) {
            this.height = value;
        }

        /**
         * Gets the value of the centerX property.
         *
         */
        public double getCenterX() {
            return centerX;
        }

        /**
         * Sets the value of the centerX property.
         *
         */
        public void setCenterX(double value) {
            this.centerX = value;
        }

        /**
         * Gets the value of the centerY property.
         *
         */
        public double getCenterY() {
            return centerY;
        }

        /**
         * Sets the value of the centerY property.
         *
         */
        public void setCenterY(double value) {
            this.centerY = value;
        }

        /**
         * Gets the value of the rotation property.
         *
         */
        public double getRotation() {
            return rotation;
        }

        /**
         * Sets the value of the rotation property.
         *
         */
        public void setRotation(double value) {
            this.rotation = value;
        }

        /**
         * Gets the value of the orientation property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getOrientation() {
            return orientation;
        }

        /**
         * Sets the value of the orientation property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setOrientation(String value) {
            this.orientation = value;
        }
    }
}
