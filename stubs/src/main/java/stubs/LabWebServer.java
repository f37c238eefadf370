/*
 * Serves the lab's JSON services over the JDK HttpServer, with the in-memory state read once from
 * the data files at construction. Each /api/ request follows one path: an empty body is read as an
 * empty object, and the Basic credentials are matched against the accounts. The answer is then
 * computed while locked on the server, so counters and account changes never interleave between
 * requests. An Integer result goes out as a bare status, anything else as JSON, and any exception
 * becomes a 500 carrying its text. send gives HEAD requests and empty bodies a length of -1, so no
 * body is written for them.
 */
package stubs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the lab's web services (sign-in, account, saved cards, billing, rewards, discount
 * codes, tax, countries, lab order numbers). Plain HTTP on 127.0.0.1; the program reaches it
 * through the host setting (sep.localhost, sep.webport). Each service is a POST of a JSON object
 * to /api/<endpoint>, under either lab's endpoint names, with the login as HTTP basic credentials.
 * Data comes from the JSON files of stubs/data (system property sep.stubdata); account, card and
 * reward changes are kept in memory while it runs. Card authorisation always answers declined;
 * only a test may set approvePayments.
 */
public class LabWebServer {

	/**
	 * Billing answers declined unless this is set, which only tests do.
	 */
	public static volatile boolean approvePayments = false;

	private final ObjectMapper _mapper = new ObjectMapper();
	private final HttpServer _server;
	private final ExecutorService _threads = Executors.newCachedThreadPool();
	private final ArrayNode _accounts;
	private final ArrayNode _countries;
	private final ArrayNode _codes;
	private final JsonNode _rates;
	private long _nextOrderNumber;
	private long _nextProfile = 5001;
	private long _nextAuthorisation = 1;

	public static LabWebServer start(int port) throws IOException {
		return start(port, new File(System.getProperty("sep.stubdata", "stubs/data")));
	}

	public static LabWebServer start(int port, File dataFolder) throws IOException {
		LabWebServer web = new LabWebServer(port, dataFolder);
		web._server.start();
		System.out.println("Lab web stand-in on http://127.0.0.1:" + port + "/, data " + dataFolder.getAbsolutePath());
		return web;
	}

	private LabWebServer(int port, File dataFolder) throws IOException {
		JsonNode accounts = _mapper.readTree(new File(dataFolder, "accounts.json"));
		_accounts = (ArrayNode)accounts.get("accounts");
		_nextOrderNumber = accounts.path("firstOrderNumber").asLong(3000001);
		_countries = (ArrayNode)_mapper.readTree(new File(dataFolder, "countries.json")).get("countries");
		_codes = (ArrayNode)_mapper.readTree(new File(dataFolder, "discounts.json")).get("codes");
		_rates = _mapper.readTree(new File(dataFolder, "taxrates.json")).get("rates");
		_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		_server.setExecutor(_threads);
		register("/api/", this::handleApi);
	}

	/**
	 * Adds a handler for a path (and everything under it) to this server.
	 */
	public void register(String path, HttpHandler handler) {
		_server.createContext(path, handler);
	}

	public HttpServer getServer() {
		return _server;
	}

	public void stop() {
		_server.stop(0);
		_threads.shutdownNow();
	}

