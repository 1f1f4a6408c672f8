/*
 * Exercises the 安全学堂 screens against the stub server and the local collections database: category
 * article lists with paging, the article detail page with its related links and its collect and
 * share menu, the collections tab with its edit mode, and WeChat's answer activity. Each test
 * enters through the home tile and checks results through adapters, started intents, toasts,
 * dialogs and DBUtil. The helpers pull, titles and pullUp work on the PullToRefreshListView, whose
 * inner ListView carries one header row, so the adapter counts used here are one more than the
 * articles shown.
 */
package com.fendetro.zs119.bj.activity.klxf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendetro.zs119.bj.AppTest;
import com.fendetro.zs119.bj.IndexActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.activity.BkbxDetailActivity;
import com.fendetro.zs119.bj.activity.SinaWeiBoShareActivity;
import com.fendetro.zs119.bj.bean.BkbxFragDetailBean;
import com.fendetro.zs119.bj.db.DBUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.fendetro.zs119.bj.wxapi.WXEntryActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 安全学堂: article lists, article detail with share and collect, my collections, WeChat's answer. */
public class AqxtTest extends AppTest {

	/** The home tile 安全学堂. */
	private static AQXTMainActivity openSafetySchool() {
		// The activity is reached the way a user gets there, from the launcher tile, so the screen
		// sees whatever intent the tile builds.
		return fromHome(R.id.flzx_item_txt_11);
	}

	/**
	 * The same pull list is reused for every category tab; switching tabs refills it rather than
	 * swapping views.
	 */
	private static PullToRefreshListView pull(Activity a) {
		return (PullToRefreshListView) a.findViewById(R.id.bkbx_pull_list);
	}

