/*
 * A shipping rate band (method, order-total limits and price) with two static helpers.
 * getRateQuote hands the lookup for an order total and method to ShippingRateStorage.
 * translateShipping converts between shipping codes and their descriptions, using two maps built
 * on its first call and kept for later calls.
 */
package com.cymefen.app.model;

import com.cymefen.app.model.storage.ShippingRateStorage;

import java.util.HashMap;
import java.util.Map;

public class ShippingRate {

    private String method;
    private double lowerLimit = 0.00;
    private double upperLimit = 0.00;
    private double price = 0.00;

    public String getMethod() {
        return method;
    }

    public void setMethod(String value) {
        method = value;
    }

    public double getLowerLimit() {
        return lowerLimit;
    }

    public void setLowerLimit(double lowerLimit) {
        this.lowerLimit = lowerLimit;
    }

    public double getUpperLimit() {
        return upperLimit;
    }

    public void setUpperLimit(double upperLimit) {
        this.upperLimit = upperLimit;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * Creates a new storage on each call and returns whatever findRate gives for this total and
     * method.
     */
    public static double getRateQuote(double ordertotal, String shipMethod) {
        ShippingRateStorage storage = new ShippingRateStorage();
        return storage.findRate(ordertotal, shipMethod);
    }

    /**
     * Both maps stay null until the first translateShipping call. The reverse map is built from
     * the forward one, so each description maps back to its own code.
     */
    private static Map<String, String> _shipCodeToMethod = null;
    private static Map<String, String> _shipMethodToCode = null;

    public static String translateShipping(String codeOrDescription) {
        String result = codeOrDescription;
        if (null == _shipCodeToMethod) {
            _shipCodeToMethod = new HashMap<>();
            _shipCodeToMethod.put("C", "3-Day Delivery");
            _shipCodeToMethod.put("D", "1-Day Delivery");
            _shipCodeToMethod.put("E", "2-Day Delivery");
            _shipCodeToMethod.put("S", "Standard Shipping");
            _shipCodeToMethod.put("P", "Pick up at Springfield MISSOURI");
            _shipCodeToMethod.put("PB","Pick up at Scotts Valley CALIFORNIA");

            _shipMethodToCode = new HashMap<>();
            for (String key : _shipCodeToMethod.keySet()) {
                _shipMethodToCode.put(_shipCodeToMethod.get(key), key);
            }
        }
        // Input of length one is looked up as a code, and any other input as a description. "D"
        // gives "1-Day Delivery" and an unlisted letter gives "U". "2-Day Delivery" gives "E", and
        // an unlisted description or an empty string gives "Unknown".
        if (codeOrDescription.length() == 1) {
            result = _shipCodeToMethod.containsKey(codeOrDescription) ? _shipCodeToMethod.get(codeOrDescription) : "U";
        } else {
            result = _shipMethodToCode.containsKey(codeOrDescription) ? _shipMethodToCode.get(codeOrDescription) : "Unknown";
        }

        return result;
    }

}
