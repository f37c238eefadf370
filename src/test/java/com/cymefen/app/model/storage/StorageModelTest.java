/*
 * Exercises the storage classes against the test home's database: creating the database file,
 * order status lists, batches, package set removal and cloning, named field maps, group flagging,
 * switching database files and the daily backup zip. The tests share one database that is never
 * reset, so each test that checks data looks up only what it created, by id or name.
 */
package com.cymefen.app.model.storage;

import static org.junit.jupiter.api.Assertions.*;

import com.cymefen.TestHome;
import com.cymefen.TestOrders;
import com.cymefen.app.Main;
import com.cymefen.app.model.BatchModel;
import com.cymefen.app.model.ImageModel;
import com.cymefen.app.model.OrderModel.Order;
import com.cymefen.app.model.PackageModel;
import com.cymefen.app.model.generated.Tables;
import com.cymefen.lib.utility.AppLogger;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class StorageModelTest {

	@BeforeAll
	static void home() throws Exception {
		// The logger is pointed at storage.log in the test home before any storage class logs.
		AppLogger.initialize("test", new File(TestHome.init(), "storage.log").getPath());
	}

	@Test
	void createsDatabaseAndOrderReadsBack() {
		// Constructing StorageModel creates the database file if it is missing; getDatabasePath
		// gives the path without its .db ending, hence the suffix added here.
		new StorageModel();
		assertTrue(new File(StorageModel.getDatabasePath() + ".db").isFile());

		OrderStorage orders = new OrderStorage();
		long id = orders.newOrder("Spring League");
		// A positive id shows the order row was inserted.
		assertTrue(id > 0);
		orders.setShipToHome(id, true);
		orders.setImportFilename(id, "roster.csv");

		Order order = orders.getOrder(id);
		assertEquals("Spring League", order.getName());
		assertTrue(order.getShipToHome());
		assertEquals("roster.csv", order.getImportFilename());
	}

	@Test
	void newOrderIsListedAsUnsentAndGoesToCart() {
		OrderStorage orders = new OrderStorage();
		long id = orders.newOrder("Fresh order", "E");
		// The order must be listed under status N as soon as it is made, and under C after
		// putOrderInCart; the second code matches the one passed to newOrder.
		assertTrue(orders.getOrderSummaries("N", "E").stream().anyMatch(s -> s.getOrderNumber() == id));
		orders.putOrderInCart(id);
		assertTrue(orders.getOrderSummaries("C", "E").stream().anyMatch(s -> s.getOrderNumber() == id));
	}

	@Test
	void newBatchesGetTheirOwnRows() {
		BatchStorage batches = new BatchStorage();
		BatchModel first = new BatchModel();
		first.setOrderNotes("first");
		// putBatch writes the new id back into the model, and the later assertions and update rely
		// on that; a second new model must get a row of its own rather than overwrite the first.
		batches.putBatch(first);
		BatchModel second = new BatchModel();
		second.setOrderNotes("second");
		batches.putBatch(second);

		assertTrue(first.getBatchId() > 0);
		assertNotEquals(first.getBatchId(), second.getBatchId());
		assertEquals("first", batches.getBatch(first.getBatchId()).getOrderNotes());
		first.setOrderNotes("first, edited");
		// With its id already set, the batch is updated in place, and the second batch's notes
		// stay as they were.
		batches.putBatch(first);
		assertEquals("first, edited", batches.getBatch(first.getBatchId()).getOrderNotes());
		assertEquals("second", batches.getBatch(second.getBatchId()).getOrderNotes());
	}

	@Test
	void removingPackageSetRemovesItsPackagesAndItems() {
		PackageStorage packages = new PackageStorage();
		// An empty package list creates only the set row. The package and its item are inserted
		// directly, so removePackageSet is tested against rows it did not write itself.
		long setId = packages.putPackageSet("Team set", java.util.List.of(), 0L);
		long packageId = StorageModel._context.insertInto(Tables.PACKAGES, Tables.PACKAGES.SETREFERENCE, Tables.PACKAGES.PACKAGENUMBER, Tables.PACKAGES.NAME)
				.values(setId, 1, "A").returning(Tables.PACKAGES.PACKAGEID).fetchOne().getPackageid();
		StorageModel._context.insertInto(Tables.PACKAGEITEMS, Tables.PACKAGEITEMS.PACKAGEREF, Tables.PACKAGEITEMS.ITEMCODE, Tables.PACKAGEITEMS.QUANTITY)
				.values(packageId, "P810", 2).execute();

		packages.removePackageSet(setId);
		// Both counts must be zero: removing a set deletes its packages and, through their ids,
		// their package items.
		assertEquals(0, StorageModel._context.fetchCount(Tables.PACKAGES, Tables.PACKAGES.SETREFERENCE.eq(setId)));
		assertEquals(0, StorageModel._context.fetchCount(Tables.PACKAGEITEMS, Tables.PACKAGEITEMS.PACKAGEREF.eq(packageId)));
	}

	/** A clone under a taken name replaces that set's packages and leaves the source's own. */
	@Test
	void cloningUnderATakenNameKeepsTheSourcePackages() {
		PackageStorage packages = new PackageStorage();
		PackageModel.Package pkg = new PackageModel.Package();
		pkg.setName("A");
		long source = packages.putPackageSet("Clone source", java.util.List.of(pkg), 0L);
		long sourcePackage = packages.getPackageSet(source).get(0).getId();
		// The first clone creates "Clone copy", the second reuses that name, and the third is made
		// under the source's own name.
		packages.clonePackageSet(source, "Clone copy");
		long copy = packages.clonePackageSet(source, "Clone copy");
		packages.clonePackageSet(source, "Clone source");

		// Even after being cloned onto itself, the source keeps exactly its original package id,
		// and the copy holds one package rather than one per clone.
		assertEquals(java.util.List.of(sourcePackage), packages.getPackageSet(source).stream().map(PackageModel.Package::getId).toList());
		assertEquals(1, packages.getPackageSet(copy).size());
	}

	@Test
	void namedFieldMapsAreKeptApart() {
		ImportStorage imports = new ImportStorage();
		// Two maps for order 0 saved under different names must both succeed, and the first stays
		// readable by its name after the second is saved.
		assertTrue(imports.putFieldMapForOrder(0, "Roster map", java.util.List.of()));
		assertTrue(imports.putFieldMapForOrder(0, "Picture day map", java.util.List.of()));
		assertNotNull(imports.getConfiguration("Roster map", 0));
	}

	@Test
	void personsImageFlaggedAsGroupLosesItsFrame() throws Exception {
		long order = TestOrders.order(Files.createTempDirectory("flagged").toFile(), "Flagged");
		ImageStorage images = new ImageStorage();
		ImageModel.Image player = images.getImageByFileName(order, "IMG_0001.jpg");
		// Flagging a person's image as a group must drop any frame that used it as its individual
		// image.
		images.setImageAsGroup(player);
		assertTrue(new FrameStorage().getFramesForOrder(order).stream().noneMatch(f -> f.getIndividualImageRef() == player.getId()));
	}

	@Test
	void changeDatabaseOpensTheChosenFile() throws Exception {
		StorageModel model = new StorageModel();
		File other = new File(Files.createTempDirectory("sepother").toFile(), "other.db");
		try {
			// A path that already ends in .db is used as given: the file appears without a second
			// .db ending.
			assertTrue(model.changeDatabase(other.getPath()));
			long id = new OrderStorage().newOrder("In other database");
			assertTrue(other.isFile());
			assertFalse(new File(other.getPath() + ".db").exists());

			// An empty path returns to the default database, where this id does not name the
			// order; reopening the other file finds the order again.
			assertTrue(model.changeDatabase(""));
			assertNotEquals("In other database", new OrderStorage().getOrderName(id));
			assertTrue(model.changeDatabase(other.getPath()));
			assertEquals("In other database", new OrderStorage().getOrderName(id));
		} finally {
			// The finally block returns to the default database so that later tests never write
			// into the temporary file.
			model.changeDatabase("");
		}
	}

	@Test
	void unopenableDatabaseIsRefusedAndTheOpenOneKept() throws Exception {
		long id = new OrderStorage().newOrder("Still open");
		// Its parent folder gone does not exist, so the open fails; changeDatabase returns false
		// and the database that was open stays in use.
		File missing = new File(Files.createTempDirectory("sepmissing").toFile(), "gone/other.db");
		assertFalse(new StorageModel().changeDatabase(missing.getPath()));
		assertEquals("Still open", new OrderStorage().getOrderName(id));
	}

	@Test
	void backupIsMadeOncePerDay() throws Exception {
		StorageModel model = new StorageModel();
		Calendar cal = Calendar.getInstance();
		// The expected name is sepmaster2 plus today's date as a four-digit year and two-digit
		// month and day. Calendar.MONTH counts from zero, hence the +1, so MONTH 2 gives 03.
		File zip = new File(model.getBackupFolder(), String.format("sepmaster2-%04d%02d%02d.zip", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, cal.get(Calendar.DAY_OF_MONTH)));
		// backupDatabase is private in Main, so it is reached by reflection.
		Method backup = Main.class.getDeclaredMethod("backupDatabase");
		backup.setAccessible(true);
		Main main = new Main();

		backup.invoke(main);
		assertTrue(zip.isFile());
		// Only the zip is left behind, with no .db file of the same name beside it.
		assertFalse(new File(zip.getPath().replace(".zip", ".db")).exists());
		// Overwriting the zip with a marker shows that a second call on the same day leaves the
		// existing backup untouched.
		Files.writeString(zip.toPath(), "kept");
		backup.invoke(main);
		assertArrayEquals("kept".getBytes(), Files.readAllBytes(zip.toPath()));
	}
}
