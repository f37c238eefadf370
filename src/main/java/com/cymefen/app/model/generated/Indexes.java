/*
 * Declares, as static constants, the secondary indexes jOOQ knows for the schema's tables. Each
 * one is built by Internal.createIndex from a DSL name, the table's shared static instance, and an
 * ordered array of that table's column fields. Every index here passes false as its last argument,
 * so none is marked unique. Because each constant reads a table's static instance and fields,
 * loading this class also initializes those table classes. The column order in each array is the
 * key order, so a multi-column index only helps lookups that fix its leading columns.
 */
package com.cymefen.app.model.generated;

import com.cymefen.app.model.generated.tables.Addons;
import com.cymefen.app.model.generated.tables.Cropping;
import com.cymefen.app.model.generated.tables.Framepackages;
import com.cymefen.app.model.generated.tables.Frames;
import com.cymefen.app.model.generated.tables.Groupdata;
import com.cymefen.app.model.generated.tables.Groupdesigns;
import com.cymefen.app.model.generated.tables.Groups;
import com.cymefen.app.model.generated.tables.Images;
import com.cymefen.app.model.generated.tables.ImportConfigurations;
import com.cymefen.app.model.generated.tables.ImportFieldmaps;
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
import com.cymefen.app.model.generated.tables.Pricing;
import com.cymefen.app.model.generated.tables.Products;
import com.cymefen.app.model.generated.tables.Shipto;
import com.cymefen.app.model.generated.tables.Themedisplay;
import com.cymefen.app.model.generated.tables.Themes;

import org.jooq.Index;
import org.jooq.OrderField;
import org.jooq.impl.DSL;
import org.jooq.impl.Internal;

