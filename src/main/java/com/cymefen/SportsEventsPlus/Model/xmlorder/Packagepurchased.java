/*
 * Records one purchased package in XML order data as a reference read from package_ref plus a
 * quantity, mapped through Jackson and JAXB annotations.
 */
package com.cymefen.SportsEventsPlus.Model.xmlorder;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "packagepurchased", propOrder = {
    "packageRef",
    "quantity"
})
public class Packagepurchased {

    // A primitive long, so a missing package_ref element leaves 0, while a missing quantity stays
    // null.
    @JacksonXmlProperty(localName="package_ref")
    protected long packageRef;
    @JacksonXmlProperty
    protected BigInteger quantity;

    public long getPackageRef() {
        return packageRef;
    }
    public void setPackageRef(long value) {
        this.packageRef=value;
    }
    public BigInteger getQuantity() {
        return quantity;
    }
    public void setQuantity(BigInteger value) {
        this.quantity=value;
    }

}
