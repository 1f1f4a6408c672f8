/*
 * Drives app screens through Robolectric controllers to check the forced logoff when the app comes
 * back from the background, the activity list the application keeps, the text-size choice, and the
 * exit dialog. backgroundAndBack empties the process list before pausing, then restarts and
 * resumes, so the app returns while none of its processes shows as running. settle idles the main
 * looper for about a second where a test asserts that nothing changed and there is no condition to
 * wait for. Each test relies on AppTest's per-test reset of server state and preference statics.
 */
package com.fendetro.zs119.bj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.fendetro.zs119.bj.activity.TextSizeChoiseActivity;

import java.io.File;
import java.security.Permission;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

/** Forced logoff, text size, exit, and the screens the home opens that hold no server call. */
public class CoreTest extends AppTest {

	/** The user leaves the app (no process of it in the foreground) and comes back to the screen. */
	private static void backgroundAndBack(ActivityController<?> c) {
		// This is the activity manager the app reads, so emptying its process list means a
		// foreground check finds none of the app's processes.
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Collections.emptyList());
		// Stopping while the list is empty is the leave; restart and resume are the return, which
		// the tests expect to trigger the job check.
		c.pause().stop();
		c.restart().resume();
		// Runs the work posted by the resume before the caller starts waiting or settling.
		idle();
	}

	/** Lets the main looper run for a second, for answers that should change nothing. */
	private static void settle() throws InterruptedException {
		// 50 rounds of idle plus 20 ms sleep give about one second for worker-thread answers to
		// arrive and be dispatched; an assertion after this passes only if nothing changed in that
		// time.
		for (int i = 0; i < 50; i++) {
			idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void returningToTheAppLogsOffAUserWhoseProfileHasNoJob() {
		loginAs("2", "13800000002");
		sp().setDeptID("13800000002", "1");
		// A non-empty singlelogin lets the last assertions show that the logout request cleared it
		// on the server.
		server.store.find("users", "userId", "2").addProperty("singlelogin", "123");
		ActivityController<TextSizeChoiseActivity> c = Robolectric.buildActivity(TextSizeChoiseActivity.class).setup();
		backgroundAndBack(c);
		// The logoff ends by clearing the stored user id, so waiting for that covers the whole
		// server round trip.
		waitFor(() -> sp().getUserId().isEmpty());
		assertEquals("", sp().getRegisterPhone());
		assertEquals("", Store.s(server.store.find("users", "userId", "2"), "singlelogin"));// users/LogOut
		// After the logoff the screen requests IndexActivity, the home.
		assertEquals(IndexActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void forcedLogoffNeedsADepartmentAndAnEmptyJob() throws Exception {
		// User 1 has a job on the server, so the check keeps the login.
		loginAs("1", "13800000001");// has a job
		sp().setDeptID("13800000001", "1");
		backgroundAndBack(Robolectric.buildActivity(TextSizeChoiseActivity.class).setup());
		// Nothing should change here, so there is no condition to wait for; a fixed second of
		// looper runs lets any answer land first.
		settle();
		assertEquals("1", sp().getUserId());

		loginAs("2", "13800000002");// no job, but no department stored under the phone: not checked
		backgroundAndBack(Robolectric.buildActivity(TextSizeChoiseActivity.class).setup());
		settle();
		assertEquals("2", sp().getUserId());
	}

	@Test
	public void screensLeaveTheAppsActivityListWhenDestroyed() {
		ActivityController<TextSizeChoiseActivity> c = Robolectric.buildActivity(TextSizeChoiseActivity.class).setup();
		c.recreate();// the phone is turned
		// The list holds only the recreated instance: the old one left it when destroyed and the
		// new one joined when created.
		assertEquals(Collections.singletonList(c.get()), FendetroApplication.unDestroyActivityList);
		c.pause().stop().destroy();// the screen is closed
		assertTrue(FendetroApplication.unDestroyActivityList.isEmpty());
	}

	@Test
	public void textSizeStoresTheChosenRow() {
		TextSizeChoiseActivity a = start(TextSizeChoiseActivity.class);
		// With no stored size the middle row carries the marker.
		assertEquals(View.VISIBLE, a.findViewById(R.id.mid_text_image).getVisibility());
		// up_layout stores "big" and down_layout stores "small"; each click also moves the visible
		// marker to its row.
		click(a.findViewById(R.id.up_layout));
		assertEquals("big", sp().getTextSize());
		assertEquals(View.VISIBLE, a.findViewById(R.id.big_text_image).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.mid_text_image).getVisibility());
		click(a.findViewById(R.id.down_layout));
		assertEquals("small", sp().getTextSize());
	}

	/** The user presses back on the home. */
	private static Activity pressBackOnHome() {
		Activity home = launch();
		// Only the key-down is sent; the idle that follows is enough for the exit dialog to show.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		return home;
	}

	@Test
	public void exitAsksFirstThenClearsAndGoesHome() throws Exception {
		// Escape type, people count and a photo in the camera directory are the state that the
		// positive answer must clear.
		sp().setEscape_Type("1");
		sp().setPepleNum("12");
		File photo = new File(Constant.CAMERA_DIR, "a.jpg");
		photo.getParentFile().mkdirs();
		photo.createNewFile();
		Activity home = pressBackOnHome();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要退出吗?", shadowOf(d).getTitle().toString());
		// The negative button closes the dialog and leaves the stored state alone.
		click(d.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertFalse(d.isShowing());
		assertEquals("1", sp().getEscape_Type());

		home = pressBackOnHome();
		d = ShadowAlertDialog.getLatestAlertDialog();
		// the app ends with System.exit(0): refused here, so the test JVM lives on
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// Throwing here turns System.exit into an exception that leaves the click, caught
				// below as the expected end.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			click(d.getButton(DialogInterface.BUTTON_POSITIVE));
			fail("the app did not end");
		} catch (SecurityException expected) {
		} finally {
			// Restored in finally so later tests never run with exit blocked.
			System.setSecurityManager(old);
		}
		// The state is already cleared when the exit call throws, so clearing comes before the
		// exit.
		assertEquals("0", sp().getEscape_Type());
		assertEquals("", sp().getPepleNum());
		assertFalse(photo.exists());
		// The app leaves by requesting the launcher home screen.
		assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}
}
