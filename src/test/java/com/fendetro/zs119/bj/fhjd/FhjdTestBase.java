package com.fendetro.zs119.bj.fhjd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.aprilbrother.aprilbrothersdk.Beacon;
import com.aprilbrother.aprilbrothersdk.BeaconManager;
import com.fendetro.zs119.bj.AppTest;
import com.fendetro.zs119.bj.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Before;

import stubserver.Store;

/** Helpers of the fire-supervision tests: entry by role, beacons, lists, results, server rows. */
abstract class FhjdTestBase extends AppTest {
	static final String SHIFT = "2015-01-06-1";

	@Before
	public void device() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		BeaconManager.setBeaconsInRange();
	}

	/** Logged in as userId, the home tile 防火 (it asks fhjdUser/getUserInfo for the user's role). */
	FhjdIndexActivity enter(String userId) throws Exception {
		loginAs(userId, Store.s(server.store.find("users", "userId", userId), "phone"));
		return fromHome(R.id.flzx_item_txt_12);
	}

	/** Opens a screen from the section home by its button. */
	<T extends Activity> T open(String userId, int button) throws Exception {
		FhjdIndexActivity home = enter(userId);
		click(home.findViewById(button));
		return startNext(home);
	}

	/** The beacons around the device, then one scan period (2 s) passes. */
	static void beacons(Beacon... b) {
		BeaconManager.setBeaconsInRange(b);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Row view of an adapter position (as the list would draw it). */
	static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static int count(AdapterView<?> list) {
		return list.getAdapter().getCount();
	}

	/** Taps a row: position is the list's own (a pull-to-refresh list's header row is 0). */
	static void tap(AdapterView<?> list, int position) {
		list.performItemClick(row(list, position), position, position);
		idle();
	}

	/** Scrolls a pull-to-refresh list to its end, then drags it up from y=400 to y=100, as a finger pulling for the next page. */
	static void pullUp(PullToRefreshListView v) {
		ListView lv = v.getRefreshableView();
		lv.setSelection(lv.getCount() - 1);
		idle();
		long t = SystemClock.uptimeMillis();
		int[] ys = {400, 300, 200, 100, 100};
		for (int i = 0; i < ys.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, ys[i], 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		idle();
	}

	/** Hands the result `callee` set back to `caller`, as Android does when callee finishes. */
	static void returnTo(Activity caller, Activity callee) {
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		idle();
	}

	/** The shift's progress row of a task. */
	static JsonObject task(String taskId) {
		for (JsonObject r : server.store.findAll("fhjd_today", "task_id", taskId))
			if (SHIFT.equals(Store.s(r, "task_date"))) return r;
		return null;
	}

	static String task(String taskId, String field) {
		return Store.s(task(taskId), field);
	}
}
