/*
 * Describes one service line in XML order data: an item code, a quantity and a list of options,
 * with JAXB annotations fixing the element order and marking the code and quantity required.
 */
package com.cymefen.SportsEventsPlus.Model.xmlorder;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "serviceitem", propOrder = {
    "itemcode",
    "quantity",
    "options"
})
public class Serviceitem {

    @XmlElement(required = true)
    protected String itemcode;
    // BigInteger, so quantities have no upper bound; the field stays null when the element is
    // absent.
    @XmlElement(required = true)
    protected BigInteger quantity;
    // Serialized as an options element wrapping one option element per entry.
    @JacksonXmlElementWrapper(localName="options")
    @JacksonXmlProperty(localName="option")
    protected List<Serviceitemoption> options;

    public String getItemcode() {
        return itemcode;
    }

    public void setItemcode(String value) {
        this.itemcode = value;
    }

    public BigInteger getQuantity() {
        return quantity;
    }

    public void setQuantity(BigInteger value) {
        this.quantity = value;
    }

    public List<Serviceitemoption> getOptions() {
        // Lazily creates the list, so callers get an empty list instead of null and can append
        // options in place.
        if (options == null) {
            options=new ArrayList<>();
        }
        return options;
    }

    public void setOptions(List<Serviceitemoption> options) {
        this.options = options;
    }

}
