// Stand-in backend server (for the app's http://…/index.php/ backend): law arena teams (companies, departments, ranks, team quiz, profiles) paths.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.Store.s;

/**
 * Team quiz state: table `answers` ({userId, point, time}: one per game/answer post), `rewards` ({userId, reward,
 * credits, gold, time}: one per granted game/reward), `declarations` ({id, declaration}). A week runs from Monday
 * 00:00 (local time); ranks add up the points a team's members posted in the week (type 0) or ever (type 1).
 */
class LawTeamRoutes {
	/** exam/getexam: the total of configid N's ten questions (the app's question_type array). */
	static final int[] TOTAL = {0, 60, 60, 60, 60, 70, 70, 70, 70, 80, 80, 80, 90, 90, 90, 90, 100, 100, 100, 100, 100, 100};
	/** users/personalRank: the top N of a team may play the team contest. */
	static final int ELIGIBLE = 5;

	static void register(StubServer s) {
		Store st = s.store;
		s.route("users/getJob", q -> ok(jobs(st)));
		s.route("users/GetUserInfo", q -> {
			JsonObject u = AccountRoutes.user(s, q.p("userId"));
			if (u == null) return fail("用户不存在");
			JsonObject d = Store.pick(u, "avatar", "username", "job_id");
			d.add("job", StubServer.GSON.toJsonTree(jobs(st)));
			return ok(d);
		});
		// A company's teams with their head count; a team row without a number is team 1.
		s.route("users/getDepartment", q -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject d : st.findAll("departments", "job_id", q.p("jobId"))) {
				JsonObject o = Store.pick(d, "id", "department_name", "max_num");
				o.addProperty("group", s(d, "group").isEmpty() ? "1" : s(d, "group"));
				o.addProperty("num", String.valueOf(st.findAll("users", "department_id", s(d, "id")).size()));
				l.add(o);
			}
			return ok(l);
		});
		s.route("users/getDeclaration", q -> num1(ok(st.table("declarations"))));
		// Empty fields leave the profile as it is; a department also sets its company.
		s.route("users/updateGameUserInfo", q -> {
			JsonObject u = AccountRoutes.user(s, q.p("userId"));
			if (u == null) return fail("用户不存在");
			String dept = v(q.p("departmentId")), job = v(q.p("jobId")), decl = v(q.p("declarationId"));
			JsonObject d = st.find("departments", "id", dept);
			if (!dept.isEmpty() && d == null) return fail("队伍不存在");
			if (d != null && !dept.equals(s(u, "department_id")) && st.findAll("users", "department_id", dept).size() >= num(s(d, "max_num")))
				return fail("所选队伍人数已满，请选择其他队伍");
			if (d != null) {
				job = s(d, "job_id");
				u.addProperty("department_id", dept);
				u.addProperty("department", s(d, "department_name"));
			}
			if (!job.isEmpty()) {
				u.addProperty("job_id", job);
				u.addProperty("job", s(st.find("jobs", "id", job), "job_name"));
			}
			if (!decl.isEmpty()) u.addProperty("declaration", s(st.find("declarations", "id", decl), "declaration"));
			if (!v(q.p("username")).isEmpty()) u.addProperty("username", q.p("username"));
			if (q.file("avatar") != null) u.addProperty("avatar", s.saveFile(q.file("avatar")));
			return msg(ok(null), "保存成功");
		});
		s.route("users/userExit", q -> {
			JsonObject u = AccountRoutes.user(s, q.p("userId"));
			if (u == null) return num1(fail("用户不存在"));
			for (String k : new String[] {"job_id", "job", "department_id", "department"}) u.addProperty(k, "");
			u.addProperty("is_zb", "0");
			return num1(msg(ok(null), "已退出队伍"));
		});
		s.route("users/getThisWeekAnswerNum", q -> {
			JsonObject d = new JsonObject();
			d.addProperty("answer_num", String.valueOf(since(st, "answers", q.p("userId"), weekStart()).size()));
			return ok(d);
		});
		// A paper for configid N: ten questions of the bank's levels 1-3 (N 1-8), 4-6 (9-15) or 7-9 (16-21), each worth a tenth of N's total.
		s.route("exam/getexam", q -> {
			int id = num(q.p("configid"));
			if (id < 1 || id >= TOTAL.length) return fail("试卷不存在");
			int low = id <= 8 ? 1 : id <= 15 ? 4 : 7;
			List<JsonArray> pool = new ArrayList<>();
			for (JsonObject r : st.rows("law_bank"))
				if (num(s(r, "level")) >= low && num(s(r, "level")) < low + 3)
					for (com.google.gson.JsonElement e : r.getAsJsonArray("q")) pool.add(e.getAsJsonArray());
			Collections.shuffle(pool);
			JsonArray data = new JsonArray();
			for (JsonArray a : pool.subList(0, Math.min(10, pool.size()))) {
				JsonObject o = new JsonObject();
				o.addProperty("subjectid", a.get(0).getAsString());
				o.addProperty("title", a.get(1).getAsString());
				o.addProperty("point", String.valueOf(TOTAL[id] / 10));
				o.addProperty("answer", a.get(6).getAsString());
				JsonArray opts = new JsonArray();
				for (int i = 0; i < 4; i++) {
					JsonObject op = new JsonObject();
					op.addProperty("type", String.valueOf((char) ('A' + i)));
					op.addProperty("content", a.get(2 + i).getAsString());
					opts.add(op);
				}
				o.add("options", opts);
				data.add(o);
			}
			JsonObject o = ok(data);
			o.addProperty("configid", id);
			return o;
		});
		s.route("game/answer", q -> {
			if (AccountRoutes.user(s, q.p("userId")) == null) return fail("用户不存在");
			JsonObject a = new JsonObject();
			a.addProperty("userId", q.p("userId"));
			a.addProperty("point", String.valueOf(num(q.p("point"))));
			a.addProperty("time", String.valueOf(now()));
			st.table("answers").add(a);
			return msg(ok(null), "提交成功");
		});
		// Each award is granted once a week (isAdd 1: gold and credits added); a repeat is counted nowhere (isAdd 0).
		s.route("game/reward", q -> {
			JsonObject u = AccountRoutes.user(s, q.p("userId"));
			if (u == null) return fail("用户不存在");
			String reward = v(q.p("reward"));
			boolean add = true;
			for (JsonObject r : since(st, "rewards", q.p("userId"), weekStart())) add &= !reward.equals(s(r, "reward"));
			if (add) {
				JsonObject r = new JsonObject();
				for (String k : new String[] {"userId", "reward", "credits", "gold"}) r.addProperty(k, v(q.p(k)));
				r.addProperty("time", String.valueOf(now()));
				st.table("rewards").add(r);
				u.addProperty("gold", String.valueOf(num(s(u, "gold")) + num(q.p("gold"))));
				u.addProperty("credits", String.valueOf(num(s(u, "credits")) + num(q.p("credits"))));
			}
			JsonObject o = msg(ok(null), add ? "奖励已发放" : "本周已获得过该奖励");
			o.addProperty("isAdd", add ? 1 : 0);
			return o;
		});
		s.route("users/achievement", q -> {
			Map<String, Integer> n = new LinkedHashMap<>();
			for (JsonObject r : st.findAll("rewards", "userId", q.p("userId"))) n.merge(s(r, "reward"), 1, Integer::sum);
			StringBuilder b = new StringBuilder();
			for (Map.Entry<String, Integer> e : n.entrySet()) b.append(b.length() > 0 ? "," : "").append(e.getKey()).append('-').append(e.getValue());
			JsonObject d = new JsonObject();
			d.addProperty("achievement", b.toString());
			return num1(ok(d));
		});
		s.route("users/rank", q -> {
			JsonObject u = AccountRoutes.user(s, q.p("userId"));
			if (u == null || s(u, "department_id").isEmpty()) return fail("您还没有加入队伍");
			return ok(rank(st, q.p("userId"), st.findAll("users", "department_id", s(u, "department_id")), "1".equals(q.p("type")) ? 0 : weekStart()));
		});
		// type 0: the own team this week, with the top ELIGIBLE for the team contest; type 1: every team member ever.
		s.route("users/personalRank", q -> {
			JsonObject u = AccountRoutes.user(s, q.p("userId"));
			if (u == null || s(u, "department_id").isEmpty()) return num1(fail("您还没有加入队伍"));
			boolean all = "1".equals(q.p("type"));
			List<JsonObject> members = new ArrayList<>();
			for (JsonObject m : st.rows("users"))
				if (all ? !s(m, "department_id").isEmpty() : s(m, "department_id").equals(s(u, "department_id"))) members.add(m);
			JsonObject d = rank(st, q.p("userId"), members, all ? 0 : weekStart());
			d.addProperty("myRank", num(s(d, "myRank")));
			d.addProperty("eligibilityRank", ELIGIBLE);
			return num1(ok(d));
		});
		s.route("exam/examlog", q -> {
			JsonObject u = st.find("users", "phone", q.p("phone"));
			if (u == null) return fail("此用户不存在");
			JsonObject o = ok(null);
			JsonArray data = new JsonArray();
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			for (JsonObject a : since(st, "answers", s(u, "userId"), weekStart())) {
				JsonObject r = new JsonObject();
				r.addProperty("time", f.format(new Date(Long.parseLong(s(a, "time")) * 1000)));
				r.addProperty("point", s(a, "point"));
				data.add(r);
			}
			o.add("data", data);
			String rank = "0";
			if (data.size() > 0 && !s(u, "department_id").isEmpty())
				rank = s(rank(st, s(u, "userId"), st.findAll("users", "department_id", s(u, "department_id")), weekStart()), "myRank");
			o.addProperty("userrank", rank);
			o.addProperty("province", "北京");
			return o;
		});
	}

	/** {myRank, end, rank:[{userId, point, avatar, username}]}: members by the points they posted since `from`, most first. */
	static JsonObject rank(Store st, String userId, List<JsonObject> members, long from) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject m : members) {
			int p = 0;
			for (JsonObject a : since(st, "answers", s(m, "userId"), from)) p += num(s(a, "point"));
			JsonObject r = Store.pick(m, "userId", "avatar", "username");
			r.addProperty("point", String.valueOf(p));
			rows.add(r);
		}
		rows.sort((a, b) -> num(s(b, "point")) - num(s(a, "point")));
		JsonObject d = new JsonObject();
		String my = "0";
		for (int i = 0; i < rows.size(); i++) if (s(rows.get(i), "userId").equals(userId)) my = String.valueOf(i + 1);
		d.addProperty("myRank", my);
		d.addProperty("end", String.valueOf(weekStart() + 7 * 24 * 3600));
		d.add("rank", StubServer.GSON.toJsonTree(rows));
		return d;
	}

	/** The user's rows of the table posted at or after `from` (unix seconds). */
	static List<JsonObject> since(Store st, String table, String userId, long from) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject r : st.findAll(table, "userId", userId)) if (Long.parseLong(s(r, "time")) >= from) l.add(r);
		return l;
	}

	/** This week's Monday 00:00, local time, in unix seconds. */
	static long weekStart() {
		Calendar c = Calendar.getInstance();
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		if (c.getTimeInMillis() > System.currentTimeMillis()) c.add(Calendar.DATE, -7);
		return c.getTimeInMillis() / 1000;
	}

	private static long now() { return System.currentTimeMillis() / 1000; }

	private static List<JsonObject> jobs(Store st) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject j : st.rows("jobs")) l.add(Store.pick(j, "id", "job_name"));
		return l;
	}

	/** result as the number 1 or 0 (these callers read it with getInt). */
	private static JsonObject num1(JsonObject o) {
		o.addProperty("result", num(s(o, "result")));
		return o;
	}

	private static JsonObject msg(JsonObject o, String msg) {
		o.addProperty("msg", msg);
		return o;
	}

	private static int num(String x) {
		try {
			return Integer.parseInt(x.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String v(String x) { return x == null ? "" : x; }
}
