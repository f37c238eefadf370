/*
 * Describes the PACKAGESETS table to jOOQ. Its columns are setId, a non-null INTEGER flagged as
 * identity; setName (VARCHAR 255); and orderRef, a non-null BIGINT declared with default 0.
 * Besides the column objects, the class tells jOOQ which column is the identity, which key is
 * primary and which two indexes exist, all of which jOOQ consults when storing records. Aliases,
 * renamed copies and join paths are new instances built by the constructors, as and rename.
 */
package com.cymefen.app.model.generated.tables;

import com.cymefen.app.model.generated.DefaultSchema;
import com.cymefen.app.model.generated.Indexes;
import com.cymefen.app.model.generated.Keys;
import com.cymefen.app.model.generated.tables.records.PackagesetsRecord;

import java.util.Arrays;
import java.util.List;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Identity;
import org.jooq.Index;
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

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Packagesets extends TableImpl<PackagesetsRecord> {

    // Fixed serialization id, because TableImpl instances are Serializable.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>PACKAGESETS</code>
     */
    public static final Packagesets PACKAGESETS = new Packagesets();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<PackagesetsRecord> getRecordType() {
        return PackagesetsRecord.class;
    }

    /**
     * The column <code>PACKAGESETS.setId</code>.
     */
    public final TableField<PackagesetsRecord, Integer> SETID = createField(DSL.name("setId"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>PACKAGESETS.setName</code>.
     */
    public final TableField<PackagesetsRecord, String> SETNAME = createField(DSL.name("setName"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>PACKAGESETS.orderRef</code>.
     */
    public final TableField<PackagesetsRecord, Long> ORDERREF = createField(DSL.name("orderRef"), SQLDataType.BIGINT.nullable(false).defaultValue(DSL.field("0", SQLDataType.BIGINT)), this, "");

    private Packagesets(Name alias, Table<PackagesetsRecord> aliased) {
        this(alias, aliased, null);
    }

    private Packagesets(Name alias, Table<PackagesetsRecord> aliased, Field<?>[] parameters) {
        // Every constructor ends here. alias is the rendered name, and aliased, when not null, is
        // the table that name stands for.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>PACKAGESETS</code> table reference
     */
    public Packagesets(String alias) {
        // Wraps the shared base PACKAGESETS, so new Packagesets("s").SETID renders as s.setId.
        this(DSL.name(alias), PACKAGESETS);
    }

    /**
     * Create an aliased <code>PACKAGESETS</code> table reference
     */
    public Packagesets(Name alias) {
        this(alias, PACKAGESETS);
    }

    /**
     * Create a <code>PACKAGESETS</code> table reference
     */
    public Packagesets() {
        // Only the static PACKAGESETS field uses this; a null aliased table makes it the base
        // table itself.
        this(DSL.name("PACKAGESETS"), null);
    }

    public <O extends org.jooq.Record> Packagesets(Table<O> child, ForeignKey<O, PackagesetsRecord> key) {
        // Join path from a child table through the foreign key, leading to PACKAGESETS.
        super(child, key, PACKAGESETS);
    }

    @Override
    public Schema getSchema() {
        // Aliases report no schema so the alias is not schema-qualified.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public List<Index> getIndexes() {
        // Index metadata only; declaring PKGSETSBYNAME and PKGSETSBYORDER here has no effect on
        // the database by itself.
        return Arrays.asList(Indexes.PKGSETSBYNAME, Indexes.PKGSETSBYORDER);
    }

    @Override
    public Identity<PackagesetsRecord, Integer> getIdentity() {
        // The inherited lookup finds the column flagged identity(true), which is SETID. The cast
        // only narrows the generic type to Integer.
        return (Identity<PackagesetsRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<PackagesetsRecord> getPrimaryKey() {
        // Reported as the primary key; which columns it covers is defined by the Keys constant.
        return Keys.PACKAGESETS__;
    }

    @Override
    public Packagesets as(String alias) {
        // Wraps this instance, not the static base.
        return new Packagesets(DSL.name(alias), this);
    }

    @Override
    public Packagesets as(Name alias) {
        return new Packagesets(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public Packagesets rename(String name) {
        // A null aliased table gives a base table under the new name, still reporting the same
        // identity, key and indexes.
        return new Packagesets(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Packagesets rename(Name name) {
        return new Packagesets(name, null);
    }

    // -------------------------------------------------------------------------
    // Row3 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row3<Integer, String, Long> fieldsRow() {
        // Row3 follows the declaration order setId, setName, orderRef, typed Integer, String,
        // Long.
        return (Row3) super.fieldsRow();
    }
}
