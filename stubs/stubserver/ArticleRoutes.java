// Stand-in backend server (for the app's http://…/index.php/ backend): safety-school articles (fireLAS list, detail links, article pages) paths.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.Store.s;

class ArticleRoutes {
	static void register(StubServer s) {
		Store st = s.store;
		// One page of a category: the articles of that type from start, at most limit (no list when there are none), and the type's total.
		s.route("fireLAS/list", q -> {
			List<JsonObject> all = st.findAll("articles", "type", q.p("type")), list = new ArrayList<>();
			int start = Integer.parseInt(q.p("start")), end = Math.min(all.size(), start + Integer.parseInt(q.p("limit")));
			for (int i = start; i < end; i++) list.add(item(s, all.get(i)));
			JsonObject data = new JsonObject();
			if (!list.isEmpty()) data.add("list", StubServer.GSON.toJsonTree(list));
			data.addProperty("count", all.size());
			return ok(data);
		});
		// The related links of an article (no data when it has none).
		s.route("fireLAS/one", q -> {
			JsonObject a = st.find("articles", "id", q.p("id"));
			if (a == null) return fail("文章不存在");
			List<JsonObject> links = new ArrayList<>();
			for (var id : a.getAsJsonArray("related")) {
				JsonObject r = st.find("articles", "id", id.getAsString()), l = new JsonObject();
				l.addProperty("share_title", s(r, "title"));
				l.addProperty("share_url", page(s, r));
				links.add(l);
			}
			return ok(links.isEmpty() ? null : links);
		});
		// The article pages: /aqxt/<id>.html.
		s.page("/aqxt/", q -> {
			JsonObject a = st.find("articles", "id", q.path.replaceAll(".*/|\\.html$", ""));
			return a == null ? null : "<html><head><meta charset=\"utf-8\"><title>" + s(a, "title") + "</title></head><body><h2>"
					+ s(a, "title") + "</h2><p>" + s(a, "body") + "</p></body></html>";
		});
	}

	private static String page(StubServer s, JsonObject a) {
		return s.url("/aqxt/" + s(a, "id") + ".html");
	}

	private static JsonObject item(StubServer s, JsonObject a) {
		JsonObject o = Store.pick(a, "id", "title");
		o.addProperty("content", page(s, a));
		o.addProperty("pic_thumb", HomeRoutes.pic(s, a));
		return o;
	}
}
