/*
 * Robolectric tests of the single-player arena. Each test seeds progress with guestState (one star
 * array per level, one entry per checkpoint), or with loginAs plus edits to the test server's
 * store and the preferences behind sp(). It then walks the level map, the checkpoint grid and the
 * question screen through the ArenaBaseTest helpers. Results are read back from the latest dialog,
 * toasts, text views and the values sp() holds afterwards, so every assertion depends on the order
 * in which dialogs appear. later moves the clock on in seconds, and waitFor keeps checking until
 * an asynchronous reply has been applied.
 */
package com.fendetro.zs119.bj.activity.lawguess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;

import com.fendetro.zs119.bj.Constant;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.activity.login.LoginActivity;
import com.fendetro.zs119.bj.bean.MyQuestion;
import com.fendetro.zs119.bj.bean.StarInfoBean;
import com.fendetro.zs119.bj.db.MyQuestionDB;
import com.fendetro.zs119.bj.keyutil.AES;
import com.google.gson.Gson;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the arena's tasks rest on: stars, the clock, coins against the balance and the daily allowance, unlocking. */
public class ArenaRulesTest extends ArenaBaseTest {

	@Test
	public void starsComeFromTheRightAnswersOfFiveAndTenQuestionCheckpoints() throws Exception {
		// Level 1 full and level 2 ending on a star leave level 3 open; its checkpoints are the
		// ten-question kind.
		guestState(new int[] {3, 3, 3}, new int[] {3, 3, 3, 3, 3, 1});
		JJZLLevelActivity m = levelMap();
		JJZLCheckPointActivity kindergarten = level(m, 1).get();
		// Five questions: one right earns nothing, and the stars step up at 2, 3 and 5 right.
		int[][] fiveQuestions = {{1, 0}, {2, 1}, {3, 2}, {5, 3}}; // right answers, stars
		for (int[] c : fiveQuestions) {
			// Each round replays checkpoint 0 from question 0 with c[0] right answers and the rest
			// wrong; the result dialog is the latest one shown.
			play(tapCell(kindergarten, 0), 0, c[0]);
			assertEquals(c[1], stars(ShadowDialog.getLatestDialog()));
		}
		JJZLCheckPointActivity juniorSchool = level(m, 3).get();
		// Ten questions: 5 right still earns nothing, then 6, 8 and 10 give one, two and three
		// stars.
		int[][] tenQuestions = {{5, 0}, {6, 1}, {8, 2}, {10, 3}};
		for (int[] c : tenQuestions) {
			AnswerJJZLActivity q = tapCell(juniorSchool, 0);
			// From level 3 on a checkpoint holds ten questions, as the bank test below also checks
			// per checkpoint.
			assertEquals(10, questions(q).size());
			play(q, 0, c[0]);
			assertEquals(c[1], stars(ShadowDialog.getLatestDialog()));
		}
	}

	@Test
	public void aUserWithoutProgressAfterAnotherUsersLogoutStartsTheLevelMapFromTheDefault() throws Exception {
		loginAs("2", "13800000002"); // A logs in and out without opening the arena
		logOutFrom(launch());
		loginAs("3", "13900000003"); // B has no progress on the server
		levelMap();
		// The state stored under B's phone must name B's phone and a total of "0" stars; state
		// carried over from A would fail the phone check.
		String state = sp().getMyanswerStateJson("13900000003");
		assertTrue(state, state.contains("\"phone\":\"13900000003\""));
		assertEquals("0", new Gson().fromJson(state, StarInfoBean.class).getStar());
	}

