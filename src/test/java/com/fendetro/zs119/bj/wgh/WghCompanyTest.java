/*
 * Robolectric tests that drive the grid area's company screens the way users of different roles
 * do, using the WghTest helpers. Each test logs in through openWgh, moves from screen to screen
 * with menu, startNext and back, and then checks both the widgets and the company rows the test
 * server keeps, which company() reads. Some tests first change server.store so that the server
 * answers differently. The helpers in this class wait for a loaded company list, count its data
 * rows, compare colours that went through JPEG, and open the data-collection screen for company 1
 * directly.
 */
package com.fendetro.zs119.bj.wgh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.view.UpLoadindDialog;
import com.fendetro.zs119.bj.view.WghSjcjFinishDialog;
import com.fendetro.zs119.bj.wgh.bean.Company;
import com.itotem.android.utils.PublicUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonObject;

import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Companies of a grid: lists, detail, deletion, data collection with photos. */
public class WghCompanyTest extends WghTest {

	/**
	 * Waits until the count label shows the full total of 12. The list itself may still hold only
	 * its first page: the supervisor test sees 10 rows here and 12 only after a pullUp. Returns
	 * the ListView inside the pull-to-refresh wrapper, because that inner view holds the adapter.
	 */
	static ListView companies(Activity list) {
		TextView num = list.findViewById(R.id.tv_num);
		waitFor(() -> "12家".equals(num.getText().toString()));
		return ((PullToRefreshListView) list.findViewById(R.id.lv_list)).getRefreshableView();
	}

	/**
	 * The adapter's count includes the header views the pull-to-refresh list adds. For example, 11
	 * adapter items with one header give 10 data rows.
	 */
	static int rows(ListView l) {
		return l.getAdapter().getCount() - l.getHeaderViewsCount();
	}

	/** The upload is re-encoded as JPEG on the way: colours within a few steps. */
	static void assertColor(int expected, int actual) {
		// Compares the blue, green and red bytes (shifts 0, 8 and 16) and skips alpha. Each
		// channel must differ by less than 8, so an expected 255 passes with 250 but fails with
		// 247.
		for (int shift = 0; shift < 24; shift += 8)
			assertTrue(Math.abs((expected >> shift & 255) - (actual >> shift & 255)) < 8);
	}

	/**
	 * Sets the text directly, with no key events, so no IME or typing listener is involved.
	 */
	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** SjcjActivity for company 1 as the grid worker's list opens it. */
	Activity edit() throws Exception {
		// Logging in as user 3 matters even though the screen is started directly. Per
		// WghRolesTest, this stores grid 6 and the area in the preferences, which the screen may
		// read.
		openWgh("3");
		Company c = new Company();
		c.setId(1);
		// The Company carries only its id. The screen has to fetch the rest from the server, and
		// the wait below treats a non-empty name field as the sign that it has.
		Activity a = start(SjcjActivity.class, new Intent().putExtra("action", 3).putExtra("company", c).putExtra("wgid", 6));
		waitFor(() -> text(a.getWindow().getDecorView(), R.id.et_qymc).length() > 0);
		return a;
	}

