/*
 * Describes the PRICING table to jOOQ with six nullable columns: itemCode (VARCHAR 20), tier and
 * quantity (INTEGER), includesPackaging (CHAR 1), and price and handlingFee (DOUBLE). Because
 * price and handlingFee are typed Double, their values reach Java as binary floating point rather
 * than as decimals. getIndexes lists two index constants, and the key methods are inherited from
 * TableImpl. Queries use the static PRICING instance or aliases built from it.
 */
package com.cymefen.app.model.generated.tables;

import com.cymefen.app.model.generated.DefaultSchema;
import com.cymefen.app.model.generated.Indexes;
import com.cymefen.app.model.generated.tables.records.PricingRecord;

import java.util.Arrays;
import java.util.List;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Index;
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
public class Pricing extends TableImpl<PricingRecord> {

    // Fixed serialization id for the Serializable TableImpl.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>PRICING</code>
     */
    public static final Pricing PRICING = new Pricing();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<PricingRecord> getRecordType() {
        // Record class jOOQ creates for each row fetched through this table.
        return PricingRecord.class;
    }

    /**
     * The column <code>PRICING.itemCode</code>.
     */
    public final TableField<PricingRecord, String> ITEMCODE = createField(DSL.name("itemCode"), SQLDataType.VARCHAR(20), this, "");

    /**
     * The column <code>PRICING.tier</code>.
     */
    public final TableField<PricingRecord, Integer> TIER = createField(DSL.name("tier"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>PRICING.includesPackaging</code>.
     */
    public final TableField<PricingRecord, String> INCLUDESPACKAGING = createField(DSL.name("includesPackaging"), SQLDataType.CHAR(1), this, "");

    /**
     * The column <code>PRICING.quantity</code>.
     */
    public final TableField<PricingRecord, Integer> QUANTITY = createField(DSL.name("quantity"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>PRICING.price</code>.
     */
    public final TableField<PricingRecord, Double> PRICE = createField(DSL.name("price"), SQLDataType.DOUBLE, this, "");

    /**
     * The column <code>PRICING.handlingFee</code>.
     */
    public final TableField<PricingRecord, Double> HANDLINGFEE = createField(DSL.name("handlingFee"), SQLDataType.DOUBLE, this, "");

    private Pricing(Name alias, Table<PricingRecord> aliased) {
        this(alias, aliased, null);
    }

    private Pricing(Name alias, Table<PricingRecord> aliased, Field<?>[] parameters) {
        // Schema is null because getSchema answers it. Null parameters mark a plain table rather
        // than a table-valued function.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>PRICING</code> table reference
     */
    public Pricing(String alias) {
        // Aliases the static PRICING, so new Pricing("pr").PRICE renders as pr.price.
        this(DSL.name(alias), PRICING);
    }

    /**
     * Create an aliased <code>PRICING</code> table reference
     */
    public Pricing(Name alias) {
        this(alias, PRICING);
    }

    /**
     * Create a <code>PRICING</code> table reference
     */
    public Pricing() {
        // Only the static PRICING field calls this; a null aliased table makes it the base table.
        this(DSL.name("PRICING"), null);
    }

    public <O extends org.jooq.Record> Pricing(Table<O> child, ForeignKey<O, PricingRecord> key) {
        // Join path from a child table through a foreign key into PRICING.
        super(child, key, PRICING);
    }

    @Override
    public Schema getSchema() {
        // An alias returns null here so it renders without a schema prefix.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public List<Index> getIndexes() {
        // Metadata for the two PRICING indexes; listing them does not create or change them in the
        // database.
        return Arrays.asList(Indexes.PRICINGBYITEMCODE, Indexes.PRICINGBYITEMCODEONLY);
    }

    @Override
    public Pricing as(String alias) {
        // Wraps this instance rather than the static base.
        return new Pricing(DSL.name(alias), this);
    }

    @Override
    public Pricing as(Name alias) {
        return new Pricing(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public Pricing rename(String name) {
        // Yields a base table under the new name that still reports the same two indexes, since
        // getIndexes returns constants.
        return new Pricing(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Pricing rename(Name name) {
        return new Pricing(name, null);
    }

    // -------------------------------------------------------------------------
    // Row6 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row6<String, Integer, String, Integer, Double, Double> fieldsRow() {
        // Row6 follows the declarations: itemCode, tier, includesPackaging, quantity, price,
        // handlingFee, typed String, Integer, String, Integer, Double, Double.
        return (Row6) super.fieldsRow();
    }
}