	@Test
	public void anAccountGoldThatIsNoWholeNumberKeepsTheCoinsAndTheStarsStillCome() throws Exception {
		loginAs("1", PHONE1);
		// A gold value with a fraction on the server must not replace the 120 coins stored locally
		// for user 1.
		server.store.find("users", "userId", "1").addProperty("gold", "300.5");
		sp().setUserCoinNum(120, "1");
		sp().setMyanswerStateJson(PHONE1, RuntimeEnvironment.getApplication().getString(R.string.jd_test));
		LawGuessActivity a = arena();
		click(a.findViewById(R.id.main_jjzl));
		JJZLLevelActivity m = startNext(a);
		// The star total 25 still arrives from the server's progress although the gold value is
		// unusable.
		waitFor(() -> "25".equals(new Gson().fromJson(sp().getMyanswerStateJson(PHONE1), StarInfoBean.class).getStar()));
		assertEquals("120", text(m, R.id.fabaobi_txt));
	}

	@Test
	public void aQuestionTimesOutAfterThirtySecondsAndPauseRetriesOrLeaves() throws Exception {
		JJZLCheckPointActivity c = level(levelMap(), 1).get();
		AnswerJJZLActivity q = tapCell(c, 0);
		// At 29 s there is no timeout yet; 3 s more crosses the 30 s limit.
		later(29);
		assertFalse(ShadowToast.showedToast("答题超时"));
		later(3);
		assertTrue(ShadowToast.showedToast("答题超时"));
		// One second after the toast the screen has moved on to question 2 of 5.
		later(1);
		assertEquals("第2/5题", text(q, R.id.page_tishi));
		// From question index 1 the remaining four are answered wrong, so with the timed-out one
		// all 5 count as false.
		play(q, 1, 0);
		Dialog r = ShadowDialog.getLatestDialog();
		assertEquals("5 ", dialogText(r, R.id.textviewfalse));
		assertEquals("34秒", dialogText(r, R.id.textviewtime)); // 30 for the timed-out question, 1 for each other

		click(q.findViewById(R.id.pause_button)); // the result is up: no pause
		assertEquals(r, ShadowDialog.getLatestDialog());

		// Tapping the cell again starts a fresh try of the same checkpoint.
		AnswerJJZLActivity retried = tapCell(c, 0);
		click(retried.findViewById(R.id.answer_one));
		later(1);
		click(retried.findViewById(R.id.pause_button));
		// Retry in the pause dialog restarts at question 1 even though the first question was
		// already answered.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.jjzl_zanting_retry));
		waitFor(() -> "第1/5题".equals(text(retried, R.id.page_tishi)));
		click(retried.findViewById(R.id.pause_button));
		// Home in the pause dialog closes the question screen.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.jjzl_zanting_home));
		assertTrue(retried.isFinishing());
	}

	@Test
	public void propsSpendCoinsWithinTheBalanceAndTheDailyAllowance() throws Exception {
		JJZLCheckPointActivity c = level(levelMap(), 1).get();
		AnswerJJZLActivity q = tapCell(c, 0);
		// 30 coins is below the price of either prop, so each tap only shows the price view and
		// leaves the balance unchanged.
		sp().setUserCoinNum(30, "");
		for (int prop : new int[] {R.id.jjzl_help_1, R.id.jjzl_help_2}) { // too few coins: the price shows
			click(q.findViewById(R.id.jjzl_help));
			click(q.findViewById(prop));
			assertEquals(View.VISIBLE, q.findViewById(R.id.jjzl_coin).getVisibility());
			assertEquals("30", text(q, R.id.fabaobi_txt));
		}
		sp().setUserCoinNum(500, "");
		// getSpendCoinNum holds what is left of today's spend allowance, and it starts at
		// Constant.day_spendcoin.
		assertEquals(Constant.day_spendcoin, sp().getSpendCoinNum(""));
		sp().setSpendCoinNum(50, ""); // 50 left today
		click(q.findViewById(R.id.jjzl_help));
		// Prop 1 costs more than the 50 left today, so it is refused even with 500 coins.
		click(q.findViewById(R.id.jjzl_help_1));
		assertEquals("您已经达到今日金币消耗上限！明天再试吧！", ShadowToast.getTextOfLatestToast());
		assertEquals("500", text(q, R.id.fabaobi_txt));
		click(q.findViewById(R.id.jjzl_help));
		// Prop 2 costs 40: the balance goes from 500 to 460 and the allowance from 50 to 10.
		click(q.findViewById(R.id.jjzl_help_2));
		assertEquals("460", text(q, R.id.fabaobi_txt));
		assertEquals(10, sp().getSpendCoinNum(""));
	}

