/*
 * Replacement for the carrier's JSP/JSON server, which can't be reached here. It runs in-process
 * on a free local port (JDK com.sun.net.httpserver); the app's requesters reach it through the
 * system property cargo.server. Every answer is computed from the request and the data files
 * under stubs/data, kept in memory, so that records created or changed by earlier requests show.
 */
package cargoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CargoServer {

	/** One request: its path, the raw query, and the query and form parameters decoded as UTF-8. */
	public static class Request {
		public String method;
		public String path;
		public String rawQuery;
		public Map<String, String> params = new LinkedHashMap<String, String>();

		public String get(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}
	}

	/** Answers one path; the returned text is sent as the UTF-8 body. */
	public interface Endpoint {
		String answer(Request r) throws Exception;
	}

	private final HttpServer http;
	private final Map<String, Endpoint> routes = new HashMap<String, Endpoint>();
	private final Map<String, JSONArray> tables = new HashMap<String, JSONArray>();

	public CargoServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		LoginEndpoints.register(this);
		NewsEndpoints.register(this);
		CustomerEndpoints.register(this);
		BranchEndpoints.register(this);
		PricingEndpoints.register(this);
		ScheduleEndpoints.register(this);
		ReservationEndpoints.register(this);
		TrackingEndpoints.register(this);
		MyCargoEndpoints.register(this);
		BookingListEndpoints.register(this);
	}

	/** Starts on a free local port and points the app's requesters at it. */
	public CargoServer start() {
		http.start();
		System.setProperty("cargo.server", url());
		return this;
	}

	public void stop() {
		http.stop(0);
		System.clearProperty("cargo.server");
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void route(String path, Endpoint e) {
		routes.put(path, e);
	}

	/** The rows of stubs/data/NAME.json, read once and then kept, and changed, in memory. */
	public synchronized JSONArray table(String name) throws IOException, JSONException {
		JSONArray t = tables.get(name);
		if (t == null) {
			t = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/data", name + ".json")), StandardCharsets.UTF_8));
			tables.put(name, t);
		}
		return t;
	}

	/** The first row of a table whose field equals the value, or null. */
	public JSONObject find(String table, String field, String value) throws IOException, JSONException {
		JSONArray t = table(table);
		for (int i = 0; i < t.length(); i++) {
			if (t.getJSONObject(i).optString(field).equals(value))
				return t.getJSONObject(i);
		}
		return null;
	}

	/** The answer {"list": [...]} that most pages give. */
	public static String listed(JSONArray list) throws JSONException {
		return new JSONObject().put("list", list).toString();
	}

	public static Map<String, String> decode(String form, Charset cs) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (form == null || form.isEmpty())
			return m;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			m.put(URLDecoder.decode(k, cs), URLDecoder.decode(v, cs));
		}
		return m;
	}

	private void handle(HttpExchange ex) throws IOException {
		byte[] out;
		int status = 200;
		try {
			Request r = new Request();
			r.method = ex.getRequestMethod();
			r.path = ex.getRequestURI().getRawPath();
			r.rawQuery = ex.getRequestURI().getRawQuery();
			r.params.putAll(decode(r.rawQuery, StandardCharsets.UTF_8));
			r.params.putAll(decode(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), StandardCharsets.UTF_8));
			Endpoint e = routes.get(r.path);
			if (e == null) {
				status = 404;
				out = ("no such page: " + r.path).getBytes(StandardCharsets.UTF_8);
			} else {
				synchronized (this) {
					out = e.answer(r).getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception err) {
			status = 500;
			out = String.valueOf(err).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			b.write(buf, 0, n);
		return b.toByteArray();
	}
}
