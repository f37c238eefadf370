/*
 * Keeps the application's local SQLite database and its image caches. The first constructor opens
 * one connection and jOOQ context, which are stored in static fields and shared by every instance
 * and subclass until changeDatabase swaps them. Opening runs initdb, which creates tables,
 * migrates the schema once per opened database, creates tables again, and then rebuilds the import
 * job field lists. Images pass through two layers: a table that maps URLs to downloaded files, and
 * an in-memory map of small decoded images whose limit is sized from free heap. It also converts a
 * legacy H2 file, copies the open database with snapshot, and records per-order import paths.
 */
package com.cymefen.app.model.storage;

import com.cymefen.app.model.GroupDesignsModel;
import com.cymefen.app.model.PackageModel;
import com.cymefen.app.model.generated.Tables;
import com.cymefen.app.model.generated.tables.Sysversion;
import com.cymefen.app.model.generated.tables.records.GroupdesignsRecord;
import com.cymefen.app.model.generated.tables.records.ImagecacheRecord;
import com.cymefen.app.model.generated.tables.records.ImportsRecord;
import com.cymefen.app.model.generated.tables.records.PackagesetsRecord;
import com.cymefen.app.model.generated.tables.records.SysversionRecord;
import com.cymefen.applib.ui.ImageUI;
import com.cymefen.lib.interfaces.IVoidCallback;
import com.cymefen.lib.internet.Helper;
import com.cymefen.lib.ui.Alerts;
import com.cymefen.lib.utility.AppLogger;
import com.cymefen.lib.utility.Resources;

import java.io.File;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.application.Platform;
import javafx.scene.image.Image;

import org.apache.commons.io.FileUtils;
import org.jooq.DSLContext;
import org.jooq.Record2;
import org.jooq.Result;
import org.jooq.SQLDialect;
import org.jooq.impl.DSL;

