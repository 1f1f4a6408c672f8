// Stand-in backend server for the app's http://…/index.php/ backend, which cannot be had: a small
// HTTP server on 127.0.0.1 that answers the paths the app calls from in-memory state (Store) loaded
// from seed/*.json. Each area adds its paths in its own XxxRoutes file.
package stubserver;

import com.fendetro.zs119.bj.Constant;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
	public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	public static final String ROOT = "/index.php/";
	public final Store store = new Store();
	private final Map<String, Route> routes = new HashMap<>(), pages = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private HttpServer http;

	private StubServer() {
		AccountRoutes.register(this);
		HomeRoutes.register(this);
		ArticleRoutes.register(this);
		LawRoutes.register(this);
		LawTeamRoutes.register(this);
		SmsRoutes.register(this);
		EscapeRoutes.register(this);
		FhjdRoutes.register(this);
		WghRoutes.register(this);
		page("/files/", r -> files.get(r.path));
	}

	/** Starts on 127.0.0.1:port (0 takes a free port) with the seed state. */
	public static StubServer start(int port) throws IOException {
		StubServer s = new StubServer();
		s.reset();
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext("/", s::handle);
		s.http.start();
		return s;
	}

	public static void main(String[] args) throws IOException {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).getRootUrl());
	}

	public int getPort() { return http.getAddress().getPort(); }
	public String getRootUrl() { return url(ROOT); }
	/** The full address of a path on this server, e.g. url("/files/1-a.png"). */
	public String url(String path) { return "http://127.0.0.1:" + getPort() + path; }
	/** Reloads the seed state and forgets uploaded files. */
	public synchronized void reset() { store.load(); files.clear(); }
	public void stop() { http.stop(0); }

	/** A signed app call (a handler returning null answers 404): ROOT + path, e.g. route("users/login", …). */
	public void route(String path, Route r) { routes.put(path, r); }
	/** Any other address, served without the signature check (WebView pages, outside services). A path
	 * ending in "/" serves every path under it. Checked before the routes. */
	public void page(String path, Route r) { pages.put(path, r); }

	/** Keeps an uploaded file (until reset) and returns the address that serves it. */
	public synchronized String saveFile(Req.Part f) {
		String path = "/files/" + (files.size() + 1) + "-" + f.filename.replaceAll("[^A-Za-z0-9._-]", "_");
		files.put(path, f.bytes);
		return url(path);
	}

	/** {"result":"1","msg":"操作成功","data":data}; data is left out when null. */
	public static JsonObject ok(Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("result", "1");
		o.addProperty("msg", "操作成功");
		if (data != null) o.add("data", GSON.toJsonTree(data));
		return o;
	}

	/** {"result":"0","msg":msg}. */
	public static JsonObject fail(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("result", "0");
		o.addProperty("msg", msg);
		return o;
	}

	/** encry_time as the app makes it: md5(time + Constant.interface_KEY), lower-case hex. */
	public static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			Req req = new Req(ex);
			Route r = pages.get(req.path);
			if (r == null)
				for (Map.Entry<String, Route> e : pages.entrySet())
					if (e.getKey().endsWith("/") && req.path.startsWith(e.getKey())) r = e.getValue();
			if (r == null && req.path.startsWith(ROOT) && (r = routes.get(req.path.substring(ROOT.length()))) != null) {
				String t = req.query.get("time");
				if (t == null || t.isEmpty() || !md5(t + Constant.interface_KEY).equals(req.query.get("encry_time"))) {
					send(ex, 403, "forbidden: bad time/encry_time");
					return;
				}
			}
			Object o = r == null ? null : r.handle(req);
			if (o == null) send(ex, 404, "not found: " + req.path);
			else send(ex, 200, o);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "error: " + e);
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, Object o) throws IOException {
		String type = "application/json; charset=UTF-8";
		byte[] b;
		if (o instanceof byte[]) {
			b = (byte[]) o;
			type = "application/octet-stream";
		} else if (o instanceof String) {
			String s = (String) o;
			b = s.getBytes(UTF_8);
			if (!s.startsWith("{") && !s.startsWith("[")) type = code == 200 ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8";
		} else b = o == null ? new byte[0] : GSON.toJson(o).getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		try (OutputStream os = ex.getResponseBody()) { os.write(b); }
	}
}
