package com.cymefen.applib.backend;

import com.cymefen.app.Config;
import com.cymefen.lib.ui.Alerts;
import com.cymefen.lib.utility.AppLogger;
import com.cymefen.lib.utility.Resources;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javafx.scene.image.ImageView;

/**
 * The lab's web service: login, account, saved cards, payment, rewards, discounts, tax, countries
 * and lab order numbers. Every call is a POST of a JSON object to
 * {@code <web server of the persona>/api/<endpoint>}, where the endpoint name goes through
 * Config's URL table, with the login as HTTP basic credentials; the answer is JSON.
 */
public class BackendAPI {

	/**
	 * Answer of a card authorisation.
	 */
	public static class AuthResponse {
		@JsonProperty("success")
		private boolean success = false;
		@JsonProperty("message")
		private String message = "";
		@JsonProperty("authorization_code")
		private String authorizationCode = "";
		@JsonProperty("reference")
		private String reference = "";

		public boolean getSuccess() {
			return success;
		}

		public void setSuccess(boolean value) {
			success = value;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String value) {
			message = value;
		}

		public String getAuthorization_code() {
			return authorizationCode;
		}

		public String getReference() {
			return reference;
		}
	}

	/**
	 * Answer of storing a card: the profiles under which the lab keeps it.
	 */
	public static class AddResponse {
		@JsonProperty("success")
		private boolean success = false;
		@JsonProperty("message")
		private String message = "";
		@JsonProperty("payment_profile_id")
		private String paymentProfileId = "";
		@JsonProperty("customer_profile_id")
		private String customerProfileId = "";

		public boolean getSuccess() {
			return success;
		}

		public String getMessage() {
			return message;
		}

		public String getPayment_profile_id() {
			return paymentProfileId;
		}

		public String getCustomer_profile_id() {
			return customerProfileId;
		}
	}

	/**
	 * Answer of a discount or remake code check. A new instance is a code that can't be used.
	 */
	public static class DiscountResponse {
		@JsonProperty("isusable")
		private boolean isusable = false;
		@JsonProperty("isremake")
		private boolean isremake = false;
		@JsonProperty("amount")
		private double amount = 0.0;
		@JsonProperty("percent")
		private double percent = 0.0;
		@JsonProperty("code")
		private String code = "";

		public boolean getIsusable() {
			return isusable;
		}

		public boolean getIsremake() {
			return isremake;
		}

		public double getAmount() {
			return amount;
		}

		public double getPercent() {
			return percent;
		}

		public String getCode() {
			return code;
		}
	}

	// "stay logged in": the start screen reads SLI from this node
	private static final String NODE_ID = "BRI_Account";
	private static final String KEY_SLI = "SLI";
	private static final String KEY_USER = "UID";
	private static final String KEY_PASSWORD = "PWD";
	private static final String KEY_PROVIDER = "Provider";

	private static final BackendAPI _instance = new BackendAPI();

	private final ObjectMapper _mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	// the lab the next login goes to
	private volatile Config.Personas _persona = Config.getPersona();
	// the lab of the current login
	private volatile Config.Personas _provider = null;
	private volatile long _customerNumber = 0;
	private volatile boolean _internal = false;
	private volatile String _username = "";
	private volatile String _password = "";
	private volatile AccountInfo _account = null;
	// customers that lab staff act for, the latest on top
	private final Deque<Long> _customerStack = new ArrayDeque<>();

	public static BackendAPI getInstance() {
		return _instance;
	}

	public static void setPersona(Config.Personas persona) {
		_instance._persona = persona;
	}

	/**
	 * Base of the lab's data feeds (shipping rates, theme order, themes), no trailing slash.
	 */
	public static String getBaseApiUrl(Config.Personas persona) {
		return Config.getWebServerSecure(persona) + "/sportsapi";
	}

	/**
	 * The designs list, a JSON array of designs.
	 */
	public static String getSportsApiDesignsUrl(Config.Personas persona) {
		return getBaseApiUrl(persona) + "/designs.php";
	}