	@Test
	public void supervisorSeesGridsCompaniesDetailAndApprovesDeletions() throws Exception {
		// With company 3 also marked for deletion, the first grid has two pending requests. The
		// loop below approves both.
		company(3).addProperty("is_delete", "1"); // a second request
		company(3).addProperty("reason", "已转让");
		company(3).addProperty("delete_username", "王强");
		Activity grids = menu(openWgh("1"), R.id.tv_shujicaiji);
		ListView gl = grids.findViewById(R.id.lv_list);
		waitFor(() -> gl.getAdapter().getCount() == 2);
		assertEquals("王强", text(row(gl, 0), R.id.tv_wgy));
		// Opens the company list of the first of the supervisor's two grids.
		gl.performItemClick(row(gl, 0), 0, 0);
		Activity list = startNext(grids);
		ListView cl = companies(list);
		assertEquals(10, rows(cl));
		pullUp(list.findViewById(R.id.lv_list));
		waitFor(() -> rows(cl) == 12);
		click(row(cl, 0).findViewById(R.id.tv_detail));
		Activity detail = startNext(list);
		waitFor(() -> "三里屯百货商店".equals(text(detail.getWindow().getDecorView(), R.id.et_qymc)));
		// The supervisor's detail screen shows the fields disabled, so it is read-only.
		assertFalse(detail.findViewById(R.id.et_qymc).isEnabled());

		// Only rows with a pending request show the delete button; row 3 has none, so its button
		// is INVISIBLE rather than GONE.
		View pending = row(cl, 1);
		assertEquals(View.VISIBLE, pending.findViewById(R.id.tv_delete).getVisibility());
		assertEquals(View.INVISIBLE, row(cl, 3).findViewById(R.id.tv_delete).getVisibility());
		// Runs twice, with n = 11 and then n = 10. Each pass approves the request at position 1.
		// After the first company is removed, the next pending one moves up into position 1, which
		// is why the reason shown changes from the one already stored to the one set above. After
		// each approval, both the count label and the row count drop by one.
		for (int n = 11; n >= 10; n--) {
			click(row(cl, 1).findViewById(R.id.tv_delete));
			Activity del = startNext(list);
			assertEquals("王强", text(del.getWindow().getDecorView(), R.id.tv_name));
			assertEquals(n == 11 ? "已停业搬离" : "已转让", text(del.getWindow().getDecorView(), R.id.et_text));
			click(del.findViewById(R.id.btn_submit));
			waitFor(del::isFinishing);
			back(list, del);
			assertEquals(n + "家", text(list.getWindow().getDecorView(), R.id.tv_num));
			assertEquals(n, rows(cl));
		}
		// An approved deletion removes the company row from the server store; it does not just
		// flag it.
		assertNull(company(2));
		assertNull(company(3));
		title(list, R.id.titleLayout, false);
		back(grids, list);
		// After returning, the grid list shows the grid's new total of 10.
		assertEquals("10", text(row(gl, 0), R.id.tv_num));
	}

	@Test
	public void aFailedRefreshKeepsTheRows() throws Exception {
		Activity list = menu(openWgh("3"), R.id.tv_shujicaiji);
		ListView cl = companies(list);
		// A second entry as user 3 opens the supervision list of the same grid, so one refresh
		// failure can be checked on both list screens.
		Activity ratings = menu(openWgh("3"), R.id.tv_wanggejiandu);
		ListView rl = ((PullToRefreshListView) ratings.findViewById(R.id.lv_list)).getRefreshableView();
		waitFor(() -> rows(rl) == 10);
		// Once grid 6 is deleted, both lists' requests fail on the server.
		server.store.delete("wgh_grids", server.store.find("wgh_grids", "id", "6")); // the server now answers 网格不存在
		for (Activity a : new Activity[] {list, ratings}) {
			// Resets the toasts so that the wait for each screen cannot be met by the other
			// screen's toast.
			ShadowToast.reset();
			pullDown(a.findViewById(R.id.lv_list));
			waitFor(() -> "获取公司列表失败".equals(ShadowToast.getTextOfLatestToast()));
		}
		// A failed refresh leaves the 10 rows already loaded in both lists.
		assertEquals(10, rows(cl));
		assertEquals(10, rows(rl));
	}

	static void pullDown(PullToRefreshListView p) {
		// A 300-pixel downward drag at x = 100: DOWN at y 100, MOVEs at 150 to 350, and UP at 400.
		// It mirrors pullUp in WghTest.
		for (int y = 100; y <= 400; y += 50)
			p.dispatchTouchEvent(MotionEvent.obtain(0, 0, y == 100 ? MotionEvent.ACTION_DOWN : y == 400 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, y, 0));
		// Runs the work the refresh posts so that the request starts before the test waits.
		idle();
	}

	@Test
	public void gridWorkerAsksToDeleteACompanyWithAReason() throws Exception {
		Activity list = menu(openWgh("3"), R.id.tv_shujicaiji);
		ListView cl = companies(list);
		// Row 2 is company 3, as the store lookup below confirms.
		click(row(cl, 2).findViewById(R.id.tv_delete));
		Activity del = startNext(list);
		type(del, R.id.et_text, "店面已转让");
		click(del.findViewById(R.id.btn_submit));
		waitFor(del::isFinishing);
		// The request only sets flags on the stored company; the row stays until a supervisor
		// approves it.
		JsonObject c = company(3);
		assertEquals("1", c.get("is_delete").getAsString());
		assertEquals("店面已转让", c.get("reason").getAsString());
		assertEquals("王强", c.get("delete_username").getAsString());
		back(list, del);
		View r = row(cl, 2);
		// After the request, the row shows the hint and disables its delete button, so it cannot
		// be requested twice.
		assertEquals(View.VISIBLE, r.findViewById(R.id.tv_delete_hint).getVisibility());
		assertFalse(r.findViewById(R.id.tv_delete).isEnabled());
	}

