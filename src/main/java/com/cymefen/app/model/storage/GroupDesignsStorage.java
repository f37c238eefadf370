package com.cymefen.app.model.storage;

import com.cymefen.app.model.GroupDesignsModel;
import com.cymefen.app.model.generated.tables.records.GroupdesignsRecord;
import com.cymefen.app.model.generated.tables.records.PackagesetdesignsRecord;
import com.cymefen.lib.utility.AppLogger;

import org.jooq.Record1;

import static com.cymefen.app.model.generated.Tables.GROUPDESIGNS;
import static com.cymefen.app.model.generated.Tables.ORDERS;
import static com.cymefen.app.model.generated.Tables.PACKAGESETDESIGNS;
import static com.cymefen.app.model.generated.Tables.THEMES;

/**
 * store group and package level design choices
 *
 */
public class GroupDesignsStorage extends StorageModel {

    /**
     * remove the design for the specified group, design type
     * @param orderref
     * @param groupref
     * @param designType
     */
    public void removeDesign(long orderref, long groupref, GroupDesignsModel.DesignType designType) {
        // Design types are stored by enum name, so renaming an enum constant stops it from
        // matching existing rows.
        try {
            _context.deleteFrom(GROUPDESIGNS)
                    .where(
                            GROUPDESIGNS.ORDERREF.eq(orderref),
                            GROUPDESIGNS.GROUPREF.eq(groupref),
                            GROUPDESIGNS.DESIGNTYPE.eq(designType.name())
                    )
                    .execute();
        } catch(Exception e) {
            AppLogger.exception(String.format("Unable to remove %s design for order %d group %d",designType,orderref,groupref),e);
        }

    }

    /**
     * Deletes every design type for the group in this order. Package-set designs are not touched.
     */
    public void clearDesigns(long orderref, long groupref) {
        try {
            _context.deleteFrom(GROUPDESIGNS)
                    .where(
                            GROUPDESIGNS.ORDERREF.eq(orderref),
                            GROUPDESIGNS.GROUPREF.eq(groupref)
                    )
                    .execute();
        } catch(Exception e) {
            AppLogger.exception(String.format("Unable to clear designs for order %d group %d",orderref,groupref),e);
        }

    }

    /**
     * stub - always returns true
     *
     * @param orderref
     * @param groupref
     * @return
     */
    public boolean usesProDesigns(long orderref, long groupref) {
        return true;
    }

    /**
     * valueOf throws on a stored type name that is not in the enum. In getDesign that is caught
     * and treated as not found.
     */
    private GroupDesignsModel fromRecord(GroupdesignsRecord rec, GroupDesignsModel.Level level) {
        GroupDesignsModel design = new GroupDesignsModel();
        design.setDesign(rec.getDesign());
        design.setDesignType(GroupDesignsModel.DesignType.valueOf(rec.getDesigntype()));
        design.setDesignNumber(rec.getDesignnumber());
        design.setGroupRef(rec.getGroupref());
        design.setLevel(level);
        design.setColor(rec.getColor());
        design.setOrderRef(rec.getOrderref());
        return design;
    }

    /**
     * load the design requested, if available.
     *
     * if no design is found for this group, look for a package level design for the order's package set,
     * falling back to the theme design. If the theme is set at the group level, other design types
     * (except the SMP designs) return none.
     *
     * if nothing is set, return none.
     *
     * @param orderref
     * @param groupref
     * @param designType
     * @return
     */
    public GroupDesignsModel getDesign(long orderref, long groupref, GroupDesignsModel.DesignType designType) {
        // Resolution order: the group's own row; otherwise the package set's design for this type;
        // otherwise the theme. Example: for a non-SMP type whose theme is stored at group level,
        // the result is null. An order without a package set also gives null here, even when a
        // theme exists.
        GroupDesignsModel design = null;
        try {
            GroupdesignsRecord rec = _context.selectFrom(GROUPDESIGNS)
                    .where(
                            GROUPDESIGNS.ORDERREF.eq(orderref),
                            GROUPDESIGNS.GROUPREF.eq(groupref),
                            GROUPDESIGNS.DESIGNTYPE.eq(designType.name())
                    )
                    .fetchAny();
            if(null != rec) {
                design = fromRecord(rec,GroupDesignsModel.Level.GROUP_LEVEL);
            }
        } catch(Exception e) {
            // A failed lookup counts as not found and falls through to the package-level search.
            design = null;
        }

        // if nothing found for the group, then look for the theme design
        // if the theme is set at the group level and we aren't looking for the theme or SMP designs, return
        //  none because this means the designer elected to use the theme for these as well.
        // otherwise look for a package level choice
        if(null == design) {
            GroupDesignsModel theme = null;
            // if we aren't looking for the theme, look up the theme design
            if(designType != GroupDesignsModel.DesignType.THEME) {
                // The recursive call asks for THEME, which never recurses again, so nesting is at
                // most one level deep.
                theme = getDesign(orderref,groupref,GroupDesignsModel.DesignType.THEME);
            }
            if(designType == GroupDesignsModel.DesignType.THEME
                    || designType == GroupDesignsModel.DesignType.SMPOB
                    || designType == GroupDesignsModel.DesignType.SMPOF
                    || (null == theme) || (theme.getLevel() != GroupDesignsModel.Level.GROUP_LEVEL)) {
                // if we are here and theme is not null, then the only possible theme designs are at the package level

                // so let's look for a package setting
                try {
                    long packageset = 0;

                    Record1<Long> rec = _context.select(ORDERS.PACKAGESETREF).from(ORDERS)
                            .where(ORDERS.ORDERID.eq(toInteger(orderref)))
                            .fetchAny();

                    if (rec != null) {
                        // A null package set value throws on unboxing here. That is caught below
                        // and the result becomes null.
                        packageset = rec.value1();
                    }
                    // if a packageset was identified for this order, then see if there is a design for the
                    // specified design type

                    if (0 != packageset) {
                        PackagesetdesignsRecord pkgDesign = _context
                                .selectFrom(PACKAGESETDESIGNS)
                                .where(PACKAGESETDESIGNS.SETREF.eq(packageset)
                                        , PACKAGESETDESIGNS.DESIGNTYPE.eq(designType.name()))
                                .fetchAny();

                        // When the set has no design for this type, the theme found above is
                        // returned, which may be null or package-level.
                        if (null != pkgDesign) {
                            // got a package type anyways
                            design = new GroupDesignsModel();
                            design.setOrderRef(orderref);
                            design.setGroupRef(groupref);
                            design.setDesignNumber(pkgDesign.getDesign());
                            design.setDesignType(GroupDesignsModel.DesignType.valueOf(pkgDesign.getDesigntype()));
                            design.setColor(pkgDesign.getColor());
                            design.setLevel(GroupDesignsModel.Level.PACKAGE_LEVEL);
                            // Starts empty so a blank design number still leaves a non-null name.
                            design.setDesign("");

                            // look up the theme name for the design number, falling back to the number itself
                            if (pkgDesign.getDesign().length()>0) {
                                String name = pkgDesign.getDesign();
                                Record1<String> namerec = _context.select(THEMES.NAME).from(
                                        THEMES)
                                        .where(THEMES.DESIGNNUMBER.eq(pkgDesign.getDesign())).fetchAny();
                                if(null != namerec) {
                                    name = namerec.value1();
                                }
                                design.setDesign(name);
                            }

                        }
                        else {
                            // couldn't find anything specifically about this design; fall back to the theme
                            design = theme;
                        }
                    }
                } catch (Exception e) {
                    // Any failure here discards the theme fallback as well, and the result is
                    // null.
                    design = null;
                }

            }
        }


        return design;
    }

