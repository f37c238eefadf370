/*
 * Tests the catalog tables that a refresh fills from the web server's feeds: products and their
 * prices, shipping rates, design themes, theme display rows and the image cache. The @BeforeAll
 * switches to a separate database file, logs in as a customer and refreshes once, so every test
 * reads the same filled tables. The @AfterAll logs out and passes an empty path to changeDatabase
 * to leave that file. Tests that change the login or a feed put it back before they end, because
 * the shared tables outlive each test.
 */
package com.cymefen.app.model.storage;

import static org.junit.jupiter.api.Assertions.*;

import com.cymefen.TestHome;
import com.cymefen.TestWeb;
import com.cymefen.app.Config;
import com.cymefen.app.model.GroupDesignsModel;
import com.cymefen.app.model.ProductModel;
import com.cymefen.app.model.ShippingRate;
import com.cymefen.app.model.ThemeModel;
import com.cymefen.app.model.generated.Tables;
import com.cymefen.applib.backend.BackendAPI;
import com.cymefen.lib.utility.AppLogger;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.LabWebServer;

/**
 * The catalog refresh after login (CacheStorage.refreshAll, as the start screen runs it) against
 * the lab web stand-in's feeds, in a database of its own so that other tests keep their catalog.
 */
public class CacheStorageTest {

	@BeforeAll
	static void refreshAfterLogin() throws Exception {
		// The web server must be running before login and refresh; later tests call start() again
		// to get the server object whose contexts they change.
		TestWeb.start();
		File home = TestHome.init();
		AppLogger.initialize("test", new File(home, "cachetest.log").getPath());
		TestHome.fx();
		// The database is switched before login, so the refresh writes into catalogtest.db and not
		// the file that other test classes read.
		new StorageModel().changeDatabase(new File(home, "catalogtest.db").getPath());
		TestWeb.logIn(Config.Personas.BAY, "2000001", "demo");
		// One refresh serves every test here; JUnit does not fix their order, so no test may rely
		// on another having run.
		TestWeb.refreshCatalog();
	}

	@AfterAll
	static void backToMaster() {
		BackendAPI.getInstance().logout();
		new StorageModel().changeDatabase("");
	}

	@Test
	void productFeedFillsProductsAndPricing() {
		ProductStorage products = new ProductStorage();
		ProductModel.Product envelopes = products.getProduct("MONEY ENV");
		assertEquals("MONEY ENVELOPES", envelopes.getDescription());
		assertEquals(0.40, envelopes.getPrice2());
		assertEquals(500, envelopes.getQuantity3());
		assertEquals(0.35, products.getProduct("CI35").getVipPrice());
		// LR810 is in the feed only for lab logins, so a customer's list must omit it; the
		// lab-staff half of this test shows it appearing.
		assertFalse(codes(products.getProductList()).contains("LR810"), "lab-only product in a customer's catalog");
		List<String> team = codes(products.getProductList(ProductStorage.ProductType.GROUP, true));
		assertTrue(team.containsAll(List.of("T810", "TP810", "CMP1013", "MM810")), team.toString());
		assertEquals(GroupDesignsModel.DesignType.COMPOSITE, products.getProduct("MM810").getDesignType());

		// lab staff get the internal catalog
		TestWeb.logIn(Config.Personas.BRI, "2000002", "labstaff");
		// Login alone does not rebuild the product cache, so it is refreshed for the new login and
		// again after switching back, which leaves the customer catalog for the other tests.
		products.refreshProductCache();
		assertTrue(codes(products.getProductList()).contains("LR810"));
		TestWeb.logIn(Config.Personas.BAY, "2000001", "demo");
		products.refreshProductCache();
	}

	@Test
	void shippingRatesAnswerCheckoutsMethods() {
		assertEquals(12.0, ShippingRate.getRateQuote(50, "3-Day Delivery"));
		assertEquals(28.0, ShippingRate.getRateQuote(150, "2-Day Delivery"));
		assertEquals(45.0, new ShippingRateStorage().findRate(150, "1-Day Delivery"));
	}

