/*
 * Describes the SHIPPINGRATES table to jOOQ with four nullable columns: method (VARCHAR 32), and
 * lowerLimit, upperLimit and price (DOUBLE). The static SHIPPINGRATES instance is where queries
 * start. Aliases, renamed copies and join paths are new instances. Only the record type, schema
 * and typed Row4 are overridden, so index and key metadata come from TableImpl.
 */
package com.cymefen.app.model.generated.tables;

import com.cymefen.app.model.generated.DefaultSchema;
import com.cymefen.app.model.generated.tables.records.ShippingratesRecord;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Name;
import org.jooq.Row4;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Shippingrates extends TableImpl<ShippingratesRecord> {

    // Fixed serialization id for the Serializable TableImpl.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>SHIPPINGRATES</code>
     */
    public static final Shippingrates SHIPPINGRATES = new Shippingrates();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ShippingratesRecord> getRecordType() {
        // jOOQ fills one of these records per row fetched from this table.
        return ShippingratesRecord.class;
    }

    /**
     * The column <code>SHIPPINGRATES.method</code>.
     */
    public final TableField<ShippingratesRecord, String> METHOD = createField(DSL.name("method"), SQLDataType.VARCHAR(32), this, "");

    /**
     * The column <code>SHIPPINGRATES.lowerLimit</code>.
     */
    public final TableField<ShippingratesRecord, Double> LOWERLIMIT = createField(DSL.name("lowerLimit"), SQLDataType.DOUBLE, this, "");

    /**
     * The column <code>SHIPPINGRATES.upperLimit</code>.
     */
    public final TableField<ShippingratesRecord, Double> UPPERLIMIT = createField(DSL.name("upperLimit"), SQLDataType.DOUBLE, this, "");

    /**
     * The column <code>SHIPPINGRATES.price</code>.
     */
    public final TableField<ShippingratesRecord, Double> PRICE = createField(DSL.name("price"), SQLDataType.DOUBLE, this, "");

    private Shippingrates(Name alias, Table<ShippingratesRecord> aliased) {
        this(alias, aliased, null);
    }

    private Shippingrates(Name alias, Table<ShippingratesRecord> aliased, Field<?>[] parameters) {
        // Schema is null because getSchema supplies it. Null parameters and TableOptions.table()
        // mark a plain table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>SHIPPINGRATES</code> table reference
     */
    public Shippingrates(String alias) {
        // Aliases the static SHIPPINGRATES, so new Shippingrates("r").UPPERLIMIT renders as
        // r.upperLimit.
        this(DSL.name(alias), SHIPPINGRATES);
    }

    /**
     * Create an aliased <code>SHIPPINGRATES</code> table reference
     */
    public Shippingrates(Name alias) {
        this(alias, SHIPPINGRATES);
    }

    /**
     * Create a <code>SHIPPINGRATES</code> table reference
     */
    public Shippingrates() {
        // Only the static field calls this; a null aliased table makes the base table itself.
        this(DSL.name("SHIPPINGRATES"), null);
    }

    public <O extends org.jooq.Record> Shippingrates(Table<O> child, ForeignKey<O, ShippingratesRecord> key) {
        // Join path from a child table through the foreign key into SHIPPINGRATES.
        super(child, key, SHIPPINGRATES);
    }

    @Override
    public Schema getSchema() {
        // Aliases get a null schema so they render without a schema prefix.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public Shippingrates as(String alias) {
        // Wraps this instance, not the static base.
        return new Shippingrates(DSL.name(alias), this);
    }

    @Override
    public Shippingrates as(Name alias) {
        return new Shippingrates(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public Shippingrates rename(String name) {
        // A null aliased table gives a base table under the new name with the same four columns.
        return new Shippingrates(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Shippingrates rename(Name name) {
        return new Shippingrates(name, null);
    }

    // -------------------------------------------------------------------------
    // Row4 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row4<String, Double, Double, Double> fieldsRow() {
        // Row4 follows the declaration order method, lowerLimit, upperLimit, price, typed String,
        // Double, Double, Double.
        return (Row4) super.fieldsRow();
    }
}
