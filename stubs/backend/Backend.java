/*
 * Replacement for the app's backend (DefineUtil.URI_HOST), which cannot be had here: a small HTTP
 * server on 127.0.0.1 (the JDK's com.sun.net.httpserver) answering the app's GET requests
 * <base>/<path>?v=1[&userid=..&token=..][&data=<url-encoded JSON>] with JSON computed from state held
 * in memory. The state is seeded at start from stubs/backend/seed.json; users, tokens and what else
 * the app's own requests make are created by those requests. A path that needs a user answers status
 * 501 when userid and token match none. SMS codes are printed to the server's output, as the plain
 * stand-in for the SMS gateway. start() sets the system property tanlu.host, which DefineUtil.URI_HOST
 * reads, to the server's base URL.
 *
 * The same server is the object store that the OSS replacement uploads to (the storage server cannot
 * be had here either): PUT <store><bucket>/<object key> keeps the request's bytes, GET answers them.
 * start() sets the system property tanlu.oss to the store's address.
 *
 * Dates in the seed are given relative to the day the server starts: an int "day" (0 today, -1
 * yesterday) gains the "date" yyyy-MM-dd it stands for, and an int list "days" gains the list
 * "dates", wherever they stand in the seed.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend {

	/** The seed, read from this file relative to the project's folder. */
	public static final String SEED = "stubs/backend/seed.json";
	public static final String BASE = "/v150/";
	/** Where the object store's objects are served, as <bucket>/<object key> under it. */
	public static final String STORE = "/oss/";
	/** A path whose answer holds this key is answered with its value as an HTML page (a web page the app shows). */
	public static final String HTML = "html";

	/** One request as the app sends it. */
	public static class Req {
		/** The URL's parameters; a repeated key (im/getUserInfo's ids) has its values joined by ",". */
		public final Map<String, String> query = new HashMap<>();
		public JSONObject data = new JSONObject();
		/** The user whose userid and token came with the request, or null. */
		public JSONObject user;

		public String str(String key) {
			return data.optString(key, "");
		}
	}

	/** What one path answers. */
	public interface Path {
		JSONObject answer(Req req) throws JSONException;
	}

	private static Backend instance;

	public final Map<String, Path> paths = new HashMap<>();
	/** The seed as read; lists of the state (users and the like) live in it and grow with the requests. */
	public final JSONObject state;
	/** SMS codes made for a phone and a btype, under codeKey(phone, btype). */
	public final Map<String, String> codes = new HashMap<>();
	public final Random random = new Random();
	/** The object store's objects, under <bucket>/<object key>. */
	public final Map<String, byte[]> objects = new ConcurrentHashMap<>();
	public String base;
	/** The object store's address. */
	public String store;

	public Backend(JSONObject seed) throws JSONException {
		state = seed;
		dated(seed);
		UserPaths.register(this);
		DictPaths.register(this);
		HomePaths.register(this);
		JobPaths.register(this);
		CorpPaths.register(this);
		WorkPaths.register(this);
		MePaths.register(this);
		ArticlePaths.register(this);
		WalletPaths.register(this);
		NoticePaths.register(this);
	}

	/** Starts the replacement once for this JVM, and points the app at it. */
	public static synchronized Backend start() {
		if (instance == null) {
			try {
				Backend backend = new Backend(new JSONObject(new String(Files.readAllBytes(new File(SEED).toPath()),
						StandardCharsets.UTF_8)));
				backend.listen();
				instance = backend;
			} catch (IOException | JSONException e) {
				throw new IllegalStateException("the backend replacement did not start", e);
			}
		}
		return instance;
	}

	private void listen() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.createContext(STORE, this::store);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + BASE;
		store = "http://127.0.0.1:" + server.getAddress().getPort() + STORE;
		System.setProperty("tanlu.host", base);
		System.setProperty("tanlu.oss", store);
		System.out.println("Backend replacement at " + base + ", object store at " + store);
	}

	/** The object store: a PUT keeps the request's bytes under its path, a GET answers them (404 for none). */
	private void store(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(STORE.length());
		byte[] body = new byte[0];
		int code = 200;
		if ("PUT".equals(exchange.getRequestMethod())) {
			objects.put(name, exchange.getRequestBody().readAllBytes());
		} else if (objects.containsKey(name)) {
			body = objects.get(name);
		} else {
			code = 404;
		}
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		int code = 200;
		String type = "application/json; charset=utf-8";
		try {
			if (path.startsWith(BASE + "s/")) {
				exchange.getResponseHeaders().set("Location", state.getJSONArray("shorturls")
						.getString(Integer.parseInt(path.substring(BASE.length() + 2))));
				code = 302;
				body = new byte[0];
			} else if (path.startsWith(BASE + "download/")) {
				body = Files.readAllBytes(new File(new File(SEED).getParentFile(), path.substring(BASE.length())).toPath());
				type = "application/octet-stream";
			} else {
				Path answer = path.startsWith(BASE) ? paths.get(path.substring(BASE.length())) : null;
				if (answer == null) {
					code = 404;
					body = ("no path " + path).getBytes(StandardCharsets.UTF_8);
				} else {
					Req req = parse(exchange.getRequestURI().getRawQuery());
					synchronized (this) {
						req.user = userOf(req.query.get("userid"), req.query.get("token"));
						JSONObject json = answer.answer(req);
						if (json.has(HTML)) {
							type = "text/html; charset=utf-8";
						}
						body = (json.has(HTML) ? json.getString(HTML) : json.toString()).getBytes(StandardCharsets.UTF_8);
					}
				}
			}
		} catch (IOException | JSONException | RuntimeException e) {
			code = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Req parse(String query) throws JSONException {
		Req req = new Req();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					req.query.merge(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8),
							(first, next) -> first + "," + next);
				}
			}
		}
		String data = req.query.get("data");
		if (data != null && data.trim().startsWith("{")) {
			req.data = new JSONObject(data);
		}
		return req;
	}

	/** The user with this userid and token, or null. */
	public JSONObject userOf(String userid, String token) {
		if (userid == null || token == null || token.isEmpty()) {
			return null;
		}
		for (JSONObject user : each("users")) {
			if (String.valueOf(user.optInt("userid")).equals(userid) && token.equals(user.optString("token"))) {
				return user;
			}
		}
		return null;
	}

	/** The objects of one of the state's lists. */
	public Iterable<JSONObject> each(String list) {
		JSONArray array = state.optJSONArray(list);
		List<JSONObject> items = new ArrayList<>();
		for (int i = 0; array != null && i < array.length(); i++) {
			items.add(array.optJSONObject(i));
		}
		return items;
	}

	/** Adds an object to one of the state's lists. */
	public JSONObject add(String list, JSONObject item) throws JSONException {
		if (!state.has(list)) {
			state.put(list, new JSONArray());
		}
		state.getJSONArray(list).put(item);
		return item;
	}

	/** The first object of a list whose key has this value, or null. */
	public JSONObject find(String list, String key, Object value) {
		for (JSONObject item : each(list)) {
			if (String.valueOf(value).equals(item.optString(key))) {
				return item;
			}
		}
		return null;
	}

	/** Registers a path that needs a user: without one it answers 501. */
	public void userPath(String path, Path answer) {
		paths.put(path, req -> req.user == null ? answer(501, "请先登录") : answer.answer(req));
	}

	public static JSONObject answer(int status, String msg) throws JSONException {
		return new JSONObject().put("status", status).put("msg", msg);
	}

	public static String codeKey(String phone, int btype) {
		return phone + "/" + btype;
	}

	/** A new user with this phone, password and name, the next userid, and nothing else set yet. */
	public JSONObject addUser(String phone, String pw, String username) throws JSONException {
		int userid = 0;
		for (JSONObject user : each("users")) {
			userid = Math.max(userid, user.optInt("userid"));
		}
		return add("users", new JSONObject().put("userid", userid + 1).put("phone", phone).put("pw", pw)
				.put("username", username).put("sex", "").put("img", "").put("paypw", "").put("token", "")
				.put("deviceid", ""));
	}

	/** Makes an SMS code for a phone and a btype, and prints it as the SMS gateway would send it. */
	public String sendCode(String phone, int btype) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(codeKey(phone, btype), code);
		System.out.println("SMS to " + phone + " (btype " + btype + "): " + code);
		return code;
	}

	/** Whether the code is the one last sent to this phone for this btype; a right code is used up. */
	public boolean useCode(String phone, int btype, String code) {
		String key = codeKey(phone, btype);
		if (code.isEmpty() || !code.equals(codes.get(key))) {
			return false;
		}
		codes.remove(key);
		return true;
	}

	public String newToken() {
		return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
	}

	/** One page of a list: the request's page (from 1) and size, with this size when it sends none. */
	public static List<JSONObject> page(List<JSONObject> items, Req req, int size) {
		size = Math.max(1, req.data.optInt("size", size));
		int from = (Math.max(1, req.data.optInt("page", 1)) - 1) * size;
		return from >= items.size() ? new ArrayList<>() : items.subList(from, Math.min(items.size(), from + size));
	}

	/** Whether the user follows the business (the corpids in the user's "follows"); false for no user. */
	public static boolean follows(JSONObject user, int corpid) {
		return has(user, "follows", corpid);
	}

	/** Whether the user's int list holds the id; false for no user or no list. */
	public static boolean has(JSONObject user, String list, int id) {
		JSONArray ids = user == null ? null : user.optJSONArray(list);
		for (int i = 0; ids != null && i < ids.length(); i++) {
			if (ids.optInt(i) == id) {
				return true;
			}
		}
		return false;
	}

	/** Puts the id at the end of the user's int list (on), or takes it out of the list. */
	public static void setListed(JSONObject user, String list, int id, boolean on) throws JSONException {
		if (!user.has(list)) {
			user.put(list, new JSONArray());
		}
		JSONArray ids = user.getJSONArray(list);
		if (on) {
			ids.put(id);
		} else {
			for (int i = ids.length() - 1; i >= 0; i--) {
				if (ids.optInt(i) == id) {
					ids.remove(i);
				}
			}
		}
	}

	/** The distance in km between two positions (haversine); NaN when one is missing. */
	public static double km(double la1, double lo1, double la2, double lo2) {
		double dla = Math.toRadians(la2 - la1), dlo = Math.toRadians(lo2 - lo1);
		double a = Math.pow(Math.sin(dla / 2), 2)
				+ Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.pow(Math.sin(dlo / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** A short link that this server answers with a redirect to the url. */
	public String shortUrl(String url) throws JSONException {
		if (!state.has("shorturls")) {
			state.put("shorturls", new JSONArray());
		}
		state.getJSONArray("shorturls").put(url);
		return base + "s/" + (state.getJSONArray("shorturls").length() - 1);
	}

	/** The day this many days from today, as yyyy-MM-dd. */
	public static String date(int offset) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
	}

	/** The start of a day given as yyyy-MM-dd, in epoch ms. */
	public static long millis(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException(date, e);
		}
	}

	/** Today as yyyy-MM-dd. */
	public static String today() {
		return date(0);
	}

	/** Adds "date" beside each "day" and "dates" beside each "days" of the seed (see the top). */
	private static void dated(Object item) throws JSONException {
		if (item instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) item).length(); i++) {
				dated(((JSONArray) item).get(i));
			}
		} else if (item instanceof JSONObject) {
			JSONObject object = (JSONObject) item;
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				dated(object.get(keys.next()));
			}
			if (object.opt("day") instanceof Integer) {
				object.put("date", date(object.getInt("day")));
			}
			JSONArray days = object.optJSONArray("days");
			if (days != null) {
				JSONArray dates = new JSONArray();
				for (int i = 0; i < days.length(); i++) {
					dates.put(date(days.getInt(i)));
				}
				object.put("dates", dates);
			}
		}
	}
}
