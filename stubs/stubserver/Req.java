// Stand-in backend server (for the app's http://…/index.php/ backend): a parsed request, query and
// form body (url-encoded or multipart/form-data with files).
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class Req {
	/** An uploaded file. */
	public static final class Part {
		public final String name, filename;
		public final byte[] bytes;
		Part(String name, String filename, byte[] bytes) { this.name = name; this.filename = filename; this.bytes = bytes; }
	}

	public final String method, path;
	final Map<String, String> query = new LinkedHashMap<>();
	private final Map<String, String> params = new LinkedHashMap<>();
	private final List<Part> files = new ArrayList<>();

	Req(HttpExchange ex) throws IOException {
		method = ex.getRequestMethod();
		path = ex.getRequestURI().getPath();
		form(ex.getRequestURI().getRawQuery(), query);
		params.putAll(query);
		byte[] body = ex.getRequestBody().readAllBytes();
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		Matcher m = Pattern.compile("(?i)multipart/form-data.*boundary=\"?([^\";]+)").matcher(ct == null ? "" : ct);
		if (m.find()) multipart(body, ("--" + m.group(1)).getBytes(ISO_8859_1));
		else form(new String(body, UTF_8), params);
	}

	/** The query or body parameter, or null. */
	public String p(String name) { return params.get(name); }
	public Map<String, String> params() { return params; }
	public List<Part> files() { return files; }
	/** The uploaded file of that field, or null. */
	public Part file(String name) {
		for (Part f : files) if (f.name.equals(name)) return f;
		return null;
	}

	private static void form(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (kv.isEmpty()) continue;
			into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
	}

	private void multipart(byte[] b, byte[] delim) {
		int i = indexOf(b, delim, 0);
		while (i >= 0) {
			int start = i + delim.length, next = indexOf(b, delim, start);
			int headEnd = indexOf(b, "\r\n\r\n".getBytes(ISO_8859_1), start);
			if (next < 0 || headEnd < 0 || headEnd > next) break;
			String head = new String(b, start, headEnd - start, UTF_8);
			byte[] data = Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, next - 2));
			String name = attr(head, "name"), filename = attr(head, "filename");
			if (name != null) {
				if (filename != null) files.add(new Part(name, filename, data));
				else params.put(name, new String(data, UTF_8));
			}
			i = next;
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] b, byte[] p, int from) {
		outer:
		for (int i = from; i <= b.length - p.length; i++) {
			for (int j = 0; j < p.length; j++) if (b[i + j] != p[j]) continue outer;
			return i;
		}
		return -1;
	}
}
