// Stand-in backend server (for the app's http://…/index.php/ backend): home screen (carousel news, home-screen calls) paths.
package stubserver;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

class HomeRoutes {
	static void register(StubServer s) {
		// The carousel: the news of the posted city, and the news for every city (city "").
		s.route("firenews/GetIspostionNews", q -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject r : s.store.rows("news")) {
				String city = Store.s(r, "city");
				if (!city.isEmpty() && !city.equals(q.p("addr"))) continue;
				JsonObject o = Store.pick(r, "id", "title", "listorder", "createtime");
				o.addProperty("thumb", pic(s, r));
				l.add(o);
			}
			return StubServer.ok(l);
		});
		// Pictures of news and articles: /pic/RRGGBB.png, a plain picture of that colour.
		s.page("/pic/", q -> {
			BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = img.getGraphics();
			g.setColor(new Color(Integer.parseInt(q.path.replaceAll(".*/|\\.png$", ""), 16)));
			g.fillRect(0, 0, 160, 90);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(img, "png", out);
			} catch (IOException e) {
				return null;
			}
			return out.toByteArray();
		});
	}

	/** The address of a row's picture (its "color" field), "" when it has none. */
	static String pic(StubServer s, JsonObject row) {
		String c = Store.s(row, "color");
		return c.isEmpty() ? "" : s.url("/pic/" + c + ".png");
	}
}