	@Test
	void unavailableRateFeedKeepsTheCachedRates() throws Exception {
		String feed = "/sportsapi/shippingrates.php";
		// For the length of this refresh, the rates feed answers with an empty 503 reply; the
		// finally block removes the context even if the refresh throws, so other tests never meet
		// the failing feed.
		TestWeb.start().register(feed, exchange -> LabWebServer.send(exchange, 503, "text/plain", new byte[0]));
		try {
			new ShippingRateStorage().refreshShippingRates();
		} finally {
			TestWeb.start().getServer().removeContext(feed);
		}
		// The rate read before the failure is still there, so a refresh whose feed fails keeps the
		// cached rows.
		assertEquals(45.0, new ShippingRateStorage().findRate(150, "1-Day Delivery"));
	}

	@Test
	void designsFillThemesForEachDesignType() {
		ThemeStorage themes = new ThemeStorage();
		// the envelope selector lists the ENVELOPE designs only
		assertEquals(List.of("Stars", "Stripes"), names(themes.getThemeList("ENVELOPE", "").stream()
				.filter(t -> t.getDesignType() == GroupDesignsModel.DesignType.ENVELOPE).collect(Collectors.toList())));
		assertTrue(names(themes.getThemeList("GROUP", "")).containsAll(List.of("Team Banner", "Field Day", "Hometown")));
		// The second argument narrows PRO designs by sport: Breakaway is listed for Soccer and
		// Slam is not.
		assertTrue(names(themes.getThemeList("PRO", "Soccer")).contains("Breakaway"));
		assertFalse(names(themes.getThemeList("PRO", "Soccer")).contains("Slam"));
		// a design made for the logged-in customer only
		assertTrue(names(themes.getThemeList("PRO", "")).contains("Demo Studio Special"));
	}

	@Test
	void themeOrderFillsThemeDisplay() {
		ThemeStorage themes = new ThemeStorage();
		// The theme order feed leaves four THEMEDISPLAY rows, and isTreatedAsTheme answers from
		// them for the codes below.
		assertEquals(4, new StorageModel()._context.fetchCount(Tables.THEMEDISPLAY));
		assertTrue(themes.isTreatedAsTheme("150", ""));
		assertTrue(themes.isTreatedAsTheme("_VIC_", ""));
		assertFalse(themes.isTreatedAsTheme("D101", ""));
		// the pro design shown as a theme joins the theme list
		assertTrue(names(themes.getThemeList("THEME", "")).containsAll(List.of("Hometown", "Victory", "Heavy Metal")));
	}

	@Test
	void secondImageRequestComesFromTheCache() throws Exception {
		StorageModel model = new StorageModel();
		String url = Config.getBRIWebServer() + "/SportsEventsPlus/prodesigns/byType/GROUP/G201.jpg";
		// The first call fetches the image and records its local path in IMAGECACHE. The second
		// call must reuse that row, so the path read afterwards is unchanged, and the cached file
		// must decode as an image.
		assertNotNull(model.getImage(url, false, 0, 0, false, false));
		String cached = model._context.select(Tables.IMAGECACHE.LOCALPATH).from(Tables.IMAGECACHE).where(Tables.IMAGECACHE.URL.eq(url)).fetchOne().value1();
		assertNotNull(model.getImage(url, false, 0, 0, false, false));
		assertEquals(cached, model._context.select(Tables.IMAGECACHE.LOCALPATH).from(Tables.IMAGECACHE).where(Tables.IMAGECACHE.URL.eq(url)).fetchOne().value1());
		assertNotNull(ImageIO.read(new File(cached)));
	}

	/**
	 * Item codes in list order, for containment checks.
	 */
	private static List<String> codes(List<ProductModel.Product> products) {
		return products.stream().map(ProductModel.Product::getItemCode).collect(Collectors.toList());
	}

	/**
	 * Theme names in list order, for equality and containment checks.
	 */
	private static List<String> names(List<ThemeModel.Theme> themes) {
		return themes.stream().map(ThemeModel.Theme::getName).collect(Collectors.toList());
	}
}