	/**
	 * The logged-in customer number as text, "0" when nobody is logged in.
	 */
	public static String getCustomerNumberIfLoggedIn() {
		return String.valueOf(_instance.isAuthenticated() ? _instance._customerNumber : 0L);
	}

	public static boolean isBriUser() {
		return _instance.isBriInternalUser();
	}

	public boolean isAuthenticated() {
		return _customerNumber > 0;
	}

	public boolean isBriInternalUser() {
		return isAuthenticated() && _internal;
	}

	public Config.Personas getProvider() {
		Config.Personas provider = _provider;
		return isAuthenticated() && provider != null ? provider : _persona;
	}

	public String getUsername() {
		return _username;
	}

	public String getPassword() {
		return _password;
	}

	/**
	 * Logs in, asking for the account ID and password unless a login is remembered ("Keep me
	 * logged in"). Returns the customer number, or 0 when nobody logged in.
	 */
	public long authenticate() {
		if (isAuthenticated())
			return _customerNumber;
		Preferences prefs = Preferences.userRoot().node(NODE_ID);
		String username = prefs.get(KEY_USER, "");
		String remembered = prefs.get(KEY_PASSWORD, "");
		if (prefs.getBoolean(KEY_SLI, false) && !username.isEmpty() && !remembered.isEmpty()) {
			try {
				Config.Personas persona = Config.Personas.valueOf(prefs.get(KEY_PROVIDER, _persona.name()));
				if (login(persona, username, remembered))
					return _customerNumber;
			} catch (Exception e) {
				AppLogger.exception("Remembered login failed", e);
			}
		}
		String header = String.format("Please log in with your %s account", Config.getProviderName(_persona));
		while (true) {
			ImageView logo = new ImageView(Resources.getPathToResource("/images/login.png", this));
			Alerts.AuthCredentials credentials = Alerts.GetCredentials("Login", header, logo, username);
			if (!credentials.isAuthenticated())
				return 0;
			username = credentials.getUsername().trim();
			try {
				if (login(_persona, username, credentials.getPassword())) {
					prefs.put(KEY_USER, username);
					prefs.putBoolean(KEY_SLI, credentials.stayLoggedIn());
					if (credentials.stayLoggedIn()) {
						prefs.put(KEY_PASSWORD, credentials.getPassword());
						prefs.put(KEY_PROVIDER, _persona.name());
					} else {
						prefs.remove(KEY_PASSWORD);
					}
					return _customerNumber;
				}
				Alerts.Error("The account ID or password is not correct.", "Login failed");
			} catch (Exception e) {
				AppLogger.exception("Login failed", e);
				Alerts.Error(String.format("Unable to reach %s.  Please check your internet connection and retry.", Config.getProviderName(_persona)), "Login failed");
				return 0;
			}
		}
	}

	/**
	 * Checks the login at the persona's server and reads the account. False when the server
	 * refuses the login; throws when the server can't be reached or the account can't be read.
	 */
	boolean login(Config.Personas persona, String username, String password) throws IOException {
		byte[] answer = post(persona, "customer/number", new LinkedHashMap<>(), username, password);
		if (null == answer)
			return false;
		JsonNode login = _mapper.readTree(answer);
		long number = login.path("customer_number").asLong(0);
		if (number <= 0)
			return false;
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("customer", number);
		byte[] account = post(persona, "customer/getAccountInfo", body, username, password);
		if (null == account)
			throw new IOException("Account " + number + " could not be read");
		_account = _mapper.readValue(account, AccountInfo.class);
		_internal = login.path("internal").asBoolean(false);
		_username = username;
		_password = password;
		_provider = persona;
		_customerNumber = number;
		return true;
	}

	/**
	 * Ends the login and forgets a remembered one.
	 */
	public void logout() {
		_customerNumber = 0;
		_internal = false;
		_account = null;
		_username = "";
		_password = "";
		_provider = null;
		synchronized (_customerStack) {
			_customerStack.clear();
		}
		Preferences prefs = Preferences.userRoot().node(NODE_ID);
		prefs.putBoolean(KEY_SLI, false);
		prefs.remove(KEY_PASSWORD);
	}

