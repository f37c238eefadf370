package com.cymefen.applib.backend;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.cymefen.TestHome;
import com.cymefen.TestWeb;
import com.cymefen.app.Config;
import com.cymefen.lib.utility.AppLogger;

/**
 * BackendAPI's login against the lab web stand-in; the other services are tested through the
 * controllers that call them (CheckoutControllerTest).
 */
public class BackendAPITest {

	/**
	 * One instance for the whole class, so each test relies on logOut to start unauthenticated.
	 */
	private static BackendAPI api;

	@BeforeAll
	static void setUp() throws Exception {
		TestWeb.start();
		AppLogger.initialize("test", new File(TestHome.init(), "backendtest.log").getPath());
		api=BackendAPI.getInstance();
	}

	@AfterEach
	void logOut() {
		api.logout();
	}

	@Test
	void loginRefusesWrongPasswordAndRemembersStayLoggedIn() throws Exception {
		// Logs out first, so the wrong-password check starts from no session whatever ran before
		// it.
		api.logout();
		BackendAPI.setPersona(Config.Personas.BRI);
		// A refused login leaves every trace of a session empty: not authenticated, customer
		// number "0" and no account info.
		assertFalse(api.login(Config.Personas.BRI, "2000001", "wrong"));
		assertFalse(api.isAuthenticated());
		assertEquals("0", BackendAPI.getCustomerNumberIfLoggedIn());
		assertNull(api.getAccountInfo());

		// a remembered login ("Keep me logged in") logs in without the dialog, at its lab
		Preferences prefs=Preferences.userRoot().node("BRI_Account");
		// authenticate reads these four keys from the BRI_Account node and returns the stored UID
		// as a number, taking its provider from "Provider" rather than from the persona set above.
		prefs.putBoolean("SLI", true);
		prefs.put("UID", "2000001");
		prefs.put("PWD", "demo");
		prefs.put("Provider", "BAY");
		assertEquals(2000001L, api.authenticate());
		assertEquals(Config.Personas.BAY, api.getProvider());
		assertEquals("2000001", BackendAPI.getCustomerNumberIfLoggedIn());
		// A second authenticate while already logged in gives the same customer number.
		assertEquals(2000001L, api.authenticate());
		assertFalse(BackendAPI.isBriUser());

		api.logout();
		// After logout the flag reads false even with true as its default, so logout wrote it
		// rather than removing it, and the provider is back to BRI.
		assertFalse(prefs.getBoolean("SLI", true));
		assertEquals(Config.Personas.BRI, api.getProvider());

		assertTrue(api.login(Config.Personas.BRI, "2000002", "labstaff"));
		assertTrue(BackendAPI.isBriUser());
		assertTrue(api.isBriInternalUser());
	}
}