	@Test
	public void graduationCoinsArePaidWithinTheDailyEarnAllowance() throws Exception {
		guestState(new int[] {3, 3, 0});
		ActivityController<JJZLCheckPointActivity> c = level(levelMap(), 1);
		AnswerJJZLActivity q = tapCell(c.get(), 2);
		play(q, 0, 5); // the last 3 stars of 幼儿园: 60 - 6 × 60/9 = 24 coins, and graduation
		back(c, q);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("幼儿园毕业", dialogText(d, R.id.textview_title));
		assertEquals("获得“100金币”奖励", dialogText(d, R.id.textview_coin));
		// Starting from no coins: 24 for the stars plus 100 for graduation gives 124.
		assertEquals(124, sp().getUserCoinNum(""));
		// Only graduation's 100 is taken from the daily earn allowance; the 24 star coins are not.
		assertEquals(Constant.day_earncoin - 100, sp().getEarnCoinNum(""));
		assertTrue(sp().getCoinLog("").contains("level_1"));
		click(d.findViewById(R.id.sure_btn));
		Dialog star = ShadowDialog.getLatestDialog(); // the stars, then the new title 积极分子 and its 60 coins
		// The star dialog closes by itself; the new title's 60 coins then raise 124 to 184.
		waitFor(() -> !star.isShowing());
		assertEquals(184, sp().getUserCoinNum(""));

		// guestState resets the stars but not the balance, which stays at 184.
		guestState(new int[] {3, 3, 0}); // again, with only 50 left today: the stars' coins alone
		sp().setEarnCoinNum(50, "");
		q = tapCell(c.get(), 2);
		play(q, 0, 5);
		back(c, q);
		// With 50 left, graduation's 100 is refused with this toast, yet the 24 star coins are
		// paid: 184 + 24 = 208.
		assertEquals("您已经达到今日金币获取上限！明天再试吧！", ShadowToast.getTextOfLatestToast());
		assertEquals(208, sp().getUserCoinNum(""));
	}

	@Test
	public void aPerfectFirstPlayOfALevelsLastCheckpointEarnsTheAwardAndGraduates() throws Exception {
		loginAs("1", PHONE1);
		// Setting checkpoint 3 of level 1 to zero stars on the server makes the coming play the
		// first full-star play of that checkpoint.
		server.store.find("stars", "userId", "1").getAsJsonArray("checkpoint_str").get(0).getAsJsonObject().addProperty("checkpoint3", "0");
		ActivityController<JJZLCheckPointActivity> c = level(levelMap(), 1);
		AnswerJJZLActivity q = tapCell(c.get(), 2);
		play(q, 0, 5); // 0 to 3 stars: the perfect award (game/reward), then the level dialog
		back(c, q);
		// The level dialog appears only after the server has replied, so the test waits until the
		// latest dialog has a title view.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textview_title) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("幼儿园毕业", dialogText(d, R.id.textview_title));
		assertEquals("获得“100金币”奖励", dialogText(d, R.id.textview_coin));
		click(d.findViewById(R.id.sure_btn));
		// Once the level dialog is confirmed, the perfect-play award dialog with 200 coins and 2
		// points is the latest one.
		assertEquals("达成完美过关奖，奖励：200金币; 2积分", dialogText(ShadowDialog.getLatestDialog()));
	}

