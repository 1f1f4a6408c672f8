/*
 * Walks each 竞技赛场 task from the home tile, using the ArenaBaseTest helpers: the first-run guide,
 * the question bank update, the arena tiles' locks, the level map and checkpoint screens, the quiz
 * with its paid helps and pause, the result's stars, coins and titles, and sharing. Guests keep
 * progress in preferences under the empty phone key and coins under the empty user key; logged-in
 * users are also checked against the stub server's users, stars and coin_log rows. Coin results
 * are traced from fixed starting amounts, so each test depends on the order of its clicks, waits
 * and helper calls.
 */
package com.fendetro.zs119.bj.activity.lawguess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.activity.QQWeiBoShareActivity;
import com.fendetro.zs119.bj.activity.SinaWeiBoShareActivity;
import com.fendetro.zs119.bj.bean.MyQuestion;
import com.fendetro.zs119.bj.bean.StarInfoBean;
import com.fendetro.zs119.bj.db.MyQuestionDB;
import com.fendetro.zs119.bj.keyutil.AES;
import com.fendetro.zs119.bj.wxapi.WXEntryActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** 竞技赛场, one test per task from the home tile: guide, arena home, level map, checkpoints, quiz, share. */
public class ArenaJobsTest extends ArenaBaseTest {

	/**
	 * The first tap shows the four-page guide, which stays until its enter button is pressed and
	 * then opens the arena. The next tap finishes the guide at once and forwards to
	 * LawGuessActivity. Opened again from the arena's 向导, the guide only closes and starts
	 * nothing.
	 */
	@Test
	public void guideShowsFourPagesOnceThenTheArenaOpensStraightAway() throws Exception {
		LawguessGuideActivity g = tapArenaTile();
		assertEquals(4, ((ViewPager) g.findViewById(R.id.law_pager)).getAdapter().getCount());
		assertFalse(g.isFinishing());
		swipeAndEnter(g);
		assertTrue(g.isFinishing());
		LawGuessActivity a = startNext(g);

		LawguessGuideActivity again = tapArenaTile();
		assertTrue(again.isFinishing());
		assertEquals(LawGuessActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

		click(a.findViewById(R.id.main_guide)); // the arena's 向导: the guide again, which only closes
		LawguessGuideActivity help = startNext(a);
		assertFalse(help.isFinishing());
		swipeAndEnter(help);
		assertTrue(help.isFinishing());
		assertNull(shadowOf(help).getNextStartedActivity());
	}

	/**
	 * Changing the title of the bank's first question and raising the server version to 1.1 makes
	 * the arena offer an update. Titles are stored AES-encrypted with question_KEY, so they are
	 * decrypted before comparing; level 1, checkpoint 1 holds 5 questions.
	 */
	@Test
	public void aNewBankVersionOnTheServerIsDownloadedIntoTheQuestionTable() throws Exception {
		JsonArray q1101 = server.store.rows("law_bank").get(0).getAsJsonArray("q").get(0).getAsJsonArray();
		q1101.set(1, new JsonPrimitive("灭火器压力表的指针在哪个区域表示压力正常？"));
		server.store.rows("law_version").get(0).addProperty("version", "1.1");
		LawGuessActivity a = arena();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到题库需要更新，是否立即更新?", shadowOf(d).getTitle());
		click(d.getButton(DialogInterface.BUTTON_POSITIVE));
		waitFor(() -> "1.1".equals(sp().getDbVersion()));
		assertTrue(ShadowToast.showedToast("题库下载成功，共下载465道题，\n现在就开始答题吧！"));
		List<String> titles = new ArrayList<>();
		for (MyQuestion q : MyQuestionDB.getInstant(a).selectQuestion("1", "1"))
			titles.add(AES.decryptAES(q.getTitle(), com.fendetro.zs119.bj.Constant.question_KEY));
		assertEquals(5, titles.size());
		assertTrue(titles.contains("灭火器压力表的指针在哪个区域表示压力正常？"));

		// The one-second sleep and idle give the version check time to answer; with an equal
		// version no dialog may appear.
		ShadowAlertDialog.reset(); // the same version again: no question
		arena();
		Thread.sleep(1000);
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * Three cases for 队内排名赛: user 3 has no stars on the server and gets the lock toast; user 1 has
	 * stars, so the tile opens once getOpenDNPMS turns true and leads to the team sign-up form; a
	 * guest with one star saved locally is sent to login.
	 */
	@Test
	public void arenaTilesUnlockFromTheDeviceProgressOrTheAccountsStars() throws Exception {
		loginAs("3", "13900000003"); // no stars on the server: stays locked
		LawGuessActivity a = arena();
		Thread.sleep(1000);
		idle();
		click(a.findViewById(R.id.main_dnpms));
		assertTrue(ShadowToast.showedToast("“晋级之路”通过任意小关后开启"));
		assertNull(shadowOf(a).getNextStartedActivity());

		loginAs("1", PHONE1); // the server has stars for user 1, who has not joined a team here: the sign-up form
		a = arena();
		waitFor(() -> sp().getOpenDNPMS(PHONE1));
		click(a.findViewById(R.id.main_dnpms));
		assertEquals(FillDataActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		loginAs("", "");
		guestState(new int[] {1}); // a guest with a star: 队内排名赛 asks for a login
		a = arena();
		click(a.findViewById(R.id.main_dnpms));
		assertEquals(LoginAndSignUpActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

	}

	/**
	 * A guest with no progress has 0 gold and only level 1 open. Level 2 reports the earlier
	 * levels not passed; level 7 asks for full stars on all earlier levels, a different rule.
	 * Level 1 opens its checkpoint screen with level "1".
	 */
	@Test
	public void levelMapLocksRowsFromTheGuestsProgress() throws Exception {
		JJZLLevelActivity m = levelMap();
		assertEquals("0", text(m, R.id.fabaobi_txt));
		assertEquals(View.VISIBLE, m.findViewById(R.id.smallstudent_iv2).getVisibility());
		click(m.findViewById(R.id.primaryscholar_lay2));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请通过前面的关卡", shadowOf(d).getMessage());
		click(d.getButton(DialogInterface.BUTTON_POSITIVE));
		click(m.findViewById(R.id.doctor_lay7));
		assertEquals("请满星通过前面所有关卡", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("1", level(m, 1).get().getIntent().getStringExtra("level"));
	}

	/**
	 * User 1's 300 gold and progress come from the server and are saved under the user's phone: 25
	 * stars in all, and 1 star on level 2's sixth checkpoint.
	 */
	@Test
	public void levelMapOfALoggedInUserShowsTheAccountsGoldAndStars() throws Exception {
		loginAs("1", PHONE1);
		JJZLLevelActivity m = levelMap();
		assertEquals("300", text(m, R.id.fabaobi_txt));
		assertEquals(View.INVISIBLE, m.findViewById(R.id.middleschool_iv3).getVisibility()); // level 2 passed on the server
		assertEquals(View.VISIBLE, m.findViewById(R.id.highschool_iv4).getVisibility());
		StarInfoBean b = new Gson().fromJson(sp().getMyanswerStateJson(PHONE1), StarInfoBean.class);
		assertEquals("25", b.getStar());
		assertEquals("1", b.getCheckpoint_str().get(1).getCheckpoint6());
		assertEquals("3", level(m, 3).get().getIntent().getStringExtra("level"));
	}

	/**
	 * Level 1 has 3 checkpoints, so the progress reads stars out of 9 (3 per cell). Cell 1 stays
	 * locked until cell 0 is passed. The quiz's first question text must be found among the bank's
	 * titles, column 1 of each row.
	 */
	@Test
	public void checkpointScreenShowsTheStarGridRulesAndOpensAQuizFromTheBank() throws Exception {
		JJZLCheckPointActivity c = level(levelMap(), 1).get();
		assertEquals("幼儿园毕业可获得100枚金币奖励", text(c, R.id.coin_desc));
		assertEquals("0/9", text(c, R.id.tv_jdinfo));
		GridView gv = (GridView) c.findViewById(R.id.checkpoint_gv);
		shadowOf(gv).populateItems();
		assertEquals(3, gv.getAdapter().getCount());
		shadowOf(gv).performItemClick(1); // still locked
		assertEquals("请通过前面的关卡", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		click(c.findViewById(R.id.rl_xx)); // the stars' coins
		assertEquals("累计获得9星可获得金币总数:60\n目前已获得金币: 0", text(c, R.id.tv_hint));
		click(c.findViewById(R.id.ggsm_btn));
		LevelDescripActivity rules = startNext(c);
		assertEquals(rules.getString(R.string.help_level_descrip), text(rules, R.id.tv_help));

		AnswerJJZLActivity q = tapCell(c, 0);
		assertEquals("1", q.getIntent().getStringExtra("checkpoint"));
		assertEquals(5, questions(q).size());
		assertEquals("第1/5题", text(q, R.id.page_tishi));
		List<String> bank = new ArrayList<>();
		server.store.rows("law_bank").get(0).getAsJsonArray("q").forEach(e -> bank.add(e.getAsJsonArray().get(1).getAsString()));
		assertTrue(bank.contains(text(q, R.id.wenti_content)));
	}

	@Test
	public void checkpointScreenOfALoggedInUserWithoutSavedProgressStartsFromTheDefault() throws Exception {
		loginAs("3", "13900000003");
		LawGuessActivity a = arena();
		synchronized (server) { // the server answers one request at a time: these wait until the screens are open
			click(a.findViewById(R.id.main_jjzl));
			assertEquals("0/9", text(level(startNext(a), 1).get(), R.id.tv_jdinfo));
		}
		waitFor(() -> server.store.find("stars", "userId", "3") != null); // then users/checkGold takes the device's levels
	}

	/**
	 * Coins: 500, minus 40 for help_2 is 460, minus 100 for help_1 is 360. The wrong option
	 * removed is index 3, or 2 when 3 is right. During the pause 40 seconds pass, yet the quiz is
	 * still on question 2 with 30 seconds on the clock.
	 */
	@Test
	public void quizWithPropsAndPauseGivesStarsAndCoinsThatTheCheckpointScreenShows() throws Exception {
		JJZLLevelActivity m = levelMap();
		sp().setUserCoinNum(500, "");
		ActivityController<JJZLCheckPointActivity> c = level(m, 1);
		AnswerJJZLActivity q = tapCell(c.get(), 0);
		assertEquals("500", text(q, R.id.fabaobi_txt));
		assertEquals("30", text(q, R.id.answer_timertxt));

		int right = "ABCD".indexOf(questions(q).get(0).getAnswer()), wrong = right == 3 ? 2 : 3;
		click(q.findViewById(R.id.jjzl_help));
		click(q.findViewById(R.id.jjzl_help_2)); // 40 coins: the last wrong option can no longer be chosen
		assertEquals("460", text(q, R.id.fabaobi_txt));
		assertFalse(q.findViewById(ANSWERS[wrong]).isClickable());
		click(q.findViewById(R.id.jjzl_help));
		click(q.findViewById(R.id.jjzl_help_1)); // 100 coins: the right answer is chosen
		assertEquals("360", text(q, R.id.fabaobi_txt));
		assertEquals(View.VISIBLE, q.findViewById(CHECKS[right]).getVisibility());
		later(1);

		click(q.findViewById(R.id.pause_button)); // paused: the clock stops until the dialog's close button
		Dialog pause = ShadowDialog.getLatestDialog();
		later(40);
		assertEquals("第2/5题", text(q, R.id.page_tishi));
		assertEquals("30", text(q, R.id.answer_timertxt));
		click(pause.findViewById(R.id.jjzl_zanting_cancle));
		play(q, 1, 3); // 4 right of 5: 2 stars, 2 × 60/9 coins
		Dialog r = ShadowDialog.getLatestDialog();
		assertEquals(2, stars(r));
		assertEquals("4 ", dialogText(r, R.id.textviewtrue));
		// 60/9 is 6 in integer division, so 2 stars pay 12 and 360 + 12 = 372.
		assertEquals(372, sp().getUserCoinNum(""));
		StarInfoBean saved = new Gson().fromJson(sp().getMyanswerStateJson(""), StarInfoBean.class);
		assertEquals("2", saved.getCheckpoint_str().get(0).getCheckpoint1());
		assertEquals("2", saved.getStar());
		assertTrue(sp().getCoinLog("").contains("help_1"));

		back(c, q); // the checkpoint screen: the stars, then 队内排名赛 unlocked
		assertEquals("第1关成功2星通过,获得金币:12", dialogText(ShadowDialog.getLatestDialog()));
		assertEquals("2/9", text(c.get(), R.id.tv_jdinfo));
		assertEquals("372", text(c.get(), R.id.fabaobi_txt));
		waitFor(() -> sp().getOpenDNPMS(""));
		assertEquals("解锁“队内排名赛”功能", dialogText(ShadowDialog.getLatestDialog(), R.id.textview_title));
	}

	/**
	 * User 1 starts with 300 gold; help_1 costs 100, leaving 200.
	 */
	@Test
	public void quizOfALoggedInUserUploadsTheStarsCoinsAndSpending() throws Exception {
		loginAs("1", PHONE1);
		ActivityController<JJZLCheckPointActivity> c = level(levelMap(), 2);
		assertEquals("16/18", text(c.get(), R.id.tv_jdinfo));
		AnswerJJZLActivity q = tapCell(c.get(), 5); // 小学 checkpoint 6, 1 star so far
		click(q.findViewById(R.id.jjzl_help));
		click(q.findViewById(R.id.jjzl_help_1));
		later(1);
		// In integer arithmetic 200/18 is 11 and 16 × 11 is 176, so 200 - 176 = 24; 200 + 24 = 224
		// on the device.
		play(q, 1, 4); // 5 of 5: 3 stars, the level's last 2 stars pay 200 - 16 × 200/18 = 24
		assertEquals(3, stars(ShadowDialog.getLatestDialog()));
		assertEquals(224, sp().getUserCoinNum("1"));
		JsonObject user = server.store.find("users", "userId", "1");
		// The server's gold is first 300 + 24 = 324, before the 100 spent is taken; back then
		// brings both the server and the screen to 224.
		waitFor(() -> "324".equals(Store.s(user, "gold")) && server.store.find("coin_log", "userid", "1") != null);
		assertEquals("help_1", Store.s(server.store.find("coin_log", "userid", "1"), "event_id"));
		JsonObject level2 = server.store.find("stars", "userId", "1").getAsJsonArray("checkpoint_str").get(1).getAsJsonObject();
		assertEquals("3", Store.s(level2, "checkpoint6"));
		assertEquals(900, sp().getSpendCoinNum("1")); // today's allowance left, as the server counts it

		back(c, q); // users/checkGold takes the 100 spent, then the screen shows the account's gold
		assertEquals("第6关成功3星通过,获得金币:24", dialogText(ShadowDialog.getLatestDialog()));
		waitFor(() -> "224".equals(Store.s(user, "gold")) && "224".equals(text(c.get(), R.id.fabaobi_txt)));
		assertEquals("18/18", text(c.get(), R.id.tv_jdinfo));
	}

	/**
	 * Coins are read after the star dialog shows and compared once it closes: only the second play
	 * (stars 2 to 4, passing 3) adds the 60-coin title. One dialog with textview_des shows in all,
	 * and the next title needs 6 more stars.
	 */
	@Test
	public void aNewTitleShowsItsDialogOnceAfterTheStarsAndCreditsItsCoins() throws Exception {
		ActivityController<JJZLCheckPointActivity> c = level(levelMap(), 1);
		int[][] plays = {{0, 4}, {1, 4}, {0, 5}}; // cell, right answers: 2 stars, 4 (积极分子 from 3), then 5
		for (int[] p : plays) {
			AnswerJJZLActivity q = tapCell(c.get(), p[0]);
			play(q, 0, p[1]);
			back(c, q);
			int coins = sp().getUserCoinNum("");
			Dialog star = ShadowDialog.getLatestDialog();
			waitFor(() -> !star.isShowing());
			assertEquals(p == plays[1] ? coins + 60 : coins, sp().getUserCoinNum(""));
		}
		List<Dialog> titles = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.findViewById(R.id.textview_des) != null) titles.add(d);
		assertEquals(1, titles.size());
		assertEquals("“积极分子”", dialogText(titles.get(0), R.id.textview_title));
		assertEquals("头衔及60枚金币", dialogText(titles.get(0), R.id.textview_coin));
		assertEquals("(再获得6颗星星将获得“学法能人”头衔)", dialogText(titles.get(0), R.id.textview_nexttitle));
		assertTrue(sp().getCoinLog("").contains("title_1"));
	}

	/**
	 * Play 0 right so the result dialog is open; the guest began with 0 coins, so the first
	 * share's reward leaves 500, and the second share adds nothing.
	 */
	@Test
	public void theDaysFirstWeChatShareOfAResultPaysFiveHundredCoinsAndLaterOnesNothing() throws Exception {
		AnswerJJZLActivity q = tapCell(level(levelMap(), 1).get(), 0);
		play(q, 0, 0);
		start(WXEntryActivity.class, new Intent().putExtra("errCode", 0)); // WeChat's answer: shared
		idle();
		assertEquals("分享成功！这是您今日第一次分享，获得500枚金币奖励！", ShadowToast.getTextOfLatestToast());
		assertEquals("500", text(q, R.id.fabaobi_txt));
		assertTrue(sp().getCoinLog("").contains("sns_1"));
		start(WXEntryActivity.class, new Intent().putExtra("errCode", 0));
		idle();
		assertEquals("分享成功！每天只有第一次分享才有金币获得哦！", ShadowToast.getTextOfLatestToast());
		assertEquals(500, sp().getUserCoinNum(""));
	}

	/**
	 * The Sina share text begins with the result's share link; the QQ screen gets the fixed
	 * message plus the fromjjzl flag.
	 */
	@Test
	public void aResultIsSharedToWeiboScreensButWeChatIsNotInstalled() throws Exception {
		AnswerJJZLActivity q = tapCell(level(levelMap(), 1).get(), 0);
		play(q, 0, 0);
		Dialog r = ShadowDialog.getLatestDialog();
		assertEquals(0, stars(r));
		click(r.findViewById(R.id.btnShareMM));
		assertEquals("很抱歉，没有找到微信应用。\n无法分享！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(q).getNextStartedActivity());
		click(r.findViewById(R.id.btnShareSinaWeiBo));
		SinaWeiBoShareActivity sina = startNext(q);
		assertTrue(text(sina, R.id.share_content).startsWith("http://share.example/jjzl/1/progress撒花撒花"));
		click(r.findViewById(R.id.btnShareQQWeiBo));
		QQWeiBoShareActivity qq = startNext(q);
		assertEquals(q.getString(R.string.answerjjzl_sns_mess), text(qq, R.id.share_content));
		assertTrue(qq.getIntent().getBooleanExtra("fromjjzl", false));
	}

	/** Swipes through the guide's pages and taps the last one's enter button. */
	private static void swipeAndEnter(LawguessGuideActivity g) {
		// Pages 1 to 3 are shown in turn with idle after each so the pager settles; enter_img is
		// tapped on page 3, the last.
		for (int i = 1; i < 4; i++) {
			((ViewPager) g.findViewById(R.id.law_pager)).setCurrentItem(i);
			idle();
		}
		click(g.findViewById(R.id.enter_img));
	}
}