/**
 * A class modelling indexes of tables of the <code></code> schema.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class Indexes {



    // -------------------------------------------------------------------------
    // INDEX definitions
    // -------------------------------------------------------------------------

    public static final Index ADDONS_BY_FRAME = Internal.createIndex(DSL.name("ADDONS_BY_FRAME"), Addons.ADDONS, new OrderField[] { Addons.ADDONS.FRAMEREF }, false);
    // The string given to DSL.name is the index name in jOOQ metadata, separate from the Java
    // constant name. Here it indexes cropping rows by image alone. The three-column index on the
    // next line starts with the same IMAGEREF column.
    public static final Index CROP_BY_IMAGE = Internal.createIndex(DSL.name("CROP_BY_IMAGE"), Cropping.CROPPING, new OrderField[] { Cropping.CROPPING.IMAGEREF }, false);
    // The key order is IMAGEREF, then FRAMEREF, then ITEMCODE. For example, a search on image and
    // frame uses two key columns. A search on frame and item code without an image matches no
    // leading column.
    public static final Index CROP_BY_IMAGE_FRAME_CODE = Internal.createIndex(DSL.name("CROP_BY_IMAGE_FRAME_CODE"), Cropping.CROPPING, new OrderField[] { Cropping.CROPPING.IMAGEREF, Cropping.CROPPING.FRAMEREF, Cropping.CROPPING.ITEMCODE }, false);
    public static final Index FRAMEPACKAGES_BY_FRAME = Internal.createIndex(DSL.name("FRAMEPACKAGES_BY_FRAME"), Framepackages.FRAMEPACKAGES, new OrderField[] { Framepackages.FRAMEPACKAGES.FRAMEREF }, false);
    // Frames gets two separate single-column image indexes, one for group image references and one
    // for individual ones. This makes each reference column searchable on its own.
    public static final Index FRAMES_BY_GRP_IMAGE = Internal.createIndex(DSL.name("FRAMES_BY_GRP_IMAGE"), Frames.FRAMES, new OrderField[] { Frames.FRAMES.GROUPIMAGEREF }, false);
    public static final Index FRAMES_BY_IND_IMAGE = Internal.createIndex(DSL.name("FRAMES_BY_IND_IMAGE"), Frames.FRAMES, new OrderField[] { Frames.FRAMES.INDIVIDUALIMAGEREF }, false);
    // This index shares its leading ORDERREF column with FRAMES_BY_ORDER_AND_FRAME on the next
    // line. Reordering that pair's columns would change which lookups each of them can serve.
    public static final Index FRAMES_BY_ORDER = Internal.createIndex(DSL.name("FRAMES_BY_ORDER"), Frames.FRAMES, new OrderField[] { Frames.FRAMES.ORDERREF }, false);
    // A search on order reference plus frame number uses both key columns here. FRAMENUMBER alone
    // is not the leading column of any Frames index in this class.
    public static final Index FRAMES_BY_ORDER_AND_FRAME = Internal.createIndex(DSL.name("FRAMES_BY_ORDER_AND_FRAME"), Frames.FRAMES, new OrderField[] { Frames.FRAMES.ORDERREF, Frames.FRAMES.FRAMENUMBER }, false);
    // GDESIGNBYORDERANDTYPE on the next line extends this ORDERREF, GROUPREF key with DESIGNTYPE,
    // so both indexes share the same two-column lead.
    public static final Index GDESIGNBYORDER = Internal.createIndex(DSL.name("GDESIGNBYORDER"), Groupdesigns.GROUPDESIGNS, new OrderField[] { Groupdesigns.GROUPDESIGNS.ORDERREF, Groupdesigns.GROUPDESIGNS.GROUPREF }, false);
    public static final Index GDESIGNBYORDERANDTYPE = Internal.createIndex(DSL.name("GDESIGNBYORDERANDTYPE"), Groupdesigns.GROUPDESIGNS, new OrderField[] { Groupdesigns.GROUPDESIGNS.ORDERREF, Groupdesigns.GROUPDESIGNS.GROUPREF, Groupdesigns.GROUPDESIGNS.DESIGNTYPE }, false);
    public static final Index GROUPDATA_BY_GROUP = Internal.createIndex(DSL.name("GROUPDATA_BY_GROUP"), Groupdata.GROUPDATA, new OrderField[] { Groupdata.GROUPDATA.GROUPREF }, false);
    // The key is NAME then NAME2. A lookup on NAME2 alone does not start at the leading column.
    public static final Index GROUPS_BY_NAME = Internal.createIndex(DSL.name("GROUPS_BY_NAME"), Groups.GROUPS, new OrderField[] { Groups.GROUPS.NAME, Groups.GROUPS.NAME2 }, false);
    public static final Index IMAGESBYGROUP = Internal.createIndex(DSL.name("IMAGESBYGROUP"), Images.IMAGES, new OrderField[] { Images.IMAGES.GROUPREF }, false);
    public static final Index IMAGESBYORDER = Internal.createIndex(DSL.name("IMAGESBYORDER"), Images.IMAGES, new OrderField[] { Images.IMAGES.ORDERREF }, false);
    // This index and IMAGESBYPATH both end in FOLDERNAME, FILENAME. They differ only in whether
    // ORDERREF leads, so the path index covers folder-and-file lookups where the order is not
    // given.
    public static final Index IMAGESBYORDERANDFILE = Internal.createIndex(DSL.name("IMAGESBYORDERANDFILE"), Images.IMAGES, new OrderField[] { Images.IMAGES.ORDERREF, Images.IMAGES.FOLDERNAME, Images.IMAGES.FILENAME }, false);
    public static final Index IMAGESBYPATH = Internal.createIndex(DSL.name("IMAGESBYPATH"), Images.IMAGES, new OrderField[] { Images.IMAGES.FOLDERNAME, Images.IMAGES.FILENAME }, false);
    public static final Index IMPORT_FIELDMAPS_BY_IMPORT = Internal.createIndex(DSL.name("IMPORT_FIELDMAPS_BY_IMPORT"), ImportFieldmaps.IMPORT_FIELDMAPS, new OrderField[] { ImportFieldmaps.IMPORT_FIELDMAPS.IMPORTREF }, false);
    public static final Index IMPORTS_BY_ORDER = Internal.createIndex(DSL.name("IMPORTS_BY_ORDER"), ImportConfigurations.IMPORT_CONFIGURATIONS, new OrderField[] { ImportConfigurations.IMPORT_CONFIGURATIONS.ORDERREF }, false);
    public static final Index INDIVIDUALS_BY_NAME = Internal.createIndex(DSL.name("INDIVIDUALS_BY_NAME"), Individuals.INDIVIDUALS, new OrderField[] { Individuals.INDIVIDUALS.NAME }, false);
    public static final Index JOBTYPEFIELDS_BY_TYPE = Internal.createIndex(DSL.name("JOBTYPEFIELDS_BY_TYPE"), JobTypeFields.JOB_TYPE_FIELDS, new OrderField[] { JobTypeFields.JOB_TYPE_FIELDS.JOBTYPEREF }, false);
    public static final Index JOBTYPESBYNAME = Internal.createIndex(DSL.name("JOBTYPESBYNAME"), JobTypes.JOB_TYPES, new OrderField[] { JobTypes.JOB_TYPES.NAME }, false);
    // Orders has five single-column indexes, on batch, number, name, package set and status. None
    // combines columns, so a filter mixing them gets no composite key from this class.
    public static final Index ORDERSBYBATCH = Internal.createIndex(DSL.name("ORDERSBYBATCH"), Orders.ORDERS, new OrderField[] { Orders.ORDERS.BATCHREF }, false);
    public static final Index ORDERSBYBRINUMBER = Internal.createIndex(DSL.name("ORDERSBYBRINUMBER"), Orders.ORDERS, new OrderField[] { Orders.ORDERS.BRI_NUMBER }, false);
    public static final Index ORDERSBYNAME = Internal.createIndex(DSL.name("ORDERSBYNAME"), Orders.ORDERS, new OrderField[] { Orders.ORDERS.NAME }, false);
    public static final Index ORDERSBYPKGSET = Internal.createIndex(DSL.name("ORDERSBYPKGSET"), Orders.ORDERS, new OrderField[] { Orders.ORDERS.PACKAGESETREF }, false);
    public static final Index ORDERSBYSTATUS = Internal.createIndex(DSL.name("ORDERSBYSTATUS"), Orders.ORDERS, new OrderField[] { Orders.ORDERS.STATUS }, false);
    public static final Index OSIBYORDER = Internal.createIndex(DSL.name("OSIBYORDER"), Orderserviceitems.ORDERSERVICEITEMS, new OrderField[] { Orderserviceitems.ORDERSERVICEITEMS.ORDERREF }, false);
    public static final Index OSIOPTIONBYITEM = Internal.createIndex(DSL.name("OSIOPTIONBYITEM"), Orderserviceitemoptions.ORDERSERVICEITEMOPTIONS, new OrderField[] { Orderserviceitemoptions.ORDERSERVICEITEMOPTIONS.OSIREF }, false);
    public static final Index PACKAGEITEMS_BY_PACKAGE = Internal.createIndex(DSL.name("PACKAGEITEMS_BY_PACKAGE"), Packageitems.PACKAGEITEMS, new OrderField[] { Packageitems.PACKAGEITEMS.PACKAGEREF }, false);
    public static final Index PACKAGESBYSET = Internal.createIndex(DSL.name("PACKAGESBYSET"), Packages.PACKAGES, new OrderField[] { Packages.PACKAGES.SETREFERENCE }, false);
    // This index keys on SETREF, the same leading column as PACKAGESETDESIGNS_BY_TYPE on the next
    // line, which adds DESIGNTYPE after it.
    public static final Index PACKAGESETDESIGNS_BY_PACKAGE = Internal.createIndex(DSL.name("PACKAGESETDESIGNS_BY_PACKAGE"), Packagesetdesigns.PACKAGESETDESIGNS, new OrderField[] { Packagesetdesigns.PACKAGESETDESIGNS.SETREF }, false);
    public static final Index PACKAGESETDESIGNS_BY_TYPE = Internal.createIndex(DSL.name("PACKAGESETDESIGNS_BY_TYPE"), Packagesetdesigns.PACKAGESETDESIGNS, new OrderField[] { Packagesetdesigns.PACKAGESETDESIGNS.SETREF, Packagesetdesigns.PACKAGESETDESIGNS.DESIGNTYPE }, false);
    public static final Index PKGSETSBYNAME = Internal.createIndex(DSL.name("PKGSETSBYNAME"), Packagesets.PACKAGESETS, new OrderField[] { Packagesets.PACKAGESETS.SETNAME }, false);
    public static final Index PKGSETSBYORDER = Internal.createIndex(DSL.name("PKGSETSBYORDER"), Packagesets.PACKAGESETS, new OrderField[] { Packagesets.PACKAGESETS.ORDERREF }, false);
    // The key is ITEMCODE then TIER. PRICINGBYITEMCODEONLY on the next line repeats ITEMCODE
    // alone, so two Pricing indexes share one leading column.
    public static final Index PRICINGBYITEMCODE = Internal.createIndex(DSL.name("PRICINGBYITEMCODE"), Pricing.PRICING, new OrderField[] { Pricing.PRICING.ITEMCODE, Pricing.PRICING.TIER }, false);
    public static final Index PRICINGBYITEMCODEONLY = Internal.createIndex(DSL.name("PRICINGBYITEMCODEONLY"), Pricing.PRICING, new OrderField[] { Pricing.PRICING.ITEMCODE }, false);
    public static final Index PRODUCTSBYMETALCODE = Internal.createIndex(DSL.name("PRODUCTSBYMETALCODE"), Products.PRODUCTS, new OrderField[] { Products.PRODUCTS.METALITEMCODE }, false);
    public static final Index SHIPTOBYBATCH = Internal.createIndex(DSL.name("SHIPTOBYBATCH"), Shipto.SHIPTO, new OrderField[] { Shipto.SHIPTO.BATCHREF }, false);
    // This is a three-level key: CATEGORY, SUBCATEGORY, PRODUCTTYPE. For example, filtering by
    // category and subcategory uses the first two key columns, while subcategory alone uses none.
    public static final Index THEMEDISPLAYBYCATEGORY = Internal.createIndex(DSL.name("THEMEDISPLAYBYCATEGORY"), Themedisplay.THEMEDISPLAY, new OrderField[] { Themedisplay.THEMEDISPLAY.CATEGORY, Themedisplay.THEMEDISPLAY.SUBCATEGORY, Themedisplay.THEMEDISPLAY.PRODUCTTYPE }, false);
    // Themes has five indexes, each on one column: AVAILABLEON, CUSTOMERS, NAME, DESIGNNUMBER and
    // DESIGNTYPE.
    public static final Index THEMESBYAVAIL = Internal.createIndex(DSL.name("THEMESBYAVAIL"), Themes.THEMES, new OrderField[] { Themes.THEMES.AVAILABLEON }, false);
    public static final Index THEMESBYCUSTOMER = Internal.createIndex(DSL.name("THEMESBYCUSTOMER"), Themes.THEMES, new OrderField[] { Themes.THEMES.CUSTOMERS }, false);
    public static final Index THEMESBYNAME = Internal.createIndex(DSL.name("THEMESBYNAME"), Themes.THEMES, new OrderField[] { Themes.THEMES.NAME }, false);
    public static final Index THEMESBYNUMBER = Internal.createIndex(DSL.name("THEMESBYNUMBER"), Themes.THEMES, new OrderField[] { Themes.THEMES.DESIGNNUMBER }, false);
    // As with every constant in this class, the final false marks the index non-unique. This
    // definition therefore places no uniqueness rule on DESIGNTYPE values.
    public static final Index THEMESBYTYPE = Internal.createIndex(DSL.name("THEMESBYTYPE"), Themes.THEMES, new OrderField[] { Themes.THEMES.DESIGNTYPE }, false);
}
