/*
 * Checks that the legacy H2 database is converted to sepmaster2.db at first start, and that
 * DatabaseConversion.Convert returns false for a legacy path H2 cannot open. The first test builds
 * the legacy file and runs this class's main in a child JVM whose user.home is a new temporary
 * folder. It then opens the converted file in this JVM and reads a product back.
 */
package com.cymefen.app.model.storage;

import static org.junit.jupiter.api.Assertions.*;

import com.cymefen.TestHome;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The legacy H2 database converted at the first start (StorageModel.migrateLegacy).
 */
class DatabaseLifecycleTest {

	@BeforeAll
	static void home() throws Exception {
		// Sets up this JVM's own home; the conversion itself runs under the child process's
		// separate home.
		TestHome.init();
	}

	/** A first start in its own JVM and home, where only the legacy H2 database exists. */
	@Test
	void legacyH2ConvertedAtFirstStart() throws Exception {
		File home = Files.createTempDirectory("seplegacy").toFile();
		File system = new File(home, "SportsEventsPlus/System");
		system.mkdirs();
		String h2 = new File(system, "sepmaster").getPath();
		// MV_STORE=FALSE makes H2 write its older page-store format, whose file ends in .h2.db, as
		// the assertion after this block checks.
		try(Connection c = DriverManager.getConnection("jdbc:h2:" + h2 + ";MV_STORE=FALSE;MVCC=FALSE", "EventsProPix", "")) {
			c.createStatement().execute("CREATE TABLE PRODUCTS (itemCode varchar(20) primary key, metalItemCode varchar(20), description varchar(128), "
					+ "metalUpcharge double, productType varchar(64), productSubtype varchar(64), productCategory varchar(64), hasCalendar char(1), "
					+ "hasProDesign char(1), hasProFields char(1), isTeamItem char(1), isCompositeItem char(1), isStandardPrint char(1), "
					+ "isProPrint char(1), productWidth double, productHeight double, indWidth double, indHeight double, teamWidth double, "
					+ "teamHeight double, vipUnits double, vipPrice double, soldInSetsOf integer, pricedPerSet char(1), displayOrder integer)");
			PreparedStatement ins = c.prepareStatement("INSERT INTO PRODUCTS VALUES (?, 'MTOLD1', ?, ?, 'Individual Prints', '', 'Prints', "
					+ "'N', 'N', 'N', 'N', 'N', 'Y', 'N', 8, 10, 8, 10, 10, 8, 1, 2.5, 1, 'N', 1)");
			ins.setString(1, "OLD1");
			ins.setString(2, "OLD 8X10");
			// A NaN metalUpcharge must come back as 0.0 after conversion, as asserted below.
			ins.setDouble(3, Double.NaN);
			ins.execute();
		}
		assertTrue(new File(h2 + ".h2.db").isFile());

		// A separate JVM lets user.home point at the temporary home, so the start-up steps in main
		// find only the legacy file made above; the class path is passed on so main can run.
		Process start = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-Duser.home=" + home.getAbsolutePath(), "-cp", System.getProperty("java.class.path"), DatabaseLifecycleTest.class.getName())
				.inheritIO().start();
		// waitFor returns false on the 120-second timeout, which fails the test before exitValue
		// is read; exitValue would throw on a process that is still running.
		assertTrue(start.waitFor(120, TimeUnit.SECONDS));
		assertEquals(0, start.exitValue());

		File converted = new File(system, "sepmaster2.db");
		StorageModel model = new StorageModel();
		try {
			assertTrue(model.changeDatabase(converted.getAbsolutePath()));
			assertEquals("OLD 8X10", new ProductStorage().getProduct("OLD1").getDescription());
			assertEquals(0.0, new ProductStorage().getProduct("OLD1").getMetalUpcharge());
			// Looking up MTOLD1 returns the OLD1 row, so the converted database also resolves the
			// metal item code.
			assertEquals("OLD1", new ProductStorage().getProduct("MTOLD1").getItemCode());
		} finally {
			// The empty path returns this JVM to its usual database, so later tests do not write
			// into the converted file.
			model.changeDatabase("");
		}
	}

	/** A legacy file that H2 can't open (its folder is a plain file) is reported as not converted. */
	@Test
	void unopenableLegacyFileIsNotConverted() throws Exception {
		File folder = Files.createTempDirectory("seplegacy").toFile();
		File notAFolder = new File(folder, "System");
		// An empty regular file named System stands where a folder is expected, so H2 cannot open
		// or create sepmaster beneath it.
		Files.writeString(notAFolder.toPath(), "");
		assertFalse(DatabaseConversion.Convert(new File(notAFolder, "sepmaster").getPath(), new File(folder, "sepmaster2").getPath()));
	}

	/** The start-up's storage steps (Main.start's init thread), run by legacyH2ConvertedAtFirstStart. */
	public static void main(String[] args) {
		StorageModel.migrateLegacy();
		new StorageModel();
		// Exit code 0 tells the parent test that both steps finished; an uncaught exception before
		// this line ends the JVM with a non-zero code instead.
		System.exit(0);
	}
}
