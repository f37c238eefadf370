/*
 * Holds one entry of the theme order list that updateThemeDisplayData reads with Jackson, keeping
 * category, subcategory, product type and value upper-cased.
 */
package com.cymefen.app.model.storage;

@SuppressWarnings("unused")
class themeInfo {

    /**
     * A field missing from the JSON keeps its "" default. A JSON null makes its setter throw on
     * toUpperCase, and that failure stops the whole parse.
     */
    private String category = "";
    private String subcategory = "";
    private String productType = "";
    private String value = "";

    public String getCategory() {
        return category.toUpperCase();
    }

    public void setCategory(String category) {
        this.category = category.toUpperCase();
    }

    public String getSubcategory() {
        return subcategory.toUpperCase();
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory.toUpperCase();
    }

    public String getProductType() {
        return productType.toUpperCase();
    }

    public void setProductType(String productType) {
        this.productType = productType.toUpperCase();
    }

    public String getValue() {
        return value.toUpperCase();
    }

    public void setValue(String value) {
        this.value = value.toUpperCase();
    }
}
