package com.cymefen.app.model.vipPricing;

import com.cymefen.app.Config;

import java.util.ArrayList;
import java.util.List;

/**
 *  Used to store/accumulate details of all lineitems in a frame - VIP price and contributioin of the total price, and quantities of VIP line items
 */
public class FramePricing {

    private List<ItemPriceData> _items = new ArrayList<>();

    public List<ItemPriceData> getItems(){
        return _items;
    }

    public void setItems(List<ItemPriceData> value){
        _items = value;
    }

    /**
     * Only the BRI persona can report a VIP frame; every other persona gets false, even when items
     * carry VIP quantities.
     */
    public boolean isVipFrame(){
        if (Config.getPersona() == Config.Personas.BRI) {
            return _items.stream().anyMatch(p -> p.getVipQuantity() > 0);
        }
        return false;
    }

    /**
     * Counts user-selected quantity, not billable quantity, so sets priced per set count once per
     * set here.
     */
    public int getRegularItemCount(){
        int value = 0;
        for (ItemPriceData item : _items){
            value += (item.getQuantity() - item.getVipQuantity());
        }
        return value;
    }

    public int getVipItemCount() {
        return _items.stream().mapToInt(p -> p.getVipQuantity()).sum();
    }

    /**
     * Every non-VIP unit is valued at the single-unit standard price; the second price tier is not
     * applied here.
     */
    public double getRegularOnlyCost(){
        double value = 0;
        for (ItemPriceData item : _items){
            value += ((item.getQuantity()-item.getVipQuantity()) * item.getStandardPriceEach());
        }
        return value;
    }


    /**
     * get the total price for all VIP items in the frame, at the standard price
     * @return nonnegative number
     */
    public double getVipOnlyCost(){
        double value = 0;
        for (ItemPriceData item : _items){
            value += (item.getVipQuantity() * item.getStandardPriceEach());
        }
        return value;
    }

    public double getUnits(){
        // Each item contributes units times billable quantity.
        return _items.stream().mapToDouble(ItemPriceData::getTotalUnits).sum();
    }

    public double getFrameCost(){
        return _items.stream().mapToDouble(p -> p.getExtendedPrice()).sum();
    }
}