	@Test
	public void levelsOpenByPassingTheOneBeforeAndTheHighOnesByFullStars() throws Exception {
		// Level 1 ends on a star, and level 2 has stars only in checkpoint 1.
		guestState(new int[] {3, 3, 1}, new int[] {2});
		JJZLLevelActivity m = levelMap();
		// The image over level 2 is hidden and the one over level 3 is shown: a level opens once
		// the level before ends on a star.
		assertEquals(View.INVISIBLE, m.findViewById(R.id.smallstudent_iv2).getVisibility());
		assertEquals(View.VISIBLE, m.findViewById(R.id.middleschool_iv3).getVisibility());
		GridView gv = (GridView) level(m, 2).get().findViewById(R.id.checkpoint_gv); // a checkpoint opens after a star in the one before
		shadowOf(gv).populateItems();
		// Checkpoint 2 is enabled by checkpoint 1's stars; checkpoint 3 stays disabled because
		// checkpoint 2 has none.
		assertTrue(gv.getChildAt(1).isEnabled());
		assertFalse(gv.getChildAt(2).isEnabled());

		int[] passed = {0, 0, 0, 0, 0, 1};
		// Levels 1 to 6 each end on one star, which is enough to open each following level up to
		// 6.
		guestState(new int[] {0, 0, 1}, passed, passed, passed, passed, passed);
		m = levelMap();
		assertEquals(View.INVISIBLE, m.findViewById(R.id.graduatestudent_iv6).getVisibility());
		// Level 7 stays marked although level 6 is passed; tapping it raises an alert asking for
		// full stars in all earlier checkpoints.
		assertEquals(View.VISIBLE, m.findViewById(R.id.learnedscholar_iv7).getVisibility());
		click(m.findViewById(R.id.doctor_lay7));
		assertEquals("请满星通过前面所有关卡", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		int[] full = {3, 3, 3, 3, 3, 3};
		// With levels 1 to 6 full and level 7 ending on a star, level 7 opens but level 8 stays
		// marked, because level 7 is not full.
		guestState(new int[] {3, 3, 3}, full, full, full, full, full, passed);
		m = levelMap();
		assertEquals(View.INVISIBLE, m.findViewById(R.id.learnedscholar_iv7).getVisibility());
		assertEquals(View.VISIBLE, m.findViewById(R.id.tutor_iv8).getVisibility());
	}

	@Test
	public void theBankAssetHoldsEveryCheckpointsQuestionsEncrypted() throws Exception {
		MyQuestionDB db = MyQuestionDB.getInstant(RuntimeEnvironment.getApplication());
		db.openDB();
		// Level 1 has 3 checkpoints and the others 6; levels 1 and 2 hold 5 questions per
		// checkpoint, the rest 10.
		for (int level = 1; level <= 9; level++)
			for (int cp = 1; cp <= (level == 1 ? 3 : 6); cp++) {
				List<MyQuestion> l = db.selectQuestion("" + level, "" + cp);
				assertEquals(level + "/" + cp, level < 3 ? 5 : 10, l.size());
				for (MyQuestion q : l) {
					// Titles are stored AES-encrypted with Constant.question_KEY, and each must
					// decrypt to non-empty text.
					assertFalse(AES.decryptAES(q.getTitle(), Constant.question_KEY).isEmpty());
					assertEquals(4, q.getOptions().size());
					assertTrue("ABCD".contains(q.getAnswer()));
				}
			}
		db.closeDb(); // closed after use, then opened again: the bank still answers
		db.openDB();
		assertEquals(5, db.selectQuestion("1", "1").size());
	}

	@Test
	public void anUploadRefusedForALoginElsewhereAsksToLogInAgain() throws Exception {
		loginAs("1", PHONE1);
		// The device token stored locally differs from the server's, so the server refuses the
		// result upload that follows the play.
		sp().setSingleLogin("this-device");
		server.store.find("users", "userId", "1").addProperty("singlelogin", "another-device");
		AnswerJJZLActivity q = tapCell(level(levelMap(), 1).get(), 0);
		play(q, 0, 0);
		// The refusal logs the user out: the user id and saved progress are cleared, the login
		// screen starts and this toast appears.
		waitFor(() -> sp().getUserId().isEmpty());
		assertEquals("", sp().getMyanswerStateJson(PHONE1));
		assertEquals(LoginActivity.class.getName(), shadowOf(q).getNextStartedActivity().getComponent().getClassName());
		assertEquals("您的帐号已在其他设备登录，请重新登陆。", ShadowToast.getTextOfLatestToast());
	}
}
