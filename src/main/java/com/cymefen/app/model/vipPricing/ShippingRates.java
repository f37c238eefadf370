/*
 * Holds shipping rates; the class declares no members yet.
 */
package com.cymefen.app.model.vipPricing;

public class ShippingRates {
}
