/*
 * Drives each fire-supervision screen in Robolectric as a logged-in user of a given role, against
 * a stub server whose in-memory store the tests both seed and inspect. A test enters the section
 * home with enter or open, follows each screen that gets started with startNext, fakes beacon
 * scans with beacons, and uses waitFor until the asynchronous server calls have changed a list or
 * a stored row. Progress rows are found by task id within the shift SHIFT, so editing a row
 * through task(...).addProperty before a screen loads or refreshes changes what that screen shows.
 * The two nested subclasses record the result code at the first finish() so that back-key tests
 * can check what the caller would receive.
 */
package com.fendetro.zs119.bj.fhjd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.aprilbrother.aprilbrothersdk.Beacon;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.bean.FhjdDutyBeanDetail;
import com.fendetro.zs119.bj.view.FhjdEnterDialog;
import com.fendetro.zs119.bj.view.UpLoadindDialog;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** One test per task of the fire-supervision section, for the role that reaches it. */
public class FhjdJobsTest extends FhjdTestBase {

	@Test
	public void entryShowsTheRoleMenuAndTheIntroOnce() throws Exception {
		// The head-man role shows the task-assignment button and hides the report-review button.
		// The other role cases are in the rules test.
		FhjdIndexActivity home = enter("402"); // 组长
		assertEquals(View.VISIBLE, home.findViewById(R.id.today_rwfp_btn).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.bgcy_btn).getVisibility());
		// The intro dialog comes up after a delay, so the looper runs 100 ms before the latest
		// dialog is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		FhjdEnterDialog intro = (FhjdEnterDialog) ShadowDialog.getLatestDialog();
		assertTrue(intro.isShowing());
		// The confirm button closes the intro and clears the first-entry flag in preferences, so
		// the dialog is not shown on its own again.
		click(intro.findViewById(R.id.enter_know_btn));
		assertFalse(intro.isShowing());
		assertFalse(sp().getIs_First_Enter_Fhjd());

