// Stand-in backend server (for the app's http://…/index.php/ backend): grid management (wghUser, wghJob) paths,
// and the pages the grid screens load (big-data analysis, the training site's classroom and quiz).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.Store.s;

/**
 * Tables (seed/wgh.json): wgh_grids {id, pid, name} (three levels under pid "0"); wgh_users {userId, permission,
 * username, wg_area, wg_id, job_id, SJusername, phone} (one grid role per user); wgh_companies {id, wg_id, Company
 * fields}; wgh_tasks {id, job_id, task_date, task_type, task_name, task_expect, task_finish_num, task_finish} (a
 * company's inspection tasks, task_type 1..7 = the assessment's categories); wgh_qrcodes {id, job_id, type, QRCode}
 * (checkpoint codes); wgh_scans (committed scans); wgh_courses {title} (the training classroom).
 */
class WghRoutes {
	static final String[] ROLES = {"消防监督员", "消防网格员", "消防安全责任人", "消防安全管理人"};
	static final String[] COMPANY = {"name", "gsh", "dz", "fddbr", "fddbr_sjh", "xfaqglr", "xfaqglr_sjh", "yymj", "qyrs",
			"yyzz_pic", "mmzp_pic", "nbzp_pic", "aqcksl", "sstdsl", "yjdsl", "sszsbzsl", "xhssl", "yydsl", "yydqxrq", "mhqsl",
			"mhqnjrq", "ydqx_pic", "xfssjcbg_pic", "pxyxzp_pic", "is_delete", "reason", "delete_time", "delete_username", "point"};
	static final String[] TEXT = {"name", "gsh", "dz", "fddbr", "fddbr_sjh", "xfaqglr", "xfaqglr_sjh", "yymj", "qyrs",
			"aqcksl", "sstdsl", "yjdsl", "sszsbzsl", "yydsl", "xhssl", "mhqsl"};
	static final String[] PICS = {"yyzz_pic", "mmzp_pic", "nbzp_pic", "ydqx_pic", "xfssjcbg_pic", "pxyxzp_pic"};
	static final String[] TASK = {"id", "job_id", "task_date", "task_type", "task_name", "task_expect", "task_finish_num", "task_finish"};

