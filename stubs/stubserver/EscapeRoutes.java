// Stand-in backend server (for the app's http://…/index.php/ backend): escape help paths.
package stubserver;

import com.google.gson.JsonObject;

class EscapeRoutes {
	static void register(StubServer s) {
		// One indoor position of a user in danger (escape_type 0: call for help, 1: self-rescue), kept in
		// table fire_escape with its user, building and floor.
		s.route("fireEscape/add", q -> {
			JsonObject row = rowOf(q);
			if (Store.s(row, "x").isEmpty() || Store.s(row, "y").isEmpty()) return StubServer.fail("没有位置");
			s.store.insert("fire_escape", "id", row);
			JsonObject o = StubServer.ok(null);
			o.addProperty("code", 200);
			return o;
		});
	}

	private static JsonObject rowOf(Req q) {
		JsonObject row = new JsonObject();
		for (String f : new String[] { "userId", "phone", "build_id", "location_id", "x", "y", "escape_type" })
			row.addProperty(f, q.p(f) == null ? "" : q.p(f));
		return row;
	}
}
