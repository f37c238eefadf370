package com.cymefen.app.model.generated;

import com.cymefen.app.model.generated.tables.Addons;
import com.cymefen.app.model.generated.tables.Batch;
import com.cymefen.app.model.generated.tables.Cropping;
import com.cymefen.app.model.generated.tables.Framepackages;
import com.cymefen.app.model.generated.tables.Frames;
import com.cymefen.app.model.generated.tables.Groupdata;
import com.cymefen.app.model.generated.tables.Groupdesigns;
import com.cymefen.app.model.generated.tables.Groups;
import com.cymefen.app.model.generated.tables.Imagecache;
import com.cymefen.app.model.generated.tables.Images;
import com.cymefen.app.model.generated.tables.ImportConfigurations;
import com.cymefen.app.model.generated.tables.ImportFieldmaps;
import com.cymefen.app.model.generated.tables.Imports;
import com.cymefen.app.model.generated.tables.Individuals;
import com.cymefen.app.model.generated.tables.JobTypeFields;
import com.cymefen.app.model.generated.tables.JobTypes;
import com.cymefen.app.model.generated.tables.Orders;
import com.cymefen.app.model.generated.tables.Orderserviceitemoptions;
import com.cymefen.app.model.generated.tables.Orderserviceitems;
import com.cymefen.app.model.generated.tables.Packageitems;
import com.cymefen.app.model.generated.tables.Packages;
import com.cymefen.app.model.generated.tables.Packagesetdesigns;
import com.cymefen.app.model.generated.tables.Packagesets;
import com.cymefen.app.model.generated.tables.Preferences;
import com.cymefen.app.model.generated.tables.Pricing;
import com.cymefen.app.model.generated.tables.Products;
import com.cymefen.app.model.generated.tables.Shippingrates;
import com.cymefen.app.model.generated.tables.Shipto;
import com.cymefen.app.model.generated.tables.SqliteSequence;
import com.cymefen.app.model.generated.tables.Sysversion;
import com.cymefen.app.model.generated.tables.Themedisplay;
import com.cymefen.app.model.generated.tables.Themes;

/**
 * Convenience access to all tables in the default schema.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Tables {

    /**
     * The table <code>addons</code>.
     */
    public static final Addons ADDONS = Addons.ADDONS;

    /**
     * The table <code>batch</code>.
     */
    public static final Batch BATCH = Batch.BATCH;

    /**
     * The table <code>cropping</code>.
     */
    public static final Cropping CROPPING = Cropping.CROPPING;

    /**
     * The table <code>framepackages</code>.
     */
    public static final Framepackages FRAMEPACKAGES = Framepackages.FRAMEPACKAGES;

    /**
     * The table <code>frames</code>.
     */
    public static final Frames FRAMES = Frames.FRAMES;

    /**
     * The table <code>groupdata</code>.
     */
    public static final Groupdata GROUPDATA = Groupdata.GROUPDATA;

    /**
     * The table <code>groupdesigns</code>.
     */
    public static final Groupdesigns GROUPDESIGNS = Groupdesigns.GROUPDESIGNS;

    /**
     * The table <code>groups</code>.
     */
    public static final Groups GROUPS = Groups.GROUPS;

    /**
     * The table <code>imagecache</code>.
     */
    public static final Imagecache IMAGECACHE = Imagecache.IMAGECACHE;

    /**
     * The table <code>images</code>.
     */
    public static final Images IMAGES = Images.IMAGES;

    /**
     * The table <code>import_configurations</code>.
     */
    public static final ImportConfigurations IMPORT_CONFIGURATIONS = ImportConfigurations.IMPORT_CONFIGURATIONS;

    /**
     * The table <code>import_fieldmaps</code>.
     */
    public static final ImportFieldmaps IMPORT_FIELDMAPS = ImportFieldmaps.IMPORT_FIELDMAPS;

    /**
     * The table <code>imports</code>.
     */
    public static final Imports IMPORTS = Imports.IMPORTS;

    /**
     * The table <code>individuals</code>.
     */
    public static final Individuals INDIVIDUALS = Individuals.INDIVIDUALS;

    /**
     * The table <code>job_type_fields</code>.
     */
    public static final JobTypeFields JOB_TYPE_FIELDS = JobTypeFields.JOB_TYPE_FIELDS;

    /**
     * The table <code>job_types</code>.
     */
    public static final JobTypes JOB_TYPES = JobTypes.JOB_TYPES;

    /**
     * The table <code>orders</code>.
     */
    public static final Orders ORDERS = Orders.ORDERS;

    /**
     * The table <code>orderserviceitemoptions</code>.
     */
    public static final Orderserviceitemoptions ORDERSERVICEITEMOPTIONS = Orderserviceitemoptions.ORDERSERVICEITEMOPTIONS;

    /**
     * The table <code>orderserviceitems</code>.
     */
    public static final Orderserviceitems ORDERSERVICEITEMS = Orderserviceitems.ORDERSERVICEITEMS;

    /**
     * The table <code>packageitems</code>.
     */
    public static final Packageitems PACKAGEITEMS = Packageitems.PACKAGEITEMS;

    /**
     * The table <code>packages</code>.
     */
    public static final Packages PACKAGES = Packages.PACKAGES;

    /**
     * The table <code>packagesetdesigns</code>.
     */
    public static final Packagesetdesigns PACKAGESETDESIGNS = Packagesetdesigns.PACKAGESETDESIGNS;

    /**
     * The table <code>packagesets</code>.
     */
    public static final Packagesets PACKAGESETS = Packagesets.PACKAGESETS;

    /**
     * The table <code>preferences</code>.
     */
    public static final Preferences PREFERENCES = Preferences.PREFERENCES;

    /**
     * The table <code>pricing</code>.
     */
    public static final Pricing PRICING = Pricing.PRICING;

    /**
     * The table <code>products</code>.
     */
    public static final Products PRODUCTS = Products.PRODUCTS;

    /**
     * The table <code>shippingrates</code>.
     */
    public static final Shippingrates SHIPPINGRATES = Shippingrates.SHIPPINGRATES;

    /**
     * The table <code>shipto</code>.
     */
    public static final Shipto SHIPTO = Shipto.SHIPTO;

    /**
     * The table <code>sqlite_sequence</code>.
     */
    public static final SqliteSequence SQLITE_SEQUENCE = SqliteSequence.SQLITE_SEQUENCE;

    /**
     * The table <code>sysversion</code>.
     */
    public static final Sysversion SYSVERSION = Sysversion.SYSVERSION;

    /**
     * The table <code>themedisplay</code>.
     */
    public static final Themedisplay THEMEDISPLAY = Themedisplay.THEMEDISPLAY;

    /**
     * The table <code>themes</code>.
     */
    public static final Themes THEMES = Themes.THEMES;
}