	/** The titles the article list shows (its first row is the pull-to-refresh header). */
	private static List<String> titles(ListView lv, int titleId) {
		// Starting at the header count skips the refresh header, so index 0 of the result is
		// adapter position 1. getView with a null convertView inflates a fresh row for each
		// position, so rows scrolled off screen are read too.
		List<String> l = new ArrayList<>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++)
			l.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(titleId)).getText().toString());
		return l;
	}

	/**
	 * Selecting the last row first puts the list at its end, and idle lets that layout settle;
	 * otherwise the drag below would not count as a pull from the bottom.
	 */
	private static void pullUp(PullToRefreshListView p) {
		ListView lv = p.getRefreshableView();
		lv.setSelection(lv.getCount() - 1);
		idle();
		// One gesture: down at y 400, six moves from 350 to 100 in steps of 50, up at 100, a
		// 300-pixel upward drag. All events share one timestamp.
		long t = SystemClock.uptimeMillis();
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		for (int y = 350; y >= 100; y -= 50)
			p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	/**
	 * Waiting for more than one row means at least one article has arrived besides the header;
	 * position 1 is then the first article.
	 */
	private static BkbxDetailActivity openFirstArticle() throws Exception {
		AQXTMainActivity a = openSafetySchool();
		ListView lv = pull(a).getRefreshableView();
		waitFor(() -> lv.getAdapter().getCount() > 1);
		shadowOf(lv).performItemClick(1);
		return startNext(a);
	}

	/**
	 * The first page is 10 articles plus the header (11). Tab 1 shows 3 articles (4 rows), and
	 * position 2 is the second of them; the detail screen receives the whole bean under
	 * "bkbxBean", not just an id.
	 */
	@Test
	public void articleListsByCategoryOpenTheTappedArticle() throws Exception {
		AQXTMainActivity a = openSafetySchool();
		ListView lv = pull(a).getRefreshableView();
		waitFor(() -> lv.getAdapter().getCount() == 11);
		assertEquals("家庭用火安全须知", titles(lv, R.id.bkbx_title).get(0));
		click(a.findViewById(R.id.aqxt_tab_1));
		waitFor(() -> lv.getAdapter().getCount() == 4);
		assertEquals("火场逃生基本方法", titles(lv, R.id.bkbx_title).get(0));
		shadowOf(lv).performItemClick(2);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(BkbxDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("被困时如何求救", ((BkbxFragDetailBean) next.getSerializableExtra("bkbxBean")).getTitle());
	}

	@Test
	public void anEmptyCategoryShowsNoRowsAndAnArticleWithoutLinksStillOpens() throws Exception {
		for (JsonObject r : server.store.findAll("articles", "type", "1"))
			server.store.delete("articles", r);// category 1 has no articles: its page comes without a list
		AQXTMainActivity a = openSafetySchool();
		ListView lv = pull(a).getRefreshableView();
		waitFor(() -> lv.getAdapter().getCount() == 11);
		click(a.findViewById(R.id.aqxt_tab_1));
		waitFor(() -> lv.getAdapter().getCount() == 1);// only the pull header

		// The article itself stays, so its page still loads from the server's /aqxt/1.html; only
		// the related-links row stays empty.
		server.store.find("articles", "id", "1").add("related", new JsonArray());// fireLAS/one answers without data
		BkbxDetailActivity d = openFirstArticle();
		WebView page = (WebView) d.findViewById(R.id.mWebView);
		waitFor(() -> server.url("/aqxt/1.html").equals(shadowOf(page).getLastLoadedUrl()));
		assertEquals(0, ((LinearLayout) d.findViewById(R.id.bottom_layout)).getChildCount());
	}

	/**
	 * The detail activity is built with its own controller rather than startNext so the test can
	 * drive pause, stop, restart and resume itself.
	 */
	@Test
	public void articleDetailLeavesOtherKeysAndUnknownLinksAloneAndResumesItsPage() throws Exception {
		AQXTMainActivity a = openSafetySchool();
		ListView lv = pull(a).getRefreshableView();
		waitFor(() -> lv.getAdapter().getCount() > 1);
		shadowOf(lv).performItemClick(1);
		ActivityController<BkbxDetailActivity> c = Robolectric.buildActivity(BkbxDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup();
		BkbxDetailActivity d = c.get();
		WebView page = (WebView) d.findViewById(R.id.mWebView);
		waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);

		// dispatchKeyEvent returning false means the screen did not consume the key.
		assertFalse(d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));// left to the system
		assertFalse(d.isFinishing());

		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);// as on a device: no app takes weixin:
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://dl/chat");// a link tapped in the page
		assertEquals("没有可以打开此链接的应用", ShadowToast.getTextOfLatestToast());

		// Stopping and restarting the controller stands for the trip to a share screen; the page's
		// WebView must get onResume when the activity comes back.
		c.pause().stop();// off to a share screen and back
		c.restart().resume();
		assertTrue(shadowOf(page).wasOnResumeCalled());
	}

	/**
	 * Page 1 gives 11 rows (header plus 10), page 2 adds 3 for 14. titles(...).get(12) is adapter
	 * position 13, the thirteenth article. A third pull finds nothing more: the toast appears and
	 * the count stays 14; pulling down reloads page 1 alone, back to 11.
	 */
	@Test
	public void pullingUpLoadsTheNextPageUntilAllAreShown() {
		AQXTMainActivity a = openSafetySchool();
		PullToRefreshListView p = pull(a);
		ListView lv = p.getRefreshableView();
		waitFor(() -> lv.getAdapter().getCount() == 11);
		pullUp(p);
		waitFor(() -> lv.getAdapter().getCount() == 14);
		assertEquals("家庭消防器材配备", titles(lv, R.id.bkbx_title).get(12));
		pullUp(p);
		waitFor(() -> "已全部加载".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(14, lv.getAdapter().getCount());
		p.setRefreshing();// pull down: the first page again
		waitFor(() -> lv.getAdapter().getCount() == 11);
	}

	/**
	 * The article's two related links become children of bottom_layout, in the server's order.
	 */
	@Test
	public void articleDetailShowsLinksAndPageThenCollectsAndShares() throws Exception {
		BkbxDetailActivity d = openFirstArticle();
		LinearLayout links = (LinearLayout) d.findViewById(R.id.bottom_layout);
		waitFor(() -> links.getChildCount() == 2);
		assertEquals("电动自行车充电注意事项", ((TextView) links.getChildAt(0)).getText().toString());
		assertEquals(server.url("/aqxt/1.html"), shadowOf((android.webkit.WebView) d.findViewById(R.id.mWebView)).getLastLoadedUrl());

		// title_right1 opens the menu that holds text_collect and text_share; the menu must be
		// opened before each of those clicks.
		View more = ((TitleLayout) d.findViewById(R.id.detail_title)).findViewById(R.id.title_right1);
		click(more);
		click(d.findViewById(R.id.text_collect));
		click(more);
		click(d.findViewById(R.id.text_collect));// collecting again keeps one row
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, DBUtil.getAqxtAllCollects(d).size());
		assertEquals("家庭用火安全须知", DBUtil.getAqxtAllCollects(d).get(0).getTitle());

		click(more);
		click(d.findViewById(R.id.text_share));
		Dialog share = ShadowDialog.getLatestDialog();
		click(share.findViewById(R.id.share_wechat_friend));// no WeChat app here
		assertEquals("很抱歉，没有找到微信应用。\n无法分享！", ShadowToast.getTextOfLatestToast());
		// The same share dialog reference is used for the second choice; the click on text_share
		// shows it again.
		click(d.findViewById(R.id.text_share));
		click(share.findViewById(R.id.share_sina));
		Intent sina = shadowOf(d).getNextStartedActivity();
		assertEquals(SinaWeiBoShareActivity.class.getName(), sina.getComponent().getClassName());
		assertTrue(sina.getBooleanExtra("isFromBkbx", false));
	}

	/**
	 * Three collections are written straight to the database in order 1, 2, 3, and the tab lists
	 * them in that order. This list has no header, so item position 1 is the second row, whose
	 * bean id is "2".
	 */
	@Test
	public void collectionsOpenAndDeleteOnlyTheCheckedRows() throws Exception {
		for (int i = 1; i <= 3; i++) {
			BkbxFragDetailBean b = new com.google.gson.Gson().fromJson("{\"id\":\"" + i + "\",\"title\":\"文章" + i + "\",\"content\":\"" + server.url("/aqxt/" + i + ".html") + "\"}", BkbxFragDetailBean.class);
			DBUtil.addAQXTCollects(RuntimeEnvironment.getApplication(), b.getId(), new com.google.gson.Gson().toJson(b), b.getTitle(), b.getContent());
		}
		AQXTMainActivity a = openSafetySchool();
		click(a.findViewById(R.id.aqxt_tab_collects));
		ListView lv = (ListView) a.findViewById(R.id.collect_list);
		assertEquals(List.of("文章1", "文章2", "文章3"), titles(lv, R.id.collect_item_title));
		shadowOf(lv).performItemClick(1);
		assertEquals("2", ((BkbxFragDetailBean) shadowOf(a).getNextStartedActivity().getSerializableExtra("bkbxBean")).getId());

		// idle lets the list lay out its visible rows so getChildAt returns views whose check
		// boxes can be tapped.
		click(a.findViewById(R.id.aqxt_edit));
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_btn).getVisibility());
		idle();
		click(lv.getChildAt(1).findViewById(R.id.collect_check));
		click(a.findViewById(R.id.del_tv));
		assertEquals(List.of("文章1", "文章3"), titles(lv, R.id.collect_item_title));
		assertEquals(2, DBUtil.getAqxtAllCollects(a).size());

		// After deleting, the remaining rows' checks must be clear; tapping all_tv twice selects
		// and then clears them all, so only the next tapped row is deleted.
		click(a.findViewById(R.id.all_tv));// select all
		click(a.findViewById(R.id.all_tv));// invert: none
		idle();
		click(lv.getChildAt(0).findViewById(R.id.collect_check));
		click(a.findViewById(R.id.del_tv));
		assertEquals(List.of("文章3"), titles(lv, R.id.collect_item_title));

		// Back has two steps: while editing it only hides the edit buttons; the second press
		// finishes the screen.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, null);// leaves edit mode
		assertEquals(View.GONE, a.findViewById(R.id.rl_btn).getVisibility());
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(a.isFinishing());
	}

	/**
	 * The row is removed from the database while the activity is stopped; the list must reread it
	 * on resume and show nothing.
	 */
	@Test
	public void collectionsEmptiedWhileAwayShowNoRowsOnReturn() throws Exception {
		DBUtil.addAQXTCollects(RuntimeEnvironment.getApplication(), "1", "{\"id\":\"1\",\"title\":\"文章1\"}", "文章1", "");
		IndexActivity home = launch();
		click(home.findViewById(R.id.flzx_item_txt_11));
		ActivityController<AQXTMainActivity> c = Robolectric.buildActivity(AQXTMainActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		click(c.get().findViewById(R.id.aqxt_tab_collects));
		ListView lv = (ListView) c.get().findViewById(R.id.collect_list);
		assertEquals(List.of("文章1"), titles(lv, R.id.collect_item_title));
		c.pause().stop();
		DBUtil.deleteAQXTCollect(RuntimeEnvironment.getApplication(), "1");
		c.restart().resume();
		assertEquals(List.of(), titles(lv, R.id.collect_item_title));
	}

	/**
	 * Only errCode 0 sends the com.fendetro.mmfinish broadcast; after the cancelled answer the
	 * broadcast count is still 1.
	 */
	@Test
	public void weChatsAnswerIsToastedAndSuccessBroadcast() {
		WXEntryActivity ok = start(WXEntryActivity.class, new Intent().putExtra("errCode", 0));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertEquals("com.fendetro.mmfinish", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		assertTrue(ok.isFinishing());
		start(WXEntryActivity.class, new Intent().putExtra("errCode", -2));
		assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
	}
}
