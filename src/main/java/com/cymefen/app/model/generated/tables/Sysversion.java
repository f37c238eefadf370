/*
 * Maps the SYSVERSION table and its two integer columns, major and minor, into jOOQ. The shared
 * SYSVERSION instance is the base table. Alias constructors and as() wrap a table, while rename()
 * builds an unaliased one. getSchema() places only unaliased instances in the default schema. No
 * getIndexes() override is given, so the inherited behaviour applies.
 */
package com.cymefen.app.model.generated.tables;

import com.cymefen.app.model.generated.DefaultSchema;
import com.cymefen.app.model.generated.tables.records.SysversionRecord;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Name;
import org.jooq.Row2;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Sysversion extends TableImpl<SysversionRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>SYSVERSION</code>
     */
    public static final Sysversion SYSVERSION = new Sysversion();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<SysversionRecord> getRecordType() {
        // Fetched rows are materialised as SysversionRecord.
        return SysversionRecord.class;
    }

    /**
     * The column <code>SYSVERSION.major</code>.
     */
    public final TableField<SysversionRecord, Integer> MAJOR = createField(DSL.name("major"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>SYSVERSION.minor</code>.
     */
    public final TableField<SysversionRecord, Integer> MINOR = createField(DSL.name("minor"), SQLDataType.INTEGER, this, "");

    // Two-argument form used for plain and aliased references. The parameters are null because the
    // table takes no arguments.
    private Sysversion(Name alias, Table<SysversionRecord> aliased) {
        this(alias, aliased, null);
    }

    private Sysversion(Name alias, Table<SysversionRecord> aliased, Field<?>[] parameters) {
        // The schema is passed as null because getSchema() decides it instead.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>SYSVERSION</code> table reference
     */
    public Sysversion(String alias) {
        // Aliases the shared SYSVERSION instance under the given name.
        this(DSL.name(alias), SYSVERSION);
    }

    /**
     * Create an aliased <code>SYSVERSION</code> table reference
     */
    public Sysversion(Name alias) {
        this(alias, SYSVERSION);
    }

    /**
     * Create a <code>SYSVERSION</code> table reference
     */
    public Sysversion() {
        // A null aliased table makes this the base SYSVERSION table, which is how the static
        // constant is created.
        this(DSL.name("SYSVERSION"), null);
    }

    // Reference reached from a child table through a foreign key, aliasing SYSVERSION along that
    // path.
    public <O extends org.jooq.Record> Sysversion(Table<O> child, ForeignKey<O, SysversionRecord> key) {
        super(child, key, SYSVERSION);
    }

    @Override
    public Schema getSchema() {
        // Aliases stay without a schema so their names are not qualified.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public Sysversion as(String alias) {
        // Wraps this instance, so aliasing an alias nests the names.
        return new Sysversion(DSL.name(alias), this);
    }

    @Override
    public Sysversion as(Name alias) {
        return new Sysversion(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public Sysversion rename(String name) {
        // Produces an unaliased copy under the new name, with the same two columns.
        return new Sysversion(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Sysversion rename(Name name) {
        return new Sysversion(name, null);
    }

    // -------------------------------------------------------------------------
    // Row2 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row2<Integer, Integer> fieldsRow() {
        // The unchecked cast relies on MAJOR and MINOR being the only fields, in that order, and
        // both Integer.
        return (Row2) super.fieldsRow();
    }
}
