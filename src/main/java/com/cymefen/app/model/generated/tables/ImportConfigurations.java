/*
 * Defines the jOOQ table model for IMPORT_CONFIGURATIONS, a four-column table with a generated
 * integer id, a name of up to 128 characters, an integer job type and a BIGINT order reference
 * that defaults to 0. Queries use the static IMPORT_CONFIGURATIONS instance or build aliased and
 * renamed copies from it through as and rename, which all go through the private constructors into
 * TableImpl. getSchema reports DEFAULT_SCHEMA only while the table is not aliased. Identity,
 * primary key (from Keys) and the one index (from Indexes) are exposed so jOOQ can read back
 * generated ids and describe the table.
 */
package com.cymefen.app.model.generated.tables;

import com.cymefen.app.model.generated.DefaultSchema;
import com.cymefen.app.model.generated.Indexes;
import com.cymefen.app.model.generated.Keys;
import com.cymefen.app.model.generated.tables.records.ImportConfigurationsRecord;

import java.util.Arrays;
import java.util.List;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Identity;
import org.jooq.Index;
import org.jooq.Name;
import org.jooq.Row4;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ImportConfigurations extends TableImpl<ImportConfigurationsRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>IMPORT_CONFIGURATIONS</code>
     */
    public static final ImportConfigurations IMPORT_CONFIGURATIONS = new ImportConfigurations();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ImportConfigurationsRecord> getRecordType() {
        return ImportConfigurationsRecord.class;
    }

    /**
     * The column <code>IMPORT_CONFIGURATIONS.id</code>.
     */
    public final TableField<ImportConfigurationsRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>IMPORT_CONFIGURATIONS.name</code>.
     */
    public final TableField<ImportConfigurationsRecord, String> NAME = createField(DSL.name("name"), SQLDataType.VARCHAR(128), this, "");

    /**
     * The column <code>IMPORT_CONFIGURATIONS.jobType</code>.
     */
    public final TableField<ImportConfigurationsRecord, Integer> JOBTYPE = createField(DSL.name("jobType"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>IMPORT_CONFIGURATIONS.orderRef</code>.
     */
    public final TableField<ImportConfigurationsRecord, Long> ORDERREF = createField(DSL.name("orderRef"), SQLDataType.BIGINT.defaultValue(DSL.field("0", SQLDataType.BIGINT)), this, "");

    private ImportConfigurations(Name alias, Table<ImportConfigurationsRecord> aliased) {
        this(alias, aliased, null);
    }

    private ImportConfigurations(Name alias, Table<ImportConfigurationsRecord> aliased, Field<?>[] parameters) {
        // Passes a null schema, an empty table comment and plain-table options; the schema is
        // supplied by getSchema instead, so an alias can report none.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>IMPORT_CONFIGURATIONS</code> table reference
     */
    public ImportConfigurations(String alias) {
        // Wraps the static reference instance, so new ImportConfigurations("c") gives a table
        // named c whose columns refer back to IMPORT_CONFIGURATIONS, rendered in a query as
        // IMPORT_CONFIGURATIONS aliased to c.
        this(DSL.name(alias), IMPORT_CONFIGURATIONS);
    }

    /**
     * Create an aliased <code>IMPORT_CONFIGURATIONS</code> table reference
     */
    public ImportConfigurations(Name alias) {
        this(alias, IMPORT_CONFIGURATIONS);
    }

    /**
     * Create a <code>IMPORT_CONFIGURATIONS</code> table reference
     */
    public ImportConfigurations() {
        // Passing null as the aliased table makes this the base table rather than an alias; the
        // static IMPORT_CONFIGURATIONS instance is built this way.
        this(DSL.name("IMPORT_CONFIGURATIONS"), null);
    }

    public <O extends org.jooq.Record> ImportConfigurations(Table<O> child, ForeignKey<O, ImportConfigurationsRecord> key) {
        // Used for join paths, where a child table reaches this table through the given foreign
        // key.
        super(child, key, IMPORT_CONFIGURATIONS);
    }

    @Override
    public Schema getSchema() {
        // An alias is referred to by its alias name alone, so it carries no schema; the base table
        // belongs to DEFAULT_SCHEMA.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public List<Index> getIndexes() {
        return Arrays.<Index>asList(Indexes.IMPORTS_BY_ORDER);
    }

    @Override
    public Identity<ImportConfigurationsRecord, Integer> getIdentity() {
        // Only narrows the inherited identity to the Integer type of ID, the one column declared
        // identity(true) here.
        return (Identity<ImportConfigurationsRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<ImportConfigurationsRecord> getPrimaryKey() {
        return Keys.IMPORT_CONFIGURATIONS__;
    }

    @Override
    public ImportConfigurations as(String alias) {
        // Wraps this instance rather than the static one, so aliasing an already aliased reference
        // builds on that reference.
        return new ImportConfigurations(DSL.name(alias), this);
    }

    @Override
    public ImportConfigurations as(Name alias) {
        return new ImportConfigurations(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public ImportConfigurations rename(String name) {
        // Unlike as, passes null as the aliased table, so the result is a separate base table
        // under the new name with no link back to IMPORT_CONFIGURATIONS.
        return new ImportConfigurations(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ImportConfigurations rename(Name name) {
        return new ImportConfigurations(name, null);
    }

    // -------------------------------------------------------------------------
    // Row4 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row4<Integer, String, Integer, Long> fieldsRow() {
        // The raw cast relies on the fields being declared in the order id, name, jobType,
        // orderRef, which matches the Row4 type parameters.
        return (Row4) super.fieldsRow();
    }
}
