/*
 * Describes the FRAMEPACKAGES table to jOOQ through three non-null columns: frameRef and
 * packageRef as BIGINT, and quantity as INTEGER with a declared default of 0. The shared
 * FRAMEPACKAGES instance is the plain table in DEFAULT_SCHEMA. as() wraps an instance under an
 * alias, rename() makes an unaliased table with another name, and the foreign-key constructor
 * builds a join path that ends at FRAMEPACKAGES. Every instance builds its own column objects, so
 * columns read from an alias render with that alias.
 */
package com.cymefen.app.model.generated.tables;

import com.cymefen.app.model.generated.DefaultSchema;
import com.cymefen.app.model.generated.Indexes;
import com.cymefen.app.model.generated.tables.records.FramepackagesRecord;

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
 * Silences the unchecked warning raised by the raw Row3 cast in fieldsRow.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Framepackages extends TableImpl<FramepackagesRecord> {

    // Kept constant so that serialized table objects stay compatible.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>FRAMEPACKAGES</code>
     */
    public static final Framepackages FRAMEPACKAGES = new Framepackages();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<FramepackagesRecord> getRecordType() {
        return FramepackagesRecord.class;
    }

    /**
     * The column <code>FRAMEPACKAGES.frameRef</code>.
     */
    public final TableField<FramepackagesRecord, Long> FRAMEREF = createField(DSL.name("frameRef"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>FRAMEPACKAGES.packageRef</code>.
     */
    public final TableField<FramepackagesRecord, Long> PACKAGEREF = createField(DSL.name("packageRef"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>FRAMEPACKAGES.quantity</code>.
     */
    public final TableField<FramepackagesRecord, Integer> QUANTITY = createField(DSL.name("quantity"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field("0", SQLDataType.INTEGER)), this, "");

    // Chains to the three-argument constructor with null parameters; a null aliased table means
    // the plain, unaliased table.
    private Framepackages(Name alias, Table<FramepackagesRecord> aliased) {
        this(alias, aliased, null);
    }

    private Framepackages(Name alias, Table<FramepackagesRecord> aliased, Field<?>[] parameters) {
        // The schema argument is null because getSchema overrides the lookup.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>FRAMEPACKAGES</code> table reference
     */
    public Framepackages(String alias) {
        // Builds an alias of the shared FRAMEPACKAGES instance.
        this(DSL.name(alias), FRAMEPACKAGES);
    }

    /**
     * Create an aliased <code>FRAMEPACKAGES</code> table reference
     */
    public Framepackages(Name alias) {
        this(alias, FRAMEPACKAGES);
    }

    /**
     * Create a <code>FRAMEPACKAGES</code> table reference
     */
    public Framepackages() {
        // The plain table: named FRAMEPACKAGES with nothing aliased.
        this(DSL.name("FRAMEPACKAGES"), null);
    }

    // Join-path constructor: the table reached from child through key, always targeting
    // FRAMEPACKAGES.
    public <O extends org.jooq.Record> Framepackages(Table<O> child, ForeignKey<O, FramepackagesRecord> key) {
        super(child, key, FRAMEPACKAGES);
    }

    @Override
    public Schema getSchema() {
        // An alias returns null so it is not qualified by a schema; the plain table gives
        // DEFAULT_SCHEMA.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public List<Index> getIndexes() {
        // The single index FRAMEPACKAGES_BY_FRAME, in a fresh list on each call.
        return Arrays.asList(Indexes.FRAMEPACKAGES_BY_FRAME);
    }

    @Override
    public Framepackages as(String alias) {
        // The aliased table is this instance, so aliasing an alias wraps that alias.
        return new Framepackages(DSL.name(alias), this);
    }

    @Override
    public Framepackages as(Name alias) {
        return new Framepackages(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public Framepackages rename(String name) {
        // Passes no aliased table, giving an unaliased table under the new name.
        return new Framepackages(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Framepackages rename(Name name) {
        return new Framepackages(name, null);
    }

    // -------------------------------------------------------------------------
    // Row3 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row3<Long, Long, Integer> fieldsRow() {
        // Safe because the columns are declared as frameRef (Long), packageRef (Long), quantity
        // (Integer), matching the Row3 arguments in order.
        return (Row3) super.fieldsRow();
    }
}
