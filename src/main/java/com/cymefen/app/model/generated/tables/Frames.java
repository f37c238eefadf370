package com.cymefen.app.model.generated.tables;

import com.cymefen.app.model.generated.DefaultSchema;
import com.cymefen.app.model.generated.Indexes;
import com.cymefen.app.model.generated.Keys;
import com.cymefen.app.model.generated.tables.records.FramesRecord;

import java.util.Arrays;
import java.util.List;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Identity;
import org.jooq.Index;
import org.jooq.Name;
import org.jooq.Row6;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * Suppresses the warnings caused by the unchecked casts in getIdentity and fieldsRow.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Frames extends TableImpl<FramesRecord> {

    // The serial version stays fixed so that serialized instances remain readable.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>FRAMES</code>
     */
    public static final Frames FRAMES = new Frames();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<FramesRecord> getRecordType() {
        return FramesRecord.class;
    }

    /**
     * The column <code>FRAMES.id</code>.
     */
    public final TableField<FramesRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>FRAMES.orderRef</code>.
     */
    public final TableField<FramesRecord, Long> ORDERREF = createField(DSL.name("orderRef"), SQLDataType.BIGINT, this, "");

    /**
     * The column <code>FRAMES.frametype</code>.
     */
    public final TableField<FramesRecord, String> FRAMETYPE = createField(DSL.name("frametype"), SQLDataType.CHAR(1), this, "");

    /**
     * The column <code>FRAMES.framenumber</code>.
     */
    public final TableField<FramesRecord, Integer> FRAMENUMBER = createField(DSL.name("framenumber"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>FRAMES.individualImageRef</code>.
     */
    public final TableField<FramesRecord, Long> INDIVIDUALIMAGEREF = createField(DSL.name("individualImageRef"), SQLDataType.BIGINT.nullable(false).defaultValue(DSL.field("0", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>FRAMES.groupImageRef</code>.
     */
    public final TableField<FramesRecord, Long> GROUPIMAGEREF = createField(DSL.name("groupImageRef"), SQLDataType.BIGINT.nullable(false).defaultValue(DSL.field("0", SQLDataType.BIGINT)), this, "");

    // Uses no parameters; when aliased is null the result is the unaliased table named alias.
    private Frames(Name alias, Table<FramesRecord> aliased) {
        this(alias, aliased, null);
    }

    private Frames(Name alias, Table<FramesRecord> aliased, Field<?>[] parameters) {
        // A null schema is passed because getSchema decides it per instance.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>FRAMES</code> table reference
     */
    public Frames(String alias) {
        // Aliases the shared FRAMES instance under the given name.
        this(DSL.name(alias), FRAMES);
    }

    /**
     * Create an aliased <code>FRAMES</code> table reference
     */
    public Frames(Name alias) {
        this(alias, FRAMES);
    }

    /**
     * Create a <code>FRAMES</code> table reference
     */
    public Frames() {
        // The unaliased table named FRAMES; the static FRAMES field is created this way.
        this(DSL.name("FRAMES"), null);
    }

    // Creates the path from child to FRAMES along key, for implicit joins.
    public <O extends org.jooq.Record> Frames(Table<O> child, ForeignKey<O, FramesRecord> key) {
        super(child, key, FRAMES);
    }

    @Override
    public Schema getSchema() {
        // Returns null for an alias so its SQL is not schema-qualified, otherwise DEFAULT_SCHEMA.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public List<Index> getIndexes() {
        // Lists the four indexes, FRAMES_BY_GRP_IMAGE, FRAMES_BY_IND_IMAGE, FRAMES_BY_ORDER and
        // FRAMES_BY_ORDER_AND_FRAME, in a new list on each call.
        return Arrays.asList(Indexes.FRAMES_BY_GRP_IMAGE, Indexes.FRAMES_BY_IND_IMAGE, Indexes.FRAMES_BY_ORDER, Indexes.FRAMES_BY_ORDER_AND_FRAME);
    }

    @Override
    public Identity<FramesRecord, Integer> getIdentity() {
        // Narrows the superclass identity to the Integer type of the id column, which is declared
        // with identity(true).
        return (Identity<FramesRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<FramesRecord> getPrimaryKey() {
        // Returns the key object Keys.FRAMES__, which jOOQ uses for record updates and deletes.
        return Keys.FRAMES__;
    }

    @Override
    public Frames as(String alias) {
        // Wraps this instance, not FRAMES, so an alias of an alias wraps the earlier alias.
        return new Frames(DSL.name(alias), this);
    }

    @Override
    public Frames as(Name alias) {
        return new Frames(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public Frames rename(String name) {
        // No aliased table is passed, so this is a plain table under the new name in
        // DEFAULT_SCHEMA.
        return new Frames(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Frames rename(Name name) {
        return new Frames(name, null);
    }

    // -------------------------------------------------------------------------
    // Row6 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row6<Integer, Long, String, Integer, Long, Long> fieldsRow() {
        // Valid only while the fields stay in this order: id (Integer), orderRef (Long), frametype
        // (String), framenumber (Integer), individualImageRef and groupImageRef (Long).
        return (Row6) super.fieldsRow();
    }
}
