package com.fendetro.zs119.bj.escape_help;

import com.fendetro.zs119.bj.AppTest;
import com.fendetro.zs119.bj.R;
import com.rtm.common.model.RMLocation;
import com.rtm.frm.map.BaseMapLayer;
import com.rtm.frm.map.MapView;
import com.rtm.location.LocationApp;

import org.junit.Before;

/** Base of the escape-help tests: fresh indoor-map SDK singletons, the home tile, beacon fixes. */
public abstract class EscapeTest extends AppTest {
	/** The building the escape screens show. */
	static final String B = "860100010120500003";

	@Before
	public void resetRtm() throws Exception {
		setStatic("com.rtm.location.LocationApp", "instance", null);
		setStatic("com.rtm.frm.utils.Handlerlist", "instance", null);
		setStatic("com.rtm.frm.map.XunluMap", "instance", null);
	}

	/** The home tile 逃生. */
	static EscapehelpActivity openFromHomeTile() {
		return fromHome(R.id.flzx_item_txt_13);
	}

	/** From the home tile, taps the menu entry and returns the screen it opens. */
	static <T extends android.app.Activity> T openEntry(int id) throws Exception {
		EscapehelpActivity menu = openFromHomeTile();
		click(menu.findViewById(id));
		return startNext(menu);
	}

	/** The beacons give the device a position on floor id floorId, x/y in mm. */
	static void fix(int floorId, int x, int y) {
		LocationApp.getInstance().setLocation(new RMLocation(B, floorId, x, y));
		idle();
	}

	@SuppressWarnings("unchecked")
	static <L extends BaseMapLayer> L layer(MapView map, Class<L> c) {
		for (BaseMapLayer l : map.getMapLayers())
			if (c.isInstance(l)) return (L) l;
		return null;
	}
}
