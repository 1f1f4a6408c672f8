/*
 * Exercises the indoor escape-help screens (guide, SOS, self-rescue, rescue, drill and a
 * navigation test screen) and the floor-label rule. Positions are injected with fix(floorId, x,
 * y). The effects are read from the MapView and its RouteLayer, from dialogs and toasts, and from
 * the fire_escape table of the server store. row() joins the seven uploaded fields with "|", so
 * one assertion covers a whole upload. On the map a fix's x and y are divided by 1000 (100500
 * shows as 100.5), while SOS rows keep the raw values.
 */
package com.fendetro.zs119.bj.escape_help;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.util.PhoneUtil;
import com.fendetro.zs119.bj.view.EscapeHelpDevelipingDialog;
import com.fendetro.zs119.bj.view.LoadindDialog;
import com.fendetro.zs119.bj.view.SosInfoDialog;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.rtm.frm.map.MapView;
import com.rtm.frm.map.RouteLayer;
import com.rtm.frm.model.NavigatePoint;
import com.rtm.frm.model.POI;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/**
 * Relies on openFromHomeTile, openEntry, fix, layer and the building id B from EscapeTest.
 */
public class EscapeHelpTest extends EscapeTest {

	@Test
	public void menuOpensTheGuideWhoseFourPagesLeadBackToTheMenu() throws Exception {
		EscapehelpActivity menu = openFromHomeTile();
		click(menu.findViewById(R.id.title_right1));
		EscapeWelcomeActivity guide = startNext(menu);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.wel_pager);
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.layout_dot);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(4, dots.getChildCount());
		ImageView page = (ImageView) pager.getChildAt(0);
		// The first page's image loads asynchronously, so the dot checks wait until it is set.
		waitFor(() -> page.getDrawable() != null);
		for (int i = 0; i < 4; i++) {
			pager.setCurrentItem(i, false);
			idle();
			// Only the dot of the current page is disabled; the other three stay enabled.
			for (int d = 0; d < 4; d++)
				assertEquals(d != i, dots.getChildAt(d).isEnabled());
		}
		// The loop left the pager on its last page (3), so a leftward drag goes past the end,
		// which finishes the guide and starts the menu again.
		pager.beginFakeDrag(); // a finger drags on past the last page
		pager.fakeDragBy(-60);
		pager.endFakeDrag();
		idle();
		assertTrue(guide.isFinishing());
		assertEquals(EscapehelpActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sosPostsTheFirstIndoorPositionAndShowsTheInfoDialog() throws Exception {
		loginAs("1", "13800000001");
		SosActivity sos = openEntry(R.id.sos_text);
		assertEquals("13800000001", ((EditText) sos.findViewById(R.id.phone_edittext)).getText().toString());
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		click(sos.findViewById(R.id.sos_btn));
		// Floor id 20010 is labelled F1 (see floorIdsGiveFloorLabels).
		fix(20010, 120353, -24518);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof SosInfoDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(loading().isShowing());
		List<JsonObject> rows = server.store.rows("fire_escape");
		assertEquals(1, rows.size());
		// Fields are userId, phone, building, floor, raw x and y, and escape_type 0 for SOS.
		assertEquals("1|13800000001|" + B + "|F1|120353|-24518|0", row(rows.get(0)));
	}

	@Test
	public void aFailedSosUploadIsToldToTheUser() throws Exception {
		server.store.table("fire_escape").add(JsonNull.INSTANCE); // a broken table: the server answers 500
		SosActivity sos = openEntry(R.id.sos_text);
		click(sos.findViewById(R.id.sos_btn));
		fix(20010, 120353, -24518);
		// A failed upload shows no info dialog, so the test waits for the loading dialog to close
		// instead.
		waitFor(() -> !loading().isShowing());
		assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof SosInfoDialog);
	}

	@Test
	public void selfRescueShowsAndPostsThePositionAndRoutesToTheTappedExit() throws Exception {
		loginAs("2", "13800000002");
		SaveOneselfActivity a = openEntry(R.id.helpself_text);
		MapView map = (MapView) a.findViewById(R.id.map_view);
		assertEquals(-90f, map.getMapAngle(), 0);
		assertEquals("请选择逃生出口", ShadowToast.getTextOfLatestToast());
		fix(20010, 100500, -20000);
		assertEquals(100.5f, map.getMyCurrentLocation().getX(), 1e-4);
		assertEquals(-20f, map.getMyCurrentLocation().getY(), 1e-4);
		waitFor(() -> server.store.rows("fire_escape").size() == 1);
		// A self-rescue row has no phone, building or floor, stores the map coordinates and has
		// escape_type 1.
		assertEquals("2||||100.5|-20.0|1", row(server.store.rows("fire_escape").get(0)));
		// For an exit the route ends at the tapped POI's x (10); for the entrances below it starts
		// at the POI's x.
		assertRoute(map, new POI(7, "东门出口", B, "F1", 10f, -5f), "是否设置为安全出口", 120.353f, 10f);
	}

	@Test
	public void rescueShowsThePositionAndRoutesFromTheTappedEntrance() throws Exception {
		RescueActivity a = openEntry(R.id.rescue_text);
		MapView map = (MapView) a.findViewById(R.id.map_view);
		fix(20010, 30000, -8000);
		assertEquals(30f, map.getMyCurrentLocation().getX(), 1e-4);
		assertRoute(map, new POI(8, "西门入口", B, "F1", 2f, -3f), "是否设置为安全入口", 2f, 120.353f);
		// Rescue only shows the position; it posts nothing.
		assertEquals(0, server.store.rows("fire_escape").size());
	}

	@Test
	public void drillShowsTheDevelopingNoticeAndClosesWhenItIsCancelled() throws Exception {
		ExerciseActivity a = openEntry(R.id.drill_text);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof EscapeHelpDevelipingDialog && d.isShowing());
		assertEquals(a.getString(R.string.save_exercise_describe), ((TextView) d.findViewById(R.id.developing_text)).getText().toString());
		// Cancelling the notice with back also finishes the screen.
		d.onBackPressed();
		idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void naviageTestShowsThePositionAndRoutesFromTheTappedPoi() throws Exception {
		// Built directly rather than through openEntry, so Bluetooth is switched on here.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		NaviageTest a = Robolectric.buildActivity(NaviageTest.class).setup().get();
		MapView map = (MapView) a.findViewById(R.id.map_view);
		fix(20010, 50000, -1000);
		assertEquals(50f, map.getMyCurrentLocation().getX(), 1e-4);
		assertRoute(map, new POI(9, "北门入口", B, "F1", 60f, -1f), "是否设置为安全入口", 60f, 120.353f);
	}

	// rules

	@Test
	public void floorIdsGiveFloorLabels() {
		// The labels fit the five digits read as level, three-digit floor and half step: 2|001|0
		// gives F1, 1|002|0 gives B2 and 2|012|1 gives F12.5; a four-digit id gives "".
		assertEquals("F1", PhoneUtil.analysisFloorIdToFloor(20010));
		assertEquals("B2", PhoneUtil.analysisFloorIdToFloor(10020));
		assertEquals("F12.5", PhoneUtil.analysisFloorIdToFloor(20121));
		assertEquals("", PhoneUtil.analysisFloorIdToFloor(2001));
	}

	@Test
	public void uploadsWaitForANonZeroPosition() throws Exception {
		SosActivity sos = openEntry(R.id.sos_text);
		click(sos.findViewById(R.id.sos_btn));
		// A zero position posts nothing, and the loading dialog stays up.
		fix(20010, 0, 0);
		assertTrue(loading().isShowing());
		// The first non-zero fix is uploaded with floor B2 and raw coordinates.
		fix(10020, 4000, 5000);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof SosInfoDialog);
		fix(20010, 6000, 7000); // positioning stopped after the first fix
		assertEquals(1, server.store.rows("fire_escape").size());
		// Nobody is logged in, so userId and phone are empty.
		assertEquals("||" + B + "|B2|4000|5000|0", row(server.store.rows("fire_escape").get(0)));

		SaveOneselfActivity self = openEntry(R.id.helpself_text);
		// With x zero the map still moves (y becomes 3), but no second row is posted.
		fix(20010, 0, 3000);
		assertEquals(3f, ((MapView) self.findViewById(R.id.map_view)).getMyCurrentLocation().getY(), 1e-4);
		idle();
		assertEquals(1, server.store.rows("fire_escape").size());
	}

	@Test
	public void withoutBluetoothHardwareSosCloses() throws Exception {
		// Without Bluetooth hardware, SOS shows a toast and finishes at once.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		SosActivity sos = openEntry(R.id.sos_text);
		assertTrue(sos.isFinishing());
		assertEquals("本机没有找到蓝牙硬件或驱动！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRouteOutsideTheBuildingFails() throws Exception {
		RescueActivity a = openEntry(R.id.rescue_text);
		MapView map = (MapView) a.findViewById(R.id.map_view);
		// A POI whose building differs from B cannot be routed: the app shows the failure toast
		// and the route stays empty.
		map.tapPOI(new POI(1, "他楼入口", "860100010030500018", "F4", 1f, 1f));
		idle();
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(a.getString(R.string.navigation_fail), ShadowToast.getTextOfLatestToast());
		assertTrue(layer(map, RouteLayer.class).getNavigatePoints().isEmpty());
	}

	/** Taps the POI, confirms the dialog, and checks the drawn route's start and end x. */
	private static void assertRoute(MapView map, POI poi, String question, float startX, float endX) {
		map.tapPOI(poi);
		idle();
		// The confirmation asks whether the POI should be the safe exit or entrance; the route is
		// drawn only after the positive button.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(question, shadowOf(d).getMessage().toString());
		click(d.getButton(AlertDialog.BUTTON_POSITIVE));
		List<NavigatePoint> route = layer(map, RouteLayer.class).getNavigatePoints();
		assertEquals(startX, route.get(0).getX(), 1e-4);
		assertEquals(endX, route.get(route.size() - 1).getX(), 1e-4);
	}

	/** The loading dialog shown last. */
	private static LoadindDialog loading() {
		// Keeps the last LoadindDialog in shown order, or null when none was shown.
		LoadindDialog last = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof LoadindDialog) last = (LoadindDialog) d;
		return last;
	}

	private static String row(JsonObject r) {
		// Missing fields are joined as empty strings, as in the "2||||..." row above.
		java.util.StringJoiner j = new java.util.StringJoiner("|");
		for (String f : new String[] { "userId", "phone", "build_id", "location_id", "x", "y", "escape_type" })
			j.add(Store.s(r, f));
		return j.toString();
	}
}
