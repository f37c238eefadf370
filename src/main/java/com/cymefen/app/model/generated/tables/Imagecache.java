/*
 * Describes the IMAGECACHE table to jOOQ: a url and a localpath, both nullable VARCHAR(256), and a
 * cachetime timestamp with 0 fractional digits, read as LocalDateTime. It declares the primary key
 * Keys.IMAGECACHE__ and no indexes. The shared IMAGECACHE instance is the plain table in
 * DEFAULT_SCHEMA, while as(), rename() and the foreign-key constructor build new instances with
 * their own bound columns.
 */
package com.cymefen.app.model.generated.tables;

import com.cymefen.app.model.generated.DefaultSchema;
import com.cymefen.app.model.generated.Keys;
import com.cymefen.app.model.generated.tables.records.ImagecacheRecord;

import java.time.LocalDateTime;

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

/**
 * Silences the raw-type warning from the Row3 cast in fieldsRow.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Imagecache extends TableImpl<ImagecacheRecord> {

    // Fixed so that serialized instances remain readable.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>IMAGECACHE</code>
     */
    public static final Imagecache IMAGECACHE = new Imagecache();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ImagecacheRecord> getRecordType() {
        return ImagecacheRecord.class;
    }

    /**
     * The column <code>IMAGECACHE.url</code>.
     */
    public final TableField<ImagecacheRecord, String> URL = createField(DSL.name("url"), SQLDataType.VARCHAR(256), this, "");

    /**
     * The column <code>IMAGECACHE.localpath</code>.
     */
    public final TableField<ImagecacheRecord, String> LOCALPATH = createField(DSL.name("localpath"), SQLDataType.VARCHAR(256), this, "");

    /**
     * The column <code>IMAGECACHE.cachetime</code>.
     */
    public final TableField<ImagecacheRecord, LocalDateTime> CACHETIME = createField(DSL.name("cachetime"), SQLDataType.LOCALDATETIME(0), this, "");

    // Null parameters; a null aliased table yields the plain table.
    private Imagecache(Name alias, Table<ImagecacheRecord> aliased) {
        this(alias, aliased, null);
    }

    private Imagecache(Name alias, Table<ImagecacheRecord> aliased, Field<?>[] parameters) {
        // Passes a null schema because getSchema overrides it.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>IMAGECACHE</code> table reference
     */
    public Imagecache(String alias) {
        // Aliases the shared IMAGECACHE instance.
        this(DSL.name(alias), IMAGECACHE);
    }

    /**
     * Create an aliased <code>IMAGECACHE</code> table reference
     */
    public Imagecache(Name alias) {
        this(alias, IMAGECACHE);
    }

    /**
     * Create a <code>IMAGECACHE</code> table reference
     */
    public Imagecache() {
        // The unaliased table named IMAGECACHE.
        this(DSL.name("IMAGECACHE"), null);
    }

    // Builds the join path from child to IMAGECACHE along key.
    public <O extends org.jooq.Record> Imagecache(Table<O> child, ForeignKey<O, ImagecacheRecord> key) {
        super(child, key, IMAGECACHE);
    }

    @Override
    public Schema getSchema() {
        // Null for an alias so it renders without a schema; otherwise DEFAULT_SCHEMA.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public UniqueKey<ImagecacheRecord> getPrimaryKey() {
        // Returns Keys.IMAGECACHE__, which lets jOOQ update or delete a single record.
        return Keys.IMAGECACHE__;
    }

    @Override
    public Imagecache as(String alias) {
        // Wraps this instance, so an alias of an alias wraps the earlier alias.
        return new Imagecache(DSL.name(alias), this);
    }

    @Override
    public Imagecache as(Name alias) {
        return new Imagecache(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public Imagecache rename(String name) {
        // Passes no aliased table, giving a plain table under the new name.
        return new Imagecache(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Imagecache rename(Name name) {
        return new Imagecache(name, null);
    }

    // -------------------------------------------------------------------------
    // Row3 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row3<String, String, LocalDateTime> fieldsRow() {
        // Valid while the columns stay declared as url (String), localpath (String), cachetime
        // (LocalDateTime).
        return (Row3) super.fieldsRow();
    }
}
