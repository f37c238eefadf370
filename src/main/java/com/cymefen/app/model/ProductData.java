/*
 * Holds a customer number, a pricing model and a list of products, plus a map for extra named
 * properties that have no field of their own. The constructor starts the product list empty, and
 * setProducts replaces that list outright.
 */
package com.cymefen.app.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductData {
    private String CustomerNumber;
    private String PricingModel;
    private List<ProductModel.Product> Products;

    public String getCustomerNumber() {
        return CustomerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.CustomerNumber = customerNumber;
    }

    public String getPricingModel() {
        return PricingModel;
    }

    public void setPricingModel(String pricingModel) {
        this.PricingModel = pricingModel;
    }

    public List<ProductModel.Product> getProducts() { return Products;}
    public void setProducts( List<ProductModel.Product> products){Products = products;}

    /**
     * setAdditionalProperty overwrites any earlier value under the same name, and the getter
     * returns this map itself, not a copy.
     */
    private final Map<String, Object> additionalProperties = new HashMap<String, Object>();

	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

	/**
	 * Products starts as an empty list, so getProducts is not null unless setProducts is given
	 * null.
	 */
	public ProductData(){
		Products = new ArrayList<ProductModel.Product>();
	}
}
