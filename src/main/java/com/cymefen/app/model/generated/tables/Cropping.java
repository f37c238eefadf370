/*
 * Describes the CROPPING table to jOOQ so queries can name it and its ten columns in type-checked
 * Java. The shared CROPPING instance is the plain table. as() puts any instance under an alias,
 * rename() builds an unaliased copy under another name, and the foreign-key constructor builds a
 * join path from a child table. Each instance creates its own column objects bound to itself, so
 * columns taken from an alias render with that alias. centerX, centerY and rotation declare a
 * default of 0, width and height 1, orientation 'V' and isDefault 1. itemCode is the only column
 * that may be null.
 */
package com.cymefen.app.model.generated.tables;

import com.cymefen.app.model.generated.DefaultSchema;
import com.cymefen.app.model.generated.Indexes;
import com.cymefen.app.model.generated.tables.records.CroppingRecord;

import java.util.Arrays;
import java.util.List;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Index;
import org.jooq.Name;
import org.jooq.Row10;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * Warnings are silenced because fieldsRow narrows jOOQ's generic row with a raw cast.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Cropping extends TableImpl<CroppingRecord> {

    // TableImpl is Serializable, so this fixed value must stay the same for serialized instances
    // to be read back.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>CROPPING</code>
     */
    public static final Cropping CROPPING = new Cropping();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<CroppingRecord> getRecordType() {
        return CroppingRecord.class;
    }

    /**
     * The column <code>CROPPING.imageRef</code>.
     */
    public final TableField<CroppingRecord, Long> IMAGEREF = createField(DSL.name("imageRef"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>CROPPING.frameref</code>.
     */
    public final TableField<CroppingRecord, Long> FRAMEREF = createField(DSL.name("frameref"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>CROPPING.itemCode</code>.
     */
    public final TableField<CroppingRecord, String> ITEMCODE = createField(DSL.name("itemCode"), SQLDataType.VARCHAR(20), this, "");

    /**
     * The column <code>CROPPING.centerX</code>.
     */
    public final TableField<CroppingRecord, Double> CENTERX = createField(DSL.name("centerX"), SQLDataType.DOUBLE.nullable(false).defaultValue(DSL.field("0", SQLDataType.DOUBLE)), this, "");

    /**
     * The column <code>CROPPING.centerY</code>.
     */
    public final TableField<CroppingRecord, Double> CENTERY = createField(DSL.name("centerY"), SQLDataType.DOUBLE.nullable(false).defaultValue(DSL.field("0", SQLDataType.DOUBLE)), this, "");

    /**
     * The column <code>CROPPING.width</code>.
     */
    public final TableField<CroppingRecord, Double> WIDTH = createField(DSL.name("width"), SQLDataType.DOUBLE.nullable(false).defaultValue(DSL.field("1", SQLDataType.DOUBLE)), this, "");

    /**
     * The column <code>CROPPING.height</code>.
     */
    public final TableField<CroppingRecord, Double> HEIGHT = createField(DSL.name("height"), SQLDataType.DOUBLE.nullable(false).defaultValue(DSL.field("1", SQLDataType.DOUBLE)), this, "");

    /**
     * The column <code>CROPPING.rotation</code>.
     */
    public final TableField<CroppingRecord, Double> ROTATION = createField(DSL.name("rotation"), SQLDataType.DOUBLE.nullable(false).defaultValue(DSL.field("0", SQLDataType.DOUBLE)), this, "");

    /**
     * The column <code>CROPPING.orientation</code>.
     */
    public final TableField<CroppingRecord, String> ORIENTATION = createField(DSL.name("orientation"), SQLDataType.CHAR(1).nullable(false).defaultValue(DSL.field("'V'", SQLDataType.CHAR)), this, "");

    /**
     * The column <code>CROPPING.isDefault</code>.
     */
    public final TableField<CroppingRecord, Integer> ISDEFAULT = createField(DSL.name("isDefault"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field("1", SQLDataType.INTEGER)), this, "");

    // Passes no parameters, as this table takes none; a null aliased table yields the plain table
    // named by alias.
    private Cropping(Name alias, Table<CroppingRecord> aliased) {
        this(alias, aliased, null);
    }

    private Cropping(Name alias, Table<CroppingRecord> aliased, Field<?>[] parameters) {
        // The schema is passed as null because getSchema supplies it; the table comment is empty.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>CROPPING</code> table reference
     */
    public Cropping(String alias) {
        // Aliases the shared CROPPING instance, so SQL renders the CROPPING table under the given
        // alias.
        this(DSL.name(alias), CROPPING);
    }

    /**
     * Create an aliased <code>CROPPING</code> table reference
     */
    public Cropping(Name alias) {
        this(alias, CROPPING);
    }

    /**
     * Create a <code>CROPPING</code> table reference
     */
    public Cropping() {
        // With no aliased table this is the plain table named CROPPING; the static CROPPING field
        // is built this way.
        this(DSL.name("CROPPING"), null);
    }

    // Builds the table reached from child by following key, for implicit join paths; the target is
    // always the shared CROPPING instance.
    public <O extends org.jooq.Record> Cropping(Table<O> child, ForeignKey<O, CroppingRecord> key) {
        super(child, key, CROPPING);
    }

    @Override
    public Schema getSchema() {
        // An aliased reference returns null so its columns render qualified by the alias alone;
        // the plain table belongs to DEFAULT_SCHEMA.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public List<Index> getIndexes() {
        // A new list on each call, holding the two index definitions kept in Indexes.
        return Arrays.asList(Indexes.CROP_BY_IMAGE, Indexes.CROP_BY_IMAGE_FRAME_CODE);
    }

    @Override
    public Cropping as(String alias) {
        // Aliases this instance rather than the shared one, so an alias of an alias wraps the
        // earlier alias.
        return new Cropping(DSL.name(alias), this);
    }

    @Override
    public Cropping as(Name alias) {
        return new Cropping(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public Cropping rename(String name) {
        // Unlike as, no aliased table is passed, so the result is a plain table under the new name
        // and keeps DEFAULT_SCHEMA.
        return new Cropping(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Cropping rename(Name name) {
        return new Cropping(name, null);
    }

    // -------------------------------------------------------------------------
    // Row10 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row10<Long, Long, String, Double, Double, Double, Double, Double, String, Integer> fieldsRow() {
        // The cast holds because the columns are declared in this order: imageRef, frameref
        // (Long), itemCode (String), centerX, centerY, width, height, rotation (Double),
        // orientation (String), isDefault (Integer). Reordering the fields requires changing the
        // Row10 type arguments to match.
        return (Row10) super.fieldsRow();
    }
}
