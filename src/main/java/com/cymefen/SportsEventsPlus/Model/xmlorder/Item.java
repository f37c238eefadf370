/*
 * Maps one <item> element, with an item code, a quantity and a group flag, as in the sample above.
 */
package com.cymefen.SportsEventsPlus.Model.xmlorder;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

/**
 *     <item>
 *       <item_code>8x10</item_code>
 *       <quantity>1</quantity>
 *       <group_item>false</group_item>
 *     </item>
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "item", propOrder = {
    "itemCode",
    "quantity",
    "groupItem"
})
public class Item {

    // Element names come from localName, e.g. <item_code>, not from the Java name.
    @JacksonXmlProperty(localName = "item_code")
    protected String itemCode;

    // The boxed quantity stays null when <quantity> is missing, while the primitive groupItem
    // falls back to false.
    @JacksonXmlProperty
    protected BigInteger quantity;

    @JacksonXmlProperty(localName = "group_item")
    protected boolean groupItem;

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String value) {
        this.itemCode = value;
    }

    public BigInteger getQuantity() {
        return quantity;
    }

    public void setQuantity(BigInteger value) {
        this.quantity = value;
    }

    public boolean isGroupItem() {
        return groupItem;
    }

    public void setGroupItem(boolean value) {
        this.groupItem = value;
    }
}