	/**
	 * The customer orders are made for: the one lab staff act for, else the logged-in one.
	 */
	public long getCustomerNumber() {
		synchronized (_customerStack) {
			if (!_customerStack.isEmpty())
				return _customerStack.peek();
		}
		return isAuthenticated() ? _customerNumber : 0;
	}

	public void pushCustomerNumber(long customer) {
		synchronized (_customerStack) {
			_customerStack.push(customer);
		}
	}

	public void popCustomerNumber() {
		synchronized (_customerStack) {
			_customerStack.poll();
		}
	}

	/**
	 * The logged-in account, read at login; null when nobody is logged in.
	 */
	public AccountInfo getAccountInfo() {
		return isAuthenticated() ? _account : null;
	}

	/**
	 * Any customer's account (lab staff may read others); null when it can't be read.
	 */
	public AccountInfo getAccountInfo(long customer) {
		if (isAuthenticated() && customer == _customerNumber)
			return _account;
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("customer", customer);
		return call("customer/getAccountInfo", body, AccountInfo.class);
	}

	public boolean setAccountInfo(AccountInfo account) {
		JsonNode answer = call("customer/setAccountInfo", account, JsonNode.class);
		if (null == answer || !answer.path("success").asBoolean(false))
			return false;
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("customer", _customerNumber);
		AccountInfo saved = call("customer/getAccountInfo", body, AccountInfo.class);
		if (null != saved && isAuthenticated())
			_account = saved;
		return true;
	}

	/**
	 * Display name of a customer; the number itself when the name can't be read.
	 */
	public String getCustomerName(String customerNumber) {
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("customer", customerNumber);
		JsonNode answer = call("customer/getCustomerName", body, JsonNode.class);
		String name = null == answer ? "" : answer.path("name").asText("");
		return name.isEmpty() ? customerNumber : name;
	}

	public List<SavedCreditCard> getSavedCreditCards() {
		SavedCreditCard[] cards = call("getStoredCC", new LinkedHashMap<>(), SavedCreditCard[].class);
		List<SavedCreditCard> result = new ArrayList<>();
		if (null != cards)
			result.addAll(List.of(cards));
		return result;
	}

	public AddResponse addSavedCreditCard(String cardType, String cardNumber, int expireMonth, int expireYear, String cvv, String billingZip, boolean save) {
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("card_type", cardType);
		body.put("card_number", cardNumber);
		body.put("expire_month", expireMonth);
		body.put("expire_year", expireYear);
		body.put("cvv", cvv);
		body.put("billing_zip", billingZip);
		body.put("save", save);
		AddResponse answer = call("saveCc", body, AddResponse.class);
		if (null == answer) {
			answer = new AddResponse();
			answer.message = "The card could not be stored";
		}
		return answer;
	}

	public boolean removeSavedCreditCard(SavedCreditCard card) {
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("payment_profile_id", card.getPayment_profile_id());
		body.put("customer_profile_id", card.getCustomer_profile_id());
		JsonNode answer = call("removeSavedCc", body, JsonNode.class);
		return null != answer && answer.path("success").asBoolean(false);
	}

	/**
	 * Authorises a saved card for amount plus tax.
	 */
	public AuthResponse authorize(String cardProfile, String customerProfile, double amount, double tax, long briOrder, String note) {
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("payment_profile_id", cardProfile);
		body.put("customer_profile_id", customerProfile);
		body.put("amount", amount);
		body.put("tax", tax);
		body.put("order", briOrder);
		body.put("note", note);
		return authorize(body);
	}

	/**
	 * Authorises a typed card for amount plus tax.
	 */
	public AuthResponse authorize(String cardType, String cardNumber, int expMonth, int expYear, String cvv, double amount, double tax, long briOrder) {
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("card_type", cardType);
		body.put("card_number", cardNumber);
		body.put("expire_month", expMonth);
		body.put("expire_year", expYear);
		body.put("cvv", cvv);
		body.put("amount", amount);
		body.put("tax", tax);
		body.put("order", briOrder);
		return authorize(body);
	}

