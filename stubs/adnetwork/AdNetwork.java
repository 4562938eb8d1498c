// Stand-in for the ad networks' servers (belbelix and tordetec): a local HTTP server serving inventory.json.
package adnetwork;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One small HTTP server on 127.0.0.1, on a port chosen at start. It serves the ad requests of both
 * SDKs from stubs/adnetwork/inventory.json and, for any other path, the images, videos, trackers,
 * win, click and error-report URLs the answers name. Every request is recorded as a Hit. In the
 * inventory, "{base}" stands for this server's base URL.
 */
public class AdNetwork {

	/** One request that reached the server: its method, path with query, headers and body. */
	public static final class Hit {
		public final String method;
		public final String path;
		public final Headers headers;
		public final String body;

		Hit(String method, String path, Headers headers, String body) {
			this.method = method;
			this.path = path;
			this.headers = headers;
			this.body = body;
		}

		@Override
		public String toString() {
			return method + " " + path + (body.isEmpty() ? "" : " " + body);
		}
	}

	interface Route {
		void handle(HttpExchange exchange, String body) throws Exception;
	}

	private final List<Hit> hits = Collections.synchronizedList(new ArrayList<Hit>());
	private HttpServer server;
	private JSONObject inventory;

	public AdNetwork start() throws IOException {
		String file = "stubs/adnetwork/inventory.json";
		try {
			inventory = new JSONObject(new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IOException("Could not read inventory " + file, e);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		route("/", this::asset);
		route("/requests", this::belbelixRequests);
		route("/2/bid", this::tordetecBid);
		route("/tordetec/click/", this::tordetecClick);
		server.start();
		return this;
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** http://127.0.0.1:port, without a trailing slash. */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** A copy of the hits so far, oldest first. */
	public List<Hit> hits() {
		synchronized (hits) {
			return new ArrayList<Hit>(hits);
		}
	}

	/** The hits whose path starts with prefix. */
	public List<Hit> hits(String prefix) {
		List<Hit> found = new ArrayList<Hit>();
		for (Hit hit : hits()) {
			if (hit.path.startsWith(prefix)) {
				found.add(hit);
			}
		}
		return found;
	}

	/** The named section of the inventory, with "{base}" replaced by the base URL. */
	JSONObject section(String name) throws Exception {
		return new JSONObject(inventory.getJSONObject(name).toString().replace("{base}", baseUrl()));
	}

	private void route(String path, final Route route) {
		server.createContext(path, exchange -> {
			try {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				hits.add(new Hit(exchange.getRequestMethod(), exchange.getRequestURI().toString(), exchange.getRequestHeaders(), body));
				route.handle(exchange, body);
			} catch (Exception e) {
				send(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
			} finally {
				exchange.close();
			}
		});
	}

	/**
	 * belbelix: POST /requests with the AdRequest JSON. Answers as AdResponse parses it: the ads of
	 * the named placement, at most "slots" of them, the layout only when asked for, not filled for
	 * an unknown placement or one with no ads, its dynamicConfiguration when newer than the one
	 * the request names; a placement with "status" answers that HTTP status.
	 */
	private void belbelixRequests(HttpExchange exchange, String body) throws Exception {
		JSONObject section = section("belbelix");
		JSONObject request = new JSONObject(body);
		JSONObject asked = request.getJSONObject("placement");
		JSONObject placement = section.getJSONObject("placements").optJSONObject(asked.getString("name"));
		JSONObject answer = new JSONObject();
		answer.put("requestId", "req-" + hits.size());
		int status = placement == null ? HttpURLConnection.HTTP_OK : placement.optInt("status", HttpURLConnection.HTTP_OK);
		JSONArray ads = placement == null ? new JSONArray() : placement.optJSONArray("ads");
		if (status != HttpURLConnection.HTTP_OK) {
			answer.put("code", status).put("message", placement.optString("message", "Server error"));
		} else if (ads == null || ads.length() == 0) {
			answer.put("code", HttpURLConnection.HTTP_NO_CONTENT).put("message", "No ads for placement " + asked.getString("name"));
			answer.put("isFilled", false);
		} else {
			answer.put("code", HttpURLConnection.HTTP_OK).put("message", "OK").put("isFilled", true);
			JSONArray slots = new JSONArray();
			for (int i = 0; i < ads.length() && i < asked.optInt("slots", 1); i++) {
				slots.put(new JSONObject().put("json", ads.getJSONObject(i)));
			}
			answer.put("ads", slots);
			JSONObject details = new JSONObject(placement.optString("style", "{}"));
			details.put("name", asked.getString("name"));
			if ("true".equals(asked.optString("dynamicLayout")) && placement.has("layout")) {
				details.put("dynamicLayout", section.getJSONObject("layouts").get(placement.getString("layout")));
			}
			answer.put("placement", details);
			JSONObject configuration = placement.optJSONObject("dynamicConfiguration");
			if (configuration != null && configuration.optInt("VERSION") > request.optInt("dynamicConfVersion")) {
				answer.put("dynamicConfiguration", configuration);
			}
		}
		send(exchange, status, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * tordetec: POST /2/bid with the bid request JSON. Answers the ad of the zone named by "zid"
	 * as JsonAdMetadataObject parses it, its external_args object sent as a string; an unknown
	 * zone gets 204 and no body.
	 */
	private void tordetecBid(HttpExchange exchange, String body) throws Exception {
		JSONObject ad = section("tordetec").getJSONObject("zones").optJSONObject(new JSONObject(body).optString("zid"));
		if (ad == null) {
			send(exchange, HttpURLConnection.HTTP_NO_CONTENT, "application/json", new byte[0]);
			return;
		}
		if (ad.has("external_args")) {
			ad.put("external_args", ad.getJSONObject("external_args").toString());
		}
		ad.remove("destination");
		send(exchange, HttpURLConnection.HTTP_OK, "application/json", ad.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** tordetec: /tordetec/click/ZONE redirects (302) to the zone's destination. */
	private void tordetecClick(HttpExchange exchange, String body) throws Exception {
		String zone = exchange.getRequestURI().getPath().substring("/tordetec/click/".length());
		exchange.getResponseHeaders().set("Location", section("tordetec").getJSONObject("zones").getJSONObject(zone).getString("destination"));
		send(exchange, HttpURLConnection.HTTP_MOVED_TEMP, "text/plain", new byte[0]);
	}

	/**
	 * Any other URL an answer names. *.png: a solid PNG, size and colour from the query
	 * (w, h, c=RRGGBB; 64x64 grey by default). /video/...: some bytes as video/mp4. Everything
	 * else (trackers, win, click, error reports): 200 "OK". Unknown paths outside those get 404.
	 */
	private void asset(HttpExchange exchange, String body) throws Exception {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		if (path.endsWith(".png")) {
			int w = Integer.parseInt(param(query, "w", "64"));
			int h = Integer.parseInt(param(query, "h", "64"));
			BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			int rgb = Integer.parseInt(param(query, "c", "808080"), 16);
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					image.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			send(exchange, HttpURLConnection.HTTP_OK, "image/png", png.toByteArray());
		} else if (path.startsWith("/video/")) {
			send(exchange, HttpURLConnection.HTTP_OK, "video/mp4", new byte[2048]);
		} else if (path.matches("/(track|win|click|errors)(/.*)?")) {
			send(exchange, HttpURLConnection.HTTP_OK, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String param(String query, String name, String fallback) {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					return pair.substring(name.length() + 1);
				}
			}
		}
		return fallback;
	}

	static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
