/*
 * Declares one jOOQ unique-key constant for each of fifteen tables, every one built once at class
 * initialization by Internal.createUniqueKey from that table's static singleton instance and a
 * one-element array of key columns. The final true argument marks each key as enforced by the
 * database. Reading any constant first initializes the referenced table class, so its field
 * constants exist before the key array is built. Columns named here must match the table classes
 * exactly, or the key points at the wrong column.
 */
package com.cymefen.app.model.generated;

import com.cymefen.app.model.generated.tables.Batch;
import com.cymefen.app.model.generated.tables.Frames;
import com.cymefen.app.model.generated.tables.Groups;
import com.cymefen.app.model.generated.tables.Imagecache;
import com.cymefen.app.model.generated.tables.Images;
import com.cymefen.app.model.generated.tables.ImportConfigurations;
import com.cymefen.app.model.generated.tables.Imports;
import com.cymefen.app.model.generated.tables.Individuals;
import com.cymefen.app.model.generated.tables.JobTypes;
import com.cymefen.app.model.generated.tables.Orders;
import com.cymefen.app.model.generated.tables.Orderserviceitemoptions;
import com.cymefen.app.model.generated.tables.Orderserviceitems;
import com.cymefen.app.model.generated.tables.Packages;
import com.cymefen.app.model.generated.tables.Packagesets;
import com.cymefen.app.model.generated.tables.Products;
import com.cymefen.app.model.generated.tables.records.BatchRecord;
import com.cymefen.app.model.generated.tables.records.FramesRecord;
import com.cymefen.app.model.generated.tables.records.GroupsRecord;
import com.cymefen.app.model.generated.tables.records.ImagecacheRecord;
import com.cymefen.app.model.generated.tables.records.ImagesRecord;
import com.cymefen.app.model.generated.tables.records.ImportConfigurationsRecord;
import com.cymefen.app.model.generated.tables.records.ImportsRecord;
import com.cymefen.app.model.generated.tables.records.IndividualsRecord;
import com.cymefen.app.model.generated.tables.records.JobTypesRecord;
import com.cymefen.app.model.generated.tables.records.OrdersRecord;
import com.cymefen.app.model.generated.tables.records.OrderserviceitemoptionsRecord;
import com.cymefen.app.model.generated.tables.records.OrderserviceitemsRecord;
import com.cymefen.app.model.generated.tables.records.PackagesRecord;
import com.cymefen.app.model.generated.tables.records.PackagesetsRecord;
import com.cymefen.app.model.generated.tables.records.ProductsRecord;

import org.jooq.TableField;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.Internal;

/**
 * A class modelling foreign key relationships and constraints of tables in 
 * the default schema.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Keys {

    // -------------------------------------------------------------------------
    // UNIQUE and PRIMARY KEY definitions
    // -------------------------------------------------------------------------

    public static final UniqueKey<BatchRecord> BATCH__ = Internal.createUniqueKey(Batch.BATCH, DSL.name(""), new TableField[] { Batch.BATCH.BATCHID }, true);
    // Frames is keyed on its ID column alone. A composite key would list more fields in the array.
    // The FramesRecord type parameter ties this key to the frames table, so it cannot be attached
    // to another table's records without a cast.
    public static final UniqueKey<FramesRecord> FRAMES__ = Internal.createUniqueKey(Frames.FRAMES, DSL.name(""), new TableField[] { Frames.FRAMES.ID }, true);
    public static final UniqueKey<GroupsRecord> GROUPS__ = Internal.createUniqueKey(Groups.GROUPS, DSL.name(""), new TableField[] { Groups.GROUPS.ID }, true);
    // Unlike the id-keyed tables, imagecache is keyed on its URL column. Because the key is
    // enforced, the database allows at most one cache row per URL value.
    public static final UniqueKey<ImagecacheRecord> IMAGECACHE__ = Internal.createUniqueKey(Imagecache.IMAGECACHE, DSL.name(""), new TableField[] { Imagecache.IMAGECACHE.URL }, true);
    public static final UniqueKey<ImagesRecord> IMAGES__ = Internal.createUniqueKey(Images.IMAGES, DSL.name(""), new TableField[] { Images.IMAGES.ID }, true);
    public static final UniqueKey<ImportConfigurationsRecord> IMPORT_CONFIGURATIONS__ = Internal.createUniqueKey(ImportConfigurations.IMPORT_CONFIGURATIONS, DSL.name(""), new TableField[] { ImportConfigurations.IMPORT_CONFIGURATIONS.ID }, true);
    // Imports uses ORDER_REF as its key rather than a surrogate id, so each order reference may
    // appear in at most one imports row.
    public static final UniqueKey<ImportsRecord> IMPORTS__ = Internal.createUniqueKey(Imports.IMPORTS, DSL.name(""), new TableField[] { Imports.IMPORTS.ORDER_REF }, true);
    public static final UniqueKey<IndividualsRecord> INDIVIDUALS__ = Internal.createUniqueKey(Individuals.INDIVIDUALS, DSL.name(""), new TableField[] { Individuals.INDIVIDUALS.ID }, true);
    public static final UniqueKey<JobTypesRecord> JOB_TYPES__ = Internal.createUniqueKey(JobTypes.JOB_TYPES, DSL.name(""), new TableField[] { JobTypes.JOB_TYPES.ID }, true);
    // Orders is keyed on ORDERID, and orderserviceitems and orderserviceitemoptions below each
    // carry their own ID key. Rows in those two tables are therefore identified independently of
    // any order.
    public static final UniqueKey<OrdersRecord> ORDERS__ = Internal.createUniqueKey(Orders.ORDERS, DSL.name(""), new TableField[] { Orders.ORDERS.ORDERID }, true);
    public static final UniqueKey<OrderserviceitemoptionsRecord> ORDERSERVICEITEMOPTIONS__ = Internal.createUniqueKey(Orderserviceitemoptions.ORDERSERVICEITEMOPTIONS, DSL.name(""), new TableField[] { Orderserviceitemoptions.ORDERSERVICEITEMOPTIONS.ID }, true);
    public static final UniqueKey<OrderserviceitemsRecord> ORDERSERVICEITEMS__ = Internal.createUniqueKey(Orderserviceitems.ORDERSERVICEITEMS, DSL.name(""), new TableField[] { Orderserviceitems.ORDERSERVICEITEMS.ID }, true);
    // Packages is keyed on PACKAGEID, not a column named ID, so code that assumes an ID field for
    // every table does not fit here.
    public static final UniqueKey<PackagesRecord> PACKAGES__ = Internal.createUniqueKey(Packages.PACKAGES, DSL.name(""), new TableField[] { Packages.PACKAGES.PACKAGEID }, true);
    // Packagesets is likewise keyed on its own SETID column.
    public static final UniqueKey<PackagesetsRecord> PACKAGESETS__ = Internal.createUniqueKey(Packagesets.PACKAGESETS, DSL.name(""), new TableField[] { Packagesets.PACKAGESETS.SETID }, true);
    // Products is keyed on ITEMCODE, so each item code appears in at most one product row.
    public static final UniqueKey<ProductsRecord> PRODUCTS__ = Internal.createUniqueKey(Products.PRODUCTS, DSL.name(""), new TableField[] { Products.PRODUCTS.ITEMCODE }, true);
}
