// Stand-in backend server (for the app's http://…/index.php/ backend): fire supervision duty (fhjdUser, fhjdTask, fhjdComment, report pages) paths.
// State: fhjd_users (role per userId), fhjd_classes (shifts), fhjd_records (a report per date × shift, "current" = the shift
// on duty, finish 1 = generated), fhjd_duty (duty users per shift), fhjd_tasks (task catalogue; parent = the patrol or
// location task a point belongs to), fhjd_today (a task's progress in a shift, task_date = "date-classes_id"), fhjd_comments.
package stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.s;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

class FhjdRoutes {
	static void register(StubServer s) {
		Store st = s.store;
		s.route("fhjdUser/getUserInfo", q -> {
			JsonObject f = st.find("fhjd_users", "userId", q.p("userId"));
			return f == null ? fail("您不是防火监督系统的用户") : ok(Store.pick(f, "permission"));
		});
		s.route("fhjdUser/getDutyUser", q -> {
			List<Map<String, String>> duty = new ArrayList<>(), all = new ArrayList<>();
			JsonObject d = st.find("fhjd_duty", "classes", shift(st, q.p("classes")));
			if (d != null && !s(d, "users").isEmpty())
				for (String id : s(d, "users").split(",")) duty.add(person(st, id));
			for (JsonObject f : st.findAll("fhjd_users", "permission", "值班员")) all.add(person(st, s(f, "userId")));
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("dutyUser", duty);
			data.put("allUser", all);
			return ok(data);
		});
		s.route("fhjdUser/updateDutyUser", q -> {
			String c = shift(st, q.p("classes"));
			JsonObject d = st.find("fhjd_duty", "classes", c);
			if (d == null) {
				st.table("fhjd_duty").add(d = new JsonObject());
				d.addProperty("classes", c);
			}
			d.addProperty("users", v(q.p("users")));
			return done("分配成功");
		});
		s.route("fhjdTask/getTask", q -> {
			JsonObject rec = current(st);
			List<JsonObject> task = new ArrayList<>();
			List<String> must = new ArrayList<>();
			for (JsonObject t : st.findAll("fhjd_tasks", "parent", "")) {
				task.add(Store.pick(t, "id", "task_name", "type"));
				if (!"4".equals(s(t, "type"))) must.add(s(t, "id"));
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("taskId", String.join(",", must));
			data.put("classes", key(rec));
			data.put("recordType", rec.get("finish"));
			data.put("task", task);
			return ok(data);
		});
		s.route("fhjdTask/commitTask", q -> {
			String c = v(q.p("classes"));
			if (record(st, c) == null) return fail("班次不存在");
			for (String id : v(q.p("taskId")).split(",")) {
				if (st.find("fhjd_tasks", "id", id) == null) continue;
				addTask(st, id, c);
				for (JsonObject p : st.findAll("fhjd_tasks", "parent", id)) addTask(st, s(p, "id"), c);
			}
			return done("任务提交成功");
		});
		s.route("fhjdTask/GetTodayTask", q -> {
			JsonObject rec = current(st);
			List<JsonObject> list = tasks(st, key(rec), "");
			if (list.isEmpty()) return "";
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("recordType", rec.get("finish"));
			data.put("list", list);
			return ok(data);
		});
		s.route("fhjdTask/GetSameTask", q -> {
			String c = v(q.p("classes"));
			JsonObject rec = record(st, c);
			List<JsonObject> list = tasks(st, c, v(q.p("taskId")));
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("list", list);
			data.put("task", list);
			data.put("classes", c);
			data.put("recordType", rec == null ? 0 : rec.get("finish").getAsInt());
			return ok(data);
		});
		s.route("fhjdTask/getSonTask", q -> ok(tasks(st, key(current(st)), v(q.p("taskId")))));
		s.route("fhjdTask/taskCommit", q -> {
			JsonObject row = row(st, q.p("taskId"), q.p("classes"));
			if (row == null) return fail("任务不存在");
			String status = v(q.p("status")), user = s(st.find("users", "userId", q.p("userId")), "username");
			if (q.p("finish_status") != null) {
				// a check's result: the reply's status is the normal/abnormal choice, finish_status the done flag
				row.addProperty("finish_status", status);
				row.addProperty("status", q.p("finish_status"));
				if (q.p("num") != null) row.addProperty("finish_num", q.p("num"));
				row.addProperty("descripition", v(q.p("descripition")));
				if (q.p("starttime") != null) row.addProperty("starttime", q.p("starttime"));
				if (q.p("endtime") != null) row.addProperty("endtime", q.p("endtime"));
			} else {
				if (q.file("pic") != null) row.addProperty("pic", s.saveFile(q.file("pic")));
				JsonObject t = st.find("fhjd_tasks", "id", s(row, "task_id"));
				boolean point = "1".equals(s(st.find("fhjd_tasks", "id", s(t, "parent")), "type"));
				row.addProperty(point ? "status" : "finish_status", status);
			}
			row.addProperty("finish_username", user);
			return done("提交成功");
		});
		s.route("fhjdTask/DingWei", q -> {
			JsonObject row = row(st, q.p("taskId"), q.p("classes"));
			if (row == null) return fail("任务不存在");
			String parent = s(st.find("fhjd_tasks", "id", s(row, "task_id")), "parent");
			for (JsonObject r : st.findAll("fhjd_today", "task_date", s(row, "task_date")))
				if (parent.equals(s(st.find("fhjd_tasks", "id", s(r, "task_id")), "parent")) && or(s(r, "finish_status"), "0").equals("0"))
					r.addProperty("finish_status", "3");
			return done("定位成功");
		});
		s.route("fhjdTask/getDate", q -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject r : records(st, true)) {
				JsonObject o = report(st, r);
				o.addProperty("comment", String.valueOf(st.findAll("fhjd_comments", "classes", key(r)).size()));
				list.add(o);
			}
			return ok(page(list, q));
		});
		s.route("fhjdTask/recordStatus", q -> {
			JsonObject rec = record(st, shift(st, q.p("classes")));
			if (rec == null) return fail("班次不存在");
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("classes", key(rec));
			data.put("finish", rec.get("finish"));
			data.put("status", complete(st, key(rec)) ? 1 : 2);
			return ok(data);
		});
		s.route("fhjdTask/updateRecord", q -> {
			JsonObject rec = record(st, q.p("classes"));
			if (rec == null) return fail("班次不存在");
			rec.addProperty("finish", 1);
			return done("报告生成成功");
		});
		s.route("fhjdTask/GetRecordNum", q -> {
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("count", String.valueOf(records(st, false).size()));
			return ok(data);
		});
		s.route("fhjdTask/GetRecord", q -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject r : records(st, false)) list.add(report(st, r));
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("count", list.size());
			data.put("list", page(list, q));
			return ok(data);
		});
		s.route("fhjdComment/getComment", q -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject c : st.findAll("fhjd_comments", "classes", q.p("classes"))) {
				JsonObject o = Store.pick(c, "createtime", "comment");
				o.addProperty("senduser", s(st.find("users", "userId", s(c, "userId")), "username"));
				list.add(0, o);
			}
			return ok(page(list, q));
		});
		s.route("fhjdComment/addComment", q -> {
			JsonObject rec = record(st, q.p("classes"));
			if (rec == null) return fail("报告不存在");
			JsonObject c = new JsonObject();
			c.addProperty("classes", q.p("classes"));
			c.addProperty("userId", v(q.p("userId")));
			c.addProperty("replyUser", v(q.p("replyUser")));
			c.addProperty("comment", v(q.p("comment")));
			c.addProperty("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			st.table("fhjd_comments").add(c);
			if ("1".equals(q.p("type"))) rec.addProperty("finish", 1);
			return done("批阅成功");
		});
		// the report's page: the form of a shift (type 0, the current one without classes) or the generated report (type 1);
		// the app signs it with a fixed time/encry_time, so it is served as a page
		s.page(StubServer.ROOT + "fhjdTask/record", q -> {
			String c = q.p("classes") == null || q.p("classes").isEmpty() ? key(current(st)) : q.p("classes");
			JsonObject rec = record(st, c);
			if (rec == null) return "<html><body><p>没有该班次的报告</p></body></html>";
			StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>")
					.append(s(rec, "date")).append(' ').append(s(report(st, rec), "classes_name")).append(" 值班报告")
					.append(rec.get("finish").getAsInt() == 1 ? "（已生成）" : "（未生成）").append("</h3><table border=\"1\">")
					.append("<tr><th>任务</th><th>完成</th><th>结果</th><th>数值</th><th>说明</th><th>负责人</th></tr>");
			for (JsonObject t : tasks(st, c, null))
				b.append("<tr><td>").append(s(t, "finish_task_name")).append("</td><td>").append("1".equals(s(t, "finish_status")) ? "已完成" : "未完成")
						.append("</td><td>").append("1".equals(s(t, "status")) ? "正常" : "2".equals(s(t, "status")) ? "异常" : "")
						.append("</td><td>").append(s(t, "finish_num")).append(s(t, "finish_num").isEmpty() ? "" : s(t, "finish_unit"))
						.append("</td><td>").append(s(t, "descripition")).append("</td><td>").append(s(t, "finish_username")).append("</td></tr>");
			return b.append("</table></body></html>").toString();
		});
	}

	static String v(String p) { return p == null ? "" : p; }
	static String or(String a, String b) { return a.isEmpty() ? b : a; }

	static JsonObject done(String msg) {
		JsonObject o = ok(null);
		o.addProperty("msg", msg);
		return o;
	}

	static Map<String, String> person(Store st, String id) {
		Map<String, String> p = new LinkedHashMap<>();
		p.put("id", id);
		p.put("username", s(st.find("users", "userId", id), "username"));
		return p;
	}

	/** A report's key, "date-classes_id". */
	static String key(JsonObject rec) { return s(rec, "date") + "-" + s(rec, "classes_id"); }
	static JsonObject current(Store st) { return st.find("fhjd_records", "current", "1"); }
	static String shift(Store st, String classes) { return classes == null || classes.isEmpty() ? key(current(st)) : classes; }

	static JsonObject record(Store st, String classes) {
		for (JsonObject r : st.rows("fhjd_records")) if (key(r).equals(classes)) return r;
		return null;
	}

	/** The generated reports (finish 1), or the past ones not yet generated, newest first. */
	static List<JsonObject> records(Store st, boolean generated) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject r : st.rows("fhjd_records"))
			if ((r.get("finish").getAsInt() == 1) == generated && (generated || !"1".equals(s(r, "current")))) l.add(r);
		l.sort((a, b) -> key(b).compareTo(key(a)));
		return l;
	}

	static JsonObject report(Store st, JsonObject rec) {
		JsonObject o = Store.pick(rec, "date", "classes_id");
		o.addProperty("classes_name", s(st.find("fhjd_classes", "id", s(rec, "classes_id")), "name"));
		return o;
	}

	static <T> List<T> page(List<T> l, Req q) {
		int start = Math.min(Integer.parseInt(or(v(q.p("start")), "0")), l.size());
		return l.subList(start, Math.min(l.size(), start + Integer.parseInt(or(v(q.p("limit")), "10"))));
	}

	static JsonObject row(Store st, String taskId, String classes) {
		for (JsonObject r : st.findAll("fhjd_today", "task_id", taskId)) if (s(r, "task_date").equals(classes)) return r;
		return null;
	}

	static void addTask(Store st, String id, String classes) {
		if (row(st, id, classes) != null) return;
		JsonObject r = new JsonObject();
		r.addProperty("task_id", id);
		r.addProperty("task_date", classes);
		st.table("fhjd_today").add(r);
	}

	/** The shift's tasks under that parent ("" = the top ones, null = all), as the app reads them. */
	static List<JsonObject> tasks(Store st, String classes, String parent) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject r : st.findAll("fhjd_today", "task_date", classes)) {
			JsonObject t = st.find("fhjd_tasks", "id", s(r, "task_id"));
			if (parent != null && !parent.equals(s(t, "parent"))) continue;
			JsonObject o = new JsonObject();
			o.addProperty("id", s(r, "task_id"));
			o.addProperty("task_id", s(r, "task_id"));
			o.addProperty("task_date", classes);
			o.addProperty("finish_type", s(t, "type"));
			o.addProperty("type", s(t, "type"));
			o.addProperty("finish_task_name", s(t, "task_name"));
			o.addProperty("task_name", s(t, "task_name"));
			o.addProperty("finish_status", or(s(r, "finish_status"), "0"));
			for (String f : new String[] {"status", "finish_num", "descripition", "finish_username", "pic"}) o.addProperty(f, s(r, f));
			o.addProperty("finish_min_num", s(t, "min"));
			o.addProperty("finish_max_num", s(t, "max"));
			o.addProperty("finish_unit", s(t, "unit"));
			o.addProperty("minor", s(t, "minor"));
			l.add(o);
		}
		return l;
	}

	/** Every check of the shift done (a location point located); patrol points count through their patrol. */
	static boolean complete(Store st, String classes) {
		for (JsonObject t : tasks(st, classes, null)) {
			String type = s(t, "finish_type"), fs = s(t, "finish_status");
			if (type.isEmpty() || "5".equals(type) || "6".equals(type)) continue;
			boolean point = "0".equals(type) && !s(st.find("fhjd_tasks", "id", s(t, "task_id")), "parent").isEmpty();
			if (point ? "0".equals(fs) : !"1".equals(fs)) return false;
		}
		return true;
	}
}
