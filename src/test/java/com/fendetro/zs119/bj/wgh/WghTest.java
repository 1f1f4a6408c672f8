package com.fendetro.zs119.bj.wgh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fendetro.zs119.bj.AppTest;
import com.fendetro.zs119.bj.Constant;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.wgh.util.FileUtils;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Before;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/** The grid area's tests: real bitmaps, an SD card, a media scanner for camera intents, an empty QR folder, the help already seen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class WghTest extends AppTest {

	@Before
	public void wghState() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new java.io.File(Constant.QRCODE_DIR).mkdirs();
		FileUtils.delAllFile(Constant.QRCODE_DIR);
		sp().setWghHelp(true);
	}

	/** Logged in as userId, the home tile 网格化 (it asks wghUser/GetUserPermission for the user's role). */
	protected Activity openWgh(String userId) throws Exception {
		sp().setUserId(userId);
		return fromHome(R.id.flzx_item_txt_wgh);
	}

	/** Taps a grid menu entry and starts the screen it opens. */
	protected <T extends Activity> T menu(Activity main, int id) throws Exception {
		click(main.findViewById(id));
		return startNext(main);
	}

	/** Hands `to`'s result back to `from`, which started it for a result. */
	protected static void back(Activity from, Activity to) {
		shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
		idle();
	}

	/** Scrolls the list to its end and drags up, as a user asks for more rows. */
	protected static void pullUp(PullToRefreshListView p) {
		ListView l = p.getRefreshableView();
		l.setSelection(l.getCount() - 1);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		for (int y = 400; y >= 100; y -= 50)
			p.dispatchTouchEvent(MotionEvent.obtain(0, 0, y == 400 ? MotionEvent.ACTION_DOWN : y == 100 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, y, 0));
		idle();
	}

	/** The view of a list row (the adapter's, as the list shows it). */
	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static void title(Activity a, int titleId, boolean right) {
		click(a.findViewById(titleId).findViewById(right ? R.id.title_right1 : R.id.title_left1));
	}

	/** Plays the camera `a` asked for: writes the picture to the EXTRA_OUTPUT file and answers RESULT_OK. */
	protected static void camera(Activity a, Bitmap picture) throws Exception {
		ShadowActivity.IntentForResult cam = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
		save(picture, ((Uri) cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, null);
		idle();
	}

	/** The text of the QR code in a picture file. */
	protected static String qr(java.io.File f) throws Exception {
		Bitmap b = android.graphics.BitmapFactory.decodeFile(f.getPath());
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
				new com.google.zxing.RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
	}

	protected static void save(Bitmap b, String path) throws Exception {
		try (OutputStream o = new FileOutputStream(path)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
	}

	protected static Bitmap solid(int color) {
		Bitmap b = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	protected JsonObject company(int id) {
		return server.store.find("wgh_companies", "id", String.valueOf(id));
	}
}
