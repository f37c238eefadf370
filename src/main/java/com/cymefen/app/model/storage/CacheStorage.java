/*
 * Refreshes the product, shipping-rate and theme caches in that order; one try covers all three,
 * so an early failure skips the later refreshes and is only logged.
 */
package com.cymefen.app.model.storage;

import com.cymefen.lib.utility.AppLogger;

public class CacheStorage {
    public void refreshAll(){
        try{
            ProductStorage ps = new ProductStorage();
            ps.refreshProductCache();
            ShippingRateStorage ships = new ShippingRateStorage();
            ships.refreshShippingRates();
            ThemeStorage ts = new ThemeStorage();
            ts.refreshThemeCache();
        } catch (Exception e){
            AppLogger.exception(e);
        }
    }
}
