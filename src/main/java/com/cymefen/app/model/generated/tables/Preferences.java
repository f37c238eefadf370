/*
 * Describes the PREFERENCES table to jOOQ with six columns: account_number (BIGINT), ccNumber
 * (VARCHAR 32), ccMonth, ccYear and ccCode (INTEGER), and preferMetric, a non-null CHAR(1)
 * declared with default 'N'. Every column except preferMetric accepts null. Only the record type,
 * schema, aliasing and typed row are overridden, so index and key metadata come from TableImpl.
 * Queries start from the static PREFERENCES instance or an alias of it.
 */
package com.cymefen.app.model.generated.tables;

import com.cymefen.app.model.generated.DefaultSchema;
import com.cymefen.app.model.generated.tables.records.PreferencesRecord;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Name;
import org.jooq.Row6;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Preferences extends TableImpl<PreferencesRecord> {

    // Fixed serialization id for the Serializable TableImpl.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>PREFERENCES</code>
     */
    public static final Preferences PREFERENCES = new Preferences();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<PreferencesRecord> getRecordType() {
        // jOOQ instantiates this record class for rows fetched through this table.
        return PreferencesRecord.class;
    }

    /**
     * The column <code>PREFERENCES.account_number</code>.
     */
    public final TableField<PreferencesRecord, Long> ACCOUNT_NUMBER = createField(DSL.name("account_number"), SQLDataType.BIGINT, this, "");

    /**
     * The column <code>PREFERENCES.ccNumber</code>.
     */
    public final TableField<PreferencesRecord, String> CCNUMBER = createField(DSL.name("ccNumber"), SQLDataType.VARCHAR(32), this, "");

    /**
     * The column <code>PREFERENCES.ccMonth</code>.
     */
    public final TableField<PreferencesRecord, Integer> CCMONTH = createField(DSL.name("ccMonth"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>PREFERENCES.ccYear</code>.
     */
    public final TableField<PreferencesRecord, Integer> CCYEAR = createField(DSL.name("ccYear"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>PREFERENCES.ccCode</code>.
     */
    public final TableField<PreferencesRecord, Integer> CCCODE = createField(DSL.name("ccCode"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>PREFERENCES.preferMetric</code>.
     */
    public final TableField<PreferencesRecord, String> PREFERMETRIC = createField(DSL.name("preferMetric"), SQLDataType.CHAR(1).nullable(false).defaultValue(DSL.field("'N'", SQLDataType.CHAR)), this, "");

    private Preferences(Name alias, Table<PreferencesRecord> aliased) {
        this(alias, aliased, null);
    }

    private Preferences(Name alias, Table<PreferencesRecord> aliased, Field<?>[] parameters) {
        // Schema is null here because getSchema provides it. Null parameters and
        // TableOptions.table() describe a plain table with an empty comment.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>PREFERENCES</code> table reference
     */
    public Preferences(String alias) {
        // Aliases the shared base PREFERENCES, so new Preferences("p").CCYEAR renders as p.ccYear.
        this(DSL.name(alias), PREFERENCES);
    }

    /**
     * Create an aliased <code>PREFERENCES</code> table reference
     */
    public Preferences(Name alias) {
        // Same as the String form, but takes a ready Name, so quoting stays as the caller built
        // it.
        this(alias, PREFERENCES);
    }

    /**
     * Create a <code>PREFERENCES</code> table reference
     */
    public Preferences() {
        // Used once by the static field; a null aliased table makes this the base table named
        // PREFERENCES.
        this(DSL.name("PREFERENCES"), null);
    }

    public <O extends org.jooq.Record> Preferences(Table<O> child, ForeignKey<O, PreferencesRecord> key) {
        // Builds a join path from a child table through the given foreign key to PREFERENCES.
        super(child, key, PREFERENCES);
    }

    @Override
    public Schema getSchema() {
        // Aliases report a null schema so they are written unqualified; the base and renamed
        // tables report DEFAULT_SCHEMA.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public Preferences as(String alias) {
        // Wraps this instance, not the static base table.
        return new Preferences(DSL.name(alias), this);
    }

    @Override
    public Preferences as(Name alias) {
        return new Preferences(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public Preferences rename(String name) {
        // A null aliased table makes the result a base table under the new name, with the same six
        // columns.
        return new Preferences(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Preferences rename(Name name) {
        return new Preferences(name, null);
    }

    // -------------------------------------------------------------------------
    // Row6 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row6<Long, String, Integer, Integer, Integer, String> fieldsRow() {
        // Row6 follows the declaration order: Long, String, three Integers, then String for
        // preferMetric.
        return (Row6) super.fieldsRow();
    }
}
