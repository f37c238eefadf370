/*
 * Describes the PACKAGESETDESIGNS table to jOOQ so that queries can name its four columns with
 * Java types: setRef (BIGINT), and designType, design and color (VARCHAR). The static
 * PACKAGESETDESIGNS instance is the base table. The public constructors, as and rename each build
 * a new instance that wraps that base, the caller, or nothing. Every instance creates its own
 * column objects bound to itself.
 */
package com.cymefen.app.model.generated.tables;

import com.cymefen.app.model.generated.DefaultSchema;
import com.cymefen.app.model.generated.Indexes;
import com.cymefen.app.model.generated.tables.records.PackagesetdesignsRecord;

import java.util.Arrays;
import java.util.List;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Index;
import org.jooq.Name;
import org.jooq.Row4;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Packagesetdesigns extends TableImpl<PackagesetdesignsRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>PACKAGESETDESIGNS</code>
     */
    public static final Packagesetdesigns PACKAGESETDESIGNS = new Packagesetdesigns();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<PackagesetdesignsRecord> getRecordType() {
        // jOOQ creates one of these records for each row fetched from this table.
        return PackagesetdesignsRecord.class;
    }

    /**
     * The column <code>PACKAGESETDESIGNS.setRef</code>.
     */
    public final TableField<PackagesetdesignsRecord, Long> SETREF = createField(DSL.name("setRef"), SQLDataType.BIGINT, this, "");

    /**
     * The column <code>PACKAGESETDESIGNS.designType</code>.
     */
    public final TableField<PackagesetdesignsRecord, String> DESIGNTYPE = createField(DSL.name("designType"), SQLDataType.VARCHAR(32), this, "");

    /**
     * The column <code>PACKAGESETDESIGNS.design</code>.
     */
    public final TableField<PackagesetdesignsRecord, String> DESIGN = createField(DSL.name("design"), SQLDataType.VARCHAR(128), this, "");

    /**
     * The column <code>PACKAGESETDESIGNS.color</code>.
     */
    public final TableField<PackagesetdesignsRecord, String> COLOR = createField(DSL.name("color"), SQLDataType.VARCHAR(32), this, "");

    private Packagesetdesigns(Name alias, Table<PackagesetdesignsRecord> aliased) {
        this(alias, aliased, null);
    }

    private Packagesetdesigns(Name alias, Table<PackagesetdesignsRecord> aliased, Field<?>[] parameters) {
        // Schema is passed as null because getSchema supplies it. Null parameters mark an ordinary
        // table rather than a table-valued function.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>PACKAGESETDESIGNS</code> table reference
     */
    public Packagesetdesigns(String alias) {
        // Wraps the shared base table, so new Packagesetdesigns("d").DESIGN renders as d.design
        // against PACKAGESETDESIGNS aliased d.
        this(DSL.name(alias), PACKAGESETDESIGNS);
    }

    /**
     * Create an aliased <code>PACKAGESETDESIGNS</code> table reference
     */
    public Packagesetdesigns(Name alias) {
        this(alias, PACKAGESETDESIGNS);
    }

    /**
     * Create a <code>PACKAGESETDESIGNS</code> table reference
     */
    public Packagesetdesigns() {
        this(DSL.name("PACKAGESETDESIGNS"), null);
    }

    public <O extends org.jooq.Record> Packagesetdesigns(Table<O> child, ForeignKey<O, PackagesetdesignsRecord> key) {
        // Builds a join path from a child table through the given foreign key, so queries on the
        // child can reach these columns.
        super(child, key, PACKAGESETDESIGNS);
    }

    @Override
    public Schema getSchema() {
        // An alias reports no schema, so it is written without a schema prefix; the base and
        // renamed tables report DEFAULT_SCHEMA.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public List<Index> getIndexes() {
        // This is index metadata for jOOQ; listing the two constants here does not create them in
        // the database.
        return Arrays.asList(Indexes.PACKAGESETDESIGNS_BY_PACKAGE, Indexes.PACKAGESETDESIGNS_BY_TYPE);
    }

    @Override
    public Packagesetdesigns as(String alias) {
        // Wraps this instance rather than the static base table.
        return new Packagesetdesigns(DSL.name(alias), this);
    }

    @Override
    public Packagesetdesigns as(Name alias) {
        return new Packagesetdesigns(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public Packagesetdesigns rename(String name) {
        // A null aliased table makes the result a new base table under the given name, with the
        // same four columns, indexes and DEFAULT_SCHEMA.
        return new Packagesetdesigns(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Packagesetdesigns rename(Name name) {
        return new Packagesetdesigns(name, null);
    }

    // -------------------------------------------------------------------------
    // Row4 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row4<Long, String, String, String> fieldsRow() {
        // The cast holds because the four createField calls, in the order setRef, designType,
        // design, color, yield Long, String, String, String.
        return (Row4) super.fieldsRow();
    }
}
