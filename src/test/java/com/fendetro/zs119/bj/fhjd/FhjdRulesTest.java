/*
 * Checks the conditions the fire-supervision screens enforce before they act: the buttons each
 * role sees, the beacon distance a check-in needs, a refused Bluetooth request, an empty comment,
 * the explanation an unfinished shift needs, a made report blocking its tasks, and reassigning
 * with nobody chosen. Where an action is refused, the test also checks the toast and that the stub
 * server's row did not change.
 */
package com.fendetro.zs119.bj.fhjd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.aprilbrother.aprilbrothersdk.Beacon;
import com.fendetro.zs119.bj.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The rules the fire-supervision tasks rest on. */
public class FhjdRulesTest extends FhjdTestBase {

	@Test
	public void eachRoleGetsItsButtons() throws Exception {
		int[] buttons = {R.id.rwmx_btn, R.id.today_rwfp_btn, R.id.zbjd_btn, R.id.bgsc_btn, R.id.bgcy_btn};
		// Each mask gives one character per button, in the order of buttons, where '1' means
		// visible. The user id is the failure message, so a mismatch names the role.
		String[][] roles = {{"1", "00001"}, {"401", "00111"}, {"402", "11100"}, {"3", "10000"}}; // 领导, 部门经理, 组长, 值班员
		for (String[] role : roles) {
			FhjdIndexActivity home = enter(role[0]);
			StringBuilder shown = new StringBuilder();
			for (int b : buttons) shown.append(home.findViewById(b).getVisibility() == View.VISIBLE ? '1' : '0');
			assertEquals(role[0], role[1], shown.toString());
		}
	}

	@Test
	public void checkInNeedsTheTasksBeaconCloserThanTenMetres() throws Exception {
		TodayDutyActivity today = open("3", R.id.rwmx_btn);
		ListView list = today.findViewById(R.id.today_duty_listview);
		waitFor(() -> count(list) == 5);
		tap(list, 2); // 消防设施检查, beacon 103
		InspectDutyOne one = startNext(today);
		View located = one.findViewById(R.id.location_status_text);

		click(located);
		// A beacon of another place, even at 1 m, leaves the status at 点击定位.
		beacons(new Beacon(104, 1)); // another place's beacon
		assertEquals("点击定位", text(one.getWindow().getDecorView(), R.id.location_status_text));
		click(located);
		// The task's own beacon at exactly 10 fails with a toast, while 9.9 below succeeds, so the
		// distance must be strictly under ten.
		beacons(new Beacon(103, 10));
		assertEquals("距离太远，定位失败", ShadowToast.getTextOfLatestToast());
		// Committing without a location is refused with a toast.
		click(one.findViewById(R.id.insp_create_btn));
		assertEquals("请定位", ShadowToast.getTextOfLatestToast());

		click(located);
		beacons(new Beacon(103, 9.9));
		assertEquals("定位成功", text(one.getWindow().getDecorView(), R.id.location_status_text));
		click(one.findViewById(R.id.insp_create_btn));
		// Once located, a commit without a chosen state is still refused. The empty finish_status
		// on the server shows that nothing was sent.
		assertEquals("请填写状态", ShadowToast.getTextOfLatestToast());
		assertEquals("", task("3", "finish_status")); // nothing sent
	}

