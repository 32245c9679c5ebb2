// The station's server replacement for tests and the start command: a small HTTP server that
// answers the app's web API from stubs/server/data.json. The app reaches it through the JVM's
// http.proxyHost/http.proxyPort, whatever host its URLs name.
package com.alvelix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Each exchange goes through handle(), which logs the URI, decodes the parameters and dispatches
 * on the path. The accounts, feedback and request log change while the server runs and are guarded
 * by this object's monitor, while data is only read after construction.
 */
public class StationServer implements HttpHandler {
	/**
	 * Only used to build URLs in answers; clients that fetch these URLs through the proxy land
	 * back on this server.
	 */
	public static final String BASE = "http://www.news.example";
	/**
	 * Rows per articlelist page: page n covers indexes n*10 to n*10+9, so page 1 of a 15-article
	 * module gives indexes 10 to 14.
	 */
	public static final int PAGE_SIZE = 10;

	private final HttpServer http;
	private final JSONObject data;
	/** username -> account (uid, username, password, email, ...) */
	private final Map<String, Map<String, String>> accounts = new LinkedHashMap<String, Map<String, String>>();
	private final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	private final List<String> requests = new ArrayList<String>();
	/**
	 * After seeding this is one above the highest seeded uid (seeds 1 and 7 give 8), and each
	 * registration takes it and adds one.
	 */
	private int nextUid = 1;

