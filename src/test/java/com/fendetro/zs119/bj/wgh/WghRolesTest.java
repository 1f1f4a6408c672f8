/*
 * Robolectric tests of how the grid entry routes each logged-in user by role, how a new user
 * registers a role through CompleteInfoActivity, and how the menu and its help screen follow the
 * role. Tests log in with openWgh and check the started screens, the values saved in the
 * preferences through sp(), and the user and company rows the test server stores. The registration
 * tests select spinner positions and then wait for the dependent spinner to reload before filling
 * the form and calling next(null) directly. The last tests cover the web pages, whose URLs are
 * built on the server's root address, and two screens that are started directly.
 */
package com.fendetro.zs119.bj.wgh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.view.WghUnloginDialog;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Entry by role, registration of a role, the menu and its help. */
public class WghRolesTest extends WghTest {

	@Test
	public void entryOpensTheMenuOfTheRoleOrTheRegistration() throws Exception {
		Activity main = openWgh("3");
		// The role's action code travels on the main screen's intent. Entry also saves the user's
		// grid id and area in the preferences.
		assertEquals(3, main.getIntent().getIntExtra("action", 0));
		assertEquals("6", sp().getUserWghId());
		assertEquals("bj", sp().getUserArea());
		// User 2 has no role yet, so the entry opens the registration screen instead of a menu.
		Activity reg = openWgh("2");
		assertTrue(reg instanceof CompleteInfoActivity);
	}

	@Test
	public void registeringAResponsiblePersonCreatesTheCompanyInTheChosenGrid() throws Exception {
		sp().setRegisterPhone("13800000002");
		Activity reg = openWgh("2");
		Spinner small = reg.findViewById(R.id.small_spinner);
		// The small-grid spinner first holds the two grids of the default street.
		waitFor(() -> small.getAdapter().getCount() == 2);
		((Spinner) reg.findViewById(R.id.big_spinner)).setSelection(1); // 海淀区: 中关村街道 and its grid, still at position 0
		waitFor(() -> small.getAdapter().getCount() == 1);
		((Spinner) reg.findViewById(R.id.com_spinner)).setSelection(2);
		idle();
		// Position 2 of the role spinner shows the layout with the licence number field.
		assertEquals(View.VISIBLE, reg.findViewById(R.id.gsh_layout).getVisibility());
		((EditText) reg.findViewById(R.id.name_edit)).setText("李娜");
		((EditText) reg.findViewById(R.id.job_edit)).setText("三里屯面包房");
		((EditText) reg.findViewById(R.id.gsh_edittext)).setText("110105000000099");
		((CompleteInfoActivity) reg).next(null);
		waitFor(reg::isFinishing);
		JsonObject role = server.store.find("wgh_users", "userId", "2");
		assertEquals("消防安全责任人", role.get("permission").getAsString());
		// The new company's id comes back into the preferences as the user's job id.
		JsonObject c = company(Integer.parseInt(sp().getUserJobId()));
		assertEquals("三里屯面包房", c.get("name").getAsString());
		assertEquals("9", c.get("wg_id").getAsString());
		// After registering, the screen starts the menu with action 4.
		assertEquals(4, shadowOf(reg).getNextStartedActivity().getIntExtra("action", 0));
	}

	@Test
	public void aGridWorkerMustChooseASmallGridOfTheChosenStreet() throws Exception {
		// Deleting grid 8 leaves the street at position 1 with no small grid.
		server.store.delete("wgh_grids", server.store.find("wgh_grids", "id", "8")); // 望京街道 has no small grid left
		Activity reg = openWgh("2");
		Spinner small = reg.findViewById(R.id.small_spinner);
		waitFor(() -> small.getAdapter().getCount() == 2);
		((Spinner) reg.findViewById(R.id.mid_spinner)).setSelection(1); // 望京街道
		// The small-grid spinner is now empty, so no grid can be chosen.
		waitFor(() -> small.getAdapter().getCount() == 0);
		((Spinner) reg.findViewById(R.id.com_spinner)).setSelection(1); // 消防网格员
		idle();
		((EditText) reg.findViewById(R.id.name_edit)).setText("刘洋");
		((EditText) reg.findViewById(R.id.jdy_edittext)).setText("张伟");
		((EditText) reg.findViewById(R.id.phone_edittext)).setText("13800000001");
		((CompleteInfoActivity) reg).next(null);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("请选择小网格", ShadowToast.getTextOfLatestToast());
		// The rejected form created no user row on the server.
		assertNull(server.store.find("wgh_users", "userId", "2"));
	}