		// On the second entry the dialog object still exists but stays hidden. The title's right
		// button is then the only way to show it.
		home = enter("402");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		FhjdEnterDialog again = home.fhjdEnterDialog;
		assertFalse(again.isShowing());
		click(home.findViewById(R.id.title_right1));
		assertTrue(again.isShowing());
	}

	@Test
	public void headManChoosesOptionalTasks() throws Exception {
		DutyAlotIndexActivity index = open("402", R.id.today_rwfp_btn);
		click(index.findViewById(R.id.rwfp_btn));
		DutysChoiceActivity choice = startNext(index);
		ListView list = choice.findViewById(R.id.dutychoice_listview);
		// The list fills from an asynchronous server call, so the test waits for the two optional
		// tasks rather than reading the list at once.
		waitFor(() -> count(list) == 2);
		View second = row(list, 1);
		assertEquals("应急照明灯检查", text(second, R.id.dutys_title));
		// Only the second row is checked before submitting. Task 22 therefore gets a progress row
		// in the shift, and task 21 stays without one.
		click(second.findViewById(R.id.check_dutys));
		click(choice.findViewById(R.id.title_tv_right1));
		waitFor(choice::isFinishing);
		assertEquals("任务提交成功", ShadowToast.getTextOfLatestToast());
		assertNotNull(task("22"));
		assertNull(task("21"));
	}

	@Test
	public void headManSeesAndReassignsTheDutyStaff() throws Exception {
		DutyAlotIndexActivity index = open("402", R.id.today_rwfp_btn);
		click(index.findViewById(R.id.ryfp_btn));
		DutyAllotActivity allot = startNext(index);
		// The first grid holds the shift's duty staff. The second holds the members who are not on
		// duty.
		GridView duty = allot.findViewById(R.id.today_person_gridview), other = allot.findViewById(R.id.today_other_person_gridview);
		waitFor(() -> count(duty) == 2);
		assertEquals("陈静", text(row(duty, 1), R.id.person_name_text));
		assertEquals(1, count(other));
		assertEquals("周杰", text(row(other, 0), R.id.person_name_text));

		click(allot.findViewById(R.id.re_allot));
		ReAllotActivity re = startNext(allot);
		GridView all = re.findViewById(R.id.choice_today_person_gridview);
		// The reassign grid shows all three members, duty staff and others, in one list. Positions
		// 2 and 0 are tapped in that order.
		assertEquals(3, count(all));
		tap(all, 2); // 周杰
		tap(all, 0); // 王强
		click(re.findViewById(R.id.confirm_btn));
		// The test first waits for the shift's duty row on the server to hold the new member list.
		// Only then does it wait for the screen to start the staff display.
		waitFor(() -> "404,3".equals(Store.s(server.store.find("fhjd_duty", "classes", SHIFT), "users")));
		waitFor(() -> shadowOf(re).peekNextStartedActivity() != null);
		ShowDutyPersonActivity show = startNext(re);
		assertEquals("周杰", text(row((GridView) show.findViewById(R.id.show_person_gridview), 0), R.id.person_name_text));
		click(show.findViewById(R.id.confirm_show_btn));
		// Results are handed back by hand, from the staff display to the reassign screen and then
		// to the allot screen. The allot screen finishes once the reassign result reaches it.
		returnTo(re, show);
		returnTo(allot, re);
		assertTrue(allot.isFinishing());
	}

	@Test
	public void dutyManListsTodaysTasksAndOpensEachByType() throws Exception {
		TodayDutyActivity today = open("3", R.id.rwmx_btn);
		ListView list = today.findViewById(R.id.today_duty_listview);
		// The shift has five tasks. Four of them open a screen, and the fifth opens nothing.
		waitFor(() -> count(list) == 5);
		assertEquals("消防控制室值班人数", text(row(list, 0), R.id.duty_title));
		assertEquals("未完成", text(row(list, 0), R.id.over_status));
		assertEquals(View.GONE, row(list, 3).findViewById(R.id.over_status).getVisibility()); // 配电室, a location task
		// This is the expected screen for rows 0 to 3. Each launch must carry the shift in the
		// "classes" extra.
		Class<?>[] opens = {InspectDutyOne.class, InspectDutyTwo.class, InspectDutyOne.class, LoacationDutyActivity.class};
		for (int i = 0; i < opens.length; i++) {
			tap(list, i);
			// getNextStartedActivity removes the intent it returns, so each loop pass sees only
			// the screen its own tap started.
			Intent next = shadowOf(today).getNextStartedActivity();
			assertEquals(opens[i].getName(), next.getComponent().getClassName());
			assertEquals(SHIFT, next.getStringExtra("classes"));
		}
		tap(list, 4); // 交接班 opens nothing
		assertNull(shadowOf(today).getNextStartedActivity());
	}

	@Test
	public void singleCheckLocatesByBeaconAndCommits() throws Exception {
		TodayDutyActivity today = open("3", R.id.rwmx_btn);
		ListView list = today.findViewById(R.id.today_duty_listview);
		waitFor(() -> count(list) == 5);
		tap(list, 0);
		InspectDutyOne one = startNext(today);
		assertEquals("2~4人", text(one.getWindow().getDecorView(), R.id.standard_text));
		// Tapping the status text starts locating. The scan then reports beacon 101 at 3.5
		// alongside beacon 7, and that is enough for this task to show 定位成功 after one scan period.
		click(one.findViewById(R.id.location_status_text));
		beacons(new Beacon(7, 1), new Beacon(101, 3.5));
		assertEquals("定位成功", text(one.getWindow().getDecorView(), R.id.location_status_text));
		((EditText) one.findViewById(R.id.duty_edittext)).setText("3");
		click(one.findViewById(R.id.choice_layout));
		// The state is chosen in a dialog. The abnormal option is picked there, and the
		// description field then takes the reason.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.abnormal_radiobtn));
		((EditText) one.findViewById(R.id.discrip_edit)).setText("一人缺岗");
		click(one.findViewById(R.id.insp_create_btn));
		waitFor(one::isFinishing);
		// The commit is checked on the server row of task 1 for this shift. It must hold the
		// entered count, the description and the name of the logged-in user.
		JsonObject r = task("1");
		assertEquals("1", Store.s(r, "finish_status"));
		assertEquals("2", Store.s(r, "status"));
		assertEquals("3", Store.s(r, "finish_num"));
		assertEquals("一人缺岗", Store.s(r, "descripition"));
		assertEquals("王强", Store.s(r, "finish_username"));
		// onResume is called by hand so the list reloads from the server, as it would when the
		// check screen closes.
		today.onResume(); // back on the list
		waitFor(() -> "已完成".equals(text(row(list, 0), R.id.over_status)));
	}

	@Test
	public void patrolLocatesEachPointThenSubmits() throws Exception {
		TodayDutyActivity today = open("3", R.id.rwmx_btn);
		ListView tasks = today.findViewById(R.id.today_duty_listview);
		waitFor(() -> count(tasks) == 5);
		tap(tasks, 1);
		InspectDutyTwo two = startNext(today);
		ListView points = two.findViewById(R.id.inspect_listview);
		waitFor(() -> count(points) == 2);
		// A point that is not yet located offers 定位. After its beacon is seen, the row changes to
		// 拍照 and the server row of the point has status 3.
		assertEquals("定位", text(row(points, 0), R.id.see_btn));
		click(row(points, 0).findViewById(R.id.see_btn));
		beacons(new Beacon(201, 2));
		waitFor(() -> "拍照".equals(text(row(points, 0), R.id.see_btn)));
		assertEquals("3", task("201", "status"));

		task("201").addProperty("status", "1"); // both photos taken (see the photo test); the patrol opened again
		task("202").addProperty("status", "1");
		tap(tasks, 1);
		InspectDutyTwo again = startNext(today);
		// The commit button appears only after the patrol reloads with both points at status 1. It
		// stays hidden in the first run above.
		waitFor(() -> again.findViewById(R.id.commit_btn).getVisibility() == View.VISIBLE);
		click(again.findViewById(R.id.commit_btn));
		waitFor(again::isFinishing);
		assertEquals("任务提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", task("2", "finish_status"));
	}

	@Test
	public void patrolPointPhotoIsTakenUploadedAndViewed() throws Exception {
		// Status 3 is set before the screen loads, so the first point's button already reads 拍照.
		task("201").addProperty("status", "3"); // located
		TodayDutyActivity today = open("3", R.id.rwmx_btn);
		ListView tasks = today.findViewById(R.id.today_duty_listview);
		waitFor(() -> count(tasks) == 5);
		tap(tasks, 1);
		InspectDutyTwo two = startNext(today);
		ListView points = two.findViewById(R.id.inspect_listview);
		waitFor(() -> count(points) == 2);
		click(row(points, 0).findViewById(R.id.see_btn)); // 拍照
		FhjdPhotoActivity photo = startNext(two);

		// The photo screen starts the camera for a result and gives it an output URI. No camera
		// runs, so the test writes a 640×480 JPEG to that path itself.
		Intent camera = shadowOf(photo).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream f = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		// RESULT_OK is returned with no data intent. The screen must therefore read the picture
		// from the output path it chose.
		shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);
		click(photo.findViewById(R.id.submit_btn));
		waitFor(photo::isFinishing);
		// After the submit, the upload dialog has reached 100% and is already closed. The point's
		// row then holds the picture URL and status 1.
		UpLoadindDialog upload = (UpLoadindDialog) ShadowDialog.getLatestDialog();
		assertEquals("100%", text(upload.getWindow().getDecorView(), R.id.uploading_text));
		assertFalse(upload.isShowing());
		String pic = task("201", "pic");
		assertEquals("1", task("201", "status"));
		try (InputStream in = new URL(pic).openStream()) {
			assertEquals((byte) 0x89, in.readAllBytes()[0]); // the PNG the screen made
		}

		// The result is handed back to the patrol by hand. The reloaded row then offers 查看, which
		// reopens the photo screen with the stored URL in "pic" and its submit button hidden.
		returnTo(two, photo);
		waitFor(() -> "查看".equals(text(row(points, 0), R.id.see_btn)));
		click(row(points, 0).findViewById(R.id.see_btn));
		FhjdPhotoActivity see = startNext(two);
		assertEquals(pic, see.getIntent().getStringExtra("pic"));
		assertEquals(View.GONE, see.findViewById(R.id.submit_btn).getVisibility());
	}

	@Test
	public void locationTaskLocatesByBeaconAndOpensItsChecks() throws Exception {
		TodayDutyActivity today = open("3", R.id.rwmx_btn);
		ListView tasks = today.findViewById(R.id.today_duty_listview);
		waitFor(() -> count(tasks) == 5);
		tap(tasks, 3);
		LoacationDutyActivity loc = startNext(today);
		ListView list = loc.findViewById(R.id.location_list);
		waitFor(() -> count(list) == 2);
		assertEquals("配电柜检查", text(row(list, 1), R.id.duty_title));
		click(loc.findViewById(R.id.location_layout));
		// One scan with beacon 104 at 5 locates the whole location task. Both of its checks, 41
		// and 42, get finish_status 3 on the server, and the locate button is disabled afterwards.
		beacons(new Beacon(104, 5));
		waitFor(() -> "3".equals(task("42", "finish_status")));
		assertEquals("3", task("41", "finish_status"));
		waitFor(() -> "定位成功".equals(text(loc.getWindow().getDecorView(), R.id.location_text)));
		assertFalse(loc.findViewById(R.id.location_layout).isEnabled());

		// The test waits until the adapter's own item shows the located status before tapping. The
		// check screen then opens already showing 定位成功.
		waitFor(() -> "3".equals(((FhjdDutyBeanDetail) list.getAdapter().getItem(1)).getFinish_status()));
		tap(list, 1);
		InspectDutyOne check = startNext(loc);
		assertEquals("配电柜检查", text(check.getWindow().getDecorView(), R.id.inspect_one_title));
		assertEquals("定位成功", text(check.getWindow().getDecorView(), R.id.location_status_text));
	}

	@Test
	public void managerSeesTheSupervisionOverviewAndPullsToRefresh() throws Exception {
		ZbjdActivity zbjd = open("401", R.id.zbjd_btn);
		PullToRefreshListView pull = zbjd.findViewById(R.id.zbjd_pull_list);
		ListView list = pull.getRefreshableView();
		// The pull-to-refresh list adds a header at position 0, so the first task is row 1.
		waitFor(() -> count(list) == 6); // header + 5
		assertEquals("消防控制室值班人数", text(row(list, 1), R.id.zbjd_title));
		// A task nobody has finished shows an empty person text.
		assertEquals("", text(row(list, 1), R.id.duty_person_text));
		task("1").addProperty("finish_status", "1");
		task("1").addProperty("finish_username", "陈静");
		// The task row is changed in the store first, and setRefreshing then reloads the list. The
		// unfinished 配电室 row must keep an empty person text even when it reuses the finished row's
		// view.
		pull.setRefreshing();
		waitFor(() -> "负责人：陈静".equals(text(row(list, 1), R.id.duty_person_text)));
		assertEquals("", text(list.getAdapter().getView(4, row(list, 1), list), R.id.duty_person_text)); // 配电室 drawn in that row's recycled view
	}

	/** The staff screens as Android finishes them: the caller gets the result that is set when finish() first runs. */
	public static class ShownStaff extends ShowDutyPersonActivity {
		/**
		 * The field stays null until the first finish() call. A later call does not overwrite it,
		 * so it keeps the result code that the first finish passes on.
		 */
		Integer resultAtFinish;

		@Override
		public void finish() {
			if (resultAtFinish == null) resultAtFinish = shadowOf(this).getResultCode();
			super.finish();
		}
	}

	/**
	 * This does the same for the reassign screen: it records the result code at its first
	 * finish().
	 */
	public static class ChosenStaff extends ReAllotActivity {
		Integer resultAtFinish;

		@Override
		public void finish() {
			if (resultAtFinish == null) resultAtFinish = shadowOf(this).getResultCode();
			super.finish();
		}
	}

	/** 人员分配 → 重新分配, from the section's task menu. */
	static ChosenStaff reAllot(DutyAlotIndexActivity index) {
		click(index.findViewById(R.id.ryfp_btn));
		DutyAllotActivity allot = startNext(index);
		click(allot.findViewById(R.id.re_allot));
		// The subclass is built from the intent the allot screen started, so it runs with the same
		// extras in place of ReAllotActivity.
		return Robolectric.buildActivity(ChosenStaff.class, shadowOf(allot).getNextStartedActivity()).setup().get();
	}

	@Test
	public void theBackKeyOnTheStaffScreensHandsOnTheNewStaff() throws Exception {
		DutyAlotIndexActivity index = open("402", R.id.today_rwfp_btn);
		ChosenStaff re = reAllot(index);
		tap(re.findViewById(R.id.choice_today_person_gridview), 2); // 周杰
		click(re.findViewById(R.id.confirm_btn));
		waitFor(() -> shadowOf(re).peekNextStartedActivity() != null);
		// The staff display is also rebuilt as the recording subclass from the intent the reassign
		// screen started.
		ShownStaff show = Robolectric.buildActivity(ShownStaff.class, shadowOf(re).getNextStartedActivity()).setup().get();
		// The back key must finish the staff display with RESULT_OK.
		show.onBackPressed();
		assertEquals(Activity.RESULT_OK, (int) show.resultAtFinish);

		// A second reassign is opened and left with the back key without confirming anything. It
		// must still report RESULT_OK.
		ChosenStaff again = reAllot(index);
		again.onBackPressed();
		assertEquals(Activity.RESULT_OK, (int) again.resultAtFinish);
	}

	@Test
	public void managerGeneratesTheShiftReportOnceEveryTaskIsDone() throws Exception {
		// Every progress row of the shift is marked done before the screen opens. The report
		// button then reads plain 生成 instead of asking for an explanation.
		for (JsonObject r : server.store.findAll("fhjd_today", "task_date", SHIFT)) r.addProperty("finish_status", "1");
		BgscActivity bgsc = open("401", R.id.bgsc_btn);
		String page = shadowOf((WebView) bgsc.findViewById(R.id.bgsc_webview)).getLastLoadedUrl();
		// Only the record endpoint prefix and the userId and type suffix are checked. The page
		// body fetched from the stub server must contain a task title.
		assertTrue(page, page.startsWith(server.getRootUrl() + "fhjdTask/record?") && page.endsWith("&userId=401&type=0"));
		try (InputStream in = new URL(page).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("消防控制室值班人数"));
		}
		Button create = bgsc.findViewById(R.id.create_btn);
		// The button bar shows only after the report state has loaded, so the text is read only
		// after this wait.
		waitFor(() -> bgsc.findViewById(R.id.btn_bg_layout).getVisibility() == View.VISIBLE);
		assertEquals("生成", create.getText().toString());
		click(create);
		waitFor(bgsc::isFinishing);
		assertEquals("报告生成成功", ShadowToast.getTextOfLatestToast());
		// Generating the report sets finish to 1 on the record marked as current.
		assertEquals("1", Store.s(server.store.find("fhjd_records", "current", "1"), "finish"));
	}

	@Test
	public void unmadeReportsArePagedAndOpenTheirReport() throws Exception {
		// This seeds ten unmade records of classes_id 1, dated 2014-12-10 to 2014-12-19, on top of
		// the stored ones.
		for (int d = 10; d < 20; d++) {
			JsonObject r = new JsonObject();
			r.addProperty("date", "2014-12-" + d);
			r.addProperty("classes_id", "1");
			r.addProperty("finish", 0);
			server.store.table("fhjd_records").add(r);
		}
		BgscActivity bgsc = open("401", R.id.bgsc_btn);
		click(bgsc.findViewById(R.id.title_right1));
		UncreateDutyActivity un = startNext(bgsc);
		PullToRefreshListView pull = un.findViewById(R.id.uncreate_pulllist);
		ListView list = pull.getRefreshableView();
		// The first load shows the header plus ten rows. One pull-up adds the last two, giving 13,
		// and a further pull-up finds nothing and only shows the all-loaded toast.
		waitFor(() -> count(list) == 11);
		View first = row(list, 1);
		// Row 1 is the newest unmade shift. Its date, shift name and state are joined with spaces
		// for one comparison.
		assertEquals("2015-01-04 夜班 未生成", text(first, R.id.date_text) + " " + text(first, R.id.name_text) + " " + text(first, R.id.isReaded_text));
		pullUp(pull);
		waitFor(() -> count(list) == 13);
		// The toast is cleared so the wait below can only match a toast from the second pull-up.
		ShadowToast.reset();
		pullUp(pull);
		waitFor(() -> "数据已全部加载".equals(ShadowToast.getTextOfLatestToast()));

		tap(list, 2);
		Intent next = shadowOf(un).getNextStartedActivity();
		// Row 2 passes its date and classes id joined as "2015-01-04-1". It also passes fromIndex
		// as false, which marks a report opened from this list.
		assertEquals("2015-01-04-1", next.getStringExtra("fromClass"));
		assertFalse(next.getBooleanExtra("fromIndex", true));
	}

	@Test
	public void aReportOpenedFromTheUnmadeListIsMadeForTheTappedShift() throws Exception {
		BgscActivity bgsc = open("401", R.id.bgsc_btn);
		click(bgsc.findViewById(R.id.title_right1));
		UncreateDutyActivity un = startNext(bgsc);
		ListView list = ((PullToRefreshListView) un.findViewById(R.id.uncreate_pulllist)).getRefreshableView();
		// With nothing seeded, the list is the header plus the two stored unmade shifts.
		waitFor(() -> count(list) == 3);
		tap(list, 2); // 2015-01-04 白班
		BgscActivity old = startNext(un);
		Button create = old.findViewById(R.id.create_btn);
		// The tapped shift is unfinished, so its report asks for an explanation first.
		waitFor(() -> "说明并生成".contentEquals(create.getText()));
		click(create);
		WlpyActivity wlpy = startNext(old);
		((EditText) wlpy.findViewById(R.id.reply_edit)).setText("当班未生成，补交说明。");
		click(wlpy.findViewById(R.id.enter_tv));
		waitFor(wlpy::isFinishing);
		// The comment is stored under the tapped shift. Only the record of 2015-01-04 with
		// classes_id 1 becomes finished, and the current shift's record stays at 0.
		assertEquals(1, server.store.findAll("fhjd_comments", "classes", "2015-01-04-1").size());
		for (JsonObject r : server.store.findAll("fhjd_records", "date", "2015-01-04"))
			assertEquals("1".equals(Store.s(r, "classes_id")) ? "1" : "0", Store.s(r, "finish"));
		assertEquals("0", Store.s(server.store.find("fhjd_records", "current", "1"), "finish"));
	}

	@Test
	public void leaderReviewsAReportAndComments() throws Exception {
		// The leader role lists reports with a read state. Row 1 is already reviewed and row 2 is
		// not.
		BgcyActivity bgcy = open("1", R.id.bgcy_btn);
		ListView list = ((PullToRefreshListView) bgcy.findViewById(R.id.bgcy_pull_list)).getRefreshableView();
		waitFor(() -> count(list) == 3);
		assertEquals("已批阅", text(row(list, 1), R.id.isReaded_text));
		assertEquals("未批阅", text(row(list, 2), R.id.isReaded_text));
		tap(list, 1);
		BgcyDetailActivity detail = startNext(bgcy);
		String page = shadowOf((WebView) detail.findViewById(R.id.detail_webview)).getLastLoadedUrl();
		// The detail page URL must end with the user id and the tapped report's shift.
		assertTrue(page, page.startsWith(server.getRootUrl() + "fhjdTask/record?") && page.endsWith("&userId=1&classes=2015-01-05-2"));
		try (InputStream in = new URL(page).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("二层灭火器压力不足"));
		}
		// Tapping the comment text reveals the comment list, which loads as the header plus two
		// stored comments.
		click(detail.findViewById(R.id.comment_text));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.comment_layout).getVisibility());
		ListView comments = ((PullToRefreshListView) detail.findViewById(R.id.comment_list)).getRefreshableView();
		waitFor(() -> count(comments) == 2);
		assertEquals("张伟", text(row(comments, 1), R.id.username_text));

		click(detail.findViewById(R.id.read_btn));
		WlpyActivity wlpy = startNext(detail);
		((EditText) wlpy.findViewById(R.id.reply_edit)).setText("已阅，同意。");
		click(wlpy.findViewById(R.id.enter_tv));
		waitFor(wlpy::isFinishing);
		assertEquals("批阅成功", ShadowToast.getTextOfLatestToast());
		// After the review is saved, onResume reloads the comments. The new one must appear as the
		// first row after the header.
		detail.onResume();
		waitFor(() -> count(comments) == 3);
		assertEquals("已阅，同意。", text(row(comments, 1), R.id.amend_text));
	}

	@Test
	public void orphanScreensWorkWithTheExtrasTheyRead() throws Exception {
		// Some screens are started directly with only the extras they read. Here the task id is 4
		// and the shift is SHIFT.
		loginAs("3", "13900000003");
		DutyDetailActivity detail = start(DutyDetailActivity.class,
				new Intent().putExtra("taskId", "4").putExtra("classes", SHIFT));
		ListView list = detail.findViewById(R.id.duty_listview);
		waitFor(() -> count(list) == 2);
		tap(list, 1);
		InspectDutyOne check = startNext(detail);
		assertEquals("配电柜检查", text(check.getWindow().getDecorView(), R.id.inspect_one_title));

		// This screen is started without any extras, and its back button must finish it.
		PiyueCotentActivity piyue = start(PiyueCotentActivity.class);
		click(piyue.findViewById(R.id.back_btn));
		assertTrue(piyue.isFinishing());
	}
}
