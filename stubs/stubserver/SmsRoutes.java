// Stand-in backend server (for the app's http://…/index.php/ backend): SMS help paths, and a stand-in for
// Weibo's short-URL service (api.weibo.com/2/short_url/shorten.json; the app reaches it through the
// zs119.short_url_root setting): it makes a short link for each long one and serves it.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class SmsRoutes {
	static void register(StubServer s) {
		// Weibo shorten: {"urls":[{"url_short","url_long","type":0,"result":true}]}; one code per long link.
		// A link that Weibo refuses (its short_urls row holds an "error") gets Weibo's error object instead.
		s.page("/2/short_url/shorten.json", q -> {
			String url = q.p("url_long");
			if (url == null || url.isEmpty()) return null;
			JsonObject row = s.store.find("short_urls", "url_long", url);
			if (row != null && row.has("error")) return Store.pick(row, "error", "error_code");
			if (row == null) {
				row = new JsonObject();
				row.addProperty("code", Long.toString(Long.parseLong(StubServer.md5(url).substring(0, 8), 16), 36));
				row.addProperty("url_long", url);
				s.store.table("short_urls").add(row);
			}
			JsonObject u = new JsonObject();
			u.addProperty("url_short", s.url("/t/" + Store.s(row, "code")));
			u.addProperty("url_long", url);
			u.addProperty("type", 0);
			u.addProperty("result", true);
			JsonArray urls = new JsonArray();
			urls.add(u);
			JsonObject o = new JsonObject();
			o.add("urls", urls);
			return o;
		});
		// The short link: a page that sends the browser on to the long link.
		s.page("/t/", q -> {
			JsonObject row = s.store.find("short_urls", "code", q.path.substring(3));
			if (row == null) return null;
			String to = Store.s(row, "url_long").replace("&", "&amp;").replace("\"", "&quot;");
			return "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + to + "\"></head><body><a href=\"" + to + "\">" + to + "</a></body></html>";
		});
	}
}
