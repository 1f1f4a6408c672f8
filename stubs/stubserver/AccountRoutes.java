// Stand-in backend server (for the app's http://…/index.php/ backend): account paths (users/*: log in,
// register, phone check, password reset, SMS code, log out, game profile, device token).
package stubserver;

import com.google.gson.JsonObject;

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
	}

	private static String v(String x) { return x == null ? "" : x; }

	private static JsonObject msg(JsonObject o, String msg) {
		o.addProperty("msg", msg);
		return o;
	}
}
