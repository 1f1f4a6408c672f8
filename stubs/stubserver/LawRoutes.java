// Stand-in backend server (for the app's http://…/index.php/ backend): law arena paths: the question bank
// (exam/version, exam/EncryptGetexam: table law_bank, encrypted as the app's keyutil.AES decrypts it), each
// user's stars and the gold they bring (game/getStar, exam/SaveStarInfo: table stars, users.gold) and the
// coin events with today's allowances (exam/UploadCoinLog: tables coin_events, coin_log).
package stubserver;

import com.fendetro.zs119.bj.Constant;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.Store.s;

class LawRoutes {
	static void register(StubServer s) {
		Store st = s.store;
		s.route("exam/version", q -> {
			JsonObject o = ok(Map.of("version", s(st.rows("law_version").get(0), "version")));
			o.addProperty("result", 1);
			return o;
		});
		// The whole bank: law_bank rows {level, checkpoint, q:[[subjectid,title,A,B,C,D,answer],…]}; every question is worth 10.
		s.route("exam/EncryptGetexam", q -> {
			JsonArray data = new JsonArray();
			for (JsonObject b : st.rows("law_bank"))
				for (JsonElement e : b.getAsJsonArray("q")) {
					JsonArray x = e.getAsJsonArray();
					JsonObject m = new JsonObject(), opt;
					m.addProperty("subjectid", x.get(0).getAsString());
					m.addProperty("level", s(b, "level"));
					m.addProperty("checkpoint", s(b, "checkpoint"));
					m.addProperty("point", "10");
					m.addProperty("answer", x.get(6).getAsString());
					m.addProperty("title", aes(x.get(1).getAsString()));
					JsonArray options = new JsonArray();
					for (int i = 0; i < 4; i++) {
						options.add(opt = new JsonObject());
						opt.addProperty("type", "ABCD".substring(i, i + 1));
						opt.addProperty("content", aes(x.get(2 + i).getAsString()));
					}
					m.add("options", options);
					data.add(m);
				}
			JsonObject o = ok(data);
			o.addProperty("tinum", String.valueOf(data.size()));
			return o;
		});
		// checkpoint_str is null for a user who has no stars yet (the app then gives the device's progress to the account).
		s.route("game/getStar", q -> {
			JsonObject u = AccountRoutes.user(s, q.p("userId")), star = st.find("stars", "userId", q.p("userId")), d = new JsonObject();
			if (u == null) return fail("用户不存在");
			d.add("checkpoint_str", star == null ? JsonNull.INSTANCE : star.get("checkpoint_str"));
			d.addProperty("star", star == null ? "0" : s(star, "star"));
			d.addProperty("title", star == null ? "暂无" : s(star, "title"));
			d.addProperty("phone", s(u, "phone"));
			JsonObject o = ok(null);
			o.addProperty("result", 1);
			o.add("data", d);
			return new GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(o);
		});
		// The device's state (str) becomes the user's; each level's new stars bring their share of the level's
		// coins (law_levels: coin / stars a star, the rest with the last star), as the app pays them.
		// 500: the account logged in elsewhere since (a token other than the one users/login stored).
		s.route("exam/SaveStarInfo", q -> {
			JsonObject u = st.find("users", "phone", q.p("phone"));
			if (u == null) return fail("用户不存在");
			if (q.p("str") == null || q.p("str").isEmpty()) return fail("没有答题数据");
			if (!s(u, "singlelogin").isEmpty() && !s(u, "singlelogin").equals(q.p("singlelogin"))) {
				JsonObject o = fail("您的帐号已在其他设备登录，");
				o.addProperty("result", "500");
				return o;
			}
			JsonObject now = JsonParser.parseString(q.p("str")).getAsJsonObject(), star = st.find("stars", "userId", s(u, "userId"));
			if (star == null) star = st.insert("stars", "userId", AccountRoutes.newStars(s(u, "userId")));
			JsonArray was = star.getAsJsonArray("checkpoint_str"), levels = now.getAsJsonArray("checkpoint_str");
			int coins = 0;
			for (int i = 0; i < levels.size(); i++) {
				JsonObject lv = st.find("law_levels", "level", String.valueOf(i + 1));
				int full = num(s(lv, "stars")), total = num(s(lv, "coin")), a = sum(was.get(i)), b = sum(levels.get(i));
				if (b > a) coins += (b == full ? total : b * (total / full)) - a * (total / full);
			}
			for (String k : new String[] {"checkpoint_str", "star", "title"}) star.add(k, now.get(k));
			addGold(u, coins);
			return ok(null);
		});
		// Records the coin log (coin_events gives each event's coins: earned ones reach users.gold here, spent
		// ones through users/checkGold's gold) and answers today's remaining earn and spend allowances and shares.
		s.route("exam/UploadCoinLog", q -> {
			String userId = q.p("userId");
			if (q.p("coin_log") != null)
				for (JsonElement e : JsonParser.parseString(q.p("coin_log")).getAsJsonArray()) {
					JsonObject c = e.getAsJsonObject();
					int coin = num(s(st.find("coin_events", "event_id", s(c, "event_id")), "coin"));
					c.addProperty("coin", coin);
					st.insert("coin_log", "id", c);
					JsonObject u = AccountRoutes.user(s, userId = s(c, "userid"));
					if (coin > 0 && u != null) addGold(u, coin);
				}
			int earned = 0, spent = 0, sns = 0;
			for (JsonObject c : st.findAll("coin_log", "userid", userId))
				if (Instant.ofEpochSecond(Long.parseLong(s(c, "coin_time"))).atZone(ZoneId.systemDefault()).toLocalDate().equals(LocalDate.now())) {
					int coin = num(s(c, "coin"));
					if (coin > 0) earned += coin;
					else spent -= coin;
					if (s(c, "event_id").startsWith("sns")) sns++;
				}
			Map<String, Integer> d = new LinkedHashMap<>();
			d.put("today_getcoin", Constant.day_earncoin - earned);
			d.put("today_xhcoin", Constant.day_spendcoin - spent);
			d.put("sns", sns);
			return ok(d);
		});
	}

	private static String aes(String text) {
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Constant.question_KEY.getBytes(UTF_8), "AES"));
			return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The stars of a level {"checkpoint1":…,"checkpoint6":…}. */
	private static int sum(JsonElement level) {
		int n = 0;
		for (int k = 1; k <= 6; k++) n += num(s(level.getAsJsonObject(), "checkpoint" + k));
		return n;
	}

	private static void addGold(JsonObject u, int coins) {
		u.addProperty("gold", String.valueOf(num(s(u, "gold")) + coins));
	}

	private static int num(String x) {
		try {
			return Integer.parseInt(x.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