	private AuthResponse authorize(Map<String, Object> body) {
		AuthResponse answer = call("processPayment", body, AuthResponse.class);
		if (null == answer) {
			answer = new AuthResponse();
			answer.setMessage("the payment service could not be reached");
		}
		return answer;
	}

	public boolean setRewardsPointsUsed(long briOrder, long points) {
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("order", briOrder);
		body.put("points", points);
		JsonNode answer = call("customer/setRewardPointsUsed", body, JsonNode.class);
		return null != answer && answer.path("success").asBoolean(false);
	}

	public RewardPointsCheckResponse checkRewardPoints(double orderTotal) {
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("order_total", orderTotal);
		RewardPointsCheckResponse answer = call("customer/checkRewardPoints", body, RewardPointsCheckResponse.class);
		return null == answer ? new RewardPointsCheckResponse() : answer;
	}

	public RewardPointsEarnedResponse checkRewardPointsEarned(double orderTotal) {
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("order_total", orderTotal);
		RewardPointsEarnedResponse answer = call("customer/rewardPointsEarned", body, RewardPointsEarnedResponse.class);
		return null == answer ? new RewardPointsEarnedResponse() : answer;
	}

	public DiscountResponse checkDiscountCode(String code) {
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("code", code);
		DiscountResponse answer = call("checkDiscountCode", body, DiscountResponse.class);
		return null == answer ? new DiscountResponse() : answer;
	}

	/**
	 * Sales tax rate as a fraction for the customer, state and zip.
	 */
	public double getTaxRate(long customer, String state, String zip) {
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("customer", customer);
		body.put("state", state);
		body.put("zip", zip);
		JsonNode answer = call("getTaxRate", body, JsonNode.class);
		if (null == answer)
			return 0.0;
		return answer.path("rate").asDouble(0.0);
	}

	/**
	 * A fresh lab order number; 0 when none could be had.
	 */
	public long getNewOrderNumber() {
		JsonNode answer = call("getNewOrderNumber", new LinkedHashMap<>(), JsonNode.class);
		return null == answer ? 0 : answer.path("order_number").asLong(0);
	}

	public List<Country> getCountryList() {
		Country[] countries = call("getCountryList", new LinkedHashMap<>(), Country[].class);
		List<Country> result = new ArrayList<>();
		if (null != countries)
			result.addAll(List.of(countries));
		return result;
	}

	/**
	 * Calls an endpoint with the current login at its lab; null when it fails.
	 */
	private <T> T call(String part, Object body, Class<T> type) {
		try {
			byte[] answer = post(getProvider(), part, body, _username, _password);
			if (null == answer) {
				AppLogger.warn("The lab refused " + part);
				return null;
			}
			return _mapper.readValue(answer, type);
		} catch (Exception e) {
			AppLogger.exception("Lab service " + part + " failed", e);
			return null;
		}
	}

	/**
	 * The answer's body; null when the server refuses (401, 403, 404); throws on other failures.
	 */
	private byte[] post(Config.Personas persona, String part, Object body, String username, String password) throws IOException {
		URL url = new URL(Config.getWebServerSecure(persona) + "/api/" + Config.translateUrlPartFor(persona, part));
		HttpURLConnection connection = (HttpURLConnection)url.openConnection();
		try {
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			if (null != username && !username.isEmpty()) {
				String login = username + ":" + password;
				connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(login.getBytes(StandardCharsets.UTF_8)));
			}
			try (OutputStream out = connection.getOutputStream()) {
				out.write(_mapper.writeValueAsBytes(body));
			}
			int status = connection.getResponseCode();
			if (status == 401 || status == 403 || status == 404)
				return null;
			if (status != 200)
				throw new IOException(String.format("%s answered %d", url, status));
			try (InputStream in = connection.getInputStream()) {
				return in.readAllBytes();
			}
		} finally {
			connection.disconnect();
		}
	}

}
