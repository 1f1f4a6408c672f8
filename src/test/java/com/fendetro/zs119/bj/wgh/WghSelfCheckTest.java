/*
 * Robolectric tests of the supervision list, the self-check by QR code, saving the checkpoint
 * codes as pictures, and the assessment. Supervision and self-check both lead to the same task
 * list, which tasks() waits for. Scans are played through the camera helper with a generated QR
 * picture, and the saved pictures are read back with qr() from folders named after each task under
 * Constant.QRCODE_DIR. Several tests edit the stored QR codes, or remove the folder, before
 * opening the screens so that the save has something different to report.
 */
package com.fendetro.zs119.bj.wgh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendetro.zs119.bj.Constant;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.wgh.util.FileUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonObject;
import com.zxing.encoding.EncodingHandler;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Grid supervision, the companies' self-check by QR code, the codes' pictures, the assessment. */
public class WghSelfCheckTest extends WghTest {

	static ListView tasks(Activity check) {
		ListView l = check.findViewById(R.id.count_list);
		// The test company's task list has four tasks; waiting for all four means the load is
		// complete.
		waitFor(() -> l.getAdapter().getCount() == 4);
		return l;
	}

	@Test
	public void supervisionShowsRatingsAndACompanysInspections() throws Exception {
		// A blank point is the unrated case, which gets the neutral colour checked below.
		company(3).addProperty("point", ""); // not rated yet
		Activity grids = menu(openWgh("1"), R.id.tv_wanggejiandu);
		ListView gl = grids.findViewById(R.id.lv_list);
		waitFor(() -> gl.getAdapter().getCount() == 2);
		gl.performItemClick(row(gl, 0), 0, 0);
		Activity list = startNext(grids);
		ListView cl = ((PullToRefreshListView) list.findViewById(R.id.lv_list)).getRefreshableView();
		// 11 adapter items, headers included.
		waitFor(() -> cl.getAdapter().getCount() == 11);
		assertEquals(Color.GREEN, ((ColorDrawable) row(cl, 0).findViewById(R.id.tv_dj).getBackground()).getColor());
		assertEquals(Color.RED, ((ColorDrawable) row(cl, 1).findViewById(R.id.tv_dj).getBackground()).getColor());
		// Passing row 0's green view as the convertView for position 2 checks that the adapter
		// resets the colour on reuse rather than keeping the old green.
		View reused = cl.getAdapter().getView(2 + cl.getHeaderViewsCount(), row(cl, 0), cl); // the list reuses the green row
		assertEquals(list.getResources().getColor(R.color.wgh_line), ((ColorDrawable) reused.findViewById(R.id.tv_dj).getBackground()).getColor());
		click(row(cl, 0).findViewById(R.id.btn_detail));
		Activity check = startNext(list);
		View first = row(tasks(check), 0);
		assertEquals("安全出口巡查", text(first, R.id.count_name));
		// One of the four checkpoints of the first task has been scanned.
		assertEquals("1/4", text(first, R.id.count_count));
		// The supervisor cannot open the code pictures from this screen.
		assertEquals(View.GONE, check.findViewById(R.id.seeCodebtn).getVisibility());
	}

	@Test
	public void aScannedCheckpointCountsForItsTask() throws Exception {
		Activity check = menu(openWgh("1302"), R.id.tv_qiyezicha);
		ListView l = tasks(check);
		title(check, R.id.check_title, true);
		Activity capture = startNext(check);
		// Plays the scan with a 300-pixel QR picture encoding the task's second checkpoint.
		camera(capture, EncodingHandler.createQRCode("JOB1-AQCK-02", 300));
		waitFor(capture::isFinishing);
		back(check, capture);
		// The scan raises the first task's count from 1/4 to 2/4, and the server stores it as one
		// scan row with the code and the scanning user.
		assertEquals("2/4", text(row(l, 0), R.id.count_count));
		JsonObject scan = server.store.rows("wgh_scans").get(0);
		assertEquals("JOB1-AQCK-02", scan.get("QRCode").getAsString());
		assertEquals("1302", scan.get("userId").getAsString());
	}

