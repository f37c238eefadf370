/*
 * Describes the GROUPDATA table to jOOQ as rows of name and value strings keyed by a groupref
 * number. All three columns are non-null: dataName holds up to 32 characters, and dataValue up to
 * 256 with a declared default of the empty string. The shared GROUPDATA instance is the plain
 * table in DEFAULT_SCHEMA, and as(), rename() and the foreign-key constructor each create a new
 * instance whose column objects are bound to it.
 */
package com.cymefen.app.model.generated.tables;

import com.cymefen.app.model.generated.DefaultSchema;
import com.cymefen.app.model.generated.Indexes;
import com.cymefen.app.model.generated.tables.records.GroupdataRecord;

import java.util.Arrays;
import java.util.List;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Index;
import org.jooq.Name;
import org.jooq.Row3;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * Silences the raw-type warning from the Row3 cast in fieldsRow.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Groupdata extends TableImpl<GroupdataRecord> {

    // A fixed serial version for the Serializable TableImpl base.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>GROUPDATA</code>
     */
    public static final Groupdata GROUPDATA = new Groupdata();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<GroupdataRecord> getRecordType() {
        return GroupdataRecord.class;
    }

    /**
     * The column <code>GROUPDATA.groupref</code>.
     */
    public final TableField<GroupdataRecord, Long> GROUPREF = createField(DSL.name("groupref"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>GROUPDATA.dataName</code>.
     */
    public final TableField<GroupdataRecord, String> DATANAME = createField(DSL.name("dataName"), SQLDataType.VARCHAR(32).nullable(false), this, "");

    /**
     * The column <code>GROUPDATA.dataValue</code>.
     */
    public final TableField<GroupdataRecord, String> DATAVALUE = createField(DSL.name("dataValue"), SQLDataType.VARCHAR(256).nullable(false).defaultValue(DSL.field("''", SQLDataType.VARCHAR)), this, "");

    // Passes null parameters; a null aliased table produces the plain table.
    private Groupdata(Name alias, Table<GroupdataRecord> aliased) {
        this(alias, aliased, null);
    }

    private Groupdata(Name alias, Table<GroupdataRecord> aliased, Field<?>[] parameters) {
        // The schema is null because getSchema overrides it.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>GROUPDATA</code> table reference
     */
    public Groupdata(String alias) {
        // Makes an alias of the shared GROUPDATA instance.
        this(DSL.name(alias), GROUPDATA);
    }

    /**
     * Create an aliased <code>GROUPDATA</code> table reference
     */
    public Groupdata(Name alias) {
        this(alias, GROUPDATA);
    }

    /**
     * Create a <code>GROUPDATA</code> table reference
     */
    public Groupdata() {
        // The plain, unaliased table named GROUPDATA.
        this(DSL.name("GROUPDATA"), null);
    }

    // The join path from child to GROUPDATA along key.
    public <O extends org.jooq.Record> Groupdata(Table<O> child, ForeignKey<O, GroupdataRecord> key) {
        super(child, key, GROUPDATA);
    }

    @Override
    public Schema getSchema() {
        // An alias returns no schema so it renders unqualified; the plain table returns
        // DEFAULT_SCHEMA.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public List<Index> getIndexes() {
        // The single index GROUPDATA_BY_GROUP, in a fresh list on each call.
        return Arrays.asList(Indexes.GROUPDATA_BY_GROUP);
    }

    @Override
    public Groupdata as(String alias) {
        // The alias wraps this instance, whether or not it is itself an alias.
        return new Groupdata(DSL.name(alias), this);
    }

    @Override
    public Groupdata as(Name alias) {
        return new Groupdata(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public Groupdata rename(String name) {
        // With no aliased table, the result is a plain table under the new name.
        return new Groupdata(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Groupdata rename(Name name) {
        return new Groupdata(name, null);
    }

    // -------------------------------------------------------------------------
    // Row3 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row3<Long, String, String> fieldsRow() {
        // Matches the declared order of groupref (Long), dataName (String) and dataValue (String).
        return (Row3) super.fieldsRow();
    }
}
