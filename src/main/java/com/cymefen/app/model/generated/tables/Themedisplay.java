/*
 * Maps the THEMEDISPLAY table into jOOQ as five text columns plus an integer displayOrder. The
 * displayOrder column is declared non-nullable with a default of 0, so an insert that omits it
 * stores 0. The shared THEMEDISPLAY instance is the base table. The alias constructors and as()
 * wrap a table in a new instance, and rename() creates an unaliased one. getSchema() and
 * getIndexes() report the schema and the index. The order in which the fields are declared sets
 * the Row6 column order that fieldsRow() returns.
 */
package com.cymefen.app.model.generated.tables;

import com.cymefen.app.model.generated.DefaultSchema;
import com.cymefen.app.model.generated.Indexes;
import com.cymefen.app.model.generated.tables.records.ThemedisplayRecord;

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

/**
 * Silences the unchecked and raw-type warnings that the Row6 cast would raise.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Themedisplay extends TableImpl<ThemedisplayRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>THEMEDISPLAY</code>
     */
    public static final Themedisplay THEMEDISPLAY = new Themedisplay();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ThemedisplayRecord> getRecordType() {
        // Rows fetched from this table become ThemedisplayRecord objects.
        return ThemedisplayRecord.class;
    }

    /**
     * The column <code>THEMEDISPLAY.category</code>.
     */
    public final TableField<ThemedisplayRecord, String> CATEGORY = createField(DSL.name("category"), SQLDataType.VARCHAR(32), this, "");

    /**
     * The column <code>THEMEDISPLAY.subcategory</code>.
     */
    public final TableField<ThemedisplayRecord, String> SUBCATEGORY = createField(DSL.name("subcategory"), SQLDataType.VARCHAR(32), this, "");

    /**
     * The column <code>THEMEDISPLAY.productType</code>.
     */
    public final TableField<ThemedisplayRecord, String> PRODUCTTYPE = createField(DSL.name("productType"), SQLDataType.VARCHAR(32), this, "");

    /**
     * The column <code>THEMEDISPLAY.designName</code>.
     */
    public final TableField<ThemedisplayRecord, String> DESIGNNAME = createField(DSL.name("designName"), SQLDataType.VARCHAR(128), this, "");

    /**
     * The column <code>THEMEDISPLAY.designNumber</code>.
     */
    public final TableField<ThemedisplayRecord, String> DESIGNNUMBER = createField(DSL.name("designNumber"), SQLDataType.VARCHAR(8), this, "");

    /**
     * The column <code>THEMEDISPLAY.displayOrder</code>.
     */
    public final TableField<ThemedisplayRecord, Integer> DISPLAYORDER = createField(DSL.name("displayOrder"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field("0", SQLDataType.INTEGER)), this, "");

    // Used for plain and aliased references. It passes null parameters since the table takes no
    // arguments.
    private Themedisplay(Name alias, Table<ThemedisplayRecord> aliased) {
        this(alias, aliased, null);
    }

    private Themedisplay(Name alias, Table<ThemedisplayRecord> aliased, Field<?>[] parameters) {
        // The schema is passed as null. getSchema() supplies it, and only for unaliased instances.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>THEMEDISPLAY</code> table reference
     */
    public Themedisplay(String alias) {
        // Aliases the shared THEMEDISPLAY instance under the given name.
        this(DSL.name(alias), THEMEDISPLAY);
    }

    /**
     * Create an aliased <code>THEMEDISPLAY</code> table reference
     */
    public Themedisplay(Name alias) {
        this(alias, THEMEDISPLAY);
    }

    /**
     * Create a <code>THEMEDISPLAY</code> table reference
     */
    public Themedisplay() {
        // With no aliased table, this is the real THEMEDISPLAY table, and the static constant is
        // built here.
        this(DSL.name("THEMEDISPLAY"), null);
    }

    // Reference reached from a child table along a foreign key, with THEMEDISPLAY as the aliased
    // table.
    public <O extends org.jooq.Record> Themedisplay(Table<O> child, ForeignKey<O, ThemedisplayRecord> key) {
        super(child, key, THEMEDISPLAY);
    }

    @Override
    public Schema getSchema() {
        // Aliases stay without a schema, so their names are not schema-qualified.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public List<Index> getIndexes() {
        // Reports THEMEDISPLAYBYCATEGORY as the only index, in a new fixed-size list on each call.
        return Arrays.asList(Indexes.THEMEDISPLAYBYCATEGORY);
    }

    @Override
    public Themedisplay as(String alias) {
        // Wraps this instance rather than THEMEDISPLAY, so an alias of an alias nests.
        return new Themedisplay(DSL.name(alias), this);
    }

    @Override
    public Themedisplay as(Name alias) {
        return new Themedisplay(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public Themedisplay rename(String name) {
        // A null aliased table makes the result an unaliased table under the new name, with the
        // same six columns.
        return new Themedisplay(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Themedisplay rename(Name name) {
        return new Themedisplay(name, null);
    }

    // -------------------------------------------------------------------------
    // Row6 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row6<String, String, String, String, String, Integer> fieldsRow() {
        // The cast is unchecked. It holds only while the fields stay in their declared order: five
        // Strings, then displayOrder as an Integer.
        return (Row6) super.fieldsRow();
    }
}
