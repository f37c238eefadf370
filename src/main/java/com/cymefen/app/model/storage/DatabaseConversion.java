/*
 * Copies the rows of a fixed set of tables from an H2 database file into an SQLite database, one
 * table at a time. Convert opens both connections and calls one list-building method per table.
 * Each of those names the table's columns and hands them to convertTable, which empties the SQLite
 * table and refills it from an H2 select inside a single SQLite transaction. The boolean results
 * are chained, so the first table that fails stops every later one. Both connections are closed at
 * the end whatever the outcome. Only rows are copied, never schema, so the SQLite tables must
 * already exist with the same table and column names.
 */
package com.cymefen.app.model.storage;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static helpers and no fields; every helper receives the connections it works on, so
 * the only things shared between calls are the two connections that Convert passes down.
 */
public class DatabaseConversion {

    /**
     * Opens the H2 file at dbPath and appends URL options that turn off H2's MV_STORE and MVCC
     * settings. The path is concatenated as given, so "/data/events" becomes
     * "jdbc:h2:/data/events;MV_STORE=FALSE;MVCC=FALSE". On an SQLException the trace is printed
     * and null is returned instead of an exception, so callers must check for null, as Convert
     * does.
     */
    private static Connection getH2Connection(String dbPath) {
        Connection connection = null;
        try {
            connection = DriverManager.getConnection("jdbc:h2:" + dbPath + ";MV_STORE=FALSE;MVCC=FALSE", "EventsProPix", "");
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }

        return connection;
    }

