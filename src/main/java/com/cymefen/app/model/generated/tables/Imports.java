/*
 * Defines the jOOQ table model for IMPORTS, three columns: a non-null BIGINT order_ref and two
 * strings of up to 256 characters, xmlpath and imagemap. The static IMPORTS instance is the base
 * table from which as builds aliases and rename builds separately named tables. It declares a
 * primary key from Keys but no identity and no indexes, so generated values are not read back for
 * this table.
 */
package com.cymefen.app.model.generated.tables;

import com.cymefen.app.model.generated.DefaultSchema;
import com.cymefen.app.model.generated.Keys;
import com.cymefen.app.model.generated.tables.records.ImportsRecord;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Name;
import org.jooq.Row3;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Imports extends TableImpl<ImportsRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>IMPORTS</code>
     */
    public static final Imports IMPORTS = new Imports();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ImportsRecord> getRecordType() {
        return ImportsRecord.class;
    }

    /**
     * The column <code>IMPORTS.order_ref</code>.
     */
    public final TableField<ImportsRecord, Long> ORDER_REF = createField(DSL.name("order_ref"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>IMPORTS.xmlpath</code>.
     */
    public final TableField<ImportsRecord, String> XMLPATH = createField(DSL.name("xmlpath"), SQLDataType.VARCHAR(256), this, "");

    /**
     * The column <code>IMPORTS.imagemap</code>.
     */
    public final TableField<ImportsRecord, String> IMAGEMAP = createField(DSL.name("imagemap"), SQLDataType.VARCHAR(256), this, "");

    private Imports(Name alias, Table<ImportsRecord> aliased) {
        this(alias, aliased, null);
    }

    private Imports(Name alias, Table<ImportsRecord> aliased, Field<?>[] parameters) {
        // The schema argument is null; getSchema supplies it. The comment is empty and
        // TableOptions.table marks a plain table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>IMPORTS</code> table reference
     */
    public Imports(String alias) {
        // Aliases wrap the static IMPORTS instance, so new Imports("i") renders as IMPORTS aliased
        // to i while its columns still come from IMPORTS.
        this(DSL.name(alias), IMPORTS);
    }

    /**
     * Create an aliased <code>IMPORTS</code> table reference
     */
    public Imports(Name alias) {
        this(alias, IMPORTS);
    }

    /**
     * Create a <code>IMPORTS</code> table reference
     */
    public Imports() {
        // Null for the aliased table means this is the base table, the form used for the static
        // IMPORTS field.
        this(DSL.name("IMPORTS"), null);
    }

    public <O extends org.jooq.Record> Imports(Table<O> child, ForeignKey<O, ImportsRecord> key) {
        // Used for join paths from a child table that references IMPORTS through the given foreign
        // key.
        super(child, key, IMPORTS);
    }

    @Override
    public Schema getSchema() {
        // Returns no schema for an alias, so it is qualified by the alias only; otherwise
        // DEFAULT_SCHEMA.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public UniqueKey<ImportsRecord> getPrimaryKey() {
        // Keys.IMPORTS__ is the one unique key exposed as primary; it is what record updates and
        // deletes use to locate a row.
        return Keys.IMPORTS__;
    }

    @Override
    public Imports as(String alias) {
        return new Imports(DSL.name(alias), this);
    }

    @Override
    public Imports as(Name alias) {
        return new Imports(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public Imports rename(String name) {
        // Passing null instead of this makes the renamed result an independent base table, not an
        // alias.
        return new Imports(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Imports rename(Name name) {
        return new Imports(name, null);
    }

    // -------------------------------------------------------------------------
    // Row3 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row3<Long, String, String> fieldsRow() {
        // The Row3 cast matches the declared field order order_ref, xmlpath, imagemap.
        return (Row3) super.fieldsRow();
    }
}
