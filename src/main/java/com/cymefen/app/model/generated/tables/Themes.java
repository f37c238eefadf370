/*
 * Maps the THEMES table into jOOQ with ten String-typed columns, one of which, colors, is a CLOB.
 * The shared THEMES instance is the base reference. Alias constructors and as() wrap a table, and
 * rename() builds an unaliased copy. getSchema() puts only unaliased instances in the default
 * schema, and getIndexes() lists five indexes. Four columns are declared not null with SQL literal
 * defaults, so inserts may omit them: customers, plus three CHAR(1) flags (tradersproonly,
 * treatAsTheme and customcolors) that default to 'N'.
 */
package com.cymefen.app.model.generated.tables;

import com.cymefen.app.model.generated.DefaultSchema;
import com.cymefen.app.model.generated.Indexes;
import com.cymefen.app.model.generated.tables.records.ThemesRecord;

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
 * Silences the unchecked and raw-type warnings that the Row10 cast would raise.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Themes extends TableImpl<ThemesRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>THEMES</code>
     */
    public static final Themes THEMES = new Themes();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ThemesRecord> getRecordType() {
        // Fetched rows become ThemesRecord instances.
        return ThemesRecord.class;
    }

    /**
     * The column <code>THEMES.name</code>.
     */
    public final TableField<ThemesRecord, String> NAME = createField(DSL.name("name"), SQLDataType.VARCHAR(128), this, "");

    /**
     * The column <code>THEMES.colors</code>.
     */
    public final TableField<ThemesRecord, String> COLORS = createField(DSL.name("colors"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>THEMES.designtype</code>.
     */
    public final TableField<ThemesRecord, String> DESIGNTYPE = createField(DSL.name("designtype"), SQLDataType.VARCHAR(32), this, "");

    /**
     * The column <code>THEMES.designNumber</code>.
     */
    public final TableField<ThemesRecord, String> DESIGNNUMBER = createField(DSL.name("designNumber"), SQLDataType.VARCHAR(25), this, "");

    /**
     * The column <code>THEMES.sport</code>.
     */
    public final TableField<ThemesRecord, String> SPORT = createField(DSL.name("sport"), SQLDataType.VARCHAR(32), this, "");

    /**
     * The column <code>THEMES.availableon</code>.
     */
    public final TableField<ThemesRecord, String> AVAILABLEON = createField(DSL.name("availableon"), SQLDataType.VARCHAR(256), this, "");

    /**
     * The column <code>THEMES.customers</code>.
     */
    public final TableField<ThemesRecord, String> CUSTOMERS = createField(DSL.name("customers"), SQLDataType.VARCHAR(256).nullable(false).defaultValue(DSL.field("''", SQLDataType.VARCHAR)), this, "");

    /**
     * The column <code>THEMES.tradersproonly</code>.
     */
    public final TableField<ThemesRecord, String> TRADERSPROONLY = createField(DSL.name("tradersproonly"), SQLDataType.CHAR(1).nullable(false).defaultValue(DSL.field("'N'", SQLDataType.CHAR)), this, "");

    /**
     * The column <code>THEMES.treatAsTheme</code>.
     */
    public final TableField<ThemesRecord, String> TREATASTHEME = createField(DSL.name("treatAsTheme"), SQLDataType.CHAR(1).nullable(false).defaultValue(DSL.field("'N'", SQLDataType.CHAR)), this, "");

    /**
     * The column <code>THEMES.customcolors</code>.
     */
    public final TableField<ThemesRecord, String> CUSTOMCOLORS = createField(DSL.name("customcolors"), SQLDataType.CHAR(1).nullable(false).defaultValue(DSL.field("'N'", SQLDataType.CHAR)), this, "");

    // Used for plain and aliased references, with null parameters since the table takes no
    // arguments.
    private Themes(Name alias, Table<ThemesRecord> aliased) {
        this(alias, aliased, null);
    }

    private Themes(Name alias, Table<ThemesRecord> aliased, Field<?>[] parameters) {
        // The schema is null here because getSchema() resolves it.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>THEMES</code> table reference
     */
    public Themes(String alias) {
        // Aliases the shared THEMES instance under the given name.
        this(DSL.name(alias), THEMES);
    }

    /**
     * Create an aliased <code>THEMES</code> table reference
     */
    public Themes(Name alias) {
        this(alias, THEMES);
    }

    /**
     * Create a <code>THEMES</code> table reference
     */
    public Themes() {
        // With no aliased table, this is the real THEMES table, and the static constant is created
        // this way.
        this(DSL.name("THEMES"), null);
    }

    // Built from a child table and a foreign key, with THEMES as the table aliased along that
    // path.
    public <O extends org.jooq.Record> Themes(Table<O> child, ForeignKey<O, ThemesRecord> key) {
        super(child, key, THEMES);
    }

    @Override
    public Schema getSchema() {
        // An alias is returned without a schema so its name is not qualified. The base table
        // reports the default schema.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public List<Index> getIndexes() {
        // All five indexes are returned together in a new fixed-size list on each call.
        return Arrays.asList(Indexes.THEMESBYAVAIL, Indexes.THEMESBYCUSTOMER, Indexes.THEMESBYNAME, Indexes.THEMESBYNUMBER, Indexes.THEMESBYTYPE);
    }

    @Override
    public Themes as(String alias) {
        // Wraps this instance, not THEMES, so aliases can nest.
        return new Themes(DSL.name(alias), this);
    }

    @Override
    public Themes as(Name alias) {
        return new Themes(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public Themes rename(String name) {
        // Produces an unaliased table with the new name and the same ten columns, in the default
        // schema.
        return new Themes(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Themes rename(Name name) {
        return new Themes(name, null);
    }

    // -------------------------------------------------------------------------
    // Row10 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row10<String, String, String, String, String, String, String, String, String, String> fieldsRow() {
        // The unchecked cast matches Row10 only while exactly ten fields stay declared. Since
        // every one of them is a String, reordering them changes column positions but not these
        // types.
        return (Row10) super.fieldsRow();
    }
}
