/*
 * Drives login, registration and password reset through the real screens, checking results in the
 * app's shared preferences (sp()) and in the rows of the server store. Helpers open the login
 * screen from the home label, type into the fields, request an SMS code and read it back from the
 * store's sms_codes table. They also wait for screens to finish, because each request completes
 * asynchronously. The login tests also cover the progress sync through users/checkGold that
 * follows a login, including the toast shown when it fails.
 */
package com.fendetro.zs119.bj.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.fendetro.zs119.bj.AppTest;
import com.fendetro.zs119.bj.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Login, register and password reset, against the stand-in server. */
public class AccountTest extends AppTest {

	/** The home's 登录 label. */
	private static LoginActivity openLogin() {
		return fromHome(R.id.login_status_text);
	}

	/**
	 * Sets the text without idling the looper, unlike TeamTest.type.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String toast() {
		// Null until a toast is shown, so callers compare with the literal first
		// ("...".equals(toast())).
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps the screen's "get code" button and returns the code the server was asked to send. */
	private static String smsCode(Activity a, String phone) {
		click(a.findViewById(R.id.get_yzm_btn));
		// The toast confirms the request reached the server, so the sms_codes row read next
		// exists.
		waitFor(() -> "验证码已发出".equals(toast()));
		return Store.s(server.store.find("sms_codes", "phone", phone), "msg_content");
	}

	/** Logs in from the home's 登录 label; the login screen, once it has closed. */
	private static LoginActivity logIn(String phone, String password) {
		LoginActivity login = openLogin();
		type(login, R.id.phone_edit, phone);
		type(login, R.id.secret_edit, password);
		click(login.findViewById(R.id.login_btn));
		// The login screen closes only after the login and the progress sync have both answered.
		waitFor(login::isFinishing);
		return login;
	}

	@Test
	public void loginOnAFreshInstallSyncsTheDevicesProgressAndCloses() throws Exception {
		sp().setConsumeGold(-100);// the guest spent 100 coins on a prop (AnswerJJZLActivity)
		// Read before logging in, so the sync's effect can be checked as gold − 100.
		int gold = Integer.parseInt(Store.s(server.store.find("users", "userId", "1"), "gold"));
		LoginActivity login = logIn("13800000001", "123456");
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("1", sp().getUserId());
		assertEquals("13800000001", sp().getRegisterPhone());
		assertEquals("进度同步成功", toast());
		// users/checkGold gave the account the device's progress, which now belongs to user 1
		assertEquals(9, server.store.find("stars", "userId", "1").getAsJsonArray("checkpoint_str").size());
		assertEquals(1, sp().getLocalUserSchedule());
		// The 100 coins spent as a guest are taken from the account's gold.
		assertEquals(String.valueOf(gold - 100), Store.s(server.store.find("users", "userId", "1"), "gold"));
	}

	@Test
	public void loggingInAgainAfterALogoutSyncsTheDefaultProgressAndCloses() throws Exception {
		logIn("13800000002", "654321");// an account that never opened 晋级之路
		logOutFrom(launch());
		// A second login on the same device must close with RESULT_OK just like the first.
		assertEquals(Activity.RESULT_OK, shadowOf(logIn("13800000002", "654321")).getResultCode());
		assertEquals("进度同步成功", toast());
	}

	@Test
	public void aFailedProgressSyncIsToldAndTheLoginStillCloses() throws Exception {
		server.store.find("stars", "userId", "1").remove("checkpoint_str");// users/checkGold fails (HTTP 500)
		LoginActivity login = logIn("13800000001", "123456");
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("进度同步失败，请检查网络", toast());
		// The progress dialog is dismissed even though the sync failed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("1", sp().getUserId());
	}

	@Test
	public void registerWithTheSmsCodeThenBackToLogin() throws Exception {
		LoginActivity login = openLogin();
		click(login.findViewById(R.id.regist_btn));
		RegisterActivity reg = startNext(login);
		type(reg, R.id.phone_edit, "13700000007");
		// The code the server stored for that phone is typed back, as a user would from the SMS.
		type(reg, R.id.yzm_edit, smsCode(reg, "13700000007"));
		type(reg, R.id.secret_edit, "pw7777");
		click(reg.findViewById(R.id.register_btn));
		waitFor(reg::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
		// The account is created with the password as typed.
		assertEquals("pw7777", Store.s(server.store.find("users", "phone", "13700000007"), "password"));
	}

	@Test
	public void forgottenPasswordSetsANewOne() throws Exception {
		LoginActivity login = openLogin();
		// The phone is typed first because the reset screen shows it (checked below).
		type(login, R.id.phone_edit, "13800000002");
		click(login.findViewById(R.id.backpsw));
		// The next screen starts only after a server check of the phone, which for an unknown
		// number ends in a toast instead.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		BackPswNextActivity next = startNext(login);
		assertEquals("13800000002", ((TextView) next.findViewById(R.id.phone_text)).getText().toString());
		type(next, R.id.yzm_edit, smsCode(next, "13800000002"));
		type(next, R.id.secret_edit, "newpw2");
		click(next.findViewById(R.id.submit_btn));
		waitFor(next::isFinishing);
		assertEquals("newpw2", Store.s(server.store.find("users", "phone", "13800000002"), "password"));
	}

	@Test
	public void refusalsShowWhyAndOpenNothing() throws Exception {
		LoginActivity login = openLogin();
		type(login, R.id.phone_edit, "13800000001");
		type(login, R.id.secret_edit, "wrong");
		click(login.findViewById(R.id.login_btn));
		waitFor(() -> "密码错误".equals(toast()));
		assertFalse(login.isFinishing());
		// An empty userId means no login was stored.
		assertEquals("", sp().getUserId());

		type(login, R.id.phone_edit, "13611112222");// not registered
		click(login.findViewById(R.id.backpsw));
		waitFor(() -> "此用户不存在！".equals(toast()));
		// After the unknown-user toast no screen was queued.
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
