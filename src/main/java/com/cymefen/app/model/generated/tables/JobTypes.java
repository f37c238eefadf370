/*
 * Defines the jOOQ table model for JOB_TYPES, two columns: a generated non-null integer id and a
 * name of up to 128 characters. The static JOB_TYPES instance is the base table; as wraps it or
 * another reference into an alias, and rename builds a separate base table. The model exposes its
 * identity so generated ids can be read back, its primary key from Keys and its one index,
 * JOBTYPESBYNAME, from Indexes.
 */
package com.cymefen.app.model.generated.tables;

import com.cymefen.app.model.generated.DefaultSchema;
import com.cymefen.app.model.generated.Indexes;
import com.cymefen.app.model.generated.Keys;
import com.cymefen.app.model.generated.tables.records.JobTypesRecord;

import java.util.Arrays;
import java.util.List;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Identity;
import org.jooq.Index;
import org.jooq.Name;
import org.jooq.Row2;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class JobTypes extends TableImpl<JobTypesRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>JOB_TYPES</code>
     */
    public static final JobTypes JOB_TYPES = new JobTypes();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<JobTypesRecord> getRecordType() {
        return JobTypesRecord.class;
    }

    /**
     * The column <code>JOB_TYPES.id</code>.
     */
    public final TableField<JobTypesRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>JOB_TYPES.name</code>.
     */
    public final TableField<JobTypesRecord, String> NAME = createField(DSL.name("name"), SQLDataType.VARCHAR(128), this, "");

    private JobTypes(Name alias, Table<JobTypesRecord> aliased) {
        this(alias, aliased, null);
    }

    private JobTypes(Name alias, Table<JobTypesRecord> aliased, Field<?>[] parameters) {
        // The schema is left null and supplied by getSchema; the table comment is empty and the
        // options mark a plain table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>JOB_TYPES</code> table reference
     */
    public JobTypes(String alias) {
        // Aliases wrap JOB_TYPES, so new JobTypes("t") renders as JOB_TYPES aliased to t.
        this(DSL.name(alias), JOB_TYPES);
    }

    /**
     * Create an aliased <code>JOB_TYPES</code> table reference
     */
    public JobTypes(Name alias) {
        this(alias, JOB_TYPES);
    }

    /**
     * Create a <code>JOB_TYPES</code> table reference
     */
    public JobTypes() {
        // Null for the aliased table makes this the base table; the static JOB_TYPES field is
        // created this way.
        this(DSL.name("JOB_TYPES"), null);
    }

    public <O extends org.jooq.Record> JobTypes(Table<O> child, ForeignKey<O, JobTypesRecord> key) {
        // Used when a child table reaches JOB_TYPES through the given foreign key in a join path.
        super(child, key, JOB_TYPES);
    }

    @Override
    public Schema getSchema() {
        // Aliased references report no schema so they are qualified by alias alone; the base table
        // reports DEFAULT_SCHEMA.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public List<Index> getIndexes() {
        return Arrays.<Index>asList(Indexes.JOBTYPESBYNAME);
    }

    @Override
    public Identity<JobTypesRecord, Integer> getIdentity() {
        // Narrows the inherited identity to Integer, the type of ID, which is declared
        // identity(true).
        return (Identity<JobTypesRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<JobTypesRecord> getPrimaryKey() {
        // The primary key from Keys is what record updates and deletes match rows on.
        return Keys.JOB_TYPES__;
    }

    @Override
    public JobTypes as(String alias) {
        return new JobTypes(DSL.name(alias), this);
    }

    @Override
    public JobTypes as(Name alias) {
        return new JobTypes(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public JobTypes rename(String name) {
        // Passing null rather than this makes the result an independent base table named by the
        // argument.
        return new JobTypes(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public JobTypes rename(Name name) {
        return new JobTypes(name, null);
    }

    // -------------------------------------------------------------------------
    // Row2 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row2<Integer, String> fieldsRow() {
        // The cast matches the field declaration order id, name to Row2's type parameters.
        return (Row2) super.fieldsRow();
    }
}
