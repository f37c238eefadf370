/*
 * Describes the SHIPTO table to jOOQ so that queries can use typed fields for its nine columns:
 * batchRef as a Long and eight String columns. A single shared instance, SHIPTO, acts as the base
 * table. The alias constructors and as() wrap a table in a new instance, while rename() and the
 * no-argument constructor build an unaliased one. Each instance creates its own column fields
 * bound to itself. The order in which those fields are declared sets the order that fieldsRow()
 * and record values follow.
 */
package com.cymefen.app.model.generated.tables;

import com.cymefen.app.model.generated.DefaultSchema;
import com.cymefen.app.model.generated.Indexes;
import com.cymefen.app.model.generated.tables.records.ShiptoRecord;

import java.util.Arrays;
import java.util.List;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Index;
import org.jooq.Name;
import org.jooq.Row9;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * Silences the unchecked and raw-type warnings that the Row cast in fieldsRow() would otherwise
 * raise.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Shipto extends TableImpl<ShiptoRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>SHIPTO</code>
     */
    public static final Shipto SHIPTO = new Shipto();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ShiptoRecord> getRecordType() {
        // Tells jOOQ which record class to create when rows of this table are fetched, so results
        // come back as ShiptoRecord.
        return ShiptoRecord.class;
    }

    /**
     * The column <code>SHIPTO.batchRef</code>.
     */
    public final TableField<ShiptoRecord, Long> BATCHREF = createField(DSL.name("batchRef"), SQLDataType.BIGINT, this, "");

    /**
     * The column <code>SHIPTO.firstName</code>.
     */
    public final TableField<ShiptoRecord, String> FIRSTNAME = createField(DSL.name("firstName"), SQLDataType.VARCHAR(25), this, "");

    /**
     * The column <code>SHIPTO.lastName</code>.
     */
    public final TableField<ShiptoRecord, String> LASTNAME = createField(DSL.name("lastName"), SQLDataType.VARCHAR(25), this, "");

    /**
     * The column <code>SHIPTO.address1</code>.
     */
    public final TableField<ShiptoRecord, String> ADDRESS1 = createField(DSL.name("address1"), SQLDataType.VARCHAR(256), this, "");

    /**
     * The column <code>SHIPTO.address2</code>.
     */
    public final TableField<ShiptoRecord, String> ADDRESS2 = createField(DSL.name("address2"), SQLDataType.VARCHAR(256), this, "");

    /**
     * The column <code>SHIPTO.city</code>.
     */
    public final TableField<ShiptoRecord, String> CITY = createField(DSL.name("city"), SQLDataType.VARCHAR(128), this, "");

    /**
     * The column <code>SHIPTO.state</code>.
     */
    public final TableField<ShiptoRecord, String> STATE = createField(DSL.name("state"), SQLDataType.VARCHAR(128), this, "");

    /**
     * The column <code>SHIPTO.zip</code>.
     */
    public final TableField<ShiptoRecord, String> ZIP = createField(DSL.name("zip"), SQLDataType.VARCHAR(10), this, "");

    /**
     * The column <code>SHIPTO.country</code>.
     */
    public final TableField<ShiptoRecord, String> COUNTRY = createField(DSL.name("country"), SQLDataType.VARCHAR(128), this, "");

    // This form is used for both plain and aliased references. It passes null parameters because
    // the table takes no arguments.
    private Shipto(Name alias, Table<ShiptoRecord> aliased) {
        this(alias, aliased, null);
    }

    private Shipto(Name alias, Table<ShiptoRecord> aliased, Field<?>[] parameters) {
        // The schema argument is null here because getSchema() supplies the schema instead. The
        // comment is empty, and the options mark an ordinary table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>SHIPTO</code> table reference
     */
    public Shipto(String alias) {
        // Aliases the shared SHIPTO instance, so the query uses the alias name while the columns
        // still map to SHIPTO.
        this(DSL.name(alias), SHIPTO);
    }

    /**
     * Create an aliased <code>SHIPTO</code> table reference
     */
    public Shipto(Name alias) {
        this(alias, SHIPTO);
    }

    /**
     * Create a <code>SHIPTO</code> table reference
     */
    public Shipto() {
        // A null aliased table makes this the real table named SHIPTO. The static SHIPTO constant
        // is built this way, and the alias constructors then wrap it.
        this(DSL.name("SHIPTO"), null);
    }

    // Builds a reference reached from a child table through a foreign key, with SHIPTO as the
    // table aliased along that path.
    public <O extends org.jooq.Record> Shipto(Table<O> child, ForeignKey<O, ShiptoRecord> key) {
        super(child, key, SHIPTO);
    }

    @Override
    public Schema getSchema() {
        // An alias gets no schema, so its name is not schema-qualified. The unaliased table sits
        // in the default schema.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public List<Index> getIndexes() {
        // Reports SHIPTOBYBATCH as the only index, returned in a new fixed-size list on each call.
        return Arrays.asList(Indexes.SHIPTOBYBATCH);
    }

    @Override
    public Shipto as(String alias) {
        // Wraps this instance rather than SHIPTO, so aliasing an alias nests the two names.
        return new Shipto(DSL.name(alias), this);
    }

    @Override
    public Shipto as(Name alias) {
        return new Shipto(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public Shipto rename(String name) {
        // A null aliased table means the result is a new unaliased table under the given name, in
        // the default schema, with the same columns.
        return new Shipto(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Shipto rename(Name name) {
        return new Shipto(name, null);
    }

    // -------------------------------------------------------------------------
    // Row9 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row9<Long, String, String, String, String, String, String, String, String> fieldsRow() {
        // The cast is unchecked. It holds only while the fields stay declared as batchRef (Long)
        // followed by eight String columns, matching the Row9 type arguments.
        return (Row9) super.fieldsRow();
    }
}
