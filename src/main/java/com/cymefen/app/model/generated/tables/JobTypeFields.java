/*
 * Defines the jOOQ table model for JOB_TYPE_FIELDS, three columns: an integer jobTypeRef and two
 * names of up to 64 characters, fieldName and standardName, all nullable. The static
 * JOB_TYPE_FIELDS instance is the base table; as derives aliases that wrap a reference and rename
 * derives independent base tables. No primary key or identity is declared, so records of this
 * table are written and matched without a key; the one index, JOBTYPEFIELDS_BY_TYPE, comes from
 * Indexes.
 */
package com.cymefen.app.model.generated.tables;

import com.cymefen.app.model.generated.DefaultSchema;
import com.cymefen.app.model.generated.Indexes;
import com.cymefen.app.model.generated.tables.records.JobTypeFieldsRecord;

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

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class JobTypeFields extends TableImpl<JobTypeFieldsRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>JOB_TYPE_FIELDS</code>
     */
    public static final JobTypeFields JOB_TYPE_FIELDS = new JobTypeFields();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<JobTypeFieldsRecord> getRecordType() {
        return JobTypeFieldsRecord.class;
    }

    /**
     * The column <code>JOB_TYPE_FIELDS.jobTypeRef</code>.
     */
    public final TableField<JobTypeFieldsRecord, Integer> JOBTYPEREF = createField(DSL.name("jobTypeRef"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>JOB_TYPE_FIELDS.fieldName</code>.
     */
    public final TableField<JobTypeFieldsRecord, String> FIELDNAME = createField(DSL.name("fieldName"), SQLDataType.VARCHAR(64), this, "");

    /**
     * The column <code>JOB_TYPE_FIELDS.standardName</code>.
     */
    public final TableField<JobTypeFieldsRecord, String> STANDARDNAME = createField(DSL.name("standardName"), SQLDataType.VARCHAR(64), this, "");

    private JobTypeFields(Name alias, Table<JobTypeFieldsRecord> aliased) {
        this(alias, aliased, null);
    }

    private JobTypeFields(Name alias, Table<JobTypeFieldsRecord> aliased, Field<?>[] parameters) {
        // Null schema and an empty comment are passed through; getSchema answers the schema
        // question instead.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>JOB_TYPE_FIELDS</code> table reference
     */
    public JobTypeFields(String alias) {
        // Wraps JOB_TYPE_FIELDS, so new JobTypeFields("f") renders as JOB_TYPE_FIELDS aliased to f
        // and its columns resolve against the base table.
        this(DSL.name(alias), JOB_TYPE_FIELDS);
    }

    /**
     * Create an aliased <code>JOB_TYPE_FIELDS</code> table reference
     */
    public JobTypeFields(Name alias) {
        this(alias, JOB_TYPE_FIELDS);
    }

    /**
     * Create a <code>JOB_TYPE_FIELDS</code> table reference
     */
    public JobTypeFields() {
        // The null aliased argument makes this the base table, which is how JOB_TYPE_FIELDS itself
        // is built.
        this(DSL.name("JOB_TYPE_FIELDS"), null);
    }

    public <O extends org.jooq.Record> JobTypeFields(Table<O> child, ForeignKey<O, JobTypeFieldsRecord> key) {
        // Path constructor for reaching this table from a child table through the given foreign
        // key.
        super(child, key, JOB_TYPE_FIELDS);
    }

    @Override
    public Schema getSchema() {
        // An alias carries no schema and is referenced by alias name; the base table reports
        // DEFAULT_SCHEMA.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public List<Index> getIndexes() {
        // A fixed-size list holding only JOBTYPEFIELDS_BY_TYPE.
        return Arrays.<Index>asList(Indexes.JOBTYPEFIELDS_BY_TYPE);
    }

    @Override
    public JobTypeFields as(String alias) {
        // Wraps this instance, so aliasing an alias builds on the existing reference rather than
        // on the static table.
        return new JobTypeFields(DSL.name(alias), this);
    }

    @Override
    public JobTypeFields as(Name alias) {
        return new JobTypeFields(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public JobTypeFields rename(String name) {
        // Null as the aliased table yields a separate base table under the new name instead of an
        // alias.
        return new JobTypeFields(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public JobTypeFields rename(Name name) {
        return new JobTypeFields(name, null);
    }

    // -------------------------------------------------------------------------
    // Row3 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row3<Integer, String, String> fieldsRow() {
        // The cast depends on the fields being declared as jobTypeRef, fieldName, standardName,
        // matching Row3's type parameters.
        return (Row3) super.fieldsRow();
    }
}
