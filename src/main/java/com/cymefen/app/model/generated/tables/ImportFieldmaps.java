/*
 * Defines the jOOQ table model for IMPORT_FIELDMAPS, five columns: two nullable integer references
 * (importRef and jobTypeRef), two names of up to 128 characters, and a non-null integer position
 * that defaults to 0. The static IMPORT_FIELDMAPS instance is the base table; as produces aliases
 * that wrap a reference, and rename produces independent base tables. No primary key or identity
 * is declared, so getPrimaryKey and getIdentity fall back to TableImpl. The one index,
 * IMPORT_FIELDMAPS_BY_IMPORT, comes from Indexes.
 */
package com.cymefen.app.model.generated.tables;

import com.cymefen.app.model.generated.DefaultSchema;
import com.cymefen.app.model.generated.Indexes;
import com.cymefen.app.model.generated.tables.records.ImportFieldmapsRecord;

import java.util.Arrays;
import java.util.List;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Index;
import org.jooq.Name;
import org.jooq.Row5;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ImportFieldmaps extends TableImpl<ImportFieldmapsRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>IMPORT_FIELDMAPS</code>
     */
    public static final ImportFieldmaps IMPORT_FIELDMAPS = new ImportFieldmaps();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ImportFieldmapsRecord> getRecordType() {
        return ImportFieldmapsRecord.class;
    }

    /**
     * The column <code>IMPORT_FIELDMAPS.importRef</code>.
     */
    public final TableField<ImportFieldmapsRecord, Integer> IMPORTREF = createField(DSL.name("importRef"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>IMPORT_FIELDMAPS.jobTypeRef</code>.
     */
    public final TableField<ImportFieldmapsRecord, Integer> JOBTYPEREF = createField(DSL.name("jobTypeRef"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>IMPORT_FIELDMAPS.theirName</code>.
     */
    public final TableField<ImportFieldmapsRecord, String> THEIRNAME = createField(DSL.name("theirName"), SQLDataType.VARCHAR(128), this, "");

    /**
     * The column <code>IMPORT_FIELDMAPS.ourName</code>.
     */
    public final TableField<ImportFieldmapsRecord, String> OURNAME = createField(DSL.name("ourName"), SQLDataType.VARCHAR(128), this, "");

    /**
     * The column <code>IMPORT_FIELDMAPS.position</code>.
     */
    public final TableField<ImportFieldmapsRecord, Integer> POSITION = createField(DSL.name("position"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field("0", SQLDataType.INTEGER)), this, "");

    private ImportFieldmaps(Name alias, Table<ImportFieldmapsRecord> aliased) {
        this(alias, aliased, null);
    }

    private ImportFieldmaps(Name alias, Table<ImportFieldmapsRecord> aliased, Field<?>[] parameters) {
        // Schema is left null here and answered by getSchema; the table comment is empty and the
        // options mark it as an ordinary table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>IMPORT_FIELDMAPS</code> table reference
     */
    public ImportFieldmaps(String alias) {
        // The string is turned into a quoted jOOQ Name and the alias wraps IMPORT_FIELDMAPS, so
        // new ImportFieldmaps("m") renders as IMPORT_FIELDMAPS aliased to m.
        this(DSL.name(alias), IMPORT_FIELDMAPS);
    }

    /**
     * Create an aliased <code>IMPORT_FIELDMAPS</code> table reference
     */
    public ImportFieldmaps(Name alias) {
        this(alias, IMPORT_FIELDMAPS);
    }

    /**
     * Create a <code>IMPORT_FIELDMAPS</code> table reference
     */
    public ImportFieldmaps() {
        // The null aliased argument marks this as the base table itself, which is how the static
        // IMPORT_FIELDMAPS instance is created.
        this(DSL.name("IMPORT_FIELDMAPS"), null);
    }

    public <O extends org.jooq.Record> ImportFieldmaps(Table<O> child, ForeignKey<O, ImportFieldmapsRecord> key) {
        // Path constructor for reaching this table from a child table over the given foreign key.
        super(child, key, IMPORT_FIELDMAPS);
    }

    @Override
    public Schema getSchema() {
        // Aliased references return null so they render by alias alone; the base table reports
        // DEFAULT_SCHEMA.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public List<Index> getIndexes() {
        // Arrays.asList returns a fixed-size list holding the single index, so callers cannot add
        // to it.
        return Arrays.<Index>asList(Indexes.IMPORT_FIELDMAPS_BY_IMPORT);
    }

    @Override
    public ImportFieldmaps as(String alias) {
        return new ImportFieldmaps(DSL.name(alias), this);
    }

    @Override
    public ImportFieldmaps as(Name alias) {
        return new ImportFieldmaps(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public ImportFieldmaps rename(String name) {
        // Passes null as the aliased table, giving a new base table under the new name instead of
        // an alias of this one.
        return new ImportFieldmaps(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ImportFieldmaps rename(Name name) {
        return new ImportFieldmaps(name, null);
    }

    // -------------------------------------------------------------------------
    // Row5 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row5<Integer, Integer, String, String, Integer> fieldsRow() {
        // The cast holds only while the five fields stay declared in the order importRef,
        // jobTypeRef, theirName, ourName, position, matching the Row5 type parameters.
        return (Row5) super.fieldsRow();
    }
}
