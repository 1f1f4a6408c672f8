/*
 * Launches the home screen against the server's news and user records and checks the city
 * carousel, the login label and logout, where each tile leads, the login and role gates on two
 * tiles, and the location gate on the hazard-photo tile. carouselTitle waits until exactly one
 * carousel page shows text, since only the selected page is filled. locatedAt feeds a network fix
 * to the location manager and, between create and start, sets a geocoder answer on the client the
 * home's create built, so the rest of the lifecycle runs with that address.
 */
package com.fendetro.zs119.bj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.fendetro.zs119.bj.activity.CityPickerActivity;
import com.fendetro.zs119.bj.activity.ggtz.GgtzMainActivity;
import com.fendetro.zs119.bj.activity.klxf.AQXTMainActivity;
import com.fendetro.zs119.bj.activity.klxf.YypxNewActivity;
import com.fendetro.zs119.bj.activity.klxf.ZsfgMainActivity;
import com.fendetro.zs119.bj.activity.lawguess.LawguessGuideActivity;
import com.fendetro.zs119.bj.activity.login.LoginActivity;
import com.fendetro.zs119.bj.activity.dxqj.SMSHelpHelpActivity;
import com.fendetro.zs119.bj.activity.xfzx.XfzxMainActivity;
import com.fendetro.zs119.bj.activity.yhkp.YhkpHelpActivity;
import com.fendetro.zs119.bj.activity.yhkp.YhkpTypeActivity;
import com.fendetro.zs119.bj.escape_help.EscapehelpActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Store;

/** The home screen: carousel for the chosen city, login label and logout, and where each tile leads. */
public class HomeTest extends AppTest {