	public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		if ("HEAD".equals(exchange.getRequestMethod())) {
			exchange.sendResponseHeaders(status, -1);
		} else {
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	private void handleApi(HttpExchange exchange) throws IOException {
		try {
			String part = exchange.getRequestURI().getPath().substring("/api/".length()).toLowerCase(Locale.ROOT);
			JsonNode body;
			try (InputStream in = exchange.getRequestBody()) {
				byte[] bytes = in.readAllBytes();
				body = bytes.length == 0 ? _mapper.createObjectNode() : _mapper.readTree(bytes);
			}
			Object answer;
			synchronized (this) {
				answer = answer(part, body, loggedIn(exchange));
			}
			if (answer instanceof Integer) {
				send(exchange, (Integer)answer, "text/plain", new byte[0]);
			} else {
				send(exchange, 200, "application/json; charset=utf-8", _mapper.writeValueAsBytes(answer));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * The account whose basic credentials the request carries, or null.
	 */
	private ObjectNode loggedIn(HttpExchange exchange) {
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header == null || !header.startsWith("Basic "))
			return null;
		String login = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
		int colon = login.indexOf(':');
		if (colon < 0)
			return null;
		for (JsonNode account : _accounts) {
			if (account.path("login").asText().equals(login.substring(0, colon)) && account.path("password").asText().equals(login.substring(colon + 1)))
				return (ObjectNode)account;
		}
		return null;
	}

	private ObjectNode customer(String number) {
		for (JsonNode account : _accounts) {
			if (account.path("account").path("customerNumber").asText().equals(number))
				return (ObjectNode)account;
		}
		return null;
	}

	/**
	 * The answer to serialise, or an Integer HTTP status for a refusal.
	 */
	private Object answer(String part, JsonNode body, ObjectNode user) {
		if (part.equals("getcountrylist"))
			return _countries;
		if (user == null)
			return 401;
		ObjectNode account = (ObjectNode)user.get("account");
		switch (part) {
		case "customer/number":
		case "login": {
			ObjectNode result = _mapper.createObjectNode();
			result.put("customer_number", Long.parseLong(account.path("customerNumber").asText()));
			result.put("internal", user.path("internal").asBoolean());
			return result;
		}
		case "customer/getaccountinfo":
		case "get_customer_info": {
			ObjectNode other = customer(body.path("customer").asText());
			if (other == null)
				return 404;
			if (other != user && !user.path("internal").asBoolean())
				return 403;
			return other.get("account");
		}
		case "customer/setaccountinfo":
		case "set_customer_info": {
			for (String field : new String[] { "firstName", "middleName", "lastName", "email", "phone", "fax", "studio", "copyright", "website", "photographerName", "billingAddress", "shippingAddress" }) {
				if (body.has(field))
					account.set(field, body.get(field));
			}
			return success(true, "OK");
		}
		case "customer/getcustomername":
		case "get_customer_name": {
			ObjectNode other = customer(body.path("customer").asText());
			if (other == null)
				return 404;
			JsonNode details = other.get("account");
			String name = details.path("studio").asText();
			if (name.isEmpty())
				name = (details.path("firstName").asText() + " " + details.path("lastName").asText()).trim();
			return _mapper.createObjectNode().put("name", name);
		}
		case "getstoredcc":
		case "get_credit_cards":
			return user.withArray("cards");
		case "savecc":
		case "set_credit_card": {
			String number = body.path("card_number").asText().replaceAll("[^0-9]", "");
			if (number.length() < 12)
				return success(false, "Invalid card number");
			ObjectNode card = _mapper.createObjectNode();
			card.put("payment_profile_id", "PP-" + _nextProfile++);
			card.put("customer_profile_id", "CP-" + account.path("customerNumber").asText());
			card.put("cc_hash", body.path("card_type").asText() + " XXXX-XXXX-XXXX-" + number.substring(number.length() - 4));
			if (body.path("save").asBoolean(true))
				user.withArray("cards").add(card);
			ObjectNode result = success(true, "OK");
			result.put("payment_profile_id", card.get("payment_profile_id").asText());
			result.put("customer_profile_id", card.get("customer_profile_id").asText());
			return result;
		}
		case "removesavedcc":
		case "delete_credit_card": {
			Iterator<JsonNode> cards = user.withArray("cards").elements();
			while (cards.hasNext()) {
				if (cards.next().path("payment_profile_id").asText().equals(body.path("payment_profile_id").asText())) {
					cards.remove();
					return success(true, "OK");
				}
			}
			return success(false, "No such card");
		}
		case "processpayment":
		case "authorize_payment": {
			if (!approvePayments) {
				ObjectNode declined = success(false, "Declined by the lab's billing stand-in");
				declined.put("authorization_code", "");
				declined.put("reference", "");
				return declined;
			}
			long n = _nextAuthorisation++;
			ObjectNode approved = success(true, "Approved");
			approved.put("authorization_code", "AUTH" + n);
			approved.put("reference", "REF" + n);
			return approved;
		}
		case "customer/checkrewardpoints": {
			long balance = user.path("rewardPoints").asLong();
			double total = body.path("order_total").asDouble();
			long usable = Math.min(balance, (long)Math.floor(total * 1000));
			ObjectNode result = success(true, null);
			result.remove("message");
			result.put("customer_point_balance", balance);
			result.put("usable_points_for_order", usable);
			result.put("usable_points_cash_value", usable / 1000);
			result.put("sent_order_amount", total);
			result.put("can_cover_full_total", total > 0 && usable >= total * 1000);
			return result;
		}
		case "customer/rewardpointsearned": {
			double total = body.path("order_total").asDouble();
			ObjectNode result = success(true, null);
			result.remove("message");
			result.put("calculated_points", (long)Math.floor(total) * 10);
			result.put("sent_order_amount", total);
			return result;
		}
		case "customer/setrewardpointsused": {
			long balance = user.path("rewardPoints").asLong();
			user.put("rewardPoints", balance - Math.min(balance, Math.max(0, body.path("points").asLong())));
			return success(true, "OK");
		}
		case "checkdiscountcode": {
			ObjectNode result = _mapper.createObjectNode();
			result.put("isusable", false);
			result.put("isremake", false);
			result.put("amount", 0.0);
			result.put("percent", 0.0);
			result.put("code", body.path("code").asText());
			for (JsonNode code : _codes) {
				if (code.path("code").asText().equalsIgnoreCase(body.path("code").asText().trim())) {
					result.setAll((ObjectNode)code.deepCopy());
					result.put("isusable", true);
				}
			}
			return result;
		}
		case "gettaxrate": {
			String state = body.path("state").asText().trim();
			String code = state.toUpperCase(Locale.ROOT);
			for (JsonNode country : _countries) {
				for (JsonNode region : country.path("states")) {
					if (country.path("code").asText().equals("US") && region.path("name").asText().equalsIgnoreCase(state))
						code = region.path("code").asText();
				}
			}
			return _mapper.createObjectNode().put("rate", _rates.path(code).asDouble(0.0));
		}
		case "getnewordernumber":
			return _mapper.createObjectNode().put("order_number", _nextOrderNumber++);
		default:
			return 404;
		}
	}

	private ObjectNode success(boolean success, String message) {
		ObjectNode result = _mapper.createObjectNode();
		result.put("success", success);
		result.put("message", message);
		return result;
	}

	/**
	 * The demo logins, for the start-up message.
	 */
	public List<String> logins() {
		List<String> logins = new ArrayList<>();
		for (JsonNode account : _accounts)
			logins.add(account.path("login").asText() + " / " + account.path("password").asText() + (account.path("internal").asBoolean() ? " (lab staff)" : " (customer)"));
		return logins;
	}
}