	private StationServer() throws IOException, JSONException {
		// The path is relative, so the working directory must be the project root, or this throws
		// and start() wraps it.
		String text = new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8);
		data = new JSONObject(text);
		JSONArray seed = data.getJSONArray("accounts");
		for (int i = 0; i < seed.length(); i++) {
			// Only email is optional (optString gives "" when it is absent); a missing uid,
			// username or password makes getInt or getString throw.
			JSONObject a = seed.getJSONObject(i);
			Map<String, String> account = new HashMap<String, String>();
			account.put("uid", String.valueOf(a.getInt("uid")));
			account.put("username", a.getString("username"));
			account.put("password", a.getString("password"));
			account.put("email", a.optString("email"));
			// A later seed with the same username replaces the earlier one, but its uid still
			// raises nextUid.
			accounts.put(a.getString("username"), account);
			nextUid = Math.max(nextUid, a.getInt("uid") + 1);
		}
		// Port 0 lets the system pick a free port, which port() reads back.
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this);
	}

	/** Starts a server and points the JVM's HTTP proxy at it. */
	public static StationServer start() {
		try {
			StationServer server = new StationServer();
			// The proxy properties are set only after start(), so the real port is known; they are
			// JVM-wide and affect every later http connection in this process.
			server.http.start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
			return server;
		} catch (Exception e) {
			// Any failure, such as a missing or malformed data.json, becomes unchecked so callers
			// need no throws clause.
			throw new RuntimeException("station server did not start", e);
		}
	}

	public void stop() {
		http.stop(0);
		// The properties are removed, not restored, so values set before start() are lost too.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Feedback stored so far, each with uid, username, message. */
	public synchronized List<Map<String, String>> feedback() {
		// A copy lets tests iterate while requests keep arriving; the maps inside are shared, not
		// copied.
		return new ArrayList<Map<String, String>>(feedback);
	}

	/** Each request's path and query so far, in order. */
	public synchronized List<String> requests() {
		return new ArrayList<String>(requests);
	}

	public synchronized boolean hasAccount(String username) {
		return accounts.containsKey(username);
	}

	public void handle(HttpExchange ex) throws IOException {
		try {
			synchronized (this) {
				// Logged before the parameters are parsed, so requests that end in a 500 still
				// appear.
				requests.add(String.valueOf(ex.getRequestURI()));
			}
			Map<String, String> q = params(ex);
			String path = ex.getRequestURI().getPath();
			if (path.equals("/webapi/api.php")) {
				json(ex, api(q));
			} else if (path.equals("/webapi/plugs.php")) {
				// Only itemid 1 exists; anything else gets a 404 envelope, still sent with HTTP
				// 200, because json() always sends 200.
				if ("1".equals(q.get("itemid")))
					json(ex, ok(new JSONObject().put("content", data.getString("about"))));
				else
					json(ex, answer(404, "not found"));
			} else if (path.equals("/webapi/register.php")) {
				json(ex, register(q));
			} else if (path.equals("/webservice.php")) {
				webservice(ex, q);
			} else if (path.equals("/mobile/index.php")) {
				// The raw query is echoed undecoded; page() escapes it.
				String query = ex.getRequestURI().getRawQuery();
				send(ex, 200, "text/html; charset=utf-8", page("mobile", "mobile page: " + (query == null ? "" : query)));
			} else if (path.matches("/thumb/\\d+\\.png")) {
				// The regex admits digits only, so "/thumb/12.png" gives id 12; a digit string too
				// long for an int throws and becomes a 500.
				send(ex, 200, "image/png", png(Integer.parseInt(path.replaceAll("\\D", ""))));
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "404 not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			// Any exception, including a missing JSON key or a bad percent escape, becomes a 500
			// carrying the exception text.
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			// Closing in finally ends the exchange on every path.
			ex.close();
		}
	}

	private JSONObject api(Map<String, String> q) throws JSONException {
		String action = q.get("action");
		JSONArray modules = data.getJSONArray("modules");
		// Only moduleid and name of each module, in data.json order; articles are left out.
		if ("getclassname".equals(action)) {
			JSONArray list = new JSONArray();
			for (int i = 0; i < modules.length(); i++) {
				JSONObject m = modules.getJSONObject(i);
				list.put(new JSONObject().put("moduleid", m.getInt("moduleid")).put("name", m.getString("name")));
			}
			return ok(list);
		}
		if ("articlelist".equals(action)) {
			JSONArray list = new JSONArray();
			JSONObject m = module(q.get("moduleid"));
			// toInt gives -1 for a missing or non-numeric page, which the check below turns into
			// an empty list; an unknown module or a page past the end is also empty, still with
			// code 200.
			int page = toInt(q.get("page"));
			if (m != null && page >= 0) {
				JSONArray arts = m.getJSONArray("articles");
				for (int i = page * PAGE_SIZE; i < arts.length() && i < (page + 1) * PAGE_SIZE; i++)
					list.put(row(arts.getJSONObject(i)));
			}
			return ok(list);
		}
		if ("ad".equals(action)) {
			JSONArray list = new JSONArray();
			JSONArray ads = data.getJSONArray("ads");
			for (int i = 0; i < ads.length(); i++)
				list.put(linkRow(ads.getJSONObject(i)));
			return ok(list);
		}
		if ("content".equals(action)) {
			JSONObject m = module(q.get("moduleid"));
			// itemid is searched only within that module's articles, never the ads.
			JSONObject a = m == null ? null : find(m.getJSONArray("articles"), toInt(q.get("itemid")));
			if (a == null)
				return answer(404, "文章不存在");
			int id = a.getInt("id");
			// edittime is the stored time as a string; body is wrapped in a paragraph without
			// escaping.
			return ok(new JSONObject().put("author", a.getString("author"))
					.put("content", "<p>" + a.getString("body") + "</p>")
					.put("edittime", String.valueOf(a.getLong("time")))
					.put("thumb", thumb(id))
					.put("linkurl", BASE + "/mobile/index.php?moduleid=" + m.getInt("moduleid") + "&itemid=" + id));
		}
		return answer(400, "unknown action");
	}

	/**
	 * Synchronized so the duplicate check, the insert and nextUid++ happen as one step against
	 * concurrent registrations.
	 */
	private synchronized JSONObject register(Map<String, String> q) throws JSONException {
		String username = trim(q.get("username"));
		// Parameter names are case-sensitive as written: Password and Email but cpassword.
		String password = trim(q.get("Password"));
		String email = trim(q.get("Email"));
		// The checks run in order (empty field, mismatch, taken name) and the first failure is the
		// answer; values are trimmed, so a stored password never has surrounding spaces.
		if (username.length() == 0 || password.length() == 0 || email.length() == 0)
			return answer(400, "用户名、密码和邮箱不能为空");
		if (!password.equals(trim(q.get("cpassword"))))
			return answer(400, "两次输入的密码不一致");
		if (accounts.containsKey(username))
			return answer(400, "用户名已被注册");
		Map<String, String> account = new HashMap<String, String>();
		account.put("uid", String.valueOf(nextUid++));
		account.put("username", username);
		account.put("password", password);
		account.put("email", email);
		// Truename and Mobile are optional and stored as "" when absent.
		account.put("truename", trim(q.get("Truename")));
		account.put("mobile", trim(q.get("Mobile")));
		accounts.put(username, account);
		return ok("注册成功");
	}

	private void webservice(HttpExchange ex, Map<String, String> q) throws IOException, JSONException {
		String mod = q.get("mod");
		String ac = q.get("ac");
		if ("login".equals(mod)) {
			Map<String, String> account;
			synchronized (this) {
				account = accounts.get(trim(q.get("username")));
			}
			JSONObject answer = new JSONObject();
			// The username is trimmed but passwd is compared exactly as sent.
			if (account != null && account.get("password").equals(q.get("passwd"))) {
				// Login uses an errorcode/data shape rather than code/data; data is an object with
				// a numeric uid on success and a plain string on failure.
				answer.put("errorcode", 0).put("data", new JSONObject().put("message", "登录成功")
						.put("uid", Integer.parseInt(account.get("uid"))));
			} else {
				answer.put("errorcode", 1).put("data", "用户名或密码错误");
			}
			json(ex, answer);
		} else if ("plug".equals(mod) && "sug".equals(ac)) {
			String message = trim(q.get("message"));
			if (message.length() == 0) {
				json(ex, answer(400, "反馈内容不能为空"));
				return;
			}
			Map<String, String> item = new HashMap<String, String>();
			// uid and username are stored as sent, not checked against the accounts.
			item.put("uid", trim(q.get("uid")));
			item.put("username", trim(q.get("username")));
			item.put("message", message);
			synchronized (this) {
				feedback.add(item);
			}
			json(ex, ok("反馈已提交"));
		} else if (("portal".equals(mod) && "content".equals(ac)) || ("fbook".equals(mod) && "viewbook".equals(ac))) {
			// portal/content takes its id from aid, fbook/viewbook from pid; both answer an HTML
			// page, not JSON.
			JSONObject a = article(toInt(q.get("portal".equals(mod) ? "aid" : "pid")));
			if (a == null)
				send(ex, 404, "text/plain; charset=utf-8", "404 article not found".getBytes(StandardCharsets.UTF_8));
			else
				send(ex, 200, "text/html; charset=utf-8", page(a.getString("title"), a.getString("body")));
		} else {
			json(ex, answer(400, "unknown request"));
		}
	}

	// Rows

	private JSONObject row(JSONObject a) throws JSONException {
		// A missing link flag counts as false; link articles take the ad shape, with aid instead
		// of itemid.
		if (a.optBoolean("link"))
			return linkRow(a);
		int id = a.getInt("id");
		return new JSONObject().put("itemid", id).put("title", a.getString("title"))
				.put("thumb", thumb(id)).put("addtime", String.valueOf(a.getLong("time")));
	}

	private JSONObject linkRow(JSONObject a) throws JSONException {
		int id = a.getInt("id");
		// image_url has no scheme, unlike thumb.
		return new JSONObject().put("aid", id).put("title", a.getString("title")).put("thumb", thumb(id))
				.put("image_url", "www.news.example/mobile/index.php?aid=" + id)
				.put("addtime", String.valueOf(a.getLong("time")));
	}

	private static String thumb(int id) {
		return BASE + "/thumb/" + id + ".png";
	}

	private JSONObject module(String id) throws JSONException {
		JSONArray modules = data.getJSONArray("modules");
		for (int i = 0; i < modules.length(); i++) {
			// Ids are compared as strings, so "05" does not match 5, and a null id matches
			// nothing.
			if (String.valueOf(modules.getJSONObject(i).getInt("moduleid")).equals(id))
				return modules.getJSONObject(i);
		}
		return null;
	}

	/** Any article or top row by id. */
	private JSONObject article(int id) throws JSONException {
		// The first match wins: modules in order, then ads, so an id used twice resolves to the
		// earliest entry.
		JSONArray modules = data.getJSONArray("modules");
		for (int i = 0; i < modules.length(); i++) {
			JSONObject a = find(modules.getJSONObject(i).getJSONArray("articles"), id);
			if (a != null)
				return a;
		}
		return find(data.getJSONArray("ads"), id);
	}

	private static JSONObject find(JSONArray list, int id) throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			// Every entry must have an int id, or getInt throws before later entries are checked.
			if (list.getJSONObject(i).getInt("id") == id)
				return list.getJSONObject(i);
		}
		return null;
	}

	// Answers

	private static JSONObject ok(Object value) throws JSONException {
		return answer(200, value);
	}

	private static JSONObject answer(int code, Object value) throws JSONException {
		// The code is carried inside the body; ok() fills it with 200.
		return new JSONObject().put("code", code).put("data", value);
	}

	private static byte[] page(String title, String body) {
		title = escape(title);
		String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1><p>" + escape(body) + "</p></body></html>";
		return html.getBytes(StandardCharsets.UTF_8);
	}

	private static String escape(String s) {
		// The ampersand is replaced first, so the entities added by the later replacements are not
		// escaped a second time.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static byte[] png(int id) throws IOException {
		BufferedImage image = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		// Multiplication binds before addition and the mask comes last, keeping 24 bits: id 1
		// gives 0x336699 + 0x010203 = 0x34689C.
		g.setColor(new Color(0x336699 + id * 0x010203 & 0xFFFFFF));
		g.fillRect(0, 0, 80, 60);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void json(HttpExchange ex, JSONObject body) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// The exact length is declared; HttpServer treats a length of 0 as chunked, and every body
		// sent here is non-empty.
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	// Requests

	/** Query parameters, or a POST's form body, decoded as UTF-8; the first of a name wins. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		// For a POST the query string is ignored and only the body is parsed.
		if ("POST".equals(ex.getRequestMethod()))
			raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if (raw == null || raw.length() == 0)
			return q;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			// URLDecoder turns + into a space, a pair without '=' gets an empty value, and in
			// "a=1&a=2" the value of a is 1.
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			if (!q.containsKey(name))
				q.put(name, value);
		}
		return q;
	}

	private static int toInt(String s) {
		try {
			// Both null (NullPointerException) and non-numbers end here as -1; " 7 " gives 7.
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static String trim(String s) {
		return s == null ? "" : s.trim();
	}
}
