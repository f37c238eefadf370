/*
 * Holds one design chosen for an order and group: its type, name, number, color and level.
 * DesignType pairs each constant with a display description from a static map. Static checks say
 * whether a type may receive a design, and ThemeStorage says whether this design's number is
 * available on a type. A copy constructor duplicates every field.
 */
package com.cymefen.app.model;

import com.cymefen.app.model.storage.ThemeStorage;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupDesignsModel {
    public enum DesignType {
        UNKNOWN, THEME, PRO, GROUP, COMPOSITE, MAGAZINE, STADIUM, BUTTON, PENNANT, SMPOB, SMPOF, ENVELOPE,
        SCHOOL, SPORT, PLQIND, PLQGROUP, PLQCOMP, FUNPACK, PLQMC;

        /**
         * Reads the map filled in the static block below. Every constant has an entry, so a
         * constant added without one would return null.
         */
        public String getDescription() { return DesignTypeNames.get(this); }
    }
    private final static Map<DesignType, String> DesignTypeNames = new HashMap<>();
    static {
        DesignTypeNames.put(DesignType.UNKNOWN, "Unknown");
        DesignTypeNames.put(DesignType.THEME, "Theme");
        DesignTypeNames.put(DesignType.PRO, "Pro Products");
        DesignTypeNames.put(DesignType.GROUP, "Group Products");
        DesignTypeNames.put(DesignType.COMPOSITE, "Memory Mates");
        DesignTypeNames.put(DesignType.MAGAZINE, "Magazine Covers");
        DesignTypeNames.put(DesignType.STADIUM, "Stadium Tickets");
        DesignTypeNames.put(DesignType.BUTTON, "Buttons");
        DesignTypeNames.put(DesignType.PENNANT, "Pennant Packs");
        DesignTypeNames.put(DesignType.SMPOB, "Ball Ornaments");
        DesignTypeNames.put(DesignType.SMPOF, "Field Ornaments");
        DesignTypeNames.put(DesignType.ENVELOPE, "Money Envelopes");
        DesignTypeNames.put(DesignType.SCHOOL, "School Products");
        DesignTypeNames.put(DesignType.SPORT, "Sports specific products");
        DesignTypeNames.put(DesignType.PLQIND, "Individual Plaques");
        DesignTypeNames.put(DesignType.PLQGROUP, "Group Plaques");
        DesignTypeNames.put(DesignType.PLQCOMP, "Memory Mate Plaques");
        DesignTypeNames.put(DesignType.FUNPACK, "Fun Packs");
        DesignTypeNames.put(DesignType.PLQMC, "Magazine Cover Plaques");
    }

    public enum Level { PACKAGE_LEVEL, GROUP_LEVEL }

    private long orderRef = 0;
    private long groupRef = 0;
    /**
     * Kept as the enum constant's name. Until setDesignType runs it is empty, so getDesignType and
     * the copy constructor throw IllegalArgumentException from valueOf.
     */
    private String designType = "";
    private String design = "";
    private String color = "";
    private String designNumber = "";
    private Level _level = Level.PACKAGE_LEVEL;

    /**
     * Types for which isAssignable returns false.
     */
    private final static List<DesignType> _unassignableTypes = Arrays.asList(DesignType.UNKNOWN, DesignType.SCHOOL, DesignType.SPORT, DesignType.ENVELOPE);

    public long getOrderRef() { return orderRef;}
    public void setOrderRef(long orderRef) { this.orderRef = orderRef;}

    public long getGroupRef() { return groupRef;}
    public void setGroupRef(long groupRef) { this.groupRef = groupRef;}

    public DesignType getDesignType() { return DesignType.valueOf(designType); }
    /**
     * A null argument throws NullPointerException through name().
     */
    public void setDesignType(DesignType designType) {this.designType = designType.name(); }

    public String getDesign() { return design; }
    /**
     * Design is never null, because null becomes empty. Design number and color are stored as
     * given.
     */
    public void setDesign(String design) { this.design = (null == design) ? "" : design; }

    public String getDesignNumber() { return designNumber; }
    public void setDesignNumber(String value) { designNumber = value; }

    public String getColor() { return color;}
    public void setColor(String color) { this.color = color; }

    public Level getLevel() { return _level; }
    public void setLevel(Level value) { _level = value; }

    /**
     * True only when both fields are blank after trimming, e.g. design "  " and number "" gives
     * true.
     */
    public boolean isEmpty() { return(design.trim().isEmpty() && designNumber.trim().isEmpty()); }

    public boolean isAvailableOn(DesignType dtype) { return ThemeStorage.isDesignAvailableOn(designNumber, dtype); }

    public static boolean isAssignable(DesignType dtype) { return !_unassignableTypes.contains(dtype); }

    public GroupDesignsModel() {
    }

    /**
     * Copies every field through the setters, so a null design in the source becomes empty.
     */
    public GroupDesignsModel(GroupDesignsModel copyFrom) {
        setDesign(copyFrom.getDesign());
        setDesignType(copyFrom.getDesignType());
        setColor(copyFrom.getColor());
        setDesignNumber(copyFrom.getDesignNumber());
        setLevel(copyFrom.getLevel());
        setOrderRef(copyFrom.getOrderRef());
        setGroupRef(copyFrom.getGroupRef());
    }
}
