package stubs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in for the lab's catalog and web feeds, served by the lab web stand-in (LabWebServer):
 * the product and pricing feed (/products/customer/<number>[/internal]), the shipping rates,
 * design display order and designs list (/sportsapi/...), the site check (HEAD /SportsEventsPlus/),
 * the update check and release notes, the start and rewards pages, and images by path (design
 * previews, product cards, crop overlays, envelope art). Data comes from stubs/data/catalog
 * (system property sep.stubdata); each JSON file's "feed" member is what is served. An image with
 * no file under catalog/www is answered with a blank generated placeholder.
 */
public class CatalogFeeds {

	private static final Pattern PRODUCTS = Pattern.compile("^/products/customer/([0-9]+)(/internal)?/?$");

	private final ObjectMapper _mapper = new ObjectMapper();
	private final File _folder;
	private final Map<String, byte[]> _placeholders = new ConcurrentHashMap<>();

	/**
	 * Adds the catalog feeds to the lab web stand-in and returns it.
	 */
	public static LabWebServer register(LabWebServer web) {
		CatalogFeeds feeds = new CatalogFeeds(new File(System.getProperty("sep.stubdata", "stubs/data"), "catalog"));
		web.register("/products/", feeds.guarded(feeds::products));
		web.register("/sportsapi/", feeds.guarded(feeds::sportsApi));
		web.register("/SportsEventsPlus/", feeds.guarded(feeds::site));
		web.register("/fxg/", feeds.guarded(feeds::file));
		web.register("/app/design/", feeds.guarded(feeds::file));
		for (String page : new String[] { "/sportseventsplus_news", "/sportseventsplus_news_bay", "/rewards_sportseventsplus", "/rewards_sportseventsplus_bay" })
			web.register(page, feeds.guarded(feeds::page));
		return web;
	}

	private CatalogFeeds(File folder) {
		_folder = folder;
	}

	private HttpHandler guarded(HttpHandler handler) {
		return exchange -> {
			try {
				handler.handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				LabWebServer.send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		};
	}

	/**
	 * The "feed" member of a data file.
	 */
	private JsonNode feed(String name) throws IOException {
		return _mapper.readTree(new File(_folder, name)).get("feed");
	}

	private void sendJson(HttpExchange exchange, Object answer) throws IOException {
		LabWebServer.send(exchange, 200, "application/json; charset=utf-8", _mapper.writeValueAsBytes(answer));
	}

	private void products(HttpExchange exchange) throws IOException {
		Matcher m = PRODUCTS.matcher(exchange.getRequestURI().getPath());
		if (!m.matches()) {
			LabWebServer.send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		ObjectNode data = (ObjectNode)feed("products.json");
		data.put("CustomerNumber", m.group(1));
		if (m.group(2) == null) {
			Iterator<JsonNode> products = data.withArray("Products").elements();
			while (products.hasNext()) {
				if (products.next().path("Internal").asBoolean())
					products.remove();
			}
		}
		sendJson(exchange, data);
	}

	private void sportsApi(HttpExchange exchange) throws IOException {
		switch (exchange.getRequestURI().getPath()) {
		case "/sportsapi/shippingrates.php":
			sendJson(exchange, feed("shippingrates.json"));
			break;
		case "/sportsapi/themeOrder.php":
			sendJson(exchange, feed("themeOrder.json"));
			break;
		case "/sportsapi/designs.php":
			sendJson(exchange, feed("designs.json"));
			break;
		default:
			LabWebServer.send(exchange, 404, "text/plain", new byte[0]);
		}
	}

	/**
	 * The site check, the update check, release notes, and images under /SportsEventsPlus/.
	 */
	private void site(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/SportsEventsPlus/") || path.equals("/SportsEventsPlus")) {
			LabWebServer.send(exchange, 200, "text/html; charset=utf-8", "<html><body>Lab web stand-in</body></html>".getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/SportsEventsPlus/vupdate.json")) {
			String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
			String text = _mapper.writeValueAsString(feed("vupdate.json")).replace("{base}", base);
			LabWebServer.send(exchange, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/SportsEventsPlus/updates/")) {
			sendFile(exchange, new File(new File(_folder, "updates"), path.substring(path.lastIndexOf('/') + 1)));
		} else {
			file(exchange);
		}
	}

	private void page(HttpExchange exchange) throws IOException {
		sendFile(exchange, new File(_folder, exchange.getRequestURI().getPath().startsWith("/rewards") ? "rewards.html" : "news.html"));
	}

	/**
	 * A file under catalog/www by its path, else a blank placeholder when the path names an image.
	 */
	private void file(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		File file = new File(new File(_folder, "www"), path);
		if (!path.contains("..") && file.isFile()) {
			sendFile(exchange, file);
			return;
		}
		String lower = path.toLowerCase(Locale.ROOT);
		String format = lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "jpg" : lower.endsWith(".png") ? "png" : lower.endsWith(".gif") ? "gif" : null;
		if (lower.startsWith("/fxg/"))
			format = "png";
		if (format == null) {
			LabWebServer.send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		// sizes keep the real art's proportions: cards 1850x800, envelope art 8.875x11.25 in
		int width = 120, height = 120;
		if (lower.contains("/productcards/")) {
			width = 185;
			height = 80;
		} else if (lower.contains("8875x1125")) {
			width = 355;
			height = 450;
		}
		boolean transparent = !format.equals("jpg") && (lower.contains("/overlays/") || lower.startsWith("/app/design/"));
		String key = format + width + "x" + height + transparent;
		byte[] image = _placeholders.get(key);
		if (image == null) {
			image = placeholder(format, width, height, transparent);
			_placeholders.put(key, image);
		}
		LabWebServer.send(exchange, 200, format.equals("jpg") ? "image/jpeg" : "image/" + format, image);
	}

	private static byte[] placeholder(String format, int width, int height, boolean transparent) throws IOException {
		BufferedImage img = new BufferedImage(width, height, transparent ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		if (!transparent) {
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(0xE4E4E4));
			g.fillRect(0, 0, width, height);
			g.dispose();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, format, out);
		return out.toByteArray();
	}

	private void sendFile(HttpExchange exchange, File file) throws IOException {
		if (!file.isFile()) {
			LabWebServer.send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		String name = file.getName().toLowerCase(Locale.ROOT);
		String type = name.endsWith(".html") ? "text/html; charset=utf-8" : name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : name.endsWith(".json") ? "application/json" : "image/jpeg";
		LabWebServer.send(exchange, 200, type, Files.readAllBytes(file.toPath()));
	}
}
