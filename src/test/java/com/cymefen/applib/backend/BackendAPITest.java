package com.cymefen.applib.backend;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.cymefen.TestHome;
import com.cymefen.TestWeb;
import com.cymefen.app.Config;
import com.cymefen.lib.utility.AppLogger;

import stubs.LabWebServer;

/**
 * BackendAPI against the lab web stand-in, logged in as the demo customer unless a test says
 * otherwise.
 */
public class BackendAPITest {

	private static final BackendAPI api;

	static {
		try {
			TestHome.init();
			TestWeb.start();
		} catch(Exception e) {
			throw new IllegalStateException(e);
		}
		api=BackendAPI.getInstance();
	}

	@BeforeAll
	static void logger() throws Exception {
		AppLogger.initialize("test", new File(TestHome.init(), "backendtest.log").getPath());
	}

	@BeforeEach
	void logIn() throws Exception {
		api.logout();
		BackendAPI.setPersona(Config.Personas.BRI);
		assertTrue(api.login(Config.Personas.BRI, "2000001", "demo"));
	}

	@AfterEach
	void logOut() {
		api.logout();
		LabWebServer.approvePayments=false;
	}

	@Test
	void loginRefusesWrongPasswordAndRemembersStayLoggedIn() throws Exception {
		api.logout();
		assertFalse(api.login(Config.Personas.BRI, "2000001", "wrong"));
		assertFalse(api.isAuthenticated());
		assertEquals("0", BackendAPI.getCustomerNumberIfLoggedIn());
		assertNull(api.getAccountInfo());

		// a remembered login ("Keep me logged in") logs in without the dialog, at its lab
		Preferences prefs=Preferences.userRoot().node("BRI_Account");
		prefs.putBoolean("SLI", true);
		prefs.put("UID", "2000001");
		prefs.put("PWD", "demo");
		prefs.put("Provider", "BAY");
		assertEquals(2000001L, api.authenticate());
		assertEquals(Config.Personas.BAY, api.getProvider());
		assertEquals("2000001", BackendAPI.getCustomerNumberIfLoggedIn());
		assertEquals(2000001L, api.authenticate());
		assertFalse(BackendAPI.isBriUser());

		api.logout();
		assertFalse(prefs.getBoolean("SLI", true));
		assertEquals(Config.Personas.BRI, api.getProvider());

		assertTrue(api.login(Config.Personas.BRI, "2000002", "labstaff"));
		assertTrue(BackendAPI.isBriUser());
		assertTrue(api.isBriInternalUser());
	}

	@Test
	void customerServiceActsForAnotherCustomer() {
		api.popCustomerNumber();
		assertEquals(2000001L, api.getCustomerNumber());
		api.pushCustomerNumber(1234567L);
		assertEquals(1234567L, api.getCustomerNumber());
		api.popCustomerNumber();
		api.popCustomerNumber();
		assertEquals(2000001L, api.getCustomerNumber());
	}

	@Test
	void accountReadAndSave() throws Exception {
		AccountInfo account=api.getAccountInfo();
		assertEquals("2000001", account.getCustomerNumber());
		assertEquals("Missouri", account.getBillingAddress().getState());
		assertEquals("United States", account.getShippingAddress().getCountry());
		assertEquals(2, account.getShippingAddress().getStreet().size());
		assertTrue(account.isTaxable());
		assertSame(account, api.getAccountInfo(2000001L));
		assertEquals("Demo Sports Photography", api.getCustomerName("2000001"));
		// a customer can't read another account
		assertNull(api.getAccountInfo(2000002L));

		account.setPhone("555-0199");
		account.getBillingAddress().setCity("Springfield");
		assertTrue(api.setAccountInfo(account));
		api.logout();
		assertTrue(api.login(Config.Personas.BAY, "2000001", "demo"));
		assertEquals("555-0199", api.getAccountInfo().getPhone());
		assertEquals("Springfield", api.getAccountInfo().getBillingAddress().getCity());
		assertTrue(api.getAccountInfo().isTaxable());
	}

