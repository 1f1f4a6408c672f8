// Stand-in backend server (for the app's http://…/index.php/ backend): account paths (users/*: log in,
// register, phone check, password reset, SMS code, log out, game profile, device token, progress sync).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.Store.s;

class AccountRoutes {
	/** The keys of users/getGameUserInfo's data (GameUserBean), all strings. */
	static final String[] PROFILE = {"job", "department", "gold", "avatar", "credits", "declaration", "is_zb", "lose_num", "phone", "username", "win_num"};

	/** The "users" row of that userId, or null. */
	static JsonObject user(StubServer s, String userId) { return s.store.find("users", "userId", userId); }

	static void register(StubServer s) {
		Store st = s.store;
		s.route("users/login", q -> {
			JsonObject u = st.find("users", "phone", q.p("phone"));
			if (u == null) return fail("此用户不存在");
			if (!s(u, "password").equals(q.p("password"))) return fail("密码错误");
			u.addProperty("singlelogin", v(q.p("singlelogin")));
			JsonObject o = msg(ok(null), "登录成功");
			o.addProperty("userId", s(u, "userId"));
			o.addProperty("type", s(u, "type"));
			return o;
		});
		s.route("users/reg", q -> {
			String phone = v(q.p("phone"));
			if (phone.isEmpty() || v(q.p("password")).isEmpty()) return fail("手机号和密码不能为空");
			if (st.find("users", "phone", phone) != null) return fail("该手机号已注册");
			JsonObject u = new JsonObject();
			for (String k : new String[] {"phone", "password", "username", "nickname"}) u.addProperty(k, v(q.p(k)));
			u.addProperty("type", q.p("type") == null ? "1" : q.p("type"));
			u.addProperty("job_id", v(q.p("jobId")));
			u.addProperty("job", s(st.find("jobs", "id", q.p("jobId")), "job_name"));
			u.addProperty("department_id", v(q.p("departmentId")));
			u.addProperty("department", s(st.find("departments", "id", q.p("departmentId")), "department_name"));
			for (String k : new String[] {"gold", "credits", "is_zb", "win_num", "lose_num"}) u.addProperty(k, "0");
			u.addProperty("declaration", "");
			u.addProperty("avatar", q.file("avatar") == null ? "" : s.saveFile(q.file("avatar")));
			u.addProperty("singlelogin", "");
			u.addProperty("devicetoken", "");
			st.insert("users", "userId", u);
			JsonObject o = msg(ok(null), "注册成功");
			o.addProperty("userId", s(u, "userId"));
			return o;
		});
		s.route("users/phoneCheck", q -> st.find("users", "phone", q.p("phone")) == null ? fail("此用户不存在") : msg(ok(null), "用户已注册"));
		s.route("users/FindPassword", q -> {
			JsonObject u = st.find("users", "phone", q.p("phone"));
			if (u == null) return fail("此用户不存在");
			if (v(q.p("password")).isEmpty()) return fail("密码不能为空");
			u.addProperty("password", q.p("password"));
			return msg(ok(null), "密码修改成功");
		});
		s.route("users/SendMessages", q -> {
			JsonObject m = new JsonObject();
			m.addProperty("phone", v(q.p("phone")));
			m.addProperty("msg_content", v(q.p("msg_content")));
			st.insert("sms_codes", "id", m);
			return msg(ok(null), "0#1");
		});
		s.route("users/LogOut", q -> {
			JsonObject u = st.find("users", "phone", q.p("phone"));
			if (u == null) return fail("此用户不存在");
			u.addProperty("singlelogin", "");
			return msg(ok(null), "注销成功");
		});
		s.route("users/getGameUserInfo", q -> {
			JsonObject u = user(s, q.p("userId")), o = u == null ? fail("用户不存在") : msg(ok(Store.pick(u, PROFILE)), "获取成功");
			o.addProperty("result", u == null ? 0 : 1);
			return o;
		});
		s.route("users/getUserDeviceToken", q -> {
			JsonObject u = user(s, q.p("userId"));
			if (u == null) return fail("用户不存在");
			u.addProperty("devicetoken", v(q.p("devicetoken")));
			return ok(null);
		});
		// The device's arena progress given to the account: each posted levelN ({"checkpoint1":n,…,"checkpoint6":n})
		// raises the account's checkpoints in `stars` to at least those values; gold (the change in gold spent on
		// the device, ≤ 0) is added to users.gold. biaoji 1: the device's progress changed the account's.
		s.route("users/checkGold", q -> {
			JsonObject u = user(s, q.p("userId"));
			if (u == null) return fail("用户不存在");
			JsonObject star = st.find("stars", "userId", q.p("userId"));
			if (star == null) star = st.insert("stars", "userId", newStars(q.p("userId")));
			JsonArray levels = star.getAsJsonArray("checkpoint_str");
			int biaoji = 0;
			for (int i = 1; q.p("level" + i) != null && i <= levels.size(); i++) {
				JsonObject posted = JsonParser.parseString(q.p("level" + i)).getAsJsonObject(), lv = levels.get(i - 1).getAsJsonObject();
				for (int k = 1; k <= 6; k++) {
					int got = posted.has("checkpoint" + k) ? posted.get("checkpoint" + k).getAsInt() : 0;
					if (got > num(s(lv, "checkpoint" + k))) {
						lv.addProperty("checkpoint" + k, String.valueOf(got));
						biaoji = 1;
					}
				}
			}
			u.addProperty("gold", String.valueOf(Math.max(0, num(s(u, "gold")) + num(v(q.p("gold"))))));
			JsonObject o = msg(ok(null), "进度同步成功");
			o.addProperty("biaoji", biaoji);
			return o;
		});
	}

	/** A stars row with 9 levels of checkpoint1..6 "0". */
	static JsonObject newStars(String userId) {
		JsonObject r = new JsonObject();
		r.addProperty("userId", userId);
		JsonArray levels = new JsonArray();
		for (int i = 0; i < 9; i++) {
			JsonObject lv = new JsonObject();
			for (int k = 1; k <= 6; k++) lv.addProperty("checkpoint" + k, "0");
			levels.add(lv);
		}
		r.add("checkpoint_str", levels);
		r.addProperty("star", "0");
		r.addProperty("title", "暂无");
		return r;
	}

	private static int num(String x) {
		try {
			return Integer.parseInt(x.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String v(String x) { return x == null ? "" : x; }

	private static JsonObject msg(JsonObject o, String msg) {
		o.addProperty("msg", msg);
		return o;
	}
}
