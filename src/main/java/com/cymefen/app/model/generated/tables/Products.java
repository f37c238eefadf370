/*
 * Describes the PRODUCTS table to jOOQ through 25 column objects. They run from itemCode and
 * metalItemCode (VARCHAR 20), through text, CHAR(1) flag and DOUBLE size and price columns, to
 * soldInSetsOf and displayOrder. The six width and height columns, vipUnits and vipPrice are
 * non-null DOUBLEs declared with default 0, and soldInSetsOf is a non-null INTEGER declared with
 * default 1; every other column accepts null. The class reports a primary key from Keys and a
 * single index from Indexes. Aliases, renamed copies and join paths are new instances built by the
 * constructors, as and rename.
 */
package com.cymefen.app.model.generated.tables;

import com.cymefen.app.model.generated.DefaultSchema;
import com.cymefen.app.model.generated.Indexes;
import com.cymefen.app.model.generated.Keys;
import com.cymefen.app.model.generated.tables.records.ProductsRecord;

import java.util.Arrays;
import java.util.List;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Index;
import org.jooq.Name;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * With 25 columns, more than jOOQ's typed Row types cover (they stop at 22), fieldsRow is
 * inherited and returns an untyped Row.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Products extends TableImpl<ProductsRecord> {

    // Fixed serialization id, because TableImpl is Serializable.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>PRODUCTS</code>
     */
    public static final Products PRODUCTS = new Products();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ProductsRecord> getRecordType() {
        // jOOQ creates this record type for each row fetched from PRODUCTS.
        return ProductsRecord.class;
    }

    /**
     * The column <code>PRODUCTS.itemCode</code>.
     */
    public final TableField<ProductsRecord, String> ITEMCODE = createField(DSL.name("itemCode"), SQLDataType.VARCHAR(20), this, "");

    /**
     * The column <code>PRODUCTS.metalItemCode</code>.
     */
    public final TableField<ProductsRecord, String> METALITEMCODE = createField(DSL.name("metalItemCode"), SQLDataType.VARCHAR(20), this, "");

    /**
     * The column <code>PRODUCTS.description</code>.
     */
    public final TableField<ProductsRecord, String> DESCRIPTION = createField(DSL.name("description"), SQLDataType.VARCHAR(128), this, "");

    /**
     * The column <code>PRODUCTS.metalUpcharge</code>.
     */
    public final TableField<ProductsRecord, Double> METALUPCHARGE = createField(DSL.name("metalUpcharge"), SQLDataType.DOUBLE, this, "");

    /**
     * The column <code>PRODUCTS.productType</code>.
     */
    public final TableField<ProductsRecord, String> PRODUCTTYPE = createField(DSL.name("productType"), SQLDataType.VARCHAR(64), this, "");

    /**
     * The column <code>PRODUCTS.productSubtype</code>.
     */
    public final TableField<ProductsRecord, String> PRODUCTSUBTYPE = createField(DSL.name("productSubtype"), SQLDataType.VARCHAR(64), this, "");

    /**
     * The column <code>PRODUCTS.productCategory</code>.
     */
    public final TableField<ProductsRecord, String> PRODUCTCATEGORY = createField(DSL.name("productCategory"), SQLDataType.VARCHAR(64), this, "");

    /**
     * The column <code>PRODUCTS.hasCalendar</code>.
     */
    public final TableField<ProductsRecord, String> HASCALENDAR = createField(DSL.name("hasCalendar"), SQLDataType.CHAR(1), this, "");

    /**
     * The column <code>PRODUCTS.hasProDesign</code>.
     */
    public final TableField<ProductsRecord, String> HASPRODESIGN = createField(DSL.name("hasProDesign"), SQLDataType.CHAR(1), this, "");

    /**
     * The column <code>PRODUCTS.hasProFields</code>.
     */
    public final TableField<ProductsRecord, String> HASPROFIELDS = createField(DSL.name("hasProFields"), SQLDataType.CHAR(1), this, "");

    /**
     * The column <code>PRODUCTS.isTeamItem</code>.
     */
    public final TableField<ProductsRecord, String> ISTEAMITEM = createField(DSL.name("isTeamItem"), SQLDataType.CHAR(1), this, "");

    /**
     * The column <code>PRODUCTS.isCompositeItem</code>.
     */
    public final TableField<ProductsRecord, String> ISCOMPOSITEITEM = createField(DSL.name("isCompositeItem"), SQLDataType.CHAR(1), this, "");

    /**
     * The column <code>PRODUCTS.isStandardPrint</code>.
     */
    public final TableField<ProductsRecord, String> ISSTANDARDPRINT = createField(DSL.name("isStandardPrint"), SQLDataType.CHAR(1), this, "");

    /**
     * The column <code>PRODUCTS.isProPrint</code>.
     */
    public final TableField<ProductsRecord, String> ISPROPRINT = createField(DSL.name("isProPrint"), SQLDataType.CHAR(1), this, "");

    /**
     * The column <code>PRODUCTS.productWidth</code>.
     */
    public final TableField<ProductsRecord, Double> PRODUCTWIDTH = createField(DSL.name("productWidth"), SQLDataType.DOUBLE.nullable(false).defaultValue(DSL.field("0", SQLDataType.DOUBLE)), this, "");

    /**
     * The column <code>PRODUCTS.productHeight</code>.
     */
    public final TableField<ProductsRecord, Double> PRODUCTHEIGHT = createField(DSL.name("productHeight"), SQLDataType.DOUBLE.nullable(false).defaultValue(DSL.field("0", SQLDataType.DOUBLE)), this, "");

    /**
     * The column <code>PRODUCTS.indWidth</code>.
     */
    public final TableField<ProductsRecord, Double> INDWIDTH = createField(DSL.name("indWidth"), SQLDataType.DOUBLE.nullable(false).defaultValue(DSL.field("0", SQLDataType.DOUBLE)), this, "");

    /**
     * The column <code>PRODUCTS.indHeight</code>.
     */
    public final TableField<ProductsRecord, Double> INDHEIGHT = createField(DSL.name("indHeight"), SQLDataType.DOUBLE.nullable(false).defaultValue(DSL.field("0", SQLDataType.DOUBLE)), this, "");

    /**
     * The column <code>PRODUCTS.teamWidth</code>.
     */
    public final TableField<ProductsRecord, Double> TEAMWIDTH = createField(DSL.name("teamWidth"), SQLDataType.DOUBLE.nullable(false).defaultValue(DSL.field("0", SQLDataType.DOUBLE)), this, "");

    /**
     * The column <code>PRODUCTS.teamHeight</code>.
     */
    public final TableField<ProductsRecord, Double> TEAMHEIGHT = createField(DSL.name("teamHeight"), SQLDataType.DOUBLE.nullable(false).defaultValue(DSL.field("0", SQLDataType.DOUBLE)), this, "");

    /**
     * The column <code>PRODUCTS.vipUnits</code>.
     */
    public final TableField<ProductsRecord, Double> VIPUNITS = createField(DSL.name("vipUnits"), SQLDataType.DOUBLE.nullable(false).defaultValue(DSL.field("0", SQLDataType.DOUBLE)), this, "");

    /**
     * The column <code>PRODUCTS.vipPrice</code>.
     */
    public final TableField<ProductsRecord, Double> VIPPRICE = createField(DSL.name("vipPrice"), SQLDataType.DOUBLE.nullable(false).defaultValue(DSL.field("0", SQLDataType.DOUBLE)), this, "");

    /**
     * The column <code>PRODUCTS.soldInSetsOf</code>.
     */
    public final TableField<ProductsRecord, Integer> SOLDINSETSOF = createField(DSL.name("soldInSetsOf"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field("1", SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>PRODUCTS.pricedPerSet</code>.
     */
    public final TableField<ProductsRecord, String> PRICEDPERSET = createField(DSL.name("pricedPerSet"), SQLDataType.CHAR(1), this, "");

    /**
     * The column <code>PRODUCTS.displayOrder</code>.
     */
    public final TableField<ProductsRecord, Integer> DISPLAYORDER = createField(DSL.name("displayOrder"), SQLDataType.INTEGER, this, "");

    // Two-argument form used by the public alias constructors, as and rename; it supplies null
    // parameters.
    private Products(Name alias, Table<ProductsRecord> aliased) {
        this(alias, aliased, null);
    }

    private Products(Name alias, Table<ProductsRecord> aliased, Field<?>[] parameters) {
        // The 25 createField initializers run after this super call in every instance, base or
        // alias. Each alias therefore has its own column objects qualified by its own name; for
        // example, new Products("p").VIPPRICE renders as p.vipPrice.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>PRODUCTS</code> table reference
     */
    public Products(String alias) {
        // Wraps the shared base PRODUCTS under the given alias.
        this(DSL.name(alias), PRODUCTS);
    }

    /**
     * Create an aliased <code>PRODUCTS</code> table reference
     */
    public Products(Name alias) {
        // Same as the String form, but takes a ready Name, so quoting stays as the caller built
        // it.
        this(alias, PRODUCTS);
    }

    /**
     * Create a <code>PRODUCTS</code> table reference
     */
    public Products() {
        // Only the static PRODUCTS field uses this; a null aliased table makes it the base table
        // itself.
        this(DSL.name("PRODUCTS"), null);
    }

    public <O extends org.jooq.Record> Products(Table<O> child, ForeignKey<O, ProductsRecord> key) {
        // Join path from a child table through the given foreign key. The third argument names
        // PRODUCTS as the table the path leads to.
        super(child, key, PRODUCTS);
    }

    @Override
    public Schema getSchema() {
        // Aliases report no schema so they render unqualified; the base and renamed tables report
        // DEFAULT_SCHEMA.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public List<Index> getIndexes() {
        // Only PRODUCTSBYMETALCODE is listed. It is metadata that jOOQ can read, for instance when
        // producing DDL, and it does not change the database by itself.
        return Arrays.asList(Indexes.PRODUCTSBYMETALCODE);
    }

    @Override
    public UniqueKey<ProductsRecord> getPrimaryKey() {
        // Keys.PRODUCTS__ is reported as the primary key; the columns it covers are defined by
        // that constant.
        return Keys.PRODUCTS__;
    }

    @Override
    public Products as(String alias) {
        // Wraps this instance rather than the static base table.
        return new Products(DSL.name(alias), this);
    }

    @Override
    public Products as(Name alias) {
        // Name variant of as; it also wraps this instance.
        return new Products(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public Products rename(String name) {
        // Produces a base table under the new name with the same 25 columns, index list and
        // primary key, because those methods return constants that do not depend on the name.
        return new Products(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Products rename(Name name) {
        // Name variant of rename, with the same null aliased table and therefore a base table.
        return new Products(name, null);
    }
}