	/** The title of the carousel page on show (the pages beside it are filled only when selected). */
	private static String carouselTitle(IndexActivity home) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.index_viewpager);
		// Waiting for exactly one visible text covers both the server fetch and the filling of the
		// selected page.
		waitFor(() -> texts(pager).size() == 1);
		return texts(pager).get(0);
	}

	private static String text(IndexActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	@Test
	public void carouselShowsTheNewsOfTheCityPickedOnTheHome() {
		// The home reads the chosen city from preferences on launch.
		sp().setChoiceCity("北京市");
		IndexActivity home = launch();
		assertEquals("北京市", text(home, R.id.province_text));
		assertEquals("北京消防发布冬季防火提示", carouselTitle(home));

		click(home.findViewById(R.id.province_text));
		CityPickerActivity picker = startNext(home);
		// Picking a row stores the city, which the next launch reads.
		shadowOf((ListView) picker.findViewById(R.id.city_list)).performItemClick(2);// 上海市
		home = launch();
		assertEquals("上海市", text(home, R.id.province_text));
		assertEquals("上海开展高层建筑消防演练", carouselTitle(home));
	}

	@Test
	public void carouselMovesOnePagePerIntervalAfterTheUserLeftDuringItsFetch() {
		sp().setChoiceCity("北京市");// three news
		ActivityController<IndexActivity> c;
		// Requests wait while this block holds the server's lock, so the screen is created and
		// stopped before any answer can arrive.
		synchronized (server) {// the server is slow: the carousel's answer comes after the user left
			c = Robolectric.buildActivity(IndexActivity.class).setup();
			c.pause().stop();
		}
		ViewPager pager = (ViewPager) c.get().findViewById(R.id.index_viewpager);
		// The late answer still installs an adapter on the stopped screen.
		waitFor(() -> pager.getAdapter() != null);
		PagerAdapter first = pager.getAdapter();
		c.restart().resume();// back on the home: the carousel is fetched again
		// A different adapter shows that the fetch made on resume has been applied.
		waitFor(() -> pager.getAdapter() != first);
		int page = pager.getCurrentItem();
		// One 3000 ms interval on the looper clock must advance the pager by exactly one page,
		// even though an earlier fetch finished while the screen was stopped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(page + 1, pager.getCurrentItem());
	}

	@Test
	public void loginLabelOpensLoginOrLogsOut() {
		IndexActivity home = launch();
		// With no stored user the label reads 登录 and a click requests LoginActivity.
		assertEquals("登录", text(home, R.id.login_status_text));
		click(home.findViewById(R.id.login_status_text));
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		loginAs("1", "13800000001");
		// A non-empty singlelogin lets the test see the logout clear it on the server.
		server.store.find("users", "userId", "1").addProperty("singlelogin", "123");
		home = launch();
		assertEquals("注销", text(home, R.id.login_status_text));
		logOutFrom(home);
		// logOutFrom returns at the toast; this idle lets the label refresh run.
		idle();
		assertEquals("", sp().getUserId());
		assertEquals("", Store.s(server.store.find("users", "userId", "1"), "singlelogin"));
		assertEquals("登录", text(home, R.id.login_status_text));// the home rebuilt by resetPersonMsg
	}

	@Test
	public void eachTileOpensItsScreen() {
		IndexActivity home = launch();
		// Each pair is a tile id and the activity class its click must request.
		Object[][] tiles = { { R.id.flzx_item_txt_01, XfzxMainActivity.class }, { R.id.flzx_item_txt_02, GgtzMainActivity.class },
				{ R.id.flzx_item_txt_11, AQXTMainActivity.class }, { R.id.flzx_item_txt_13, EscapehelpActivity.class },
				{ R.id.flzx_item_txt_jjsc, LawguessGuideActivity.class }, { R.id.flzx_item_txt_sos, SMSHelpHelpActivity.class },
				{ R.id.flzx_item_txt_fgcx, ZsfgMainActivity.class }, { R.id.flzx_item_txt_yypx, YypxNewActivity.class } };
		for (Object[] t : tiles) {
			click(home.findViewById((Integer) t[0]));
			// getNextStartedActivity removes the intent it returns, so the next tile's check reads
			// only its own request.
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(((Class<?>) t[1]).getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void fireAndGridTilesNeedALoginAndARole() {
		IndexActivity home = launch();
		// Logged out, each of these tiles answers with its own toast.
		click(home.findViewById(R.id.flzx_item_txt_12));
		assertEquals("登陆后可继续操作", ShadowToast.getTextOfLatestToast());
		click(home.findViewById(R.id.flzx_item_txt_wgh));
		assertEquals("请登录后再进入网格化", ShadowToast.getTextOfLatestToast());

		loginAs("2", "13800000002");// no fire-supervision role
		home = launch();
		click(home.findViewById(R.id.flzx_item_txt_12));
		String notAUser = home.getString(R.string.fhjd_not_user);
		// The role refusal comes after a server lookup, so wait until the latest dialog's text
		// includes the fhjd_not_user string.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(notAUser));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The home, on a phone whose position a geocoder gives this address for. */
	private static IndexActivity locatedAt(String address) {
		// Both location permissions and an enabled network provider let the home's location client
		// receive the simulated fix.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
				"android.permission.ACCESS_COARSE_LOCATION");
		LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(39.9);
		l.setLongitude(116.4);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
		// Only create runs here: the static client and its geocoder exist after it, and the
		// geocoder answer is set before start.
		ActivityController<IndexActivity> c = Robolectric.buildActivity(IndexActivity.class).create();
		Address a = new Address(Locale.CHINA);
		a.setAddressLine(0, address);
		// The geocoder is read from a private field of the static client; from now on its lookups
		// return this single address.
		shadowOf((Geocoder) ReflectionHelpers.getField(IndexActivity.mLocationClient, "geocoder")).setFromLocation(Arrays.asList(a));
		c.start().postCreate(null).resume().visible();
		idle();
		return c.get();
	}

	@Test
	public void hazardPhotosOpenOnlyInBeijing() {
		// Outside Beijing the tile only shows the refusal toast.
		IndexActivity home = locatedAt("上海市黄浦区中山东一路1号");
		click(home.findViewById(R.id.flzx_item_txt_03));
		assertEquals("您所在的地区不支持次功能", ShadowToast.getTextOfLatestToast());

		home = locatedAt("北京市东城区东长安街1号");
		click(home.findViewById(R.id.flzx_item_txt_03));
		// The first visit goes through the help screen, started with from=0.
		YhkpHelpActivity help = startNext(home);
		assertEquals(0, help.getIntent().getIntExtra("from", -1));
		click(help.findViewById(R.id.yhkp_help_start));
		// Starting from the help screen stores the seen flag as the string "true".
		assertEquals("true", sp().getYhkpHelp1());
		assertTrue(startNext(help) instanceof YhkpTypeActivity);
		click(home.findViewById(R.id.flzx_item_txt_03));// the help is shown once
		// With the flag stored, the tile requests YhkpTypeActivity directly.
		assertEquals(YhkpTypeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