/**
 * Subclasses reach the database through the protected static _db and _context, so every instance
 * of this class or a subclass works on the same connection, and replacing it in changeDatabase
 * affects all of them at once.
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public class StorageModel {
    // Null until the first constructor opens the database, and still null if getConnection failed.
    // initdb does nothing while it is null.
    protected static Connection _db = null;
    // jOOQ context bound to _db with the SQLite dialect. It is rebuilt each time _db is replaced,
    // right after the assignment.
    protected static DSLContext _context = null;
    // Lock taken by the constructor around folder creation and the first connection open.
    private final Object _syncObject = new Object();
    @SuppressWarnings("FieldCanBeLocal")
    private static Connection _notUsedSentinelConnection = null;
    @SuppressWarnings("StaticVariableMayNotBeInitialized")
    protected static boolean _migrated = false;


    // The static block below replaces these initial values, rebuilding each folder from the home
    // directory with Paths so the separators match the platform.
    private static File storageFolder = new File(FileUtils.getUserDirectoryPath() + "/SportsEventsPlus/System");
    private static File cacheFolder = new File(FileUtils.getUserDirectoryPath() + "/SportsEventsPlus/System/Cache");
    protected static File orderFolder = new File(FileUtils.getUserDirectoryPath() + "/SportsEventsPlus/Orders");
    protected static File resourceFolder = new File(FileUtils.getUserDirectoryPath() + "/SportsEventsPlus/Resources");
    protected static File backupFolder = new File(FileUtils.getUserDirectoryPath() + "/SportsEventsPlus/Backups");

    static {
        // Each fallback is tried only when the previous lookup gave an empty string: user.home
        // first, then FileUtils, then USERPROFILE, then HOME.
        String userdir = System.getProperty("user.home");
        if (userdir.isEmpty())
            userdir = FileUtils.getUserDirectoryPath();
        if (userdir.isEmpty())
            userdir = System.getenv("USERPROFILE");
        if (userdir.isEmpty())
            userdir = System.getenv("HOME");
        // Example: a home directory of /home/u gives /home/u/<application folder>/System here.
        // Cache sits one level below it, and Orders, Resources and Backups sit beside System.
        storageFolder = new File(Paths.get(userdir, "SportsEventsPlus", "System").toString());
        cacheFolder = new File(Paths.get(userdir, "SportsEventsPlus", "System", "Cache").toString());
        orderFolder = new File(Paths.get(userdir, "SportsEventsPlus", "Orders").toString());
        resourceFolder = new File(Paths.get(userdir, "SportsEventsPlus", "Resources").toString());
        backupFolder = new File(Paths.get(userdir, "SportsEventsPlus", "Backups").toString());
    }
    // Returns a new File for the same path rather than the static field itself.
    public static File getResourceFolder() { return new File(resourceFolder.getPath()); }
    // The path has no extension. migrateLegacy appends .h2.db to it when it tests whether the
    // legacy file exists.
    public static String getLegacyDatabasePath() { return Paths.get(storageFolder.getPath(), "sepmaster").toString();}
    // The path has no extension here either. getConnection appends .db, so the SQLite file on disk
    // is sepmaster2.db in the storage folder.
    public static String getDatabasePath() { return Paths.get(storageFolder.getPath(), "sepmaster2").toString();}
    // Opens the legacy H2 database at dbpath with autocommit on. On an SQLException it logs and
    // returns null, so callers must check the result.
    public Connection getLegacyConnection(String dbpath) {
        String url = "jdbc:h2:" + dbpath;
        String uid = "EventsProPix";
        String pw = "";
        Connection connection = null;
        try {
            connection = DriverManager.getConnection(url, uid, pw);
            connection.setAutoCommit(true);
        } catch(SQLException e) {
            AppLogger.exception(e);
            e.printStackTrace();
        }
        return connection;
    }
    // Opens a SQLite database and adds .db to dbpath. For example, dbpath /x/sepmaster2 gives the
    // URL jdbc:sqlite:/x/sepmaster2.db. On failure it logs and returns null. changeDatabase checks
    // for that; the constructor stores it, and initdb then skips all setup.
    public Connection getConnection(String dbpath) {
        String url = "jdbc:sqlite:" + dbpath + ".db";
        String uid = "";
        String pw = "";
        Connection connection = null;
        try {
            connection = DriverManager.getConnection(url, uid, pw);
            // Autocommit makes each statement its own transaction. A migration step that fails
            // partway therefore keeps the statements that already ran.
            connection.setAutoCommit(true);
        } catch(SQLException e) {
            AppLogger.exception(e);
            e.printStackTrace();
        }
        return connection;
    }
    // Converts the legacy H2 file to SQLite only when the legacy file exists and the SQLite file
    // does not, so this method never converts over an existing SQLite database. Once a conversion
    // leaves the SQLite file in place, later calls do nothing.
    public static void migrateLegacy() {
        String legpath = getLegacyDatabasePath();
        if (!legpath.endsWith(".h2.db"))
            legpath += ".h2.db";
        String curpath = getDatabasePath();
        if (!curpath.endsWith(".db"))
            curpath += ".db";
        File legacy = new File(legpath);
        File current = new File(curpath);
        if (legacy.exists() && !current.exists())
        {
            // The extension-less paths are passed here. The suffixed copies above serve only the
            // file-existence test.
            DatabaseConversion.Convert(getLegacyDatabasePath(), getDatabasePath());
        }
    }
    // Reads whichever SYSVERSION row the query returns and formats it as major.minor. An empty
    // table gives 0.0, which migrate treats as a new database. Example: major 6 and minor 7 give
    // 6.7. The minor part is not padded, so minor 10 would give 6.10.
    public String getVersion() {
        int major = 0;
        int minor = 0;
        SysversionRecord version = _context.selectFrom(Sysversion.SYSVERSION).fetchAny();
        if (version != null)
        {
            major = version.getValue(Tables.SYSVERSION.MAJOR);
            minor = version.getValue(Tables.SYSVERSION.MINOR);
        }
        return String.format("%d.%d", major, minor);
    }
    // Returns the absolute path of the backup folder, which the constructor creates when it is
    // missing.
    public String getBackupFolder() {
        return backupFolder.getAbsolutePath();
    }
    // Creates the five folders when they are missing, then opens the shared database only if no
    // connection exists yet.
    public StorageModel() {
        synchronized(_syncObject) {
            if (!storageFolder.exists())
                storageFolder.mkdirs();
            if (!cacheFolder.exists())
                cacheFolder.mkdirs();
            if (!orderFolder.exists())
                orderFolder.mkdirs();
            if (!resourceFolder.exists())
                resourceFolder.mkdirs();
            if (!backupFolder.exists())
                backupFolder.mkdirs();
            // Only the first instance opens the database. Later constructors find _db already set
            // and only make sure the folders exist.
            if (null == _db) {
                try {
                    // Loads the SQLite JDBC driver class so DriverManager can find it. A failure
                    // is logged, and the open is still attempted.
                    Class.forName("org.sqlite.JDBC");
                }
                catch (Exception ex) {
                    AppLogger.exception(ex);
                }
                _db = getConnection(getDatabasePath());
                // Both _db and _context must be set before initdb runs: CreateTables uses _db and
                // the migration steps use _context.
                _context = DSL.using(_db, SQLDialect.SQLITE);
                initdb();
            }
        }
    }

    // Switches the shared connection to another SQLite file; a null or empty name means the
    // default database. Returns true once the new file is open and initdb has run. Returns false
    // when opening fails or anything throws.
    public boolean changeDatabase(String dbfile) {
        boolean result = false;
        try {
            if (null == dbfile || dbfile.isEmpty())
                dbfile = getDatabasePath();
            String dbname = dbfile;
            // A legacy H2 name is mapped to the SQLite file beside it by removing the 6-character
            // ".h2.db" suffix, any other ".db" name loses its suffix. getConnection then appends
            // ".db". Example: "x/sepmaster.h2.db" becomes "x/sepmaster", opened as "x/sepmaster.db".
            if (dbname.toLowerCase().endsWith(".h2.db"))
                dbname = dbfile.substring(0, dbfile.length() - 6);
            else if (dbname.toLowerCase().endsWith(".db"))
                dbname = dbfile.substring(0, dbfile.length() - 3);
            Connection newDb = getConnection(dbname);
            // If no connection could be opened, the previous database stays in use and false is
            // returned.
            if (null == newDb)
                return false;
            // The new connection and context are installed before the old connection is closed, so
            // the shared fields never point at a closed connection during the switch.
            Connection oldDb = _db;
            _db = newDb;
            _context = DSL.using(_db, SQLDialect.SQLITE);
            if (null != oldDb) {
                try {
                    // A close failure is only logged, because the switch to the new file has
                    // already happened.
                    oldDb.close();
                } catch (SQLException e) {
                    AppLogger.exception(e);
                }
            }
            // Clearing the flag makes initdb migrate the newly opened file instead of treating it
            // as current.
            _migrated = false;
            initdb();
            result = true;
        } catch (Exception ex)
        {
            AppLogger.exception(ex);
        }
        return result;
    }

    // Copies the open database to toPath using SQLite's VACUUM INTO and creates the parent folder
    // first. The result is false if the statement fails or toPath does not exist afterwards.
    public boolean snapshot(String toPath) {
        boolean result = true;
        File destination = new File(toPath);
        File folder = destination.getParentFile();
        // Creates any missing parent folders so VACUUM INTO has a place to write the copy.
        if (!folder.exists())
            folder.mkdirs();
        // The target path is bound as a parameter. SQLite refuses to write into an existing
        // non-empty file, so a repeated snapshot to the same path fails here and returns false.
        try(PreparedStatement ps = _db.prepareStatement("VACUUM main INTO ?")) {
            ps.setString(1, toPath);
            ps.execute();
            ps.close();
        }
        catch (Exception ex) {
            AppLogger.exception(ex);
            result = false;
        }
        // The file on disk is checked as well, so a statement that finishes without error but
        // leaves no file still gives false.
        if (!destination.exists())
            result = false;
        return result;
    }
    // Runs every statement in array order on one Statement. Each uses IF NOT EXISTS, so a current
    // database is left unchanged and an older one only gains missing tables and indexes. Existing
    // tables are not altered, which is why older databases still need the column changes in the
    // migration steps. Each index statement comes after the statement creating its table, which an
    // index needs on a new database.
    private void CreateTables() {
        // SQLite accepts any declared type name, so types such as varchar_ignorecase, varchar2 and
        // long are taken as written.
        String[] tables = {
                "CREATE TABLE IF NOT EXISTS " + "SYSVERSION" + " (major integer, minor integer)",
                "CREATE TABLE IF NOT EXISTS " + "PREFERENCES" + "(account_number bigint, ccNumber varchar(32), ccMonth integer, ccYear integer, ccCode integer, preferMetric char(1) default 'N' not null);",
                "CREATE TABLE IF NOT EXISTS " + "IMAGECACHE" + " (url varchar(256) primary key, localpath varchar(256), cachetime datetime)",
                "CREATE TABLE IF NOT EXISTS " + "PRODUCTS" + " (itemCode varchar(20) primary key, metalItemCode varchar(20), description varchar(128), metalUpcharge double, productType varchar(64), productSubtype varchar(64), productCategory varchar(64), hasCalendar char(1), hasProDesign char(1), hasProFields char(1), isTeamItem char(1), isCompositeItem char(1), isStandardPrint char(1), isProPrint char(1),  productWidth double default 0 not null, productHeight double default 0 not null, indWidth double default 0 not null, indHeight double default 0 not null, teamWidth double default 0 not null, teamHeight double default 0 not null, vipUnits double default 0 not null, vipPrice double default 0 not null, soldInSetsOf integer default 1 not null, pricedPerSet char(1), displayOrder integer)",
                "CREATE INDEX IF NOT EXISTS " + "PRODUCTSBYMETALCODE" + " ON " + "PRODUCTS" + "(metalItemCode)",
                "CREATE TABLE IF NOT EXISTS " + "PRICING" + " (itemCode varchar(20), tier integer, includesPackaging char(1), quantity integer, price double, handlingFee double )",
                "CREATE INDEX IF NOT EXISTS " + "PRICINGBYITEMCODE" + " on " + "PRICING" + "(itemCode, tier)",
                "CREATE INDEX IF NOT EXISTS " + "PRICINGBYITEMCODEONLY" + " on " + "PRICING" + "(itemCode)",
                "CREATE TABLE IF NOT EXISTS " + "THEMES" + " (name varchar(128), colors text, designtype varchar(32), designNumber varchar(25), sport varchar(32), availableon varchar(256), customers varchar(256) default '' not null, tradersproonly char(1) default 'N' not null, treatAsTheme char(1) default 'N' not null, customcolors char(1) default 'N' not null)",
                "CREATE TABLE IF NOT EXISTS " + "THEMEDISPLAY" + " (category varchar(32), subcategory varchar(32), productType varchar(32), designName varchar(128), designNumber varchar(8), displayOrder integer default 0 not null)",
                "CREATE INDEX IF NOT EXISTS " + "THEMEDISPLAYBYCATEGORY" + " ON " + "THEMEDISPLAY" + "(category, subcategory, productType)",
                "CREATE TABLE IF NOT EXISTS " + "SHIPPINGRATES"  + " (method varchar(32), lowerLimit double, upperLimit double, price double)",
                "CREATE TABLE IF NOT EXISTS " + "PACKAGESETS" + " (setId integer primary key autoincrement, setName varchar(255), orderRef bigint default 0 not null)",
                "CREATE TABLE IF NOT EXISTS " + "PACKAGES" + " (packageId integer primary key autoincrement, setReference bigint, packageNumber integer, name varchar(8))",
                "CREATE TABLE IF NOT EXISTS " + "PACKAGEITEMS" + " (packageRef bigint, itemCode varchar(20), quantity integer, themename varchar(128) default '' not null, themecolor varchar(32) default '' not null)",
                "CREATE INDEX IF NOT EXISTS " + "PACKAGEITEMS_BY_PACKAGE" +" ON " + "PACKAGEITEMS" + "(packageRef);",
                "CREATE TABLE IF NOT EXISTS " + "PACKAGESETDESIGNS" + " (setRef bigint, designType varchar(32), design varchar(128), color varchar(32));",
                "CREATE INDEX IF NOT EXISTS " + "PACKAGESETDESIGNS_BY_TYPE" + " ON " + "PACKAGESETDESIGNS" + "(setRef, designType);",
                "CREATE INDEX IF NOT EXISTS " + "PACKAGESETDESIGNS_BY_PACKAGE" + " ON " + "PACKAGESETDESIGNS" + "(setRef);",
                "CREATE INDEX IF NOT EXISTS " + "PACKAGESBYSET" + " ON " + "PACKAGES" + "(setReference);",
                "CREATE TABLE IF NOT EXISTS " + "ORDERS" + " (orderId integer primary key autoincrement, version double, name varchar_ignorecase(256), created datetime default CURRENT_TIMESTAMP not null, edited datetime default CURRENT_TIMESTAMP not null, bri_number bigint, notes text, isTest char(1), allMetallic char(1), shipVia varchar(20),ccNumber varchar(32), ccMonth integer, ccYear integer, ccCode integer, status char(1) default 'N' not null, packageSetRef bigint default 0 not null, batchRef bigint default 0 not null, orderType char(1) default 'R' not null, reorder_from long default 0 not null, import_from long default 0 not null, finalized datetime, shiptohome integer default 0 not null, use_data_import integer default 0 not null, import_filename varchar(256)) ",
                "CREATE INDEX IF NOT EXISTS " + "ORDERSBYNAME" + " ON " + "ORDERS" + "(name)",
                "CREATE INDEX IF NOT EXISTS " + "ORDERSBYSTATUS" + " ON " + "ORDERS" + "(status)",
                "CREATE INDEX IF NOT EXISTS " + "ORDERSBYBATCH" + " ON " + "ORDERS" + "(batchRef)",
                "CREATE INDEX IF NOT EXISTS " + "ORDERSBYBRINUMBER" + " ON " + "ORDERS" + "(bri_number)",
                "CREATE INDEX IF NOT EXISTS " + "ORDERSBYPKGSET" + " ON " + "ORDERS" + "(packageSetRef)",
                "CREATE INDEX IF NOT EXISTS " + "ORDERSBYREORDER" + " ON " + "ORDERS" + "(reorder_from)",
                "CREATE TABLE IF NOT EXISTS " + "ORDERSERVICEITEMS" + " (id integer primary key autoincrement, orderRef bigint not null, itemcode varchar(32) not null, quantity integer not null)",
                "CREATE INDEX IF NOT EXISTS " + "OSIBYORDER" + " ON " + "ORDERSERVICEITEMS" + "(orderRef)",
                "CREATE TABLE IF NOT EXISTS " + "ORDERSERVICEITEMOPTIONS" + " (id integer primary key autoincrement, osiRef bigint not null, optionName varchar2(64), optionValue varchar2(128))",
                "CREATE INDEX IF NOT EXISTS " + "OSIOPTIONBYITEM" + " ON " + "ORDERSERVICEITEMOPTIONS" +"(osiRef)",
                "CREATE TABLE IF NOT EXISTS " + "SHIPTO" + " (batchRef bigint, firstName varchar(25), lastName varchar(25),  address1 varchar(256), address2 varchar(256), city varchar(128),  state varchar(128), zip varchar(10), country varchar(128))",
                "CREATE INDEX IF NOT EXISTS " + "SHIPTOBYBATCH" + " ON " + "SHIPTO" + "(batchRef)",
                "CREATE TABLE IF NOT EXISTS " + "INDIVIDUALS" + " (id integer primary key autoincrement, name varchar_ignorecase(128) default '' not null, position varchar(128) default '' not null, weight integer, age integer, agetext varchar(128) default '' not null, jerseyNumber integer, jerseyText varchar(128) default '' not null, heightFt integer, heightIn integer,  heightText varchar(128) default '' not null, weightText varchar(128) default '' not null, shipName varchar(128) default '' not null,shipAddress1 varchar(128) default '' not null,shipAddress2 varchar(128) default '' not null,shipCity varchar(128) default '' not null,shipState varchar(64) default '' not null,shipZip varchar(16) default '' not null,shipCountry varchar(64) default '' not null,shipEmail varchar(64) default '' not null,shipPhone varchar(64) default '' not null)",
                "CREATE INDEX IF NOT EXISTS " + "INDIVIDUALS_BY_NAME" + " ON " + "INDIVIDUALS" + "(name)",
                "CREATE TABLE IF NOT EXISTS " + "GROUPS" + " (id integer primary key autoincrement, name varchar_ignorecase(256), name2 varchar_ignorecase(256), visualid integer,shipName varchar(128) default '' not null,shipAddress1 varchar(128) default '' not null,shipAddress2 varchar(128) default '' not null,shipCity varchar(128) default '' not null,shipState varchar(64) default '' not null,shipZip varchar(16) default '' not null,shipCountry varchar(64) default '' not null,shipEmail varchar(64) default '' not null,shipPhone varchar(64) default '' not null)",
                "CREATE INDEX IF NOT EXISTS " + "GROUPS_BY_NAME" + " ON " + "GROUPS" + "(name, name2)",
                "CREATE TABLE IF NOT EXISTS " + "IMAGES" + " (id integer primary key autoincrement, orderRef bigint not null, filename varchar(128), foldername varchar(256), isGroup char(1) default 'N' not null, personRef bigint default 0 not null, groupRef bigint default 0 not null, isPlaceholder integer default 0 not null)",
                "CREATE INDEX IF NOT EXISTS " + "IMAGESBYPATH" + " ON " + "IMAGES" + "(foldername, filename)",
                "CREATE INDEX IF NOT EXISTS " + "IMAGESBYORDER" + " ON " + "IMAGES" + "(orderRef)",
                "CREATE INDEX IF NOT EXISTS " + "IMAGESBYGROUP" + " ON " + "IMAGES" + "(groupRef)",
                "CREATE INDEX IF NOT EXISTS " + "IMAGESBYORDERANDFILE" + " ON " + "IMAGES" + "(orderRef, foldername, filename)",
                "CREATE TABLE IF NOT EXISTS " + "IMPORTS" + "(order_ref bigint not null primary key, xmlpath varchar(256), imagemap varchar(256))",
                "CREATE TABLE IF NOT EXISTS " + "FRAMES" + " (id integer primary key autoincrement, orderRef bigint, frametype char(1), framenumber integer, individualImageRef bigint default 0 not null, groupImageRef bigint default 0 not null)",
                "CREATE TABLE IF NOT EXISTS " + "FRAMEPACKAGES" + " (frameRef bigint not null, packageRef bigint not null, quantity integer default 0 not null)",
                "CREATE TABLE IF NOT EXISTS " + "GROUPDATA" + " (groupref bigint not null, dataName varchar(32) not null, dataValue varchar(256) default '' not null)",
                "CREATE TABLE IF NOT EXISTS " + "CROPPING" + " (imageRef bigint not null, frameref bigint not null, itemCode varchar(20), centerX double default 0 not null, centerY double default 0 not null, width double default 1 not null, height double default 1 not null, rotation double default 0 not null, orientation char(1) default 'V' not null, isDefault integer default 1 not null)",
                "CREATE INDEX IF NOT EXISTS " + "CROP_BY_IMAGE" + " ON " + "CROPPING" + "(imageRef)",
                "CREATE INDEX IF NOT EXISTS " + "CROP_BY_IMAGE_FRAME_CODE" + " ON " + "CROPPING" + "(imageRef, frameref, itemCode)",
                "CREATE TABLE IF NOT EXISTS " + "BATCH" + " (batchId integer primary key autoincrement, customernum bigint, briOrder bigint, addressType varchar(1), shipMethod varchar(1), rushProcessing varchar(1), customerProfile varchar(12), cardProfile varchar(20), adjustImages varchar(1), discountCode varchar(12), photogReference varchar(50), orderNotes text, status varchar(1), rewardsPointsUsed long,discountType integer default 0 not null, discountAmount double default 0 not null, discountAmountType integer default 0 not null, taxable varchar(1), taxrate double default 0 not null, shiprate double default 0 not null, addToSeeMyPrints char(1) default 'N' not null, extraIdCards char(1) default 'N' not null, largePrintPackaging char(1) default 'N' not null, trinketPackaging char(1) default 'N' not null, brandedShipping char(1) default 'N' not null, vendor integer default 0 not null,  includePackaging char(1) default 'Y' not null, authCode varchar(16) default '' not null, authReference varchar(32) default '' not null)",
                "CREATE INDEX IF NOT EXISTS " + "GROUPDATA_BY_GROUP" + " ON " + "GROUPDATA" + "(groupref)",
                "CREATE INDEX IF NOT EXISTS " + "FRAMEPACKAGES_BY_FRAME" + " ON " + "FRAMEPACKAGES" + "(frameRef)",
                "CREATE INDEX IF NOT EXISTS " + "FRAMES_BY_ORDER" + " ON " + "FRAMES" + "(orderRef);",
                "CREATE INDEX IF NOT EXISTS " + "FRAMES_BY_ORDER_AND_FRAME" + " ON " + "FRAMES" + "(orderRef, framenumber);",
                "CREATE INDEX IF NOT EXISTS " + "FRAMES_BY_IND_IMAGE" + " ON " + "FRAMES" + "(individualImageRef);",
                "CREATE INDEX IF NOT EXISTS " + "FRAMES_BY_GRP_IMAGE" + " ON " + "FRAMES" + "(groupImageRef);",
                "CREATE TABLE IF NOT EXISTS " + "ADDONS" + " (frameRef bigint, itemCode varchar(20), quantity integer, design varchar(128), color varchar(32))",
                "CREATE INDEX IF NOT EXISTS " +"ADDONS_BY_FRAME" + " ON " + "ADDONS" + "(frameRef);",
                "CREATE TABLE IF NOT EXISTS " +"GROUPDESIGNS" + " (orderRef bigint not null, groupRef bigint not null, designType varchar(32), design varchar(128), designNumber varchar(32), color varchar(32))",
                "CREATE INDEX IF NOT EXISTS " +"GDESIGNBYORDER" + " ON " + "GROUPDESIGNS" + "(orderRef, groupRef);",
                "CREATE INDEX IF NOT EXISTS " +"GDESIGNBYORDERANDTYPE" + " ON " + "GROUPDESIGNS" + "(orderRef, groupRef, designType);",
                "CREATE INDEX IF NOT EXISTS " + "THEMESBYNUMBER" + " ON " + "THEMES" + "(designNumber);",
                "CREATE INDEX IF NOT EXISTS " + "THEMESBYTYPE" + " ON " + "THEMES" + "(designType);",
                "CREATE INDEX IF NOT EXISTS " + "THEMESBYAVAIL" + " ON " + "THEMES" + "(availableOn);",
                "CREATE INDEX IF NOT EXISTS " + "THEMESBYNAME" + " ON " + "THEMES" + "(name);",
                "CREATE INDEX IF NOT EXISTS " + "THEMESBYCUSTOMER" + " ON " + "THEMES" + "(customers);",
                "CREATE INDEX IF NOT EXISTS " + "PKGSETSBYNAME" + " ON " + "PACKAGESETS" + "(setName);",
                "CREATE INDEX IF NOT EXISTS " + "PKGSETSBYORDER" + " ON " + "PACKAGESETS" + "(orderRef);",
                "CREATE TABLE IF NOT EXISTS " + "IMPORT_CONFIGURATIONS" + " (id integer primary key autoincrement, name varchar(128), jobType integer, orderRef bigint default 0)",
                "CREATE TABLE IF NOT EXISTS " + "IMPORT_FIELDMAPS" + " (importRef integer, jobTypeRef integer, theirName varchar(128), ourName varchar(128), position integer default 0 not null)",
                "CREATE INDEX IF NOT EXISTS " +"IMPORT_FIELDMAPS_BY_IMPORT" + " ON " + "IMPORT_FIELDMAPS" + "(importRef)",
                "CREATE TABLE IF NOT EXISTS " + "JOB_TYPES" + " (id integer primary key autoincrement, name varchar(128))",
                "CREATE TABLE IF NOT EXISTS " + "JOB_TYPE_FIELDS" + " (jobTypeRef integer, fieldName varchar(64), standardName varchar(64))",
                "CREATE INDEX IF NOT EXISTS " +"JOBTYPEFIELDS_BY_TYPE" + " ON " + "JOB_TYPE_FIELDS" + "(jobTypeRef)",
                "CREATE INDEX IF NOT EXISTS " + "JOBTYPESBYNAME" + " ON " + "JOB_TYPES" + "(name)",
                "CREATE INDEX IF NOT EXISTS " +"IMPORTS_BY_ORDER" + " ON " + "IMPORT_CONFIGURATIONS" + "(orderRef)",
        };
        // Holds the statement being run so that the log shows which one failed.
        String lastStatement = "";
        try (Statement st = _db.createStatement()) {
            for (String tablesql : tables) {
                lastStatement = tablesql;
                st.execute(tablesql);
            }
        } catch (SQLException e) {
            AppLogger.info(lastStatement);
            AppLogger.exception(e);
            // The alert and exit are queued onto the JavaFX application thread, and the process
            // then ends with status 10. Statements after the failing one are not run.
            Platform.runLater(() -> {
                Alerts.Error("Unable to create local data tables.  Cannot continue.");
                System.exit(10);
            });
        } catch (Exception e)
        {
            // Non-SQL failures end the same way, but without logging the statement text.
            AppLogger.exception(e);
            Platform.runLater(() -> {
                Alerts.Error("Unable to create local data tables.  Cannot continue.");
                System.exit(10);
            });
        }
    }
    // Builds and upgrades the open database in a fixed order. Tables are created first so that
    // migration steps find every table, and migration runs only while _migrated is false. Fresh
    // database example: CreateTables builds the current schema, and the empty SYSVERSION reads as
    // 0.0. The 0.0 step inserts 6.6, the 6.6 step writes 6.7, and the loop ends because 6.7 has no
    // step.
    private void initdb() {
        if (null != _db) {
            _notUsedSentinelConnection = null;
            CreateTables();
            if (!_migrated) {
                migrate();
                _migrated = true;
            }
            // The second pass recreates any table or index that a migration step dropped, such as
            // products in the 5.9 step.
            CreateTables();
            _notUsedSentinelConnection = _db;
        }
    }

    // Deletes each file named in IMAGECACHE, then every row in the table, then the in-memory image
    // map. A file that cannot be deleted is skipped. A database error is logged and leaves the
    // later steps undone.
    public void clearCache() {
        try {
            Result<ImagecacheRecord> cacherecs = _context.selectFrom(Tables.IMAGECACHE).fetch();
            cacherecs.forEach(rec -> {
                File localfile = new File(rec.getLocalpath());
                if (localfile.exists())
                    try {
                        localfile.delete();
                    } catch (Exception ignored) {
                    }
            });
            _context.deleteFrom(Tables.IMAGECACHE).execute();
            _imageCache.clear();
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }

    // Limit in whole megabytes for the in-memory image map. It is recomputed whenever the map is
    // empty.
    private static long _maxCacheSize = 0;
    // Estimated bytes held by cached images, summed from the drop in free heap measured while each
    // image was created. It is reset to zero when the map is cleared.
    private static long _cacheSize = 0;
    // Empties the whole map once the estimate passes the limit, rather than evicting single
    // entries. Example: with 800 MB free while the map is empty, the limit becomes 200. Because
    // both sides are compared in whole megabytes, the map is cleared only when _cacheSize reaches
    // 201 MB.
    private static void trimWorkingCache() {
        Long memoryAvailable = Runtime.getRuntime().freeMemory();
        long MEGABYTE = 1024 * 1024;
        if (_imageCache.size() == 0)
            _maxCacheSize = (memoryAvailable / MEGABYTE) / 4; // one quarter of the currently available memory.
        if (_cacheSize / MEGABYTE > _maxCacheSize) {
            _imageCache.clear();
            _cacheSize = 0;
        }
    }

    // Keyed by path plus requested size, so the same file at two sizes makes two entries. The map
    // is static and shared by every caller.
    private static final Map<String, Image> _imageCache = new HashMap<>();
    // Stores the image only when the JVM's maximum heap is at least 512 MB. With a smaller heap,
    // every call returns without storing.
    private static void cacheImage(String key, Image img) {
        long memoryMax = Runtime.getRuntime().maxMemory();
        long MEGABYTE = 1024 * 1024;
        if (memoryMax < 512 * MEGABYTE)
            return; //don't cache if we don't have at least 512MB.
        _imageCache.put(key, img);
    }

    // Loads in the background by default.
    public static Image getImage(File file, int width, int height, ImageUI.IImageCallback callback) {
        return getImage(file, width, height, true, callback);
    }
    // Returns a decoded image for a file, reusing the in-memory map. A hit returns the stored
    // image and calls the callback at once. A miss creates a JavaFX Image, scaled when both sizes
    // are positive. The callback gets a foreground image immediately, and a background image once
    // loading completes.
    public static Image getImage(File file, int width, int height, boolean backgroundit, ImageUI.IImageCallback callback) {
        String filepath = file.getPath();
        // Paths containing ':/' are kept as they are; others become absolute, so one file gives
        // one key whatever the working folder. Example: a.jpg under /w at 120 by 90 gives the key
        // _/w/a.jpg_r_120x90.
        if (!filepath.contains(":/"))
            filepath = file.getAbsolutePath();
        String key = String.format("_%s_r_%dx%d", filepath, width, height);
        //empty the cache if it has grown past its limit.
        trimWorkingCache();
        Image img;
        if (_imageCache.containsKey(key)) {
            img = _imageCache.get(key);
            if (null != callback)
                callback.call(img);
        } else {
            // Free heap is sampled before and after the image is created, and the drop is the cost
            // added to _cacheSize.
            Long freeAtStart = Runtime.getRuntime().freeMemory();
            String testname = file.getPath();
            // A plain path becomes a file URI, since Image takes a URL string.
            if (!testname.contains(":/"))
                testname = file.toURI().toString();
            // Any path containing 'loading' is read synchronously, even when background loading
            // was requested.
            boolean backgroundload = backgroundit && !file.getPath().contains("loading");
            // A scaled load keeps the aspect ratio and uses smooth filtering. The requested box,
            // not the resulting size, is what goes into the key.
            if (width > 0 && height > 0)
                img = new Image(testname, width, height, true, true, backgroundload);
            else {
                // Without a target size, the natural size is read back. During a background load
                // the width and height are still 0 here, so such an image fails the size test
                // below and is not cached.
                img = new Image(testname, backgroundload);
                width = (int) img.getWidth();
                height = (int) img.getHeight();
            }
            if (null != callback)
            {
                if (backgroundload) {
                    Image theimage = img;
                    // Progress runs from 0 to 1, and intValue is 1 only at full completion, so the
                    // callback receives the finished image.
                    img.progressProperty().addListener((observable, oldValue, newValue) -> {
                        if (newValue.intValue() == 1)
                            callback.call(theimage);
                    });
                }
                else
                    callback.call(img);
            }
            Long freeAtEnd = Runtime.getRuntime().freeMemory();
            long memUsed = (freeAtStart - freeAtEnd);
            // A garbage collection during loading can raise free memory and make the difference
            // negative, so it is clamped to zero.
            if (memUsed < 0L) memUsed = 0L;
            // Only images of 1 to 500 pixels in both directions enter the map; larger ones are
            // returned uncached.
            if (width > 0 && width <= 500 && height > 0 && height <= 500) {
                cacheImage(key, img);
                _cacheSize += memUsed;
            }
        }
        return img;
    }

    // Passes internetAvailable as skipInternetCheck and skipCheck as skipDateCheck, at natural
    // size and with no placeholder.
    public Image getImage(String url, boolean internetAvailable, boolean skipCheck)
    {
        return getImage(url, false, 0,0, internetAvailable, skipCheck);
    }

    public Image getImage(String url, boolean internetAvailable, boolean skipCheck, int width, int height)
    {
        return getImage(url, false, width,height, internetAvailable, skipCheck);
    }

    // Natural size, both checks on, no placeholder.
    public Image getImage(String url)
    {
        return getImage(url, false, 0,0);
    }
    // Scaled to the given box, with both checks on and no placeholder.
    public Image getImage(String url, int width, int height)
    {
        return getImage(url, false, width, height);
    }
    // Both skip flags are false, so a cached file is checked again against the server's
    // last-updated time whenever the internet is reachable.
    public Image getImage(String url, boolean useGenericMissingImage, int width, int height)
    {
        return getImage(url, useGenericMissingImage, width,height, false, false);
    }

    // Resolves a URL or local path to an image through the IMAGECACHE table. A cached file is
    // reused when it is non-empty and either both skip flags are set, the internet is unavailable,
    // or it was cached after the server's last update. Otherwise, when online, the old file and
    // row are removed, and the URL is downloaded to the cache folder and recorded. Returns the
    // file's image, the placeholder when useGenericMissingImage is set and nothing usable was
    // found, or null.
    public Image getImage(String url, boolean useGenericMissingImage, int width, int height, boolean skipInternetCheck, boolean skipDateCheck) {
        Image img = null;
        boolean useMissing = false;
        boolean iscached = false;
        boolean hasrecord = false;
        File localfile = null;
        Helper.isInternetAvailable();
        // url is declared as the primary key in CreateTables, so this query returns at most one
        // row.
        Result<ImagecacheRecord> recs = _context.selectFrom(Tables.IMAGECACHE).where(Tables.IMAGECACHE.URL.eq(url)).fetch();
        for (ImagecacheRecord rec : recs) {
            hasrecord = true;
            localfile = new ImageFile(rec.getLocalpath());
            LocalDateTime cachedAt = LocalDateTime.from(rec.getCachetime());
            // A zero-length file never counts as cached, so an earlier empty download is fetched
            // again.
            if (localfile.length() > 0) {
                // Setting only one of the two skip flags skips nothing: the online date check
                // still runs.
                if (skipInternetCheck && skipDateCheck)
                    iscached = true;
                else if (Helper.isInternetAvailable()) {
                    LocalDateTime updatedAt = Helper.toLocalDateTime(Helper.getLastUpdated(url));
                    // The copy is current only when its cache time is later than the server's
                    // last-updated time and the file is still on disk.
                    if (cachedAt.isAfter(updatedAt) && localfile.exists())
                        iscached = true;
                } else
                    iscached = true;
            }
            // only the first cache record is considered
            break;
        }

        if (!iscached){
            // When offline, nothing is deleted or downloaded, and the result is the placeholder or
            // null.
            if (Helper.isInternetAvailable()) {
                if (hasrecord) {
                    // The stale file and its row are dropped before downloading, so a failed
                    // download leaves no record behind.
                    localfile.delete();
                    _context.deleteFrom(Tables.IMAGECACHE).where(Tables.IMAGECACHE.URL.eq(url)).execute();
                }
                try {
                    // Strings containing '://' are downloaded. Any other string is treated as a
                    // local path and used directly when it exists, without adding a cache row.
                    if (url.contains("://")) {
                        // Temporary names start with pcd and end in .jpg whatever the source
                        // format. They live in the cache folder, whose files clearCache deletes.
                        localfile = File.createTempFile("pcd", ".jpg", cacheFolder);
                        Helper.downloadFile(url, localfile.getAbsolutePath());
                        if (localfile.exists()) {
                            // A zero-length download is thrown as an error, so the catch deletes
                            // the empty file and no row is stored.
                            if (localfile.length() <= 0) throw new Exception("zero length file!");
                            ImagecacheRecord cache = _context.newRecord(Tables.IMAGECACHE);
                            cache.setUrl(url);
                            // The cache time is set to now; the next call compares it against the
                            // server's last-updated time.
                            cache.setCachetime(Helper.toLocalDateTime(new Date()));
                            cache.setLocalpath(localfile.getAbsolutePath());
                            cache.store();
                            iscached = true;
                        } else
                            useMissing = useGenericMissingImage;
                    } else {
                        localfile = new File(url);
                        if (localfile.exists())
                            iscached = true;
                        else
                            useMissing = useGenericMissingImage;
                    }
                } catch (Exception e) {
                    String msg = e.getMessage();
                    AppLogger.error("Unable to retrieve " + url + " : " + msg);
                    useMissing = useGenericMissingImage;
                    if (localfile.exists() && localfile.length() == 0)
                        localfile.delete();
                }
            } else
                useMissing = useGenericMissingImage;
        }
        // The placeholder is loaded at a fixed 200 by 200 regardless of the requested size, and it
        // goes through the in-memory map like any other file.
        if (useMissing)
        {
            AppLogger.error("Could not find image " + url + " - using missing image placeholder");
            File placeholderFile = new File(Resources.getPathToResource("/images/missingimage.gif", this));
            img = getImage(placeholderFile, 200, 200, null);
        }
        else if (iscached)
        {
            // The requested size is passed on. The file-based getImage defaults to background
            // loading, so the returned image may still be loading.
            img = getImage(new ImageFile(localfile.getAbsolutePath()), width, height, null);
        }
        return img;
    }

    // Keeps one IMPORTS row per order by deleting any existing row before inserting the new paths;
    // order_ref is also the table's primary key.
    public void setImportInfo(long ordernumber, String xmlpath, String imageMapPath) {
        _context.deleteFrom(Tables.IMPORTS).where(Tables.IMPORTS.ORDER_REF.eq(ordernumber)).execute();
        ImportsRecord imp = _context.newRecord(Tables.IMPORTS);
        imp.setOrderRef(ordernumber);
        imp.setXmlpath(xmlpath);
        imp.setImagemap(imageMapPath);
        imp.insert();
    }

    // Returns the stored image map path for the order. When no row exists, fetchAny gives null,
    // the chained getter throws, and the catch logs it and returns the empty string.
    public String getImportedImageMapPath(long ordernumber) {
        String result = "";
        try {
            result = _context.selectFrom(Tables.IMPORTS).where(Tables.IMPORTS.ORDER_REF.eq(ordernumber)).fetchAny().getImagemap();
        } catch (Exception ee) {
            AppLogger.exception(ee);
        }
        return result;
    }

    // Same lookup for the XML path, with the same empty-string result when the order has no row.
    public String getImportedXmlPath(long ordernumber) {
        String result = "";
        try {
            result = _context.selectFrom(Tables.IMPORTS).where(Tables.IMPORTS.ORDER_REF.eq(ordernumber)).fetchAny().getXmlpath();
        } catch (Exception ee) {
            AppLogger.exception(ee);
        }
        return result;
    }

    // Keys are version strings in the form getVersion produces. The 0.0 step jumps straight to 6.6
    // because CreateTables has already built the newest tables on an empty database. Example: a
    // database at 6.4 runs the 6.4, 6.5 and 6.6 steps, reaching 6.7, which has no key.
    // setImportFieldData runs after the loop either way.
    private void migrate() {
        //for each step in the migration bring the database up one version, stopping when a step leaves the version unchanged.
        Map<String, IVoidCallback> migrations = new HashMap<>();
        // This step applies when SYSVERSION is empty, because getVersion reports 0.0 for an empty
        // table.
        migrations.put("0.0", (IVoidCallback) () -> _context.execute("insert into sysversion(major, minor) values (6,6)"));
        migrations.put("1.0", this::migrate10to11);
        migrations.put("1.1", this::migrate11to12);
        migrations.put("1.2", this::migrate12to13);
        migrations.put("1.3", this::migrate13to14);
        migrations.put("1.4", this::migrate14to15);
        migrations.put("1.5", this::migrate15to16);
        migrations.put("1.6", this::migrate16to17);
        migrations.put("1.7", this::migrate17to18);
        migrations.put("1.8", this::migrate18to19);
        migrations.put("1.9", this::migrate19to20);
        migrations.put("2.0", this::migrate20to21);
        migrations.put("2.1", this::migrate21to22);
        migrations.put("2.2", this::migrate22to23);
        migrations.put("2.3", this::migrate23to24);
        migrations.put("2.4", this::migrate24to25);
        migrations.put("2.5", this::migrate25to26);
        migrations.put("2.6", this::migrate26to27);
        migrations.put("2.7", this::migrate27to28);
        migrations.put("2.8", this::migrate28to29);
        migrations.put("2.9", this::migrate29to30);
        migrations.put("3.0", this::migrate30to31);
        migrations.put("3.1", this::migrate31to32);
        migrations.put("3.2", this::migrate32to33);
        migrations.put("3.3", this::migrate33to34);
        migrations.put("3.4", this::migrate34to35);
        migrations.put("3.5", this::migrate35to36);
        migrations.put("3.6", this::migrate36to37);
        migrations.put("3.7", this::migrate37to38);
        migrations.put("3.8", this::migrate38to39);
        migrations.put("3.9", this::migrate39to40);
        migrations.put("4.0", this::migrate40to41);
        migrations.put("4.1", this::migrate41to42);
        migrations.put("4.2", this::migrate42to43);
        migrations.put("4.3", this::migrate43to44);
        migrations.put("4.4", this::migrate44to45);
        migrations.put("4.5", this::migrate45to46);
        migrations.put("4.6", this::migrate46to47);
        migrations.put("4.7", this::migrate47to48);
        migrations.put("4.8", this::migrate48to49);
        migrations.put("4.9", this::migrate49to50);
        migrations.put("5.0", this::migrate50to51);
        migrations.put("5.1", this::migrate51to52);
        migrations.put("5.2", this::migrate52to53);
        migrations.put("5.3", this::migrate53to54);
        migrations.put("5.4", this::migrate54to55);
        migrations.put("5.5", this::migrate55to56);
        migrations.put("5.6", this::migrate56to57);
        migrations.put("5.7", this::migrate57to58);
        migrations.put("5.8", this::migrate58to59);
        migrations.put("5.9", this::migrate59to60);
        migrations.put("6.0", this::migrate60to61);
        migrations.put("6.1", this::migrate61to62);
        migrations.put("6.2", this::migrate62to63);
        migrations.put("6.3", this::migrate63to64);
        migrations.put("6.4", this::migrate64to65);
        migrations.put("6.5", this::migrate65to66);
        // A new step goes in under the version it upgrades from, and it must end by writing the
        // version that follows, or the loop logs a failure and stops.
        migrations.put("6.6", this::migrate66to67);
        String version = getVersion();
        String lastVersion = version;
        while (migrations.containsKey(version)) {
            migrations.get(version).call();
            version = getVersion();
            // Stops a step that never updates SYSVERSION from running again and again.
            if (version.equals(lastVersion)) {
                String msg = String.format("Database migration failed at %s", version);
                try {
                    // A new Exception is built so the log carries a stack trace. The extra try
                    // keeps a logging failure from escaping.
                    AppLogger.exception(msg, new Exception(msg));
                } catch (Exception e) {
                    AppLogger.exception(msg, e);
                }
                break;
            }
            lastVersion = version;
        }
        // Runs after the loop whether or not every step succeeded.
        setImportFieldData();
    }
    protected int toInteger(Object value) { return toInteger(value, 0);}
    // An Integer is unboxed directly; anything else is parsed from its text. Example: Long 42
    // fails the cast, then '42' parses to 42. Double 3.0 gives the text '3.0', which fails to
    // parse, so defaultValue is returned. null also returns defaultValue.
    protected int toInteger(Object value, int defaultValue) {
        int result = defaultValue;
        if (null != value) {
            try {
                result = (Integer) value;
            } catch (Exception e) {
                try {  //if the value is a bigIntegger instead of an Integer, this will result in parse correctly:
                    result = Integer.parseInt(value.toString());
                }
                catch (Exception ee) { result = defaultValue; }
            }
        }
        return result;
    }
    protected long toLong(Object value) { return toLong(value, 0L);   }
    // Same approach for long. Example: Integer 7 fails the cast to Long, so '7' is parsed to 7. A
    // value whose text is not a plain whole number returns defaultValue.
    protected long toLong(Object value, long defaultValue) {
        long result = defaultValue;
        if (null == value)
            result = defaultValue;
        else {
            try {
                result = (Long) value;
            } catch (Exception e) {
                try {  //if the value is a bigInt instead of a Long then straigght cast will not work.  Try parse.
                    result = Long.parseLong(value.toString());
                } catch (Exception ee) {
                    result = defaultValue;
                }
            }
        }
        return result;
    }
    protected String toString(Object value) { return toString(value, ""); }
    // Returns the value's text, except that null and any value whose text is exactly 'null' give
    // defaultValue.
    protected String toString(Object value, String defaultValue) {
        String result = defaultValue;
        try {
            if (null != value && !value.toString().equals("null"))
                result = value.toString();
        } catch (Exception ignored) {}
        return result;
    }

    // Statements that may fail on a given database sit in their own try, so the version update at
    // the end still runs. The orderpackages drop is independent; the four order and frame
    // statements share one try and stop at the first failure.
    private void migrate10to11() {
        try {
            try {
                _context.execute("drop table orderpackages");
            } catch (Exception ignored) {}
            try {
                _context.execute("update orders set version = 1.0, bri_number = 0, notes = '', isTest = 'N', allmetallic = 'N', shipvia = '', ccnumber = '', ccmonth = 0, ccyear = 0, cccode=0");
                _context.execute("alter table orders add column packageSetRef bigint default 0 not null");
                _context.execute("update orders set packageRef = 0");
                _context.execute("delete from frames");
            } catch (Exception ignored) {}
            _context.execute("update sysversion set major = 1, minor = 1");
        } catch (Exception ignored) {}
    }
    // Each rename or drop is tried separately, so one that does not apply to this database blocks
    // neither the others nor the version update.
    private void migrate11to12() {
        try {
            String[] statements = {"alter table INDIVIDUALS add column jerseyNumber integer",
                    "alter table INDIVIDUALS alter column jersey rename to jerseytext",
                    "alter table INDIVIDUALS alter column jerseytext set not null",
                    "alter table INDIVIDUALS alter column optionalLine1 rename to ageText",
                    "alter table INDIVIDUALS alter column jerseytext set default ''",
                    "alter table INDIVIDUALS alter column optionalLine2 rename to heightText",
                    "alter table INDIVIDUALS alter column optionalLine3 rename to weightText",
                    "alter table INDIVIDUALS drop column optionalLine4",
                    "alter table INDIVIDUALS drop column optionalLine5"
            };
            for (String stmt: statements) {
                try {
                    _context.execute(stmt);
                } catch (Exception ignored) {}
            }
            _context.execute("update sysversion set major = 1, minor = 2");
        } catch (Exception ignored) {}
    }
    // Only raises the version; no schema change.
    private void migrate12to13() {
        try {
            _context.execute("update sysversion set major = 1, minor = 3");
        } catch (Exception ignored) {}
    }
    // The version update shares the try with the column changes. If any change throws, the version
    // stays 1.3, and migrate logs the failure and stops.
    private void migrate13to14() {
        try {
            _context.execute("alter table GROUPS alter column name varchar(256)");
            _context.execute("alter table GROUPS alter column name2 varchar(256)");
            _context.execute("alter table GROUPDATA alter column dataValue varchar(256)");
            _context.execute("update sysversion set major = 1, minor = 4");
        } catch (Exception ignored) {}
    }
    // With no try here, an exception from either alter leaves this method and migrate, and the
    // version update is skipped.
    private void migrate14to15() {
        _context.execute("alter table THEMES add column designNumber varchar(8)");
        _context.execute("alter table THEMES add column sport varchar(32)");
        _context.execute("update sysversion set major = 1, minor = 5");
    }
    // The column add and the version update share one try, so a failing add leaves the version at
    // 1.5.
    private void migrate15to16() {
        try {
            _context.execute("alter table THEMES add column availableon varchar(256)");
            _context.execute("update sysversion set major = 1, minor = 6");
        }
        catch (Exception ignored) {}
    }
    // The index statement matches the one in CreateTables, so later CreateTables runs find it
    // already in place.
    private void migrate16to17() {
        try {
            _context.execute("alter table GROUPDESIGNS alter column orderRef bigint not null");
            _context.execute("alter table GROUPDESIGNS add column groupRef bigint not null");
            _context.execute("CREATE INDEX IF NOT EXISTS " +"GDESIGNBYORDER" + " ON " + "GROUPDESIGNS" + "(orderRef, groupRef);");
            _context.execute("update sysversion set major = 1, minor = 7");
        } catch (Exception ignored) {}
    }
    // The drop shares the try with the version update, so if the table is missing, the version
    // stays at 1.7.
    private void migrate17to18() {
        try {
            _context.execute("drop table packagesetdefaults");
            _context.execute("update sysversion set major = 1, minor = 8");
        } catch (Exception ignored) {}
    }
    // The new column and the version update share one try.
    private void migrate18to19() {
        try {
            _context.execute("alter table groupdesigns add column designNumber varchar(32)");
            _context.execute("update sysversion set major = 1, minor = 9");
        } catch (Exception ignored) {}
    }
    // Both columns and the version update share one try, so the first failing add skips the rest.
    private void migrate19to20() {
        try {
            _context.execute("alter table products add column vipPrice double default 0 not null");
            _context.execute("alter table products add column metallicUpcharge double default 0 not null");
            _context.execute("update sysversion set major = 2, minor = 0");
        } catch (Exception ignored) {}
    }
    // The drop comes first in the shared try; if it throws, the column add and the version update
    // are skipped too.
    private void migrate20to21() {
        try {
            _context.execute("drop table dropship");
            _context.execute("alter table ORDERS add column batchRef bigint default 0 not null");
            _context.execute("update orders set batchRef = 0");  // 0 is none
            _context.execute("update sysversion set major = 2, minor = 1");
        } catch (Exception ignored) {}
    }
    // The rename and the version update are in separate tries, so the version advances even when
    // the column was already renamed.
    private void migrate21to22() {
        try {
            _context.execute("alter table shipto alter column orderRef rename to batchRef");
        } catch (Exception ignored) {}
        try {
            _context.execute("update sysversion set major = 2, minor = 2");
        } catch (Exception ignored) {}
    }
    // The version is written before the cloning loop, so the loop runs once even if it fails
    // partway. For each order that points at a package set, the set is cloned for that order, and
    // the order is pointed at the copy when a nonzero id comes back.
    private void migrate22to23() {
        try {
            _context.execute("alter table packagesets add column orderRef bigint default 0 not null");
            _context.execute("update packagesets set orderRef=0");
            _context.execute("update sysversion set major = 2, minor = 3");
        } catch (Exception ignored) {}

        PackageStorage packages = new PackageStorage();
        OrderStorage orders = new OrderStorage();
        try {
            Result<Record2<Integer, Long>> qry = _context.select(Tables.ORDERS.ORDERID, Tables.ORDERS.PACKAGESETREF).from(Tables.ORDERS).fetch();
            for (Record2<Integer,Long> record: qry) {
                long ordernumber = record.value1();
                long packageId = record.value2();
                if (0 != packageId) {
                    long newpackageId = packages.clonePackageSetToOrder(packageId, ordernumber);
                    if (0 != newpackageId)
                        orders.setOrderPackageSet(ordernumber, newpackageId);
                }
            }
        }
        catch (Exception ignored) {}
    }
    // Sorting descending visits 'Team (3)' before 'Team (2)'. A matching name whose base equals
    // the previous match's base is skipped. Example: 'Team (3)' matches with base 'Team'. If a set
    // named 'Team' exists, clonePackageSetToOrder is called with that set's id, order 0 and the
    // name Team.
    private void migrate23to24() {
        try {
            _context.execute("update sysversion set major = 2, minor = 4");
        } catch (Exception ignored) {}
        PackageStorage packages = new PackageStorage();
        new OrderStorage();
        try {
            Pattern p = Pattern.compile("^(.*) \\([0-9]+\\)$");
            Result<PackagesetsRecord> qry = _context.selectFrom(Tables.PACKAGESETS).orderBy(Tables.PACKAGESETS.SETNAME.desc()).fetch();
            String lastbase = "";
            for (PackagesetsRecord record: qry) {
                long setnumber = record.getSetid();
                long orderRef = record.getOrderref();
                String setname = record.getSetname();
                Matcher m = p.matcher(setname);
                if (m.find()){
                    String thisbase = m.group(1);
                    if (thisbase.equals(lastbase))
                        continue;
                    lastbase = thisbase;
                    if (null != packages.getPackageSet(thisbase))
                        packages.clonePackageSetToOrder(setnumber, 0, lastbase);
                }
            }
        }
        catch (Exception ignored) {}
    }
    // Unlike the 2.2 step, sets that already carry a nonzero order reference are skipped, so only
    // sets with order reference 0 are cloned.
    private void migrate24to25() {
        try {
            _context.execute("update sysversion set major = 2, minor = 5");
        } catch (Exception ignored) {}
        PackageStorage packages = new PackageStorage();
        OrderStorage orders = new OrderStorage();
        try {
            for (Record2<Integer,Long> record: _context.select(Tables.ORDERS.ORDERID, Tables.ORDERS.PACKAGESETREF).from(Tables.ORDERS).fetch()){
                long ordernumber = record.value1();
                long packageId = record.value2();
                if (0 == packageId)
                    continue;
                PackageModel.PackageSetSummary summary = packages.getPackageSetSummary(packageId);
                if (summary.getOrderRef() != 0)
                    continue; //the package set already belongs to an order, leave it alone.
                long newpackageId = packages.clonePackageSetToOrder(packageId, ordernumber);
                if (0 != newpackageId)
                    orders.setOrderPackageSet(ordernumber, newpackageId);
            }
        }
        catch (Exception ignored) {}
    }
    // The four card columns are dropped before orderType is added. Everything shares one try, so a
    // failed drop skips the rest, including the version update.
    private void migrate25to26() {
        try {
            _context.execute("alter table ORDERS drop column ccnumber");
            _context.execute("alter table ORDERS drop column ccmonth");
            _context.execute("alter table ORDERS drop column ccyear");
            _context.execute("alter table ORDERS drop column cccode");
            _context.execute("alter table ORDERS add column orderType char(1) default 'R' not null");
            _context.execute("update orders set orderType = 'R'");
            _context.execute("update sysversion set major = 2, minor = 6");
        } catch (Exception ignored) {}
    }
    // Existing batches get 0 points used, matching the column default.
    private void migrate26to27() {
        try {
            _context.execute("alter table BATCH add column rewardsPointsUsed long default 0 not null");
            _context.execute("update batch set rewardsPointsUsed = 0");
            _context.execute("update sysversion set major = 2, minor = 7");
        } catch (Exception ignored) {}
    }
    // Existing products get 1 and 'EA', matching the new column defaults.
    private void migrate27to28() {
        try {
            _context.execute("alter table products add column sold_as_sets_of integer default 1 not null");
            _context.execute("alter table products add column unit varchar(2) default 'EA' not null");
            _context.execute("update products set sold_as_sets_of = 1, unit = 'EA'");
            _context.execute("update sysversion set major = 2, minor = 8");
        } catch (Exception ignored) {}
    }
    // Three table drops share the try with the version update, so any missing table leaves the
    // version at 2.8.
    private void migrate28to29() {
        try {
            _context.execute("alter table orders add column reorder_From long default 0 not null");
            _context.execute("update orders set reorder_from = 0");
            _context.execute("drop table orderthemes");
            _context.execute("drop table orderindividuals");
            _context.execute("drop table ordergroups");
            _context.execute("update sysversion set major = 2, minor = 9");
        } catch (Exception ignored) {}
    }
    // The version is written before the loop, so a failure while rewriting designs still lets
    // migration advance. Each design's number is taken from the text before the first colon of its
    // color.
    private void migrate29to30() {
        try {
            _context.execute("update sysversion set major = 3, minor = 0");
            GroupDesignsStorage storage = new GroupDesignsStorage();
            // Example: color '467:Blue' gives 467, which is over 100, so its first two digits plus
            // 0 give 460. '95:Red' stays 95, 'HM_GEN:Gold' stays HM_GEN, and ':Blue' gives an
            // empty string and is skipped.
            Pattern numberPattern = Pattern.compile("^([^:]*):.*$");
            for (GroupdesignsRecord design: _context.selectFrom(Tables.GROUPDESIGNS).fetch()) {
                Matcher numberMatcher = numberPattern.matcher(design.getColor());
                if (numberMatcher.find()){
                    String designNumberString = numberMatcher.group(1);
                    if (designNumberString.length() <= 0)
                        continue;
                    if (designNumberString.matches("^[0-9]+$")) {
                        int designNum = Integer.parseInt(designNumberString);
                        if (designNum > 100)
                        {
                            designNumberString = designNumberString.substring(0,2) + "0";
                        }
                    }
                    // Only rows whose number changes are written back, passed to
                    // GroupDesignsStorage.putDesign as a group-level GroupDesignsModel.
                    if (!designNumberString.equals(design.getDesignnumber())) {
                        design.setDesignnumber(designNumberString);
                        GroupDesignsModel gd = new GroupDesignsModel();
                        gd.setDesign(design.getDesign());
                        gd.setDesignType(GroupDesignsModel.DesignType.valueOf(design.getDesigntype()));
                        gd.setDesignNumber(design.getDesignnumber());
                        gd.setColor(design.getColor());
                        gd.setOrderRef(design.getOrderref());
                        gd.setGroupRef(design.getGroupref());
                        gd.setLevel(GroupDesignsModel.Level.GROUP_LEVEL);
                        storage.putDesign(gd);
                    }
                }
            }
        } catch (Exception ignored) {}
    }
    // From this step on, failures are logged through AppLogger instead of being ignored. Here the
    // three columns, the reset and the version update share one try.
    private void migrate30to31() {
        try {
            _context.execute("alter table batch add column discountType integer default 0 not null");
            _context.execute("alter table batch add column discountAmount double default 0 not null");
            _context.execute("alter table batch add column discountAmountType integer default 0 not null");
            _context.execute("update batch set discountType = 0, discountAmount = 0, discountAmountType = 0");
            _context.execute("update sysversion set major = 3, minor = 1");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }
    // Existing cropping rows are marked as defaults with isDefault 1, matching the column default.
    private void migrate31to32() {
        try {
            _context.execute("alter table cropping add column isDefault integer default 1 not null");
            _context.execute("update cropping set isDefault = 1");
            _context.execute("update sysversion set major = 3, minor = 2");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }
    // Existing batches become not taxable with a zero rate.
    private void migrate32to33() {
        try {
            _context.execute("alter table batch add column taxable varchar(1) default 'N' not null");
            _context.execute("alter table batch add column taxrate double default 0 not null");

            _context.execute("update batch set taxable = 'N', taxrate = 0");
            _context.execute("update sysversion set major = 3, minor = 3");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }
    // Existing batches get a zero shipping rate.
    private void migrate33to34() {
        try {
            _context.execute("alter table batch add column shiprate double default 0 not null");
            _context.execute("update batch set shiprate = 0");
            _context.execute("update sysversion set major = 3, minor = 4");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }

    // Existing images are marked as real images with isPlaceholder 0.
    private void migrate34to35() {
        try {
            _context.execute("alter table images add column isPlaceholder integer default 0 not null");
            _context.execute("update images set isPlaceholder = 0");
            _context.execute("update sysversion set major = 3, minor = 5");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }
    // Existing themes get an empty customer list.
    private void migrate35to36() {
        try {
            _context.execute("alter table themes add column customers varchar(256) default '' not null");
            _context.execute("update themes set customers = ''");
            _context.execute("update sysversion set major = 3, minor = 6");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }
    // Only raises the version.
    private void migrate36to37() {
        try {
            _context.execute("update sysversion set major = 3, minor = 7");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }
    // The finalized column is added with no default, so existing orders hold null there.
    private void migrate37to38() {
        try {
            _context.execute("alter table orders add column finalized datetime");
            _context.execute("update sysversion set major = 3, minor = 8");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }
    // The theme column change and the version update are in separate tries, so the version moves
    // to 3.9 even if the column already exists.
    private void migrate38to39() {
        try {
            _context.execute("alter table themes add column tradersProOnly char(1) default 'N' not null");
            _context.execute("update themes set tradersProOnly = 'N'");
        } catch (Exception e) {
            AppLogger.exception(e);
        }

        try {
            _context.execute("update sysversion set major = 3, minor = 9");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }
    // When tradersProOnly already exists, the add fails and is logged; the separate version update
    // still runs.
    private void migrate39to40() {
        try {
            _context.execute("alter table themes add column tradersProOnly char(1) default 'N' not null");
            _context.execute("update themes set tradersProOnly = 'N'");
        } catch (Exception e) {
            AppLogger.exception(e);
        }

        try {
            _context.execute("update sysversion set major = 4, minor = 0");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }
    // The column and the version update are in separate tries.
    private void migrate40to41() {
        try {
            _context.execute("alter table orders add column import_from long default 0 not null");
            _context.execute("update orders set import_from = 0");

        } catch (Exception e) {
            AppLogger.exception(e);
        }

        try {
            _context.execute("update sysversion set major = 4, minor = 1");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }
    // Existing themes get treatAsTheme 'N'.
    private void migrate41to42() {
        try {
            _context.execute("alter table themes add column treatAsTheme char(1) default 'N' not null");
            _context.execute("update themes set treatAsTheme = 'N'");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
        try {
            _context.execute("update sysversion set major = 4, minor = 2");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }
    // Rewrites group designs by design name into a short code. The number becomes the code, and
    // the color keeps everything from its fourth character onward behind the code. Example: with
    // code HM_BSB, color '460:Blue' becomes 'HM_BSB:Blue'. Three different names map to HM_GEN. A
    // failing update stops the remaining names, but the version update is in its own try.
    private void migrate42to43() {
        try {
            Map<String, String> replacements = new HashMap<>();
            // heavymetal designs
            replacements.put("Heavy Metal All-Purpose", "HM_GEN");
            replacements.put("Heavy Metal All Purpose", "HM_GEN");
            replacements.put("Heavy Metal", "HM_GEN");
            replacements.put("Heavy Metal Baseball", "HM_BSB");
            replacements.put("Heavy Metal Basketball", "HM_BKB");
            replacements.put("Heavy Metal Cheer", "HM_CHR");
            replacements.put("Heavy Metal Football", "HM_FTB");
            replacements.put("Heavy Metal Golf", "HM_GLF");
            replacements.put("Heavy Metal Hockey", "HM_HKY");
            replacements.put("Heavy Metal Lacrosse", "HM_LCR");
            replacements.put("Heavy Metal Soccer", "HM_SCR");
            replacements.put("Heavy Metal Softball", "HM_SFB");
            replacements.put("Heavy Metal Tennis", "HM_TNS");
            replacements.put("Heavy Metal Volleyball", "HM_VBL");
            for (String key : replacements.keySet()) {
                String design = replacements.get(key);
                String sql = "update groupdesigns set designnumber = '"+design+"', color = concat('" + design + "', substr(color,4)) where DESIGN = '"+key+"'";
                _context.execute(sql);
            }

        } catch (Exception e) {
            AppLogger.exception(e);
        }
        try {
            _context.execute("update sysversion set major = 4, minor = 3");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }
    // The column, the reset and the version update share one try.
    private void migrate43to44() {
        try {
            _context.execute("alter table batch add column addToSeeMyPrints char(1) default 'N' not null");
            _context.execute("update batch set addToSeeMyPrints = 'N'");
            _context.execute("update sysversion set major = 4, minor = 4");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }
    // New quantity columns default to 99999 and price columns to 0. A failing add leaves the
    // version at 4.4.
    private void migrate44to45(){
        try {
            _context.execute("alter table products add column quantity3 integer default 99999 not null");
            _context.execute("alter table products add column price3 double default 0 not null");
            _context.execute("alter table products add column metalquantity3 integer default 99999 not null");
            _context.execute("alter table products add column metalprice3 double default 0 not null");
            _context.execute("update sysversion set major = 4, minor = 5");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }
    // Three flags are added and reset together in one try with the version update.
    private void migrate45to46() {
        try {
            _context.execute("alter table batch add column extraIdCards char(1) default 'N' not null");
            _context.execute("alter table batch add column largePrintPackaging char(1) default 'N' not null");
            _context.execute("alter table batch add column trinketPackaging char(1) default 'N' not null");
            _context.execute("update batch set extraIdCards = 'N', largePrintPackaging = 'N', trinketPackaging = 'N'");
            _context.execute("update sysversion set major = 4, minor = 6");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }

    // The column add and the version update are in separate tries.
    private void migrate46to47() {
        try {
            _context.execute("alter table themes add column customcolors char(1) default 'N' not null");
            _context.execute("update themes set customcolors = 'N'");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
        try {
            _context.execute("update sysversion set major = 4, minor = 7");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }

    // Same rewrite for another design family, whose codes have underscores at both ends. Example:
    // '430:Gold' becomes '_HC_BSB_:Gold'. HashMap iteration has no fixed order, so which names are
    // done before a failure cannot be predicted.
    private void migrate47to48() {
        try {
            Map<String, String> replacements = new HashMap<>();
            // Honeycomb designs
            replacements.put("Honeycomb All-Purpose", "_HC_GEN_");
            replacements.put("Honeycomb Baseball", "_HC_BSB_");
            replacements.put("Honeycomb Basketball", "_HC_BKB_");
            replacements.put("Honeycomb Cheer", "_HC_CHR_");
            replacements.put("Honeycomb Football", "_HC_FTB_");
            replacements.put("Honeycomb Hockey", "_HC_HKY_");
            replacements.put("Honeycomb Soccer", "_HC_SCR_");
            replacements.put("Honeycomb Softball", "_HC_SFB_");
            replacements.put("Honeycomb Volleyball", "_HC_VBL_");
            for (String key : replacements.keySet()) {
                String design = replacements.get(key);
                String sql = "update groupdesigns set designnumber = '"+design+"', color = concat('" + design + "', substr(color,4)) where DESIGN = '"+key+"'";
                _context.execute(sql);
            }

        } catch (Exception e) {
            AppLogger.exception(e);
        }
        try {
            _context.execute("update sysversion set major = 4, minor = 8");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }

    // Replaces eight old item codes with new ones in each of three tables, pairing tofind[ix] with
    // toreplace[ix]. The two arrays must keep the same length and order. That makes 24 updates in
    // all. Example: PLQ57BLK becomes PLQDT57BLK in packageitems, cropping and addons.
    private void migrate48to49() {
        /*
            PLQ57BLK, PLQDT57BLK
            PLQ57CHY, PLQDT57CHY
            PLQ810BLK, PLQDT810BLK
            PLQ810CHY,PLQDT810CHY
            PLQT57BLK, PLQGG57BLK
            PLQT57CHY, PLQGG57CHY
            PLQT810BLK, PLQGG810BLK
            PLQT810CHY PLQGG810CHY
         */
        try {
            String[] tables = {"packageitems", "cropping", "addons"};
            for (String table : tables) {
                String[] tofind = {"PLQ57BLK", "PLQ57CHY",
                        "PLQ810BLK", "PLQ810CHY",
                        "PLQT57BLK", "PLQT57CHY",
                        "PLQT810BLK", "PLQT810CHY"};
                String[] toreplace = {"PLQDT57BLK", "PLQDT57CHY",
                        "PLQDT810BLK", "PLQDT810CHY",
                        "PLQGG57BLK", "PLQGG57CHY",
                        "PLQGG810BLK", "PLQGG810CHY"};

                for (int ix = 0; ix < tofind.length; ix++) {
                    _context.execute(String.format("update %s set itemcode = '%s' where itemcode = '%s'", table, toreplace[ix], tofind[ix]));
                }
            }
        } catch (Exception e) {
            AppLogger.exception(e);
        }
        try {
            _context.execute("update sysversion set major = 4, minor = 9");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }

    // Only raises the version.
    private void migrate49to50() {
        try {
            _context.execute("update sysversion set major = 5, minor = 0");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }
    // Three item codes are folded into FPACK, with the theme name recording which code each row
    // came from. The next step renames FPACK to FUNPACK.
    private void migrate50to51() {
        try {
            _context.execute("alter table products add column isinditem char(1) default 'N' not null");
            _context.execute("update products set isinditem = 'N'");
            _context.execute("update packageitems set itemcode = 'FPACK', themeName = 'Athletics' where itemcode = 'PGPA'");
            _context.execute("update packageitems set itemcode = 'FPACK', themeName = 'Dance' where itemcode = 'PGPD'");
            _context.execute("update packageitems set itemcode = 'FPACK', themeName = 'Preschool' where itemcode = 'PGPP'");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
        try {
            _context.execute("update sysversion set major = 5, minor = 1");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }
    // The rename and the version update are in separate tries.
    private void migrate51to52() {
        try {
            _context.execute("update packageitems set itemcode = 'FUNPACK' where itemcode = 'FPACK'");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
        try {
            _context.execute("update sysversion set major = 5, minor = 2");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }
    private void migrate52to53() {
        try {
            _context.execute("alter table themes modify designnumber varchar(25)");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
        // The version update runs even when the column change above fails.
        try {
            _context.execute("update sysversion set major = 5, minor = 3");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }
    // The order column and seven individual shipping columns are added in one try, so the first
    // failing add leaves the later ones out. The version update runs separately.
    private void migrate53to54() {
        try {
            _context.execute("alter table orders add column shiptohome integer default 0 not null");
            _context.execute("alter table individuals add column shipName varchar(128) default '' not null");
            _context.execute("alter table individuals add column shipAddress1 varchar(128) default '' not null");
            _context.execute("alter table individuals add column shipAddress2 varchar(128) default '' not null");
            _context.execute("alter table individuals add column shipCity varchar(128) default '' not null");
            _context.execute("alter table individuals add column shipState varchar(64) default '' not null");
            _context.execute("alter table individuals add column shipZip varchar(16) default '' not null");
            _context.execute("alter table individuals add column shipCountry varchar(64) default '' not null");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
        try {
            _context.execute("update sysversion set major = 5, minor = 4");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }
    // The version update is separate, so it runs even if the column already exists.
    private void migrate54to55() {
        try {
            _context.execute("alter table batch add column brandedShipping char(1) default 'N' not null");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
        try {
            _context.execute("update sysversion set major = 5, minor = 5");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }
    // Two individual columns and nine group shipping columns are added in one try, so the first
    // failing add leaves the rest out.
    private void migrate55to56() {
        try {
            _context.execute("alter table individuals add column shipEmail varchar(64) default '' not null");
            _context.execute("alter table individuals add column shipPhone varchar(64) default '' not null");
            _context.execute("alter table groups add column shipName varchar(128) default '' not null");
            _context.execute("alter table groups add column shipAddress1 varchar(128) default '' not null");
            _context.execute("alter table groups add column shipAddress2 varchar(128) default '' not null");
            _context.execute("alter table groups add column shipCity varchar(128) default '' not null");
            _context.execute("alter table groups add column shipState varchar(64) default '' not null");
            _context.execute("alter table groups add column shipZip varchar(16) default '' not null");
            _context.execute("alter table groups add column shipCountry varchar(64) default '' not null");
            _context.execute("alter table groups add column shipEmail varchar(64) default '' not null");
            _context.execute("alter table groups add column shipPhone varchar(64) default '' not null");

        } catch (Exception e) {
            AppLogger.exception(e);
        }
        try {
            _context.execute("update sysversion set major = 5, minor = 6");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }
    // The column and the version update are in separate tries.
    private void migrate56to57() {
        try {
            _context.execute("alter table individuals add column agetext varchar(128) default '' not null");

        } catch (Exception e) {
            AppLogger.exception(e);
        }
        try {
            _context.execute("update sysversion set major = 5, minor = 7");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }
    // Existing batches get an empty auth code and reference and vendor 0.
    private void migrate57to58() {
        try {
            _context.execute("alter table batch add column vendor integer default 0 not null");
            _context.execute("alter table batch add column authCode varchar(16) default '' not null");
            _context.execute("alter table batch add column authReference varchar(32) default '' not null");
            _context.execute("update batch set authCode = '', authReference = '', vendor = 0");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
        try {
            _context.execute("update sysversion set major = 5, minor = 8");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }
    // Moves designs from _HC_ codes to AD_ codes in three passes. First the code:color value for
    // the eight listed colors in groupdesigns and packagesetdesigns, then the design number and
    // design fields, then the design names in groupdesigns. Example: '_HC_SFB_:Blue' becomes
    // 'AD_SFB:Blue'. Colors outside the eight are left unchanged. Nine codes by eight colors by
    // two tables give 144 color updates.
    private void migrate58to59() {
        try {
            List<String> colors = new ArrayList<>();
            colors.add("Blue");
            colors.add("Red");
            colors.add("Green");
            colors.add("Purple");
            colors.add("Orange");
            colors.add("Black");
            colors.add("Maroon");
            colors.add("Gold");

            Map<String, String> replacements = new HashMap<>();
            // Honeycomb designs to Adrenaline designs
            replacements.put("_HC_SFB_", "AD_SFB");
            replacements.put("_HC_CHR_", "AD_CHR");
            replacements.put("_HC_GEN_", "AD_GEN");
            replacements.put("_HC_BKB_", "AD_BKB");
            replacements.put("_HC_FTB_", "AD_FTB");
            replacements.put("_HC_BSB_", "AD_BSB");
            replacements.put("_HC_SCR_", "AD_SCR");
            replacements.put("_HC_HKY_", "AD_HKY");
            replacements.put("_HC_VBL_", "AD_VBL");

            Map<String, String> names= new HashMap<>();
            names.put("Honeycomb Softball","Adrenaline Softball");
            names.put("Honeycomb All-Purpose","Adrenaline All-Purpose");
            names.put("Honeycomb Cheer","Adrenaline Cheer");
            names.put("Honeycomb Basketball","Adrenaline Basketball");
            names.put("Honeycomb Football","Adrenaline Football");
            names.put("Honeycomb Baseball","Adrenaline Baseball");
            names.put("Honeycomb Soccer","Adrenaline Soccer");
            names.put("Honeycomb Hockey","Adrenaline Hockey");
            names.put("Honeycomb Volleyball","Adrenaline Volleyball");

            for (String key : replacements.keySet()) {
                String design = replacements.get(key);
                for (String color: colors) {
                    String sql = "update groupdesigns set color = '"+design+":"+color+"' where color = '"+key+":"+color +"'";
                    _context.execute(sql);
                    sql = "update packagesetdesigns set color = '"+design+":"+color+"' where color = '"+key+":"+color +"'";
                    _context.execute(sql);
                }
                String sql = "update groupdesigns set designnumber = '"+design+"' where DESIGNNUMBER = '"+key+"'";
                _context.execute(sql);
                sql = "update packagesetdesigns set design = '"+design+"' where DESIGN = '"+key+"'";
                _context.execute(sql);
            }

            for (String oldname : names.keySet()) {
                String design = names.get(oldname);
                String sql = "update groupdesigns set design = '"+design+"' where DESIGN = '"+oldname+"'";
                _context.execute(sql);
            }

        } catch (Exception e) {
            AppLogger.exception(e);
        }

        try {
            _context.execute("update sysversion set major = 5, minor = 9");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }
    private void migrate59to60() {
        // rebuilding the entire product table.
        try {
            // Dropping products and re-running CreateTables recreates it empty with the current
            // column list. The other IF NOT EXISTS statements find their objects already there.
            _context.execute("drop table products");
            CreateTables();
        } catch (Exception e) {
            AppLogger.exception(e);
        }
        try {
            _context.execute("update sysversion set major = 6, minor = 0");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }
    // Maps old design values in packagesetdesigns to codes, per code and design type. A numeric
    // entry covers eight consecutive values and puts the code in front of the color; any other
    // entry is matched exactly and changes only the design. Example: HM_BSB GROUP 460 matches
    // designs 460 to 467 of type GROUP. It sets the design to HM_BSB and turns color 'Blue' into
    // 'HM_BSB:Blue'.
    private void migrate60to61() {
        try {
            Map<String, Map<String,String>> updates = new HashMap<>();
            updates.put("HM_GEN", new HashMap<>());
            updates.put("HM_BSB", new HashMap<>());
            updates.put("HM_BKB", new HashMap<>());
            updates.put("HM_CHR", new HashMap<>());
            updates.put("HM_FTB", new HashMap<>());
            updates.put("HM_GLF", new HashMap<>());
            updates.put("HM_HKY", new HashMap<>());
            updates.put("HM_LCR", new HashMap<>());
            updates.put("HM_SCR", new HashMap<>());
            updates.put("HM_SFB", new HashMap<>());
            updates.put("HM_TNS", new HashMap<>());
            updates.put("HM_VBL", new HashMap<>());

            updates.get("HM_GEN").put("GROUP", "158");
            updates.get("HM_GEN").put("BUTTON", "150");
            updates.get("HM_GEN").put("MAGAZINE", "150");
            updates.get("HM_GEN").put("STADIUM", "150");
            updates.get("HM_GEN").put("PRO", "150");

            updates.get("HM_BSB").put("GROUP", "460");
            updates.get("HM_BKB").put("GROUP", "260");
            updates.get("HM_CHR").put("GROUP", "660");
            updates.get("HM_FTB").put("GROUP", "360");
            updates.get("HM_GLF").put("GROUP", "770");
            updates.get("HM_HKY").put("GROUP", "760");
            updates.get("HM_LCR").put("GROUP", "170");
            updates.get("HM_SCR").put("GROUP", "560");
            updates.get("HM_SFB").put("GROUP", "160");
            updates.get("HM_TNS").put("GROUP", "860");
            updates.get("HM_VBL").put("GROUP", "960");

            updates.get("HM_BSB").put("PRO", "460");
            updates.get("HM_CHR").put("PRO", "660");
            updates.get("HM_FTB").put("PRO", "360");
            updates.get("HM_GLF").put("PRO", "770");
            updates.get("HM_HKY").put("PRO", "760");
            updates.get("HM_LCR").put("PRO", "070");
            updates.get("HM_SCR").put("PRO", "560");
            updates.get("HM_SFB").put("PRO", "060");
            updates.get("HM_TNS").put("PRO", "860");
            updates.get("HM_VBL").put("PRO", "960");

            updates.put("_HC_GEN_", new HashMap<>());
            updates.put("_HC_BKB_", new HashMap<>());
            updates.put("_HC_BSB_", new HashMap<>());
            updates.put("_HC_CHR_", new HashMap<>());
            updates.put("_HC_FTB_", new HashMap<>());
            updates.put("_HC_HKY_", new HashMap<>());
            updates.put("_HC_SCR_", new HashMap<>());
            updates.put("_HC_SFB_", new HashMap<>());
            updates.put("_HC_VBL_", new HashMap<>());

            updates.get("_HC_GEN_").put("COMPOSITE", "130");
            updates.get("_HC_GEN_").put("PRO", "06");
            updates.get("_HC_GEN_").put("GROUP", "142");
            updates.get("_HC_BSB_").put("COMPOSITE", "430");
            updates.get("_HC_BSB_").put("PRO", "440");
            updates.get("_HC_BSB_").put("GROUP", "22");
            updates.get("_HC_BKB_").put("COMPOSITE", "230");
            updates.get("_HC_BKB_").put("PRO", "240");
            updates.get("_HC_BKB_").put("GROUP", "60");
            updates.get("_HC_CHR_").put("COMPOSITE", "640");
            updates.get("_HC_CHR_").put("PRO", "640");
            updates.get("_HC_CHR_").put("GROUP", "K1");
            updates.get("_HC_FTB_").put("COMPOSITE", "330");
            updates.get("_HC_FTB_").put("PRO", "340");
            updates.get("_HC_FTB_").put("GROUP", "50");
            updates.get("_HC_HKY_").put("COMPOSITE", "750");
            updates.get("_HC_HKY_").put("PRO", "740");
            updates.get("_HC_HKY_").put("GROUP", "90");
            updates.get("_HC_SCR_").put("COMPOSITE", "530");
            updates.get("_HC_SCR_").put("PRO", "540");
            updates.get("_HC_SCR_").put("GROUP", "70");
            updates.get("_HC_SFB_").put("COMPOSITE", "48");
            updates.get("_HC_SFB_").put("PRO", "040");
            updates.get("_HC_SFB_").put("GROUP", "100");
            updates.get("_HC_VBL_").put("COMPOSITE", "950");
            updates.get("_HC_VBL_").put("PRO", "940");
            updates.get("_HC_VBL_").put("GROUP", "C1");

            for (String designcode: updates.keySet()) {
                Map<String,String> designmap = updates.get(designcode);
                for (String designType: designmap.keySet()) {
                    String designNumStr = designmap.get(designType);
                    String sql;
                    // Parsing drops leading zeros. Example: PRO 070 becomes 70 and matches '70' to
                    // '77', not '070'; _HC_GEN_ PRO 06 matches '6' to '13'.
                    if (designNumStr.matches("^[0-9]+$")) {
                        int designNum = Integer.parseInt(designNumStr);
                        sql = String.format("update packagesetdesigns set design = '%s', color=concat('%s:', color) where design in ('%d', '%d', '%d', '%d', '%d', '%d', '%d', '%d') and designtype = '%s'",
                                designcode,
                                designcode,
                                designNum, designNum+1, designNum+2, designNum+3, designNum+4, designNum+5, designNum+6, designNum+7,
                                designType
                        );
                    }
                    else {
                        // Entries containing letters, such as _HC_CHR_ GROUP K1, need an exact
                        // match and leave the color alone.
                        sql = String.format("update packagesetdesigns set design = '%s' where design = '%s' and designtype = '%s'",
                            designcode, designNumStr, designType);
                    }
                    _context.execute(sql);
                }
            }
            // The version update shares the try with every design update, so one failing update
            // leaves the version at 6.0.
            _context.execute("update sysversion set major = 6, minor = 1");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }
    // Existing batches take the default 'Y'.
    private void migrate61to62() {
        try {
            _context.execute("alter table batch add column includePackaging char(1) default 'Y' not null");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
        try {
            _context.execute("update sysversion set major = 6, minor = 2");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }
    private void migrate62to63() {
        try {
            _context.execute("alter table orders add column use_data_import integer default 0");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
        try {
            _context.execute("update sysversion set major = 6, minor = 3");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }
    // Existing orders get an empty import file name from the column default.
    private void migrate63to64() {
        try {
            _context.execute("alter table orders add column import_filename varchar(256) default '' not null");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
        try {
            _context.execute("update sysversion set major = 6, minor = 4");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }
    // Existing field maps get position 0.
    private void migrate64to65() {
        try {
            _context.execute("alter table import_fieldmaps add column position integer default 0 not null");
        } catch(Exception e) {
            AppLogger.exception(e);
        }
        try {
            _context.execute("update sysversion set major = 6, minor = 5");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }
    // Removes batch rows whose id no order references. The version update is separate, so it runs
    // even if the delete fails.
    private void migrate65to66() {
        try {
            _context.execute("delete from batch where batchId not in (select distinct(batchref) from orders);"); // cleanup any hanging batch records.
        } catch (Exception e) {
            AppLogger.exception(e);
        }
        try {
            _context.execute("update sysversion set major = 6, minor = 6");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }
    // Only raises the version. 6.7 has no entry in the map, so the loop in migrate stops here.
    private void migrate66to67() {
        try {
            _context.execute("update sysversion set major = 6, minor = 7");
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }


    // Rebuilds job types 1 and 2 and their field lists each time migrate runs. Old rows are
    // deleted first, so repeated runs add no duplicates. Each sqlvalues entry is spliced as-is
    // into a VALUES list of job type, label and standard name. Both types map their labels onto
    // the same 37 standard names; for example, 'Jersey' and 'Student ID' both map to jersey.
    private void setImportFieldData() {
        try {
            String[] sqlvalues = {
                    "1, 'Group Name', 'group_name'",
                    "1, 'Pro Year', 'pro_year'",
                    "1, 'Group Year', 'group_year'",
                    "1, 'Calendar Year', 'calendar_year'",
                    "1, 'Calendar Month', 'calendar_month'",
                    "1, 'Group Graphics Text 1', 'group_graphics_line_1'",
                    "1, 'Group Graphics Text 2', 'group_graphics_line_2'",
                    "1, 'Overlay Text 1', 'overlay_text_1'",
                    "1, 'Overlay Text 2', 'overlay_text_2'",
                    "1, 'Overlay Text 3', 'overlay_text_3'",
                    "1, 'Memory Mate Group Name 1', 'composite_group_name_1'",
                    "1, 'Memory Mate Group Name 2', 'composite_group_name_2'",
                    "1, 'Memory Mate Text 1', 'composite_text_1'",
                    "1, 'Memory Mate Text 2', 'composite_text_2'",
                    "1, 'Memory Mate Text 3', 'composite_text_3'",
                    "1, 'Banner Font', 'banner_font'",
                    "1, 'Overlay Font', 'overlay_font'",
                    "1, 'Ship To Name', 'ship_name'",
                    "1, 'Ship To Address 1', 'ship_address_1'",
                    "1, 'Ship To Address 2', 'ship_address_2'",
                    "1, 'Ship To City', 'ship_city'",
                    "1, 'Ship To State', 'ship_state'",
                    "1, 'Ship To Zip', 'ship_zip'",
                    "1, 'Ship To Country', 'ship_country'",
                    "1, 'Ship To Email', 'ship_email'",
                    "1, 'Ship To Phone', 'ship_phone'",
                    "1, 'Name', 'name'",
                    "1, 'Position', 'position'",
                    "1, 'Weight', 'weight'",
                    "1, 'Age', 'age'",
                    "1, 'Jersey', 'jersey'",
                    "1, 'Height (Feet)', 'height_feet'",
                    "1, 'Height (Inches)', 'height_inches'",
                    "1, 'Height (Text)', 'height_text'",
                    "1, 'Individual Image', 'image_ind'",
                    "1, 'Group Image', 'image_group'",
                    "1, 'Image Type', 'image_type'",
                    "2, 'Grade', 'group_name'",
                    "2, 'Pro Year', 'pro_year'",
                    "2, 'School Year', 'group_year'",
                    "2, 'Calendar Year', 'calendar_year'",
                    "2, 'Calendar Month', 'calendar_month'",
                    "2, 'Teacher', 'group_graphics_line_1'",
                    "2, 'Homeroom', 'group_graphics_line_2'",
                    "2, 'Overlay Text 1', 'overlay_text_1'",
                    "2, 'Overlay Text 2', 'overlay_text_2'",
                    "2, 'Overlay Text 3', 'overlay_text_3'",
                    "2, 'Memory Mate Group Name 1', 'composite_group_name_1'",
                    "2, 'Memory Mate Group Name 2', 'composite_group_name_2'",
                    "2, 'Memory Mate Text 1', 'composite_text_1'",
                    "2, 'Memory Mate Text 2', 'composite_text_2'",
                    "2, 'Memory Mate Text 3', 'composite_text_3'",
                    "2, 'Banner Font', 'banner_font'",
                    "2, 'Overlay Font', 'overlay_font'",
                    "2, 'Ship To Name', 'ship_name'",
                    "2, 'Ship To Address 1', 'ship_address_1'",
                    "2, 'Ship To Address 2', 'ship_address_2'",
                    "2, 'Ship To City', 'ship_city'",
                    "2, 'Ship To State', 'ship_state'",
                    "2, 'Ship To Zip', 'ship_zip'",
                    "2, 'Ship To Country', 'ship_country'",
                    "2, 'Ship To Email', 'ship_email'",
                    "2, 'Ship To Phone', 'ship_phone'",
                    "2, 'Student Name', 'name'",
                    "2, 'Position', 'position'",
                    "2, 'Weight', 'weight'",
                    "2, 'Age', 'age'",
                    "2, 'Student ID', 'jersey'",
                    "2, 'Height (Feet)', 'height_feet'",
                    "2, 'Height (Inches)', 'height_inches'",
                    "2, 'Height (Text)', 'height_text'",
                    "2, 'Image Name', 'image_ind'",
                    "2, 'Group Image', 'image_group'",
                    "2, 'Image Type', 'image_type'"
            };
            // Both deletes run before the inserts. The ids are given explicitly so the field rows
            // can refer to 1 and 2.
            _context.execute("delete from job_types where id in (1, 2)");
            _context.execute("delete from job_type_fields where jobTypeRef in (1, 2)");
            _context.execute("insert into job_types(id, name) values (1, 'Sports')");
            _context.execute("insert into job_types(id, name) values (2, 'Schools')");
            for (String val : sqlvalues) {
                _context.execute(String.format("insert into job_type_fields (jobTypeRef, fieldName, standardName) values (%s)",
                       val));
            }

            // Adds Package 0 to Package 7 and Quantity 0 to Quantity 7 for each type. That is 16
            // rows per type, or 53 field rows per type with the list above.
            for (Integer job_type : new Integer[]{1, 2}) {
                for (Integer i = 0; i < 8; i++) {
                    _context.execute(String.format("insert into job_type_fields (jobTypeRef, fieldName, standardName) values (%d, 'Package %d', 'package_%d')",
                            job_type, i, i));
                    _context.execute(String.format("insert into job_type_fields (jobTypeRef, fieldName, standardName) values (%d, 'Quantity %d', 'quantity_%d')",
                            job_type, i, i));
                }
            }
        } catch (Exception e) {
            // A failure stops the rebuild where it happened and is only logged. With autocommit
            // on, rows already deleted or inserted stay as they are.
            AppLogger.exception(e);
        }
    }

}
