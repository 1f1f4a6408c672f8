package com.fendetro.zs119.bj.activity.lawguess;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fendetro.zs119.bj.AppTest;
import com.fendetro.zs119.bj.Constant;
import com.fendetro.zs119.bj.IndexActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.activity.AnswerActivity;
import com.fendetro.zs119.bj.bean.QuestionBean;
import com.fendetro.zs119.bj.bean.QuestionResponseBean;
import com.fendetro.zs119.bj.view.PointDialog;
import com.fendetro.zs119.bj.view.StyleAlertDialog;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import stubserver.Store;

/** The arena's team part, reached from the home tile 竞技赛场; real bitmaps for the avatar pictures. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class TeamTest extends AppTest {

	/** The arena home, as the user opens it from the home screen after the first visit (guide seen). */
	protected LawGuessActivity arena(String userId, String phone) throws Exception {
		if (userId != null) loginAs(userId, phone);
		sp().setIsFirstEnterLaw(false);
		IndexActivity home = start(IndexActivity.class);
		click(home.findViewById(R.id.flzx_item_txt_jjsc));
		return startNext(startNext(home));
	}

	/** The arena home of a signed-up team member, 队内排名赛 and 个人榜 unlocked. */
	protected LawGuessActivity member(String userId, String phone) throws Exception {
		sp().setIsSign(phone, true);
		sp().setOpenDNPMS(phone, true);
		sp().setOpenGRB(phone, true);
		sp().setDeptName("先锋队");
		return arena(userId, phone);
	}

	/** Starts what `from` asked for with an accelerometer on its own SensorManager (as a phone has one). */
	protected static JSLTActivity startShakable(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		ActivityController<JSLTActivity> c = Robolectric.buildActivity(JSLTActivity.class, next).create();
		SensorManager sm = (SensorManager) c.get().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return c.start().postCreate(null).resume().visible().get();
	}

	/** Shakes the phone: a reading at rest, 100 ms later a jolt; then the grid animation runs out. */
	protected static void shake(JSLTActivity a) {
		SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] {0, 0, 9.8f}).build());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] {30, 30, 30}).build());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	/** Shakes until the offered paper is worth `total` (without the time bonus); returns its dialog. */
	protected static android.app.Dialog draw(JSLTActivity a, int total) {
		for (int i = 0; i < 80; i++) {
			ShadowDialog.reset();
			shake(a);
			android.app.Dialog d = offer();
			if (((TextView) d.findViewById(R.id.tv_msg)).getText().toString().startsWith("您选择题目总分" + total + "分")) return d;
			click(d.findViewById(R.id.btn_positive));// 取消
		}
		throw new AssertionError("no paper of " + total);
	}

	/** The dialog the shake ends in: StyleAlertDialog (a paper) or PointDialog (no chance left). */
	protected static android.app.Dialog offer() {
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof StyleAlertDialog || ShadowDialog.getLatestDialog() instanceof PointDialog);
		return ShadowDialog.getLatestDialog();
	}

	/** Answers the paper from question `from` on: right when right[i], else with another option; a second after each. */
	protected static void play(AnswerActivity a, int from, boolean... right) {
		QuestionResponseBean paper = (QuestionResponseBean) a.getIntent().getSerializableExtra("questions");
		int[] ids = {R.id.answer_one, R.id.answer_two, R.id.answer_three, R.id.answer_four};
		for (int i = 0; i < right.length; i++) {
			QuestionBean q = paper.data.get(from + i);
			int k = "ABCD".indexOf(q.answer);
			assertEquals(q.title, ((TextView) a.findViewById(R.id.wenti_content)).getText().toString());
			click(a.findViewById(ids[right[i] ? k : (k + 1) % 4]));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	protected static void play(AnswerActivity a, boolean... right) {
		play(a, 0, right);
	}

	/** All ten right. */
	protected static boolean[] allRight() {
		return new boolean[] {true, true, true, true, true, true, true, true, true, true};
	}

	/** In SelectPicActivity (opened by `host`'s avatar tap) takes a photo or picks one from the gallery; hands the result back. */
	protected static void avatar(Activity host, boolean camera) throws Exception {
		ShadowActivity.IntentForResult sel = shadowOf(host).getNextStartedActivityForResult();
		SelectPicActivity pic = Robolectric.buildActivity(SelectPicActivity.class, sel.intent).setup().get();
		click(pic.findViewById(camera ? R.id.btn_take_photo : R.id.btn_pick_photo));
		Intent app = shadowOf(pic).getNextStartedActivityForResult().intent;
		Bitmap b = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF2266AA);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = camera ? (Uri) app.getParcelableExtra(MediaStore.EXTRA_OUTPUT) : Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
		if (camera) Files.write(new File(uri.getPath()).toPath(), png.toByteArray());// the camera writes the photo there
		else shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
		assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, app.getAction());
		shadowOf(pic).receiveResult(app, Activity.RESULT_OK, camera ? null : new Intent().setData(uri));
		idle();
		Bitmap got = BitmapFactory.decodeFile(Constant.imagePath.getPath());// the JPEG the upload sends
		assertEquals(300, got.getWidth());
		shadowOf(host).receiveResult(sel.intent, shadowOf(pic).getResultCode(), shadowOf(pic).getResultIntent());
		idle();
	}

	/** A paper the user handed in just now, as game/answer stores it. */
	protected static void answered(String userId, int point) {
		JsonObject a = new JsonObject();
		a.addProperty("userId", userId);
		a.addProperty("point", String.valueOf(point));
		a.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
		server.store.table("answers").add(a);
	}

	/** Page i of a screen's ViewPager (viewpager_personal). */
	protected static View page(Activity a, int i) {
		return ((android.view.ViewGroup) a.findViewById(R.id.viewpager_personal)).getChildAt(i);
	}

	/** The server's row of that user. */
	protected static JsonObject user(String userId) {
		return server.store.find("users", "userId", userId);
	}

	protected static String field(String userId, String field) {
		return Store.s(user(userId), field);
	}

	/** The text a list row shows in view `id` (the adapter's view of it). */
	protected static String rowText(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
		idle();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Taps the title bar's right (help) button of the TitleLayout `titleId`. */
	protected static void help(Activity a, int titleId) {
		click(a.findViewById(titleId).findViewById(R.id.title_right1));
	}
}
