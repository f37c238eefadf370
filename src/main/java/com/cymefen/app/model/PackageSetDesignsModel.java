/*
 * Holds one design choice for a package set as plain strings: design type, design name, number and
 * color. It also holds the level the choice applies at, which defaults to package level.
 */
package com.cymefen.app.model;

public class PackageSetDesignsModel {
    private long packageSetRef = 0;
    private String designType= "";
    private String design = "";
    private String color = "";
    private String designNumber="";
    private GroupDesignsModel.Level _level = GroupDesignsModel.Level.PACKAGE_LEVEL;

    /**
     * Both getter and setter pairs for the ref read and write the same packageSetRef field.
     */
    public long getSetRef() { return packageSetRef; }

    public void setSetRef(long groupRef) { packageSetRef = groupRef; }

    public long getPackageSetRef() { return packageSetRef; }
    public void setPackageSetRef(long groupRef) { packageSetRef = groupRef; }

    public String getDesignType() { return designType; }

    public void setDesignType(String designType) { this.designType = designType; }

    public String getDesign() { return design; }

    public void setDesign(String design) { this.design = design; }

    public String getDesignNumber() { return designNumber; }
    public void setDesignNumber(String value) { this.designNumber = value;}

    public String getColor() { return color; }

    public void setColor(String color) { this.color = color; }

    public GroupDesignsModel.Level getLevel() { return _level; }
    public void setLevel(GroupDesignsModel.Level value) { _level = value;}
    /**
     * Empty when design name and number are both blank after trimming. Color and type are not
     * considered.
     */
    public boolean isEmpty(){
        return this.design.trim().isEmpty() && this.designNumber.trim().isEmpty();}
}