	@Test
	public void theCheckpointCodesAreSavedAsQrPictures() throws Exception {
		Activity check = menu(openWgh("1302"), R.id.tv_qiyezicha);
		tasks(check);
		click(check.findViewById(R.id.seeCodebtn));
		Activity see = startNext(check);
		ListView l = see.findViewById(R.id.count_list);
		assertEquals(4, l.getAdapter().getCount());
		// Saves every task's codes, one folder per task name and one PNG per code, named after the
		// code.
		click(see.findViewById(R.id.seeCodebtn));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		File dir = new File(Constant.QRCODE_DIR, "安全出口巡查");
		assertEquals("JOB1-AQCK-01", qr(new File(dir, "JOB1-AQCK-01.png")));
		assertTrue(new File(dir, "JOB1-AQCK-02.png").exists());
		assertTrue(new File(Constant.QRCODE_DIR, "灭火器检查/JOB1-MHQ-01.png").exists());

		// Empties the folder so the checks below only see what the single-task save writes.
		FileUtils.delAllFile(Constant.QRCODE_DIR);
		l.performItemClick(row(l, 1), 1, 0);
		Activity single = startNext(see);
		GridView grid = single.findViewById(R.id.qr_gridview);
		waitFor(() -> grid.getAdapter().getCount() == 1);
		assertEquals("疏散通道巡查", ((TextView) single.findViewById(R.id.see_single_name)).getText().toString());
		ShadowToast.reset();
		// Saves only the codes of the task whose row was tapped.
		click(single.findViewById(R.id.seeSingleCodebtn));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("JOB1-SSTD-01", qr(new File(Constant.QRCODE_DIR, "疏散通道巡查/JOB1-SSTD-01.png")));
		assertEquals("已保存到sdcard/fendetro/qrcode/疏散通道巡查路径下", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachPictureIsNamedAfterItsOwnCode() throws Exception {
		// Blanks the task's first code, so only its second code is left.
		server.store.find("wgh_qrcodes", "id", "1").addProperty("QRCode", ""); // 安全出口巡查: "", JOB1-AQCK-02
		Activity check = menu(openWgh("1302"), R.id.tv_qiyezicha);
		tasks(check);
		click(check.findViewById(R.id.seeCodebtn));
		Activity see = startNext(check);
		ListView l = see.findViewById(R.id.count_list);
		l.performItemClick(row(l, 0), 0, 0);
		Activity single = startNext(see);
		GridView grid = single.findViewById(R.id.qr_gridview);
		// The grid lists only the code that is not blank.
		waitFor(() -> grid.getAdapter().getCount() == 1);
		click(single.findViewById(R.id.seeSingleCodebtn));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// The picture takes the name of its own code, even though that code is now the only one in
		// the task.
		assertEquals("JOB1-AQCK-02", qr(new File(Constant.QRCODE_DIR, "安全出口巡查/JOB1-AQCK-02.png")));
	}

	@Test
	public void aSaveSaysWhenNoPictureCouldBeWritten() throws Exception {
		// A reply whose finished task has no code list.
		Activity see = start(SeeQrcodeActivity.class, new Intent().putExtra("qrcode", // a reply without the code list
				"{\"result\":\"1\",\"data\":{\"finish\":[{\"task_type\":\"1\",\"task_name\":\"安全出口巡查\"}]}}"));
		click(see.findViewById(R.id.seeCodebtn));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// With no code list, the save still reports success with the base path.
		assertEquals("保存成功,路径:sdcard/fendetro/qrcode", ShadowToast.getTextOfLatestToast());

		Activity check = menu(openWgh("1302"), R.id.tv_qiyezicha);
		tasks(check);
		click(check.findViewById(R.id.seeCodebtn));
		see = startNext(check);
		FileUtils.delAllFile(Constant.QRCODE_DIR);
		// Removes the folder itself, so writing the pictures fails.
		assertTrue(new File(Constant.QRCODE_DIR).delete()); // the folder is gone
		ShadowToast.reset();
		click(see.findViewById(R.id.seeCodebtn));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// Both the all-codes save and the single-task save report the failure toast.
		assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
		ListView l = see.findViewById(R.id.count_list);
		l.performItemClick(row(l, 1), 1, 0);
		Activity single = startNext(see);
		GridView grid = single.findViewById(R.id.qr_gridview);
		waitFor(() -> grid.getAdapter().getCount() == 1);
		ShadowToast.reset();
		click(single.findViewById(R.id.seeSingleCodebtn));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theAssessmentShowsTheMonthsSelfCheckRates() throws Exception {
		Activity a = menu(openWgh("1302"), R.id.tv_xfaqpg);
		View v = a.getWindow().getDecorView();
		waitFor(() -> "三里屯百货商店".equals(text(v, R.id.pinggu_name)));
		// Checks four task rates and percent_text_7; the fields in between are not checked.
		int[] ids = {R.id.percent_text_1, R.id.percent_text_2, R.id.percent_text_3, R.id.percent_text_4, R.id.percent_text_7};
		String[] rates = {"25%", "50%", "100%", "0%", "0%"};
		for (int i = 0; i < ids.length; i++) assertEquals(rates[i], text(v, ids[i]));
		// The label ends with the monthly suffix; the month itself depends on the current date, so
		// only the suffix is checked.
		assertTrue(text(v, R.id.date_text).endsWith("月自查率"));
	}
}