	@Test
	public void gridWorkerEditsACompanyAndTheListShowsTheNewName() throws Exception {
		Activity list = menu(openWgh("3"), R.id.tv_shujicaiji);
		ListView cl = companies(list);
		click(row(cl, 0).findViewById(R.id.tv_detail));
		Activity edit = startNext(list);
		waitFor(() -> "三里屯百货商店".equals(text(edit.getWindow().getDecorView(), R.id.et_qymc)));
		type(edit, R.id.et_qymc, "三里屯百货大楼");
		// next_text moves the form on to the page that holds the et_mhq field.
		click(edit.findViewById(R.id.next_text));
		type(edit, R.id.et_mhq, "30");
		click(edit.findViewById(R.id.tv_submit));
		waitFor(() -> "三里屯百货大楼".equals(company(1).get("name").getAsString()));
		assertEquals("30", company(1).get("mhqsl").getAsString());
		// The date field is never typed in this test, yet the stored timestamp still converts to
		// this day after the save.
		assertEquals("2024-03-01", PublicUtil.TimeStamp2Date(company(1).get("mhqnjrq").getAsString(), "yyyy-MM-dd"));
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// Advances the main looper by 1.6 seconds after the dialog shows; the edit screen must
		// have closed by the end of that time.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertTrue(edit.isFinishing());
		back(list, edit);
		// The list picks up the new name once the result comes back, with no manual refresh.
		assertEquals("三里屯百货大楼", text(row(cl, 0), R.id.tv_dwmc));
	}

