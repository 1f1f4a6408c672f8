package com.fendetro.zs119.bj;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendetro.zs119.bj.util.SharedPreferencesUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Base of the app's tests: one stand-in server for the JVM, the app pointed at it through the
 * zs119.root_url setting, fresh server state and app statics before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static final StubServer server;

	static {
		try {
			server = StubServer.start(0);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		System.setProperty("zs119.root_url", server.getRootUrl());
	}

	// Also after each test: the next test's application (created before @Before) must not write its
	// fresh-install state through the statics of this test's preferences.
	@Before
	@After
	public void resetState() throws Exception {
		// each Robolectric sandbox (e.g. another graphics mode) has its own server: point the setting at this one
		System.setProperty("zs119.root_url", server.getRootUrl());
		server.reset();
		setStatic("com.fendetro.zs119.bj.util.SharedPreferencesUtil", "saveInfo", null);
		setStatic("com.fendetro.zs119.bj.util.SharedPreferencesUtil", "saveEditor", null);
		setStatic("com.fendetro.zs119.bj.util.CoinUtil", "spUtil", null);
		setStatic("com.fendetro.zs119.bj.db.ItotemDB", "mSQLiteDB", null);
		setStatic("com.fendetro.zs119.bj.db.MyQuestionDB", "dbHelper", null);
		setStatic("com.fendetro.zs119.bj.db.MyQuestionDB", "mDatabase", null);
		FendetroApplication.unDestroyActivityList.clear();
		Constant.mUserType = null;
		new File(Constant.LEGALD_AILY_SD).mkdirs();
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	/**
	 * The device's media store as far as Android's scan of a file:// camera output asks it (apps below API 30 hand
	 * the camera that file; Android has it scanned first): the file's own address, so the camera writes to the path.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return b;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Sets a static field of an app class, when the class is in the build. */
	protected static void setStatic(String className, String field, Object value) throws Exception {
		Class<?> c;
		try {
			c = Class.forName(className);
		} catch (ClassNotFoundException e) {
			return;
		}
		Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	protected SharedPreferencesUtil sp() {
		return SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Stores a logged-in user as LoginActivity does. */
	protected void loginAs(String userId, String phone) {
		sp().setUserId(userId);
		sp().setRegisterPhone(phone);
	}

	/** Logs out from the home's 注销 label, as the user does. */
	protected static void logOutFrom(IndexActivity home) {
		click(home.findViewById(R.id.login_status_text));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		waitFor(() -> "注销成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Runs the main looper until the condition holds (the server answers on worker threads). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not reached in 20 s");
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Clicks a view and lets the main looper run. */
	protected static void click(View v) {
		v.performClick();
		idle();
	}

	/** Starts the app from its launcher activity, resolved from the manifest the way Android resolves it. */
	protected static IndexActivity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertNotNull("no launcher activity", intent);
		return (IndexActivity) Robolectric.buildActivity(classOf(intent), intent).setup().get();
	}

	/** Launches the app, taps a view of the home screen and starts the screen it asks for. */
	protected static <T extends Activity> T fromHome(int viewId) {
		IndexActivity home = launch();
		click(home.findViewById(viewId));
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		return startNext(home);
	}

	/** The texts a view shows, in layout order. */
	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v.getVisibility() == View.VISIBLE) {
			if (v instanceof TextView && ((TextView) v).getText().length() > 0)
				out.add(((TextView) v).getText().toString());
			if (v instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
					out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		}
		return out;
	}

	/** Starts the activity that `from` asked for last, the way Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T startNext(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", next);
		return (T) Robolectric.buildActivity(classOf(next), next).setup().get();
	}

	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}