	@Test
	void savedCardsListAddRemove() {
		List<SavedCreditCard> cards=api.getSavedCreditCards();
		int before=cards.size();
		BackendAPI.AddResponse added=api.addSavedCreditCard("VISA", "4111111111114242", 12, 2030, "123", "64101", true);
		assertTrue(added.getSuccess());
		assertFalse(added.getPayment_profile_id().isEmpty());
		cards=api.getSavedCreditCards();
		assertEquals(before+1, cards.size());
		SavedCreditCard card=cards.stream().filter(c -> c.getPayment_profile_id().equals(added.getPayment_profile_id())).findFirst().get();
		assertTrue(card.getCcHash().endsWith("4242"));

		assertFalse(api.addSavedCreditCard("VISA", "12", 12, 2030, "123", "64101", true).getSuccess());
		api.removeSavedCreditCard(card);
		assertEquals(before, api.getSavedCreditCards().size());

		api.logout();
		assertTrue(api.getSavedCreditCards().isEmpty());
	}

	@Test
	void orderNumbersTaxAndCountries() {
		long first=api.getNewOrderNumber();
		assertTrue(first>0);
		assertTrue(api.getNewOrderNumber()>first);

		assertEquals(0.08475, api.getTaxRate(2000001L, "Missouri", "64101"), 1e-9);
		assertEquals(0.0925, api.getTaxRate(2000001L, "CA", "95066"), 1e-9);
		assertEquals(0.0, api.getTaxRate(2000001L, "Texas", "75001"), 1e-9);

		Country us=api.getCountryList().stream().filter(c -> "US".equals(c.getCode())).findFirst().get();
		assertEquals("United States", us.getName());
		assertEquals("MO", us.getStateMap().get("Missouri").getCode());
	}

	@Test
	void discountCodes() {
		BackendAPI.DiscountResponse percent=api.checkDiscountCode("save10");
		assertTrue(percent.getIsusable());
		assertEquals(10.0, percent.getPercent(), 1e-9);
		assertEquals("SAVE10", percent.getCode());
		BackendAPI.DiscountResponse remake=api.checkDiscountCode("REMAKE25");
		assertTrue(remake.getIsremake());
		assertEquals(25.0, remake.getAmount(), 1e-9);
		assertFalse(api.checkDiscountCode("NOSUCHCODE").getIsusable());
	}

	@Test
	void rewardPoints() {
		RewardPointsCheckResponse check=api.checkRewardPoints(5.0);
		assertTrue(check.getSuccess());
		long balance=check.getBalance();
		assertTrue(balance>5000);
		assertEquals(5000L, check.getUsable_points_for_order());
		assertTrue(check.getCan_cover_full_total());
		assertEquals(200L, api.checkRewardPointsEarned(20.0).getEarned());

		api.setRewardsPointsUsed(3000001L, 1000L);
		assertEquals(balance-1000L, api.checkRewardPoints(5.0).getBalance());
	}

	@Test
	void cardAuthorisationDeclinedUnlessTestApproves() {
		BackendAPI.AuthResponse declined=api.authorize("VISA", "4111111111111111", 12, 2030, "123", 20.0, 1.7, 3000001L);
		assertFalse(declined.getSuccess());
		assertFalse(declined.getMessage().isEmpty());
		assertFalse(api.authorize("PP-1001", "CP-2000001", 20.0, 1.7, 3000001L, "").getSuccess());

		LabWebServer.approvePayments=true;
		BackendAPI.AuthResponse approved=api.authorize("PP-1001", "CP-2000001", 20.0, 1.7, 3000001L, "");
		assertTrue(approved.getSuccess());
		assertFalse(approved.getAuthorization_code().isEmpty());
		assertFalse(approved.getReference().isEmpty());
	}
}