	/** Opens the screen `from` asked for; it asks to turn Bluetooth on, and the user refuses. */
	static <T extends Activity> T refusingBluetooth(Activity from) {
		// The new screen asks to turn Bluetooth on with a request for a result. That same intent
		// is answered with RESULT_CANCELED.
		T next = startNext(from);
		shadowOf(next).receiveResult(shadowOf(next).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		return next;
	}

	static void locatingFails() {
		// The 定位中 dialog must already be closed when the failure toast appears.
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // 定位中 is closed
		assertEquals("定位失败,请重新定位", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withBluetoothRefusedLocatingEndsInAFailure() throws Exception {
		// Bluetooth is off, so each locating screen asks to turn it on when it opens.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		sp().setIs_First_Enter_Fhjd(false); // no intro dialog comes up later
		TodayDutyActivity today = open("3", R.id.rwmx_btn);
		ListView list = today.findViewById(R.id.today_duty_listview);
		waitFor(() -> count(list) == 5);
		tap(list, 0);
		InspectDutyOne one = refusingBluetooth(today);
		click(one.findViewById(R.id.location_status_text));
		locatingFails();

		// The same list stays on screen, so each tap starts the next locating screen from the task
		// list.
		tap(list, 1);
		InspectDutyTwo two = refusingBluetooth(today);
		ListView points = two.findViewById(R.id.inspect_listview);
		waitFor(() -> count(points) == 2);
		click(row(points, 0).findViewById(R.id.see_btn));
		locatingFails();

		tap(list, 3);
		LoacationDutyActivity loc = refusingBluetooth(today);
		waitFor(() -> count(loc.<ListView>findViewById(R.id.location_list)) == 2);
		click(loc.findViewById(R.id.location_layout));
		locatingFails();
	}

	@Test
	public void anEmptyCommentIsRefused() throws Exception {
		loginAs("1", "13800000001");
		WlpyActivity wlpy = start(WlpyActivity.class, new Intent().putExtra("classes", "2015-01-05-1"));
		((EditText) wlpy.findViewById(R.id.reply_edit)).setText("   ");
		click(wlpy.findViewById(R.id.enter_tv));
		assertEquals("批阅不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(wlpy.isFinishing());
		assertTrue(server.store.findAll("fhjd_comments", "classes", "2015-01-05-1").isEmpty());
	}

	@Test
	public void anUnfinishedShiftIsReportedWithAnExplanation() throws Exception {
		BgscActivity bgsc = open("401", R.id.bgsc_btn);
		Button create = bgsc.findViewById(R.id.create_btn);
		// The shift still has unfinished tasks, so the button asks for an explanation. The comment
		// screen's title repeats that label.
		waitFor(() -> "说明并生成".contentEquals(create.getText()));
		click(create);
		WlpyActivity wlpy = startNext(bgsc);
		assertEquals("说明并生成", text(wlpy.getWindow().getDecorView(), R.id.wlpy_title));
		((EditText) wlpy.findViewById(R.id.reply_edit)).setText("配电室检查未完成，已交下一班。");
		click(wlpy.findViewById(R.id.enter_tv));
		waitFor(wlpy::isFinishing);
		// Saving the explanation marks the current record finished and stores one comment for
		// SHIFT. When its result is handed back, the report screen finishes.
		assertEquals("1", Store.s(server.store.find("fhjd_records", "current", "1"), "finish"));
		assertEquals(1, server.store.findAll("fhjd_comments", "classes", SHIFT).size());
		returnTo(bgsc, wlpy);
		assertTrue(bgsc.isFinishing());
	}

	@Test
	public void aDoneTaskIsBlockedOnceTheReportIsMade() throws Exception {
		// The report is already made and task 1 is done. A tap on that task then only shows a
		// toast and starts no screen.
		server.store.find("fhjd_records", "current", "1").addProperty("finish", 1);
		task("1").addProperty("status", "1");
		TodayDutyActivity today = open("3", R.id.rwmx_btn);
		ListView list = today.findViewById(R.id.today_duty_listview);
		waitFor(() -> count(list) == 5);
		tap(list, 0);
		assertEquals("报告已生成，请勿重复点击", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(today).getNextStartedActivity());
	}

	@Test
	public void reassigningNeedsAMember() throws Exception {
		loginAs("402", "13900000402");
		ReAllotActivity re = start(ReAllotActivity.class);
		// Confirming with no member tapped is refused. The duty row on the server keeps its stored
		// member list.
		click(re.findViewById(R.id.confirm_btn));
		assertEquals("请选择执行任务的成员", ShadowToast.getTextOfLatestToast());
		assertEquals("3,403", Store.s(server.store.find("fhjd_duty", "classes", SHIFT), "users"));
	}
}