	static void register(StubServer s) {
		Store st = s.store;
		s.route("wghUser/GetUserPermission", q -> {
			if (AccountRoutes.user(s, q.p("userId")) == null) return fail("用户不存在");
			JsonObject r = st.find("wgh_users", "userId", q.p("userId")), d = new JsonObject();
			JsonArray users = new JsonArray();
			if (r != null) {
				JsonObject u = new JsonObject();
				u.addProperty("job_id", s(r, "job_id"));
				u.addProperty("wgh_area", s(r, "wg_area"));
				u.addProperty("wgh_id", s(r, "wg_id"));
				users.add(u);
			}
			d.addProperty("permission", s(r, "permission"));
			d.add("users", users);
			return ok(d);
		});
		s.route("wghUser/UserReg", q -> {
			int role;
			try { role = Integer.parseInt(q.p("permissionId")); } catch (NumberFormatException e) { role = 0; }
			if (role < 2 || role > 5 || AccountRoutes.user(s, q.p("userId")) == null) return fail("注册信息有误");
			JsonObject r = new JsonObject();
			r.addProperty("userId", q.p("userId"));
			r.addProperty("permission", ROLES[role - 2]);
			r.addProperty("username", v(q.p("username")));
			r.addProperty("wg_area", v(q.p("wgArea")));
			r.addProperty("SJusername", v(q.p("SJusername")));
			r.addProperty("phone", v(q.p("phone")));
			String wgId = v(q.p("wgId")), jobId = "";
			if (role == 5) {
				JsonObject c = null;
				for (JsonObject k : st.findAll("wgh_companies", "name", q.p("job"))) {
					JsonObject owner = owner(st, s(k, "id"));
					if (owner != null && s(owner, "username").equals(v(q.p("SJusername")))
							&& s(AccountRoutes.user(s, s(owner, "userId")), "phone").equals(v(q.p("phone")))) c = k;
				}
				if (c == null) return fail("未找到该单位，或安全责任人信息不符");
				wgId = s(c, "wg_id");
				jobId = s(c, "id");
			} else if (st.find("wgh_grids", "id", wgId) == null) return fail("请选择网格");
			if (role == 4) {
				JsonObject c = new JsonObject();
				c.addProperty("id", st.nextId("wgh_companies", "id"));
				c.addProperty("wg_id", wgId);
				c.addProperty("name", v(q.p("job")));
				c.addProperty("gsh", v(q.p("gsh")));
				st.insert("wgh_companies", "id", c);
				jobId = s(c, "id");
			}
			r.addProperty("wg_id", wgId);
			r.addProperty("job_id", jobId);
			JsonObject old = st.find("wgh_users", "userId", q.p("userId"));
			if (old != null) st.delete("wgh_users", old);
			st.insert("wgh_users", "userId", r);
			JsonObject d = new JsonObject();
			d.addProperty("job_id", jobId);
			d.addProperty("wg_area", s(r, "wg_area"));
			d.addProperty("wg_id", wgId);
			return msg(ok(d), "注册成功");
		});
		s.route("wghJob/GetWg", q -> {
			JsonArray list = new JsonArray();
			for (JsonObject g : st.findAll("wgh_grids", "pid", q.p("wgId"))) {
				JsonObject o = new JsonObject();
				o.addProperty("id", Integer.parseInt(s(g, "id")));
				o.addProperty("name", s(g, "name"));
				List<String> names = new ArrayList<>();
				for (JsonObject u : st.findAll("wgh_users", "wg_id", s(g, "id")))
					if (ROLES[1].equals(s(u, "permission"))) names.add(s(u, "username"));
				o.addProperty("userNames", String.join("、", names));
				o.addProperty("num", count(st, s(g, "id")));
				list.add(o);
			}
			return list(list);
		});
		s.route("wghJob/list", q -> {
			if (st.find("wgh_grids", "id", q.p("wgId")) == null) return fail("网格不存在");
			List<JsonObject> all = st.findAll("wgh_companies", "wg_id", q.p("wgId"));
			int start = Integer.parseInt(q.p("start")), end = Math.min(all.size(), start + Integer.parseInt(q.p("limit")));
			JsonObject d = list(new JsonArray());
			for (int i = start; i < end; i++) d.getAsJsonObject("data").getAsJsonArray("list").add(company(st, all.get(i)));
			d.getAsJsonObject("data").addProperty("count", all.size());
			return d;
		});
		s.route("wghJob/GetInfo", q -> {
			JsonObject c = st.find("wgh_companies", "id", q.p("jobId"));
			return c == null ? fail("单位不存在") : ok(company(st, c));
		});
		s.route("wghJob/UpdateInfo", q -> {
			JsonObject c = st.find("wgh_companies", "id", q.p("jobId"));
			if (c == null) return fail("单位不存在");
			for (String k : TEXT) if (q.p(k) != null) c.addProperty(k, q.p(k));
			for (String k : new String[] {"yydqxrq", "mhqnjrq"})
				try { c.addProperty(k, String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(q.p(k)).getTime() / 1000)); } catch (Exception e) { }
			for (String k : PICS) if (q.file(k) != null) c.addProperty(k, s.saveFile(q.file(k)));
			return msg(ok(null), "提交成功");
		});
		s.route("wghJob/Delete", q -> {
			JsonObject c = st.find("wgh_companies", "id", q.p("jobId"));
			if (c == null || !s(c, "wg_id").equals(q.p("wgId"))) return fail("单位不存在");
			if ("0".equals(q.p("type"))) {
				if (v(q.p("reason")).isEmpty()) return fail("请填写删除原因");
				c.addProperty("is_delete", "1");
				c.addProperty("reason", q.p("reason"));
				c.addProperty("delete_username", s(AccountRoutes.user(s, q.p("userId")), "username"));
				c.addProperty("delete_time", String.valueOf(System.currentTimeMillis() / 1000));
			} else if (!"1".equals(s(c, "is_delete"))) return fail("该单位未申请删除");
			else st.delete("wgh_companies", c);
			return ok(null);
		});
		s.route("wghJob/GetQRCode", q -> {
			String job = v(q.p("jobId")).isEmpty() || "0".equals(q.p("jobId")) ? s(st.find("wgh_users", "userId", q.p("userId")), "job_id") : q.p("jobId");
			if (st.find("wgh_companies", "id", job) == null) return fail("未绑定单位");
			String type = v(q.p("type"));
			JsonArray codes = new JsonArray();
			for (JsonObject c : st.findAll("wgh_qrcodes", "job_id", job))
				if (type.isEmpty() || "0".equals(type) || type.equals(s(c, "type"))) codes.add(Store.pick(c, "id", "type", "QRCode"));
			JsonObject d = new JsonObject();
			d.add("finish", tasks(st, job, type));
			d.add("QRCode", codes);
			return ok(d);
		});
		s.route("wghJob/CommitQRCode", q -> {
			JsonObject c = st.find("wgh_qrcodes", "QRCode", q.p("QRCode"));
			String job = s(st.find("wgh_users", "userId", q.p("userId")), "job_id");
			if (c == null || !s(c, "job_id").equals(job)) return fail("该二维码不是本单位的巡查点");
			JsonObject scan = Store.pick(c, "job_id", "type", "QRCode");
			scan.addProperty("userId", q.p("userId"));
			scan.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
			st.insert("wgh_scans", "id", scan);
			for (JsonObject t : st.findAll("wgh_tasks", "job_id", job)) {
				int n = Integer.parseInt(s(t, "task_finish_num")), expect = Integer.parseInt(s(t, "task_expect"));
				if (!s(t, "task_type").equals(s(c, "type")) || n >= expect) continue;
				t.addProperty("task_finish_num", String.valueOf(n + 1));
				t.addProperty("task_finish", n + 1 >= expect ? "1" : "0");
			}
			return msg(list(tasks(st, job, "0")), "巡查记录已提交");
		});
		s.route("wghJob/monthRecord", q -> {
			String job = q.p("jobId") != null ? q.p("jobId") : s(st.find("wgh_users", "userId", q.p("userId")), "job_id");
			JsonObject c = st.find("wgh_companies", "id", job);
			if (c == null) return fail("未绑定单位");
			JsonArray num = new JsonArray();
			for (int type = 1; type <= 7; type++) num.add(rate(st, job, String.valueOf(type)));
			JsonObject d = new JsonObject();
			d.addProperty("name", s(c, "name"));
			d.add("num", num);
			return ok(d);
		});
		s.page("/index.php/wghJob/DSJList", q -> {
			JsonObject u = st.find("wgh_users", "userId", q.p("userId"));
			StringBuilder b = new StringBuilder("<h3>网格大数据分析</h3><table border=1><tr><th>网格</th><th>单位</th><th>已采集</th><th>申请删除</th><th>自查率</th></tr>");
			List<JsonObject> grids = st.findAll("wgh_grids", "pid", s(u, "wg_id"));
			if (grids.isEmpty() && u != null) grids.add(st.find("wgh_grids", "id", s(u, "wg_id")));
			for (JsonObject g : grids) {
				int n = 0, done = 0, del = 0, rate = 0;
				for (JsonObject c : st.findAll("wgh_companies", "wg_id", s(g, "id"))) {
					n++;
					if (!s(c, "aqcksl").isEmpty()) done++;
					if ("1".equals(s(c, "is_delete"))) del++;
					rate += rate(st, s(c, "id"), null);
				}
				b.append("<tr><td>").append(h(s(g, "name"))).append("</td><td>").append(n).append("</td><td>").append(done)
						.append("</td><td>").append(del).append("</td><td>").append(n == 0 ? 0 : rate / n).append("%</td></tr>");
			}
			return page("网格大数据分析", b.append("</table>").toString());
		});
		s.page("/index.php/wenda119/huo.html", q -> {
			StringBuilder b = new StringBuilder("<h3>企业安全课堂</h3><ul>");
			for (JsonObject c : st.rows("wgh_courses")) b.append("<li>").append(h(s(c, "title"))).append("</li>");
			return page("企业安全课堂", b.append("</ul>").toString());
		});
		s.page("/index.php/wenda119/gameIndex.action", q -> {
			JsonObject u = AccountRoutes.user(s, q.p("userId"));
			JsonObject c = st.find("wgh_companies", "id", s(st.find("wgh_users", "userId", q.p("userId")), "job_id"));
			return page("消防安全知晓率测评", "<h3>消防安全知晓率测评</h3><p>测评人：" + h(s(u, "username")) + "</p><p>单位：" + h(s(c, "name")) + "</p>");
		});
	}

	/** The grid's companies, its sub-grids' included. */
	static int count(Store st, String grid) {
		int n = st.findAll("wgh_companies", "wg_id", grid).size();
		for (JsonObject g : st.findAll("wgh_grids", "pid", grid)) n += count(st, s(g, "id"));
		return n;
	}

	/** The company's self-check rate (0..100) for a task type (null: all types): finished / expected scans. */
	static int rate(Store st, String job, String type) {
		int done = 0, expect = 0;
		for (JsonObject t : st.findAll("wgh_tasks", "job_id", job))
			if (type == null || type.equals(s(t, "task_type"))) {
				done += Integer.parseInt(s(t, "task_finish_num"));
				expect += Integer.parseInt(s(t, "task_expect"));
			}
		return expect == 0 ? 0 : done * 100 / expect;
	}

	static JsonArray tasks(Store st, String job, String type) {
		JsonArray a = new JsonArray();
		for (JsonObject t : st.findAll("wgh_tasks", "job_id", job))
			if (type.isEmpty() || "0".equals(type) || type.equals(s(t, "task_type"))) a.add(Store.pick(t, TASK));
		return a;
	}

	/** The company's 消防安全责任人 role row, or null. */
	static JsonObject owner(Store st, String job) {
		for (JsonObject u : st.findAll("wgh_users", "job_id", job)) if (ROLES[2].equals(s(u, "permission"))) return u;
		return null;
	}

	/** A company as the screens read it: every field present ("" when unset), id a number, username its 责任人. */
	static JsonObject company(Store st, JsonObject c) {
		JsonObject o = Store.pick(c, COMPANY);
		o.addProperty("id", Integer.parseInt(s(c, "id")));
		o.addProperty("username", s(owner(st, s(c, "id")), "username"));
		return o;
	}

	static JsonObject list(JsonArray list) {
		JsonObject d = new JsonObject();
		d.add("list", list);
		return ok(d);
	}

	static JsonObject msg(JsonObject o, String msg) {
		o.addProperty("msg", msg);
		return o;
	}

	static String page(String title, String body) {
		return "<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
	}

	static String h(String t) { return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

	static String v(String p) { return p == null ? "" : p; }
}