    /**
     * update the database with the specified group design
     *
     * @param data
     */
    public void putDesign(GroupDesignsModel data) {

        // fetch the current design. If nothing was found, insert a new group level design.

        // if package-level data was fetched and the incoming change in any way differs from it,
        // store the change as a new group level design.
        GroupDesignsModel test = getDesign(data.getOrderRef(),data.getGroupRef(),data.getDesignType());
        // A package-level result means the group has no row of its own for this type.
        if(null != test && test.getLevel() == GroupDesignsModel.Level.PACKAGE_LEVEL) {

            boolean override = false;

            // if the number, name, type or color doesn't match, then set level to group design
            if(!test.getDesignNumber().equals(data.getDesignNumber())) {
                override = true;
            }
            else if(!test.getDesign().equals(data.getDesign())) {
                override = true;
            }
            else if(!test.getDesignType().equals(data.getDesignType())) {
                override = true;
            }
            else if(!test.getColor().equals(data.getColor())) {
                override = true;
            }


            if(override) {
                test = null;
                // The level is set only on the caller's object. The insert below does not write a
                // level.
                data.setLevel(GroupDesignsModel.Level.GROUP_LEVEL);
            }
        }

        // This path keys on order, group and data's type. When data matches a package-level design
        // exactly, no group row exists, so the update touches nothing and the package design keeps
        // applying.
        if(null != test && test.getDesignType() == data.getDesignType()) {
            try {
                _context.update(GROUPDESIGNS)
                        .set(GROUPDESIGNS.DESIGN, data.getDesign())
                        .set(GROUPDESIGNS.DESIGNNUMBER, data.getDesignNumber())
                        .set(GROUPDESIGNS.COLOR, data.getColor())
                        .where(
                                GROUPDESIGNS.ORDERREF.eq(data.getOrderRef()),
                                GROUPDESIGNS.GROUPREF.eq(data.getGroupRef()),
                                GROUPDESIGNS.DESIGNTYPE.eq(data.getDesignType().name())
                        )
                        .execute();
            } catch(Exception e) {
                AppLogger.exception("DB error",e);
            }
        }
        else {
            try {
                // This covers both a design never set before and a change from a package-level
                // design.
                GroupdesignsRecord rec = _context.newRecord(GROUPDESIGNS);
                rec.setDesignnumber(data.getDesignNumber());
                rec.setDesign(data.getDesign());
                rec.setDesigntype(data.getDesignType().name());
                rec.setColor(data.getColor());
                rec.setOrderref(data.getOrderRef());
                rec.setGroupref(data.getGroupRef());
                rec.insert();
            } catch(Exception e) {
                AppLogger.exception("DB error",e);
            }
        }

    }

    /**
     * update existing design records so that the group reference points to the corrected reference
     *
     * @param orderRef
     * @param currentGroupRef
     * @param newGroupRef
     */
    public void fixDesignReference(long orderRef, long currentGroupRef, long newGroupRef) {
        // Unlike the other methods here, a database exception is not caught and propagates to the
        // caller.
        _context.update(GROUPDESIGNS)
                .set(GROUPDESIGNS.GROUPREF,newGroupRef)
                .where(
                        GROUPDESIGNS.ORDERREF.eq(orderRef),
                        GROUPDESIGNS.GROUPREF.eq(currentGroupRef)
                )
                .execute();

    }
}
