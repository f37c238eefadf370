/*
 * Describes one design as a Jackson data-binding bean: each getter carries @JsonProperty naming
 * its JSON key, and the matching setters receive those keys when JSON is read in. All list fields
 * start null and are stored and returned by reference. A missing key therefore leaves a list null,
 * and a caller that changes a returned list changes this object. The two theme flags default to
 * false explicitly, and isObsolete starts false like any Java boolean field.
 */
package com.cymefen.app.model.api;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class Design {

    private int designId;
    private String designCode;
    private String designName;
    private String applyTo;
    private boolean isObsolete;
    private String designShortCode;
    private String sportCode;
    private String sportCode3;
    private String colorCode;
    private ArrayList<Long> customers;

    /**
     * These are plain string lists with no ordering or uniqueness imposed here, so duplicates
     * arriving in the JSON are kept.
     */
    private ArrayList<String> products;
    private ArrayList<String> keywords;
    private ArrayList<String> colors;
    private ArrayList<String> sports;
    private boolean isTheme=false;
    private boolean treatAsTheme=false;


    @JsonProperty("designId")
    public int getDesignId() {
        return designId;
    }
    public void setDesignId(int designId) {
        this.designId = designId;
    }

    @JsonProperty("designCode")
    public String getDesignCode() {
        return designCode;
    }
    public void setDesignCode(String designCode) {
        this.designCode = designCode;
    }

    @JsonProperty("designName")
    public String getDesignName() {
        return designName;
    }
    public void setDesignName(String designName) {
        this.designName = designName;
    }

    @JsonProperty("applyTo")
    public String getApplyTo() {
        return applyTo;
    }
    public void setApplyTo(String applyTo) {
        this.applyTo = applyTo;
    }

    @JsonProperty("customers")
    public ArrayList<Long> getCustomers() {
        return customers;
    }
    public void setCustomers(ArrayList<Long> customers) {
        this.customers = customers;
    }

    /**
     * Jackson's bean naming would already derive isObsolete from getIsObsolete; the annotation
     * pins the key so that renaming the method does not change the JSON.
     */
    @JsonProperty("isObsolete")
    public boolean getIsObsolete() {
        return isObsolete;
    }
    public void setIsObsolete(boolean isObsolete) {
        this.isObsolete = isObsolete;
    }

    @JsonProperty("designShortCode")
    public String getDesignShortCode() {
        return designShortCode;
    }
    public void setDesignShortCode(String designShortCode) {
        this.designShortCode = designShortCode;
    }

    @JsonProperty("sportCode")
    public String getSportCode() {
        return sportCode;
    }
    public void setSportCode(String sportCode) {
        this.sportCode = sportCode;
    }

    @JsonProperty("sportCode3")
    public String getSportCode3() {
        return sportCode3;
    }
    public void setSportCode3(String sportCode3) {
        this.sportCode3 = sportCode3;
    }

    @JsonProperty("colorCode")
    public String getColorCode() {
        return colorCode;
    }
    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    @JsonProperty("products")
    public ArrayList<String> getProducts() {
        return products;
    }
    public void setProducts(ArrayList<String> products) {
        this.products = products;
    }

    @JsonProperty("keywords")
    public ArrayList<String> getKeywords() {
        return keywords;
    }
    public void setKeywords(ArrayList<String> keywords) {
        this.keywords = keywords;
    }

    @JsonProperty("colors")
    public ArrayList<String> getColors() {
        return colors;
    }
    public void setColors(ArrayList<String> colors) {
        this.colors = colors;
    }

    @JsonProperty("sports")
    public ArrayList<String> getSports() {
        return sports;
    }
    public void setSports(ArrayList<String> sports) {
        this.sports = sports;
    }

    /**
     * Jackson would name this getter sIsTheme on its own; the annotation maps it to isTheme, the
     * same key that setIsTheme's name implies, so reading and writing both use isTheme.
     */
    @JsonProperty("isTheme")
    public boolean getSIsTheme() {
        return isTheme;
    }
    public void setIsTheme(boolean isit) {
        this.isTheme = isit;
    }

    /**
     * treatAsTheme is a flag separate from isTheme, and neither setter changes the other.
     */
    @JsonProperty("treatAsTheme")
    public boolean getTreatAsTheme() { return treatAsTheme; }
    public void setTreatAsTheme(boolean isit) { this.treatAsTheme = isit; }
}