	@Test
	public void theMenuFollowsTheRoleAndTheHelpShowsOnce() throws Exception {
		Activity supervisor = openWgh("1");
		// The supervisor sees supervision but not self-check; the manager below sees the reverse,
		// plus the assessment entry.
		assertEquals(View.VISIBLE, supervisor.findViewById(R.id.tv_wanggejiandu).getVisibility());
		assertEquals(View.GONE, supervisor.findViewById(R.id.tv_qiyezicha).getVisibility());
		// WghTest marks the help as seen before each test, so clearing the flag here is what makes
		// the help screen start.
		sp().setWghHelp(false);
		Activity manager = openWgh("1302");
		assertEquals(View.GONE, manager.findViewById(R.id.tv_wanggejiandu).getVisibility());
		assertEquals(View.VISIBLE, manager.findViewById(R.id.tv_xfaqpg).getVisibility());
		Activity help = startNext(manager);
		assertTrue(help instanceof WghHelpActivity);
		// Eight seconds of looper time in 2-second steps, by which point the help screen has
		// finished on its own.
		for (int i = 0; i < 4; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(help.isFinishing());
		assertTrue(sp().getWghHelp());
	}

	@Test
	public void selfCheckTellsALoggedOutUserToLogIn() throws Exception {
		Activity main = openWgh("1302");
		// Clears the user id after the menu has opened, so the check happens when the self-check
		// entry is tapped rather than at entry.
		sp().setUserId(""); // logged off meanwhile, as another screen's log-off does
		click(main.findViewById(R.id.tv_qiyezicha));
		// No screen starts; the login dialog shows in its place with the self-check message.
		assertNull(shadowOf(main).getNextStartedActivity());
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof WghUnloginDialog && d.isShowing());
		assertEquals(main.getString(R.string.wgh_unlogin_qyzc), text(d.getWindow().getDecorView(), R.id.unlogin_content));
	}

	@Test
	public void theWebPagesLoadFromTheRootAddress() throws Exception {
		Activity big = menu(openWgh("1"), R.id.tv_dsjfx);
		// The whole URL is compared, including its fixed time parameter and placeholder, with the
		// user id at the end.
		assertEquals(server.getRootUrl() + "wghJob/DSJList?time=1443065383&encry_time=ENCRY_TIME_PLACEHOLDER&userId=1", page(big, R.id.big_web));
		Activity px = menu(openWgh("1302"), R.id.tv_qyxfpx);
		// The training entries are siblings of the px_title view; the children at positions 1 and
		// 2 each open a web page.
		ViewGroup entries = (ViewGroup) px.findViewById(R.id.px_title).getParent();
		click(entries.getChildAt(1));
		assertEquals(server.getRootUrl() + "wenda119/huo.html", page(startNext(px), R.id.wgh_px_web));
		click(entries.getChildAt(2));
		assertEquals(server.getRootUrl() + "wenda119/gameIndex.action?userId=1302", page(startNext(px), R.id.wgh_px_web));
	}

	static String page(Activity a, int webId) {
		// Reads the last URL the WebView's shadow recorded as loaded.
		return shadowOf((WebView) a.findViewById(webId)).getLastLoadedUrl();
	}

	@Test
	public void theScreensNothingStartsSwitchTabsAndSearch() throws Exception {
		openWgh("1");
		// Started directly, with no intent extras, after logging in as the supervisor.
		Activity wgjd = start(WgjdActivity.class);
		click(wgjd.findViewById(R.id.tab_2));
		// Tapping the second tab moves the pager to page 1 and shows that tab's textView2.
		assertEquals(1, ((ViewPager) wgjd.findViewById(R.id.viewPager)).getCurrentItem());
		assertEquals(View.VISIBLE, wgjd.findViewById(R.id.textView2).getVisibility());
		// The right title button opens the search dialog; searching only toasts the query.
		title(wgjd, R.id.wgjd_title, true);
		Dialog search = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.sousuo_edit)).setText("书店");
		click(search.findViewById(R.id.sousuo_btn));
		assertEquals("搜索：书店", ShadowToast.getTextOfLatestToast());
		Activity pgxt = start(PgxtActivity.class);
		click(pgxt.findViewById(R.id.tab_2));
		assertEquals(1, ((ViewPager) pgxt.findViewById(R.id.viewPager)).getCurrentItem());
		// On this screen the second tab hides textView1.
		assertEquals(View.INVISIBLE, pgxt.findViewById(R.id.textView1).getVisibility());
	}
}