	@Test
	public void responsiblePersonsFirstCollectionUploadsTheDataAndPhoto() throws Exception {
		// User 1301 goes straight to the collection form for its own company, 13, with the name
		// already filled in.
		Activity sjcj = menu(openWgh("1301"), R.id.tv_shujicaiji);
		waitFor(() -> "南三里屯便利店".equals(text(sjcj.getWindow().getDecorView(), R.id.et_qymc)));
		int[] ids = {R.id.et_yyzz, R.id.et_fr, R.id.et_phone1, R.id.et_addr, R.id.et_xfaqglr, R.id.et_phone2, R.id.et_yymj, R.id.et_qyrs};
		String[] v = {"110105000000013", "赵敏", "13800013001", "朝阳区南三里屯路2号", "赵敏", "13800013001", "80", "6"};
		for (int i = 0; i < ids.length; i++) type(sjcj, ids[i], v[i]);
		click(sjcj.findViewById(R.id.ll_yyzz));
		Activity photo = startNext(sjcj);
		click(photo.findViewById(R.id.btn_camera));
		Bitmap square = Bitmap.createBitmap(960, 960, Bitmap.Config.ARGB_8888);
		square.eraseColor(Color.BLUE);
		// Answers the camera intent with a 960 by 960 blue square written to the file the screen
		// asked for.
		camera(photo, square);
		assertTrue(photo.isFinishing());
		back(sjcj, photo);
		// These count fields still need values before submit, and the value 2 is what the store
		// check below expects for aqcksl.
		for (int id : new int[] {R.id.et_aqck, R.id.et_sstd, R.id.et_yjd, R.id.et_xhs, R.id.et_sszsbz, R.id.et_yyd, R.id.et_mhq}) type(sjcj, id, "2");
		click(sjcj.findViewById(R.id.tv_submit));
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof WghSjcjFinishDialog);
		JsonObject c = company(13);
		assertEquals("13800013001", c.get("fddbr_sjh").getAsString());
		assertEquals("2", c.get("aqcksl").getAsString());
		// Downloads the uploaded picture from the URL stored on the company and decodes it.
		Bitmap up = BitmapFactory.decodeStream(new URL(c.get("yyzz_pic").getAsString()).openStream());
		assertColor(Color.BLUE, up.getPixel(30, 30));
		// The 960-pixel square comes back halved, to 480 wide.
		assertEquals(480, up.getWidth()); // sampled down as a landscape picture is
		// The finish dialog's button closes the collection screen.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.finish_btn));
		assertTrue(sjcj.isFinishing());
	}

	@Test
	public void managerSeesTheOwnCompanyReadOnly() throws Exception {
		// For user 1302 the menu entry opens the detail screen of the user's own company instead
		// of a list.
		Activity detail = menu(openWgh("1302"), R.id.tv_shujicaiji);
		View v = detail.getWindow().getDecorView();
		waitFor(() -> "三里屯百货商店".equals(text(v, R.id.et_qymc)));
		assertEquals("4", text(v, R.id.et_aqck));
		assertEquals("2024-05-01", text(v, R.id.tv_qxrq));
		assertFalse(detail.findViewById(R.id.et_aqck).isEnabled());
	}

	@Test
	public void turnedCompanyScreensLoadTheCompanyAgain() throws Exception {
		// Each case is a user id, the screen its data-collection entry opens, and the company that
		// screen shows.
		Object[][] cases = {{"1302", SjcjDetailActivity.class, 1}, {"1301", SjcjActivity.class, 13}};
		for (Object[] k : cases) {
			Activity main = openWgh((String) k[0]);
			click(main.findViewById(R.id.tv_shujicaiji));
			// The screen class is stored as an Object, so the cast to Class<Activity> is
			// unchecked.
			@SuppressWarnings("unchecked")
			ActivityController<Activity> c = Robolectric.buildActivity((Class<Activity>) k[1], shadowOf(main).getNextStartedActivity()).setup();
			waitFor(() -> text(c.get().getWindow().getDecorView(), R.id.et_qymc).length() > 0);
			// Changes the stored name after the first load, so the check below only passes if the
			// screen fetches the company again after the recreate rather than keeping what it
			// showed before.
			company((Integer) k[2]).addProperty("name", "新名称" + k[2]);
			c.recreate(); // the screen turns
			waitFor(() -> ("新名称" + k[2]).equals(text(c.get().getWindow().getDecorView(), R.id.et_qymc)));
		}
	}

	@Test
	public void bothPhonesMustBeMobileNumbers() throws Exception {
		Activity a = edit();
		// A 10-digit number that is not a mobile number. Submitting must stop with the phone
		// toast.
		type(a, R.id.et_phone1, "0105551234");
		click(a.findViewById(R.id.tv_submit));
		assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_phone1, "13911110001");
		// The first phone is now valid, but the second has only 10 digits, so the same check
		// applies to both fields.
		type(a, R.id.et_phone2, "1380001300");
		ShadowToast.reset();
		click(a.findViewById(R.id.tv_submit));
		assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
		// A rejected form never shows the upload dialog.
		assertFalse(ShadowDialog.getLatestDialog() instanceof UpLoadindDialog);
	}

	@Test
	public void aDeletionRequestNeedsAReason() throws Exception {
		openWgh("3");
		Company c = new Company();
		c.setId(4);
		Activity del = start(SjcjDeleteActivity.class, new Intent().putExtra("action", 3).putExtra("company", c).putExtra("wgid", 6));
		// A reason of only spaces counts as empty, so the text is trimmed before it is checked.
		type(del, R.id.et_text, "  ");
		click(del.findViewById(R.id.btn_submit));
		assertEquals("请填写删除原因", ShadowToast.getTextOfLatestToast());
		assertFalse(del.isFinishing());
		// Nothing reached the server, because the company has no deletion flag.
		assertFalse(company(4).has("is_delete"));
	}

	@Test
	public void aSlotUploadsOnlyItsLatestPhotoTakenOrPicked() throws Exception {
		Activity a = edit();
		click(a.findViewById(R.id.ll_ydqx));
		Activity photo = startNext(a);
		click(photo.findViewById(R.id.btn_camera));
		// The first photo for the slot is red, taken with the camera.
		camera(photo, solid(Color.RED));
		back(a, photo);
		click(a.findViewById(R.id.ll_ydqx));
		photo = startNext(a);
		click(photo.findViewById(R.id.btn_album));
		// Choosing the album starts an ACTION_PICK for a result, not the camera.
		Intent pick = org.robolectric.Shadows.shadowOf(photo).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Writes a green PNG into the app's own folder and returns its file Uri as the pick
		// result.
		java.io.File picked = new java.io.File(com.fendetro.zs119.bj.Constant.LEGALD_AILY_SD, "gallery.png");
		save(solid(Color.GREEN), picked.getPath());
		org.robolectric.Shadows.shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
		back(a, photo);
		click(a.findViewById(R.id.tv_submit));
		waitFor(() -> company(1).get("ydqx_pic") != null);
		Bitmap up = BitmapFactory.decodeStream(new URL(company(1).get("ydqx_pic").getAsString()).openStream());
		assertColor(Color.GREEN, up.getPixel(30, 30));
		// Only slots that received a picture upload one, so yyzz_pic stays absent.
		assertFalse(company(1).has("yyzz_pic"));
	}
}