    /**
     * Closes any JDBC object or other AutoCloseable and swallows the failure, so a failing close
     * in a finally block or at the end of Convert cannot replace the real result or skip the
     * closes after it. A null argument is ignored, which lets callers pass resources that were
     * never opened because an earlier step threw.
     */
    private static void closeQuietly(AutoCloseable resource) {
        if (resource != null) {
            try {
                resource.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces every row of one SQLite table with the rows of the H2 table of the same name,
     * copying only the listed columns. Returns true when the delete and all inserts were
     * committed. Returns false when any step threw; the transaction is then rolled back and the
     * SQLite table keeps the rows it had before the call.
     */
    private static boolean convertTable(String table, List<String> fields, Connection h2, Connection sqlite) {
        boolean success = true;

        // Both statements are built from the same list in the same order, so the column positions
        // match. For SYSVERSION with [MAJOR, MINOR] this gives "select MAJOR, MINOR from
        // SYSVERSION" and "insert into SYSVERSION (MAJOR, MINOR) values (?, ?)". Table and column
        // names are joined in as text, not bound as parameters, so they must be valid identifiers
        // in both databases.
        final String selectSql = "select " + String.join(", ", fields) + " from " + table;
        String insertSql = "insert into " + table + " (" + String.join(", ", fields) + ") values (";
        // Adds one placeholder per column, with a comma before every placeholder after the first;
        // three columns give "?, ?, ?".
        for (int i = 0; i < fields.size(); i++) {
            if (i > 0) {
                insertSql += ", ";
            }
            insertSql += "?";
        }
        insertSql += ")";

        PreparedStatement st1 = null;
        PreparedStatement ins = null;
        PreparedStatement ps = null;
        ResultSet result = null;
        // Boxed so that null can mean the original auto-commit setting was never read; the finally
        // block restores the setting only when it was captured.
        Boolean autoCommit = null;
        try {
            autoCommit = sqlite.getAutoCommit();
            // With auto-commit off, the delete and every insert form one transaction, so a failure
            // partway through cannot leave the table emptied or half filled.
            sqlite.setAutoCommit(false);
            st1 = sqlite.prepareStatement("delete from " + table);
            // First delete anything that might be in the table
            st1.executeUpdate();
            // Prepared once and reused for every row; each row overwrites all of its parameters
            // before it runs.
            ins = sqlite.prepareStatement(insertSql);

            // The H2 connection is only read from; nothing on it is changed or committed.
            ps = h2.prepareStatement(selectSql);
            result = ps.executeQuery();
            // When the H2 table is empty the loop body never runs, and the commit leaves the
            // SQLite table empty. Rows arrive in whatever order H2 returns them, because the
            // select has no order by.
            while (result.next()) {
                // JDBC placeholder positions start at 1. index advances in the same order as
                // fields, which is also the column order of the insert.
                int index = 1;
                for (String fieldname : fields) {
                    // Each value is fetched by column name and passed on as whatever Java type the
                    // H2 driver returns. Any type mapping is left to the SQLite driver's
                    // setObject.
                    Object value = result.getObject(fieldname);

                    // NaN doubles are written as 0
                    if (value instanceof Double) {
                        // A NaN stored in a numeric column such as a price is bound as the integer
                        // 0, so the SQLite row holds 0 instead of NaN.
                        if (Double.isNaN((Double) value)) {
                            value = Integer.valueOf(0);
                        }
                    }

                    ins.setObject(index++, value);
                }

                // Each row is a separate insert that runs at once, without batching. All of them
                // stay uncommitted until the commit below.
                ins.executeUpdate();
            }

            // Closed here after every row has been read and inserted. The finally block below
            // closes it when an exception is thrown.
            result.close();
            // Reached only when every row was inserted without an exception; the commit makes the
            // delete and the inserts visible together.
            sqlite.commit();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a runtime error from a driver, marks this table as failed,
            // and that stops Convert from copying the tables after it.
            success = false;
            try {
                // Undoes the delete and any inserts that already ran. If the rollback itself
                // fails, its trace is printed and false is still returned.
                sqlite.rollback();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        } finally {
            // Under JDBC, closing a ResultSet that is already closed has no effect, so the close
            // on the normal path does not clash with this one.
            closeQuietly(result);
            closeQuietly(ps);
            closeQuietly(ins);
            closeQuietly(st1);
            if (autoCommit != null) {
                try {
                    // Puts the connection back into the auto-commit mode it had on entry, so later
                    // work on the same SQLite connection behaves as it did before the call.
                    sqlite.setAutoCommit(autoCommit);
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return success;
    }

    /**
     * Each convertX method below only names a table and its columns and delegates to convertTable.
     * Every name in the list must exist as a column in both databases; a missing one makes the
     * select or the insert throw, and the whole table fails.
     */
    private static boolean convertProducts(Connection h2, Connection sqlite) {
        List<String> fields = new ArrayList<>();
        fields.add("ITEMCODE");
        fields.add("METALITEMCODE");
        fields.add("DESCRIPTION");
        fields.add("METALUPCHARGE");
        fields.add("PRODUCTTYPE");
        fields.add("PRODUCTSUBTYPE");
        fields.add("PRODUCTCATEGORY");
        fields.add("HASCALENDAR");
        fields.add("HASPRODESIGN");
        fields.add("HASPROFIELDS");
        fields.add("ISTEAMITEM");
        fields.add("ISCOMPOSITEITEM");
        fields.add("ISSTANDARDPRINT");
        fields.add("ISPROPRINT");
        fields.add("PRODUCTWIDTH");
        fields.add("PRODUCTHEIGHT");
        fields.add("INDWIDTH");
        fields.add("INDHEIGHT");
        fields.add("TEAMWIDTH");
        fields.add("TEAMHEIGHT");
        fields.add("VIPUNITS");
        fields.add("VIPPRICE");
        fields.add("SOLDINSETSOF");
        fields.add("PRICEDPERSET");
        fields.add("DISPLAYORDER");

        return convertTable("PRODUCTS", fields, h2, sqlite);
    }

    private static boolean convertPricing(Connection h2, Connection sqlite) {
        List<String> fields = new ArrayList<>();
        fields.add("ITEMCODE");
        fields.add("TIER");
        fields.add("INCLUDESPACKAGING");
        fields.add("QUANTITY");
        fields.add("PRICE");
        fields.add("HANDLINGFEE");

        return convertTable("PRICING", fields, h2, sqlite);
    }

    private static boolean convertShippingRates(Connection h2, Connection sqlite) {
        List<String> fields = new ArrayList<>();
        fields.add("METHOD");
        fields.add("LOWERLIMIT");
        fields.add("UPPERLIMIT");
        fields.add("PRICE");

        return convertTable("SHIPPINGRATES", fields, h2, sqlite);
    }

    private static boolean convertPreferences(Connection h2, Connection sqlite) {
        List<String> fields = new ArrayList<>();
        fields.add("ACCOUNT_NUMBER");
        fields.add("CCNUMBER");
        fields.add("CCMONTH");
        fields.add("CCYEAR");
        fields.add("CCCODE");
        fields.add("PREFERMETRIC");

        return convertTable("PREFERENCES", fields, h2, sqlite);
    }

    private static boolean convertThemes(Connection h2, Connection sqlite) {
        List<String> fields = new ArrayList<>();
        fields.add("NAME");
        fields.add("COLORS");
        fields.add("DESIGNTYPE");
        fields.add("DESIGNNUMBER");
        fields.add("SPORT");
        fields.add("AVAILABLEON");
        fields.add("CUSTOMERS");
        fields.add("TRADERSPROONLY");
        fields.add("TREATASTHEME");
        fields.add("CUSTOMCOLORS");

        return convertTable("THEMES", fields, h2, sqlite);
    }

    private static boolean convertThemeDisplay(Connection h2, Connection sqlite) {
        List<String> fields = new ArrayList<>();
        fields.add("CATEGORY");
        fields.add("SUBCATEGORY");
        fields.add("PRODUCTTYPE");
        fields.add("DESIGNNAME");
        fields.add("DESIGNNUMBER");
        fields.add("DISPLAYORDER");

        return convertTable("THEMEDISPLAY", fields, h2, sqlite);
    }

    private static boolean convertSysVersion(Connection h2, Connection sqlite) {
        List<String> fields = new ArrayList<>();
        fields.add("MAJOR");
        fields.add("MINOR");

        return convertTable("SYSVERSION", fields, h2, sqlite);
    }

    private static boolean convertPackageSets(Connection h2, Connection sqlite) {
        List<String> fields = new ArrayList<>();
        fields.add("SETID");
        fields.add("SETNAME");
        fields.add("ORDERREF");

        return convertTable("PACKAGESETS", fields, h2, sqlite);
    }

    private static boolean convertPackages(Connection h2, Connection sqlite) {
        List<String> fields = new ArrayList<>();
        fields.add("PACKAGEID");
        fields.add("SETREFERENCE");
        fields.add("PACKAGENUMBER");
        fields.add("NAME");

        return convertTable("PACKAGES", fields, h2, sqlite);
    }

    private static boolean convertPackageSetDesigns(Connection h2, Connection sqlite) {
        List<String> fields = new ArrayList<>();
        fields.add("SETREF");
        fields.add("DESIGNTYPE");
        fields.add("DESIGN");
        fields.add("COLOR");

        return convertTable("PACKAGESETDESIGNS", fields, h2, sqlite);
    }

    private static boolean convertPackageItems(Connection h2, Connection sqlite) {
        List<String> fields = new ArrayList<>();
        fields.add("PACKAGEREF");
        fields.add("ITEMCODE");
        fields.add("QUANTITY");
        fields.add("THEMENAME");
        fields.add("THEMECOLOR");

        return convertTable("PACKAGEITEMS", fields, h2, sqlite);
    }

    private static boolean convertOrders(Connection h2, Connection sqlite) {
        List<String> fields = new ArrayList<>();
        fields.add("ORDERID");
        fields.add("VERSION");
        fields.add("NAME");
        fields.add("CREATED");
        fields.add("EDITED");
        fields.add("BRI_NUMBER");
        fields.add("NOTES");
        fields.add("ISTEST");
        fields.add("ALLMETALLIC");
        fields.add("SHIPVIA");
        fields.add("CCNUMBER");
        fields.add("CCMONTH");
        fields.add("CCYEAR");
        fields.add("CCCODE");
        fields.add("STATUS");
        fields.add("PACKAGESETREF");
        fields.add("BATCHREF");
        fields.add("ORDERTYPE");
        fields.add("REORDER_FROM");
        fields.add("IMPORT_FROM");
        fields.add("FINALIZED");
        fields.add("SHIPTOHOME");
        fields.add("USE_DATA_IMPORT");
        fields.add("IMPORT_FILENAME");

        return convertTable("ORDERS", fields, h2, sqlite);
    }

    private static boolean convertImages(Connection h2, Connection sqlite) {
        List<String> fields = new ArrayList<>();
        fields.add("ID");
        fields.add("ORDERREF");
        fields.add("FILENAME");
        fields.add("FOLDERNAME");
        fields.add("ISGROUP");
        fields.add("PERSONREF");
        fields.add("GROUPREF");
        fields.add("ISPLACEHOLDER");

        return convertTable("IMAGES", fields, h2, sqlite);
    }

    private static boolean convertImageCache(Connection h2, Connection sqlite) {
        List<String> fields = new ArrayList<>();
        fields.add("URL");
        fields.add("LOCALPATH");
        fields.add("CACHETIME");

        return convertTable("IMAGECACHE", fields, h2, sqlite);
    }

    /**
     * The shipping columns follow the personal ones. Because both statements come from this one
     * list, reordering or adding entries changes only the text of the statements; values still
     * line up with their columns.
     */
    private static boolean convertIndividuals(Connection h2, Connection sqlite) {
        List<String> fields = new ArrayList<>();
        fields.add("ID");
        fields.add("NAME");
        fields.add("POSITION");
        fields.add("WEIGHT");
        fields.add("AGE");
        fields.add("AGETEXT");
        fields.add("JERSEYNUMBER");
        fields.add("JERSEYTEXT");
        fields.add("HEIGHTFT");
        fields.add("HEIGHTIN");
        fields.add("HEIGHTTEXT");
        fields.add("WEIGHTTEXT");

        fields.add("SHIPNAME");
        fields.add("SHIPADDRESS1");
        fields.add("SHIPADDRESS2");
        fields.add("SHIPCITY");
        fields.add("SHIPSTATE");
        fields.add("SHIPZIP");
        fields.add("SHIPCOUNTRY");
        fields.add("SHIPEMAIL");
        fields.add("SHIPPHONE");

        return convertTable("INDIVIDUALS", fields, h2, sqlite);
    }

    private static boolean convertGroups(Connection h2, Connection sqlite) {
        List<String> fields = new ArrayList<>();
        fields.add("ID");
        fields.add("NAME");
        fields.add("NAME2");
        fields.add("VISUALID");
        fields.add("SHIPNAME");
        fields.add("SHIPADDRESS1");
        fields.add("SHIPADDRESS2");
        fields.add("SHIPCITY");
        fields.add("SHIPSTATE");
        fields.add("SHIPZIP");
        fields.add("SHIPCOUNTRY");
        fields.add("SHIPEMAIL");
        fields.add("SHIPPHONE");

        return convertTable("GROUPS", fields, h2, sqlite);
    }

    private static boolean convertGroupData(Connection h2, Connection sqlite) {
        List<String> fields = new ArrayList<>();
        fields.add("GROUPREF");
        fields.add("DATANAME");
        fields.add("DATAVALUE");

        return convertTable("GROUPDATA", fields, h2, sqlite);
    }

    private static boolean convertGroupDesigns(Connection h2, Connection sqlite) {
        List<String> fields = new ArrayList<>();
        fields.add("ORDERREF");
        fields.add("GROUPREF");
        fields.add("DESIGNTYPE");
        fields.add("DESIGN");
        fields.add("DESIGNNUMBER");
        fields.add("COLOR");

        return convertTable("GROUPDESIGNS", fields, h2, sqlite);
    }

    private static boolean convertFrames(Connection h2, Connection sqlite) {
        List<String> fields = new ArrayList<>();
        fields.add("ID");
        fields.add("ORDERREF");
        fields.add("FRAMETYPE");
        fields.add("FRAMENUMBER");
        fields.add("INDIVIDUALIMAGEREF");
        fields.add("GROUPIMAGEREF");

        return convertTable("FRAMES", fields, h2, sqlite);
    }

    private static boolean convertCropping(Connection h2, Connection sqlite) {
        List<String> fields = new ArrayList<>();
        fields.add("IMAGEREF");
        fields.add("FRAMEREF");
        fields.add("ITEMCODE");
        fields.add("CENTERX");
        fields.add("CENTERY");
        fields.add("WIDTH");
        fields.add("HEIGHT");
        fields.add("ROTATION");
        fields.add("ORIENTATION");
        fields.add("ISDEFAULT");

        return convertTable("CROPPING", fields, h2, sqlite);
    }

    private static boolean convertFramePackages(Connection h2, Connection sqlite) {
        List<String> fields = new ArrayList<>();
        fields.add("FRAMEREF");
        fields.add("PACKAGEREF");
        fields.add("QUANTITY");

        return convertTable("FRAMEPACKAGES", fields, h2, sqlite);
    }

    private static boolean convertAddons(Connection h2, Connection sqlite) {
        List<String> fields = new ArrayList<>();
        fields.add("FRAMEREF");
        fields.add("ITEMCODE");
        fields.add("QUANTITY");
        fields.add("DESIGN");
        fields.add("COLOR");

        return convertTable("ADDONS", fields, h2, sqlite);
    }

    private static boolean convertBatch(Connection h2, Connection sqlite) {
        List<String> fields = new ArrayList<>();
        fields.add("BATCHID");
        fields.add("CUSTOMERNUM");
        fields.add("BRIORDER");
        fields.add("ADDRESSTYPE");
        fields.add("SHIPMETHOD");
        fields.add("RUSHPROCESSING");
        fields.add("CUSTOMERPROFILE");
        fields.add("CARDPROFILE");
        fields.add("ADJUSTIMAGES");
        fields.add("DISCOUNTCODE");
        fields.add("PHOTOGREFERENCE");

        fields.add("ORDERNOTES");
        fields.add("STATUS");
        fields.add("REWARDSPOINTSUSED");
        fields.add("DISCOUNTTYPE");
        fields.add("DISCOUNTAMOUNT");
        fields.add("DISCOUNTAMOUNTTYPE");
        fields.add("TAXABLE");
        fields.add("TAXRATE");
        fields.add("SHIPRATE");
        fields.add("ADDTOSEEMYPRINTS");

        fields.add("EXTRAIDCARDS");
        fields.add("LARGEPRINTPACKAGING");
        fields.add("TRINKETPACKAGING");
        fields.add("BRANDEDSHIPPING");
        fields.add("VENDOR");
        fields.add("INCLUDEPACKAGING");
        fields.add("AUTHCODE");
        fields.add("AUTHREFERENCE");

        return convertTable("BATCH", fields, h2, sqlite);
    }

    private static boolean convertJobTypes(Connection h2, Connection sqlite) {
        List<String> fields = new ArrayList<>();
        fields.add("ID");
        fields.add("NAME");

        return convertTable("JOB_TYPES", fields, h2, sqlite);
    }

    private static boolean convertJobTypeFields(Connection h2, Connection sqlite) {
        List<String> fields = new ArrayList<>();
        fields.add("JOBTYPEREF");
        fields.add("FIELDNAME");
        fields.add("STANDARDNAME");

        return convertTable("JOB_TYPE_FIELDS", fields, h2, sqlite);
    }

    private static boolean convertImportConfiguration(Connection h2, Connection sqlite) {
        List<String> fields = new ArrayList<>();
        fields.add("ID");
        fields.add("NAME");
        fields.add("JOBTYPE");
        fields.add("ORDERREF");

        return convertTable("IMPORT_CONFIGURATIONS", fields, h2, sqlite);
    }

    private static boolean convertImportFieldmaps(Connection h2, Connection sqlite) {
        List<String> fields = new ArrayList<>();
        fields.add("IMPORTREF");
        fields.add("JOBTYPEREF");
        fields.add("THEIRNAME");
        fields.add("OURNAME");
        fields.add("POSITION");

        return convertTable("IMPORT_FIELDMAPS", fields, h2, sqlite);
    }

    private static boolean convertImports(Connection h2, Connection sqlite) {
        List<String> fields = new ArrayList<>();
        fields.add("ORDER_REF");
        fields.add("XMLPATH");
        fields.add("IMAGEMAP");

        return convertTable("IMPORTS", fields, h2, sqlite);
    }

    /**
     * Copies every listed table from the H2 file into the SQLite file. Returns false as soon as
     * any table fails. Nothing is copied, and false is returned, when the H2 connection could not
     * be opened.
     */
    public static boolean Convert(String h2DatabasePath, String sqliteDatabasePath) {
        // Starts true so that the first table is attempted; each later step runs only while it
        // stays true.
        boolean success = true;

        // The SQLite connection for the given path comes from StorageModel; the H2 connection
        // comes from getH2Connection.
        StorageModel storage = new StorageModel();

        Connection h2 = getH2Connection(h2DatabasePath);
        Connection db = storage.getConnection(sqliteDatabasePath);
        // Only the H2 connection is checked here. When it could not be opened, the SQLite
        // connection is still closed below.
        if (h2 != null) {
            // Tables are copied one after another; the first failure stops the rest.

            // Get the setting tables out of the way first
            if (success) { success = convertProducts(h2, db); }
            if (success) { success = convertPricing(h2, db); }
            if (success) { success = convertShippingRates(h2, db); }
            if (success) { success = convertPreferences(h2, db); }
            if (success) { success = convertThemes(h2, db); }
            if (success) { success = convertThemeDisplay(h2, db); }
            if (success) { success = convertSysVersion(h2, db); }
            if (success) { success = convertPackages(h2, db); }
            if (success) { success = convertPackageSets(h2, db); }
            if (success) { success = convertPackageSetDesigns(h2, db); }

            // Get pertinent order information
            if (success) { success = convertPackageItems(h2, db); }
            // Each table commits its own transaction. A failure at a later table therefore leaves
            // every earlier table already replaced in SQLite, and only the failing table is rolled
            // back.
            if (success) { success = convertOrders(h2, db); }
            if (success) { success = convertImages(h2, db); }
            if (success) { success = convertIndividuals(h2, db); }
            if (success) { success = convertGroups(h2, db); }
            if (success) { success = convertGroupData(h2, db); }
            if (success) { success = convertGroupDesigns(h2, db); }
            if (success) { success = convertFrames(h2, db); }
            if (success) { success = convertImageCache(h2, db); }
            if (success) { success = convertCropping(h2, db); }

            if (success) { success = convertFrames(h2, db); }
            if (success) { success = convertFramePackages(h2, db); }
            if (success) { success = convertAddons(h2, db); }

            // Batch
            if (success) { success = convertBatch(h2, db); }

            // Recent job items
            if (success) { success = convertJobTypes(h2, db); }
            if (success) { success = convertJobTypeFields(h2, db); }
            if (success) { success = convertImportConfiguration(h2, db); }
            if (success) { success = convertImportFieldmaps(h2, db); }
            // Last table in the chain: when all earlier tables succeeded, its result is the value
            // Convert returns.
            if (success) { success = convertImports(h2, db); }
        } else {
            // A missing H2 database counts as failure, even though nothing in SQLite was touched.
            success = false;
        }

        // Both connections are closed on every path, including when h2 is null, because
        // closeQuietly skips null. No commit is needed here, since each table has already
        // committed or rolled back its own transaction.
        closeQuietly(h2);
        closeQuietly(db);

        return success;
    }
}
