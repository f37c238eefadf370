/*
 * Describes the GROUPDESIGNS table to jOOQ: non-null BIGINT orderRef and groupRef, followed by
 * four nullable VARCHAR columns, designType, design, designNumber and color, with lengths of 32,
 * 128, 32 and 32. It declares two indexes, GDESIGNBYORDER and GDESIGNBYORDERANDTYPE, and no
 * primary key. The shared GROUPDESIGNS instance is the plain table. as() aliases any instance,
 * rename() gives a plain table with another name, and the foreign-key constructor builds a join
 * path to GROUPDESIGNS. Each instance owns column objects bound to itself.
 */
package com.cymefen.app.model.generated.tables;

import com.cymefen.app.model.generated.DefaultSchema;
import com.cymefen.app.model.generated.Indexes;
import com.cymefen.app.model.generated.tables.records.GroupdesignsRecord;

import java.util.Arrays;
import java.util.List;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Index;
import org.jooq.Name;
import org.jooq.Row6;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * Suppresses the raw-type warning caused by the Row6 cast in fieldsRow.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Groupdesigns extends TableImpl<GroupdesignsRecord> {

    // The serial version is constant so serialized instances stay compatible.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>GROUPDESIGNS</code>
     */
    public static final Groupdesigns GROUPDESIGNS = new Groupdesigns();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<GroupdesignsRecord> getRecordType() {
        return GroupdesignsRecord.class;
    }

    /**
     * The column <code>GROUPDESIGNS.orderRef</code>.
     */
    public final TableField<GroupdesignsRecord, Long> ORDERREF = createField(DSL.name("orderRef"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>GROUPDESIGNS.groupRef</code>.
     */
    public final TableField<GroupdesignsRecord, Long> GROUPREF = createField(DSL.name("groupRef"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>GROUPDESIGNS.designType</code>.
     */
    public final TableField<GroupdesignsRecord, String> DESIGNTYPE = createField(DSL.name("designType"), SQLDataType.VARCHAR(32), this, "");

    /**
     * The column <code>GROUPDESIGNS.design</code>.
     */
    public final TableField<GroupdesignsRecord, String> DESIGN = createField(DSL.name("design"), SQLDataType.VARCHAR(128), this, "");

    /**
     * The column <code>GROUPDESIGNS.designNumber</code>.
     */
    public final TableField<GroupdesignsRecord, String> DESIGNNUMBER = createField(DSL.name("designNumber"), SQLDataType.VARCHAR(32), this, "");

    /**
     * The column <code>GROUPDESIGNS.color</code>.
     */
    public final TableField<GroupdesignsRecord, String> COLOR = createField(DSL.name("color"), SQLDataType.VARCHAR(32), this, "");

    // No parameters; a null aliased table gives the unaliased table.
    private Groupdesigns(Name alias, Table<GroupdesignsRecord> aliased) {
        this(alias, aliased, null);
    }

    private Groupdesigns(Name alias, Table<GroupdesignsRecord> aliased, Field<?>[] parameters) {
        // The schema is left null here because getSchema overrides it.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>GROUPDESIGNS</code> table reference
     */
    public Groupdesigns(String alias) {
        // Aliases the shared GROUPDESIGNS instance under the given name.
        this(DSL.name(alias), GROUPDESIGNS);
    }

    /**
     * Create an aliased <code>GROUPDESIGNS</code> table reference
     */
    public Groupdesigns(Name alias) {
        this(alias, GROUPDESIGNS);
    }

    /**
     * Create a <code>GROUPDESIGNS</code> table reference
     */
    public Groupdesigns() {
        // The plain table named GROUPDESIGNS, as held in the static field.
        this(DSL.name("GROUPDESIGNS"), null);
    }

    // The table reached from child by following key, for implicit joins.
    public <O extends org.jooq.Record> Groupdesigns(Table<O> child, ForeignKey<O, GroupdesignsRecord> key) {
        super(child, key, GROUPDESIGNS);
    }

    @Override
    public Schema getSchema() {
        // An aliased reference gets no schema qualifier; the plain table uses DEFAULT_SCHEMA.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public List<Index> getIndexes() {
        // Both index definitions, in a new list on each call.
        return Arrays.asList(Indexes.GDESIGNBYORDER, Indexes.GDESIGNBYORDERANDTYPE);
    }

    @Override
    public Groupdesigns as(String alias) {
        // The alias wraps this instance, so aliasing an alias wraps the earlier alias.
        return new Groupdesigns(DSL.name(alias), this);
    }

    @Override
    public Groupdesigns as(Name alias) {
        return new Groupdesigns(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public Groupdesigns rename(String name) {
        // No aliased table is passed, so this gives a plain table under the new name.
        return new Groupdesigns(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Groupdesigns rename(Name name) {
        return new Groupdesigns(name, null);
    }

    // -------------------------------------------------------------------------
    // Row6 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row6<Long, Long, String, String, String, String> fieldsRow() {
        // The cast depends on the declared order orderRef, groupRef (Long), then designType,
        // design, designNumber and color (String); adding or moving a column must update the Row6
        // types.
        return (Row6) super.fieldsRow();
    }
}
