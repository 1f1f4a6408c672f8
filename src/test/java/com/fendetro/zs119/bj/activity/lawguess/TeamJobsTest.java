/*
 * Robolectric tests of the arena's team side, built on TeamTest. Each test seeds preferences
 * through sp() and rows in the test server's Store, then opens LawGuessActivity as a guest
 * (arena(null, null)) or as a logged-in member. It taps a home tile and follows each started
 * screen with startNext. Server replies arrive asynchronously, so steps wait with waitFor before
 * asserting. What the app sent is read back from the server's user rows with field(userId, name),
 * and handoffs between screens are checked through result codes and the next started intent.
 * Dialog, toast and popup checks read only the latest one, so the order of clicks matters.
 */
package com.fendetro.zs119.bj.activity.lawguess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.activity.AnswerActivity;
import com.fendetro.zs119.bj.activity.AnswerScoreActivity;
import com.fendetro.zs119.bj.bean.TeamWithinNotice;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** One test per task of the arena's team part, as the user reaches it from the home tile 竞技赛场. */
public class TeamJobsTest extends TeamTest {

	@Test
	public void oldUserWithoutATeamLogsInAndJoinsOne() throws Exception {
		// With the team-ranking tile opened for a guest, tapping it leads to login, and the login
		// result later decides where the arena goes.
		sp().setOpenDNPMS("", true);
		LawGuessActivity arena = arena(null, null);
		click(arena.findViewById(R.id.main_dnpms));
		LoginAndSignUpActivity login = startNext(arena);
		type(login, R.id.phone_edit, "13800000002");
		type(login, R.id.secret_edit, "123456");
		click(login.findViewById(R.id.sign_next));
		// A wrong password must raise this toast and also dismiss the progress dialog, which the
		// next line checks.
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());// the progress dialog is gone
		type(login, R.id.secret_edit, "654321");
		click(login.findViewById(R.id.sign_next));
		// This panel appears only for an existing account that has no team yet.
		waitFor(() -> login.findViewById(R.id.ll_olduser2).getVisibility() == View.VISIBLE);
		joinTeam(login, "李娜娜");
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// Joining writes department 3, the company as job, the typed name and an uploaded .jpg
		// avatar into user 2's row.
		assertEquals("3", field("2", "department_id"));// users/updateGameUserInfo
		assertEquals("北京朝阳区第一物业公司", field("2", "job"));
		assertEquals("李娜娜", field("2", "username"));
		assertTrue(field("2", "avatar").endsWith(".jpg"));
		assertEquals("2", sp().getUserId());
		// Handing the login result back to the arena makes it continue to the screen of the tile
		// that was tapped, here the team ranking.
		shadowOf(arena).receiveResult(login.getIntent(), Activity.RESULT_OK, null);
		assertEquals(JSLTActivity.class.getName(), shadowOf(arena).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newUserRegistersIntoATeam() throws Exception {
		// Both tiles are opened for the guest; this time the personal-board tile leads through
		// registration.
		sp().setOpenDNPMS("", true);
		sp().setOpenGRB("", true);
		LawGuessActivity arena = arena(null, null);
		click(arena.findViewById(R.id.main_grb));
		LoginAndSignUpActivity login = startNext(arena);
		click(login.findViewById(R.id.rb_newuser));
		type(login, R.id.new_phone_edit, "13700000007");
		type(login, R.id.new_secret_edit, "pw7777");
		// A new number and password go to registration, then joinTeam fills in the same team panel
		// an old user sees.
		click(login.findViewById(R.id.new_next_btn));
		joinTeam(login, "赵六");
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The row found by phone holds the password as typed and the chosen team, and its
		// generated userId is the one saved locally.
		JsonObject u = server.store.find("users", "phone", "13700000007");// users/reg
		assertEquals("pw7777", Store.s(u, "password"));
		assertEquals("物业队", Store.s(u, "department"));
		assertEquals(Store.s(u, "userId"), sp().getUserId());
		shadowOf(arena).receiveResult(login.getIntent(), Activity.RESULT_OK, null);
		// After the result the arena goes on to the personal board, the screen of the tile tapped.
		assertEquals(PersonalNoticeActivity.class.getName(), shadowOf(arena).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newUserLeavingDuringTheProgressSyncNoticeClosesNothing() throws Exception {
		sp().setOpenGRB("", true);
		// Replacing the first "0" in the seed progress gives the guest one star, so after sign-up
		// a notice about syncing that progress to the account is shown.
		sp().setMyanswerStateJson("", RuntimeEnvironment.getApplication().getString(R.string.jd_test).replaceFirst("\"0\"", "\"1\""));// a star played on this phone
		LawGuessActivity arena = arena(null, null);
		click(arena.findViewById(R.id.main_grb));
		ActivityController<LoginAndSignUpActivity> c = Robolectric.buildActivity(LoginAndSignUpActivity.class, shadowOf(arena).getNextStartedActivity()).setup();
		LoginAndSignUpActivity login = c.get();
		click(login.findViewById(R.id.rb_newuser));
		type(login, R.id.new_phone_edit, "13700000007");
		type(login, R.id.new_secret_edit, "pw7777");
		click(login.findViewById(R.id.new_next_btn));
		joinTeam(login, "赵六");
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());// 已同步到该帐号上, for 3 s
		// Leaving while the notice is up: finish as the back key would, then the controller's full
		// pause, stop and destroy.
		login.finish();// the back key
		c.pause().stop().destroy();
		// Real time passes the notice's 3 s and idle runs whatever is queued, so any delayed step
		// fires against a destroyed screen.
		Thread.sleep(3500);
		idle();
		// No success result may be set once the screen is gone.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
	}

	/** Waits as waitFor does, the clock running too: the spinners report a selection at their next layout. */
	private static void running(java.util.function.BooleanSupplier condition) {
		waitFor(() -> {
			// Each check moves the main looper on by 20 ms, so posted layout and selection
			// callbacks get to run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return condition.getAsBoolean();
		});
	}

	/**
	 * The sign-up panel: avatar from the gallery, name, company found by a word of its name (listed after one whose
	 * name holds the whole of it), its first team.
	 */
	private static void joinTeam(LoginAndSignUpActivity login, String name) throws Exception {
		// Renaming job 1 so that its name contains the target's whole name makes the search return
		// two companies, with the target at position 1.
		server.store.find("jobs", "id", "1").addProperty("job_name", "北京朝阳区第一物业公司消防器材部");
		click(login.findViewById(R.id.headimage_rl));
		// avatar answers the image pick that tapping the avatar row starts.
		avatar(login, false);
		type(login, R.id.name_edit, name);
		// Clearing the shown dialogs lets the check below see only dialogs opened while typing.
		ShadowDialog.reset();
		type(login, R.id.company_et, "朝阳");
		// Typing a word starts a company search whose results appear in a popup list.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());// typing is not held up by a progress dialog
		ListView companies = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(2, companies.getCount());
		companies.performItemClick(null, 1, 1);// 北京朝阳区第一物业公司
		Spinner teams = login.findViewById(R.id.dept_tv);
		// Choosing the company loads its teams; the spinner must hold exactly one and have it
		// selected.
		waitFor(() -> teams.getCount() == 1 && teams.getSelectedItemPosition() == 0);
		assertEquals("物业队-1队(0人)", teams.getSelectedItem().toString());
		// The spinner reports its selection only at its next layout, so 100 ms of looper time
		// passes to let that report arrive before signing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		click(login.findViewById(R.id.sign_btn));
	}

	@Test
	public void loggedInUserJoinsATeamThroughTheDataForm() throws Exception {
		// A logged-in user whose preferences open the team-ranking tile gets the data form instead
		// of login.
		sp().setOpenDNPMS("13800000002", true);
		LawGuessActivity arena = arena("2", "13800000002");
		click(arena.findViewById(R.id.main_dnpms));
		FillDataActivity form = startNext(arena);
		// The name arriving from users/GetUserInfo shows that the form's data has loaded.
		waitFor(() -> text(form, R.id.name_edit).equals("李娜"));// users/GetUserInfo
		Spinner companies = form.findViewById(R.id.company_spinner), teams = form.findViewById(R.id.dept_tv);
		// The server lists three companies.
		assertEquals(3, companies.getCount());
		companies.setSelection(1);// 北京海淀消防安全培训中心
		waitFor(() -> teams.getCount() == 1 && teams.getSelectedItemPosition() == 0);// users/getDepartment
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		click(form.findViewById(R.id.headimage_rl));
		avatar(form, true);
		Bitmap shown = ((BitmapDrawable) ((ImageView) form.findViewById(R.id.headimage_iv)).getDrawable()).getBitmap();
		assertEquals(shown.getWidth(), shown.getHeight());// the wide photo cropped to a square at its centre
		click(form.findViewById(R.id.sign_btn));
		waitFor(form::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		// The form sends the second company's team and job 2, and isSign for the phone turns true.
		assertEquals("培训队", field("2", "department"));// users/updateGameUserInfo
		assertEquals("2", field("2", "job_id"));
		assertTrue(field("2", "avatar").endsWith(".jpg"));
		assertTrue(sp().getIsSign("13800000002"));
	}

	@Test
	public void theDataFormSendsNoTeamOfTheCompanyBeforeWithACompanyWithoutTeams() throws Exception {
		sp().setOpenDNPMS("13800000002", true);
		server.store.delete("departments", server.store.find("departments", "id", "3"));// 北京朝阳区第一物业公司 has no team
		LawGuessActivity arena = arena("2", "13800000002");
		click(arena.findViewById(R.id.main_dnpms));
		FillDataActivity form = startNext(arena);
		Spinner companies = form.findViewById(R.id.company_spinner), teams = form.findViewById(R.id.dept_tv);
		running(() -> teams.getCount() == 2 && !sp().getDeptName().isEmpty());// the first company's first team is chosen
		companies.setSelection(2);
		// The third company has no team, so the team spinner empties.
		running(() -> teams.getCount() == 0);
		click(form.findViewById(R.id.sign_btn));
		// Signing fails with this toast instead of sending the first company's team, which is
		// still held in preferences.
		assertEquals("分队为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shakeDrawsAPaperThatIsPlayedScoredAndRanked() throws Exception {
		// member logs in user 3 with a team, and the ranking tile leads to the shake screen.
		LawGuessActivity arena = member("3", "13900000003");
		click(arena.findViewById(R.id.main_dnpms));
		JSLTActivity jslt = startShakable(arena);
		// draw shakes the screen and returns the offer dialog, which shows the chances left this
		// week.
		Dialog offer = draw(jslt, 60);
		assertEquals("本周还剩5次机会", ((TextView) offer.findViewById(R.id.tv_chance)).getText().toString());
		click(offer.findViewById(R.id.btn_negative));// 开始答题
		AnswerActivity quiz = startNext(jslt);
		// All answers right score 90 of 90, and game/answer stores the 90 in user 3's answers
		// rows.
		play(quiz, allRight());
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_score) != null);
		Dialog score = ShadowDialog.getLatestDialog();
		assertEquals("90/90分", ((TextView) score.findViewById(R.id.tv_score)).getText().toString());
		assertEquals("90", Store.s(server.store.findAll("answers", "userId", "3").get(1), "point"));// game/answer
		click(score.findViewById(R.id.btn_detail));
		waitFor(() -> shadowOf(quiz).peekNextStartedActivity() != null);
		// The detail screen shows the 90 total, 30 of it for time, and first place in the team.
		AnswerScoreActivity detail = startNext(quiz);
		assertEquals("总积分：90", text(detail, R.id.tv_total));
		assertEquals("时间加分：30", text(detail, R.id.tv_extra));
		assertEquals("队内排名：第1名", text(detail, R.id.tv_rank));
		// The quiz screen closes once the detail screen has been opened.
		assertTrue(quiz.isFinishing());
	}

	@Test
	public void teamRanksOfTheWeekAndOfAllTimeOpenProfiles() throws Exception {
		// This week user 3 scores 50 and user 1 scores 30, so user 1 is second and the top row
		// belongs to user 3 with 50.
		answered("3", 50);
		answered("1", 30);
		LawGuessActivity arena = member("1", "13800000001");
		click(arena.findViewById(R.id.main_dnpms));
		JSLTActivity jslt = startNext(arena);
		click(jslt.findViewById(R.id.paiming_button));
		BranchRankActivity ranks = startNext(jslt);
		View week = page(ranks, 0), all = page(ranks, 1);
		// The week page loads first and the all-time page after it, so waiting on the latter
		// covers both.
		waitFor(() -> text(all, R.id.highest_rank).length() > 0);// users/rank type 0, then 1
		assertEquals("你当前排名：第2名", text(week, R.id.highest_rank));
		ListView weekList = week.findViewById(R.id.branch_rank_list), allList = all.findViewById(R.id.branch_rank_list);
		assertEquals("王强", rowText(weekList, 0, R.id.tv_name));
		assertEquals("50分", rowText(weekList, 0, R.id.tv_point));
		assertEquals("你的历史排名：第2名", text(all, R.id.highest_rank));
		// In the all-time list user 1 is also second, and the top row holds 170 points.
		assertEquals("170分", rowText(allList, 0, R.id.tv_point));
		click(ranks.findViewById(R.id.ll_history));
		// Tapping the history tab moves the pager to page 1.
		assertEquals(1, ((android.support.v4.view.ViewPager) ranks.findViewById(R.id.viewpager_personal)).getCurrentItem());
		allList.performItemClick(null, 0, 0);
		RankUserInfoActivity profile = startNext(ranks);
		waitFor(() -> text(profile, R.id.tv_username).equals("王强"));// users/getGameUserInfo
		// Another user's profile hides the edit button.
		assertEquals(View.GONE, profile.findViewById(R.id.tv_edit).getVisibility());
	}

	@Test
	public void teamRanksAndThePersonalBoardShowAgainWhenTheirScreensAreRecreated() throws Exception {
		answered("3", 50);
		answered("1", 30);
		LawGuessActivity arena = member("1", "13800000001");
		click(arena.findViewById(R.id.main_dnpms));
		JSLTActivity jslt = startNext(arena);
		click(jslt.findViewById(R.id.paiming_button));
		ActivityController<BranchRankActivity> c = Robolectric.buildActivity(BranchRankActivity.class, shadowOf(jslt).getNextStartedActivity()).setup();
		waitFor(() -> text(page(c.get(), 1), R.id.highest_rank).length() > 0);
		c.recreate();// e.g. the phone is turned
		// The pages are looked up again from the recreated activity, because the old activity's
		// views are gone.
		View week = page(c.get(), 0), all = page(c.get(), 1);
		waitFor(() -> text(all, R.id.highest_rank).length() > 0);
		assertEquals("你当前排名：第2名", text(week, R.id.highest_rank));
		assertEquals("王强", rowText(week.findViewById(R.id.branch_rank_list), 0, R.id.tv_name));

		click(arena.findViewById(R.id.main_grb));
		ActivityController<PersonalNoticeActivity> b = Robolectric.buildActivity(PersonalNoticeActivity.class, shadowOf(arena).getNextStartedActivity()).setup();
		// The personal board goes through the same cycle: wait for its team list, recreate it, and
		// its team page must load the rank again.
		waitFor(() -> ((ListView) page(b.get(), 0).findViewById(R.id.lv_person_notice)).getAdapter() != null);
		b.recreate();
		View team = page(b.get(), 0);
		waitFor(() -> ((ListView) team.findViewById(R.id.lv_person_notice)).getAdapter() != null);
		// With 50 against 30 this week, user 1 ranks second in the team.
		assertEquals("第2名", text(team, R.id.tv_ranking));
	}

	@Test
	public void captainKicksAMemberFromThePersonalBoard() throws Exception {
		LawGuessActivity arena = member("1", "13800000001");
		click(arena.findViewById(R.id.main_grb));
		PersonalNoticeActivity board = startNext(arena);
		View team = page(board, 0), sum = page(board, 1);
		ListView list = team.findViewById(R.id.lv_person_notice);
		// Page 0 is the in-team ranking and page 1 the overall one; both come from separate
		// requests.
		waitFor(() -> list.getAdapter() != null && text(sum, R.id.tv_ranking).length() > 0);// users/personalRank type 0 and 1
		assertTrue(sp().getOpenTTS("13800000001"));// the first visit unlocks 团体赛
		assertEquals("前5名可参加团体赛", text(team, R.id.tv_teamAmount));
		// Without this week's scores seeded here, user 1 is first on page 0 and second on page 1.
		assertEquals("第1名", text(team, R.id.tv_ranking));
		assertEquals("第2名", text(sum, R.id.tv_ranking));
		int n = list.getCount(), wang = -1;
		for (int i = 0; i < n; i++) {
			View row = list.getAdapter().getView(i, null, list);
			// The kick button is hidden only on user 1's own row.
			boolean self = ((TeamWithinNotice) list.getAdapter().getItem(i)).getUserId() == 1;
			assertEquals(self ? View.GONE : View.VISIBLE, row.findViewById(R.id.tv_kick).getVisibility());
			if (rowText(list, i, R.id.tv_name).equals("王强")) wang = i;
		}
		JsonObject wangRow = user("3");
		server.store.delete("users", wangRow);// gone from the server meanwhile: it refuses the kick
		click(list.getAdapter().getView(wang, null, list).findViewById(R.id.tv_kick));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.textView4));// 确定
		waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		// Putting the row back lets the second kick pass: users/userExit clears user 3's
		// department_id and the list loses one row.
		server.store.table("users").add(wangRow);
		click(list.getAdapter().getView(wang, null, list).findViewById(R.id.tv_kick));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.textView4));
		waitFor(() -> field("3", "department_id").isEmpty());// users/userExit
		waitFor(() -> list.getCount() == n - 1);
		assertEquals("踢出成功", ShadowToast.getTextOfLatestToast());
		help(board, R.id.law_title);
		assertEquals(PersonNoticeHelpActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void ownProfileIsEditedThenTheTeamLeft() throws Exception {
		LawGuessActivity arena = member("1", "13800000001");
		click(arena.findViewById(R.id.main_grb));
		PersonalNoticeActivity board = startNext(arena);
		ListView list = page(board, 0).findViewById(R.id.lv_person_notice);
		waitFor(() -> list.getAdapter() != null);
		// The first row opens user 1's own profile, which carries its own title and an edit
		// button.
		list.performItemClick(null, 0, 0);
		RankUserInfoActivity profile = startNext(board);
		waitFor(() -> text(profile, R.id.tv_username).equals("张伟"));
		assertEquals("我的信息", text(profile, R.id.title_name));
		click(profile.findViewById(R.id.tv_edit));
		MyMessageEditActivity edit = startNext(profile);
		Spinner declarations = edit.findViewById(R.id.declaration_spinner);
		waitFor(() -> declarations.getCount() == 4 && text(edit, R.id.name_edit).equals("张伟"));// users/getGameUserInfo, users/getDeclaration
		// The spinner starts on the declaration the server currently holds.
		assertEquals("安全第一，预防为主", declarations.getSelectedItem());
		type(edit, R.id.name_edit, "张大伟");
		// Position 2 picks another declaration; saving sends it with the new name, while the team
		// stays unchanged.
		declarations.setSelection(2);
		click(edit.findViewById(R.id.save_btn));
		waitFor(edit::isFinishing);
		assertEquals("学法懂法，平安你我", field("1", "declaration"));// users/updateGameUserInfo
		assertEquals("先锋队", field("1", "department"));
		// Feeding the edit result back makes the profile reload and show the new name and
		// declaration.
		shadowOf(profile).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
		waitFor(() -> text(profile, R.id.tv_username).equals("张大伟"));
		assertEquals("学法懂法，平安你我", text(profile, R.id.tv_declaration));
		help(profile, R.id.title_layout);
		assertEquals(MessageEditHelpActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
		// Quitting the team clears department_id on the server and isSign locally, finishes the
		// arena and restarts it from the profile.
		click(profile.findViewById(R.id.tv_quit));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.textView4));
		waitFor(() -> field("1", "department_id").isEmpty());// users/userExit
		waitFor(() -> !sp().getIsSign("13800000001"));
		assertTrue(arena.isFinishing());
		assertEquals(LawGuessActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void awardsAndHelpPages() throws Exception {
		LawGuessActivity arena = member("1", "13800000001");
		click(arena.findViewById(R.id.main_dnpms));
		JSLTActivity jslt = startNext(arena);
		click(jslt.findViewById(R.id.guizhe_button));
		// The rules button opens the in-team ranking rules.
		assertEquals("队内排名赛规则", text(startNext(jslt), R.id.title_name));
		click(jslt.findViewById(R.id.paiming_button));
		BranchRankActivity ranks = startNext(jslt);
		help(ranks, R.id.law_title);
		FriendRankHelpActivity rankHelp = startNext(ranks);
		click(rankHelp.findViewById(R.id.rl_lookRule));
		assertEquals("积分规则", text(startNext(rankHelp), R.id.title_name));
		ListView week = page(ranks, 0).findViewById(R.id.branch_rank_list);
		// The week list must have loaded before its first row can open a profile.
		waitFor(() -> week.getCount() > 0);
		week.performItemClick(null, 0, 0);
		RankUserInfoActivity profile = startNext(ranks);
		click(profile.findViewById(R.id.tv_lock_info));
		AchievementActivity awards = startNext(profile);
		ListView list = awards.findViewById(R.id.lv_achievement);
		// users/achievement counts each award: the first row, the perfect-play award, has been won
		// once and row 5 never.
		waitFor(() -> rowText(list, 0, R.id.tv_value).equals("×1"));// users/achievement
		assertEquals("完美过关奖", rowText(list, 0, R.id.tv_name));
		assertEquals("×0", rowText(list, 5, R.id.tv_value));
		// Tapping row 5 shows a popup with what that award pays each time.
		list.performItemClick(list.getAdapter().getView(5, null, list), 5, 5);
		assertEquals("每次奖励：2积分,200金币(每周限1次)", ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tishi_jiangli)).getText().toString());
		help(awards, R.id.title_layout);
		assertEquals("单项奖说明", text(startNext(awards), R.id.title_name));
	}

	@Test
	public void teamContestOpensItsAppOrOffersTheDownloadAndTheActivityTileIsAToast() throws Exception {
		// With the team-contest tile opened for user 1 and no contest app installed, tapping the
		// tile offers a download.
		sp().setOpenTTS("13800000001", true);
		LawGuessActivity arena = member("1", "13800000001");
		click(arena.findViewById(R.id.main_tts));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还未安装\"团体赛\"应用，请进行下载安装", shadowOf(offer).getMessage().toString());
		click(offer.getButton(AlertDialog.BUTTON_POSITIVE));// 绿色下载
		Intent web = shadowOf(arena).getNextStartedActivity();
		// The positive button opens the download page as a view intent.
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.download.example/download/jjsc_download.html", web.getDataString());

		// Registering a package with a launcher activity makes the next tap launch that app,
		// passing the user id "1" as an extra.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.test.app");
		ShadowPackageManager pm = shadowOf(arena.getPackageManager());
		pm.installPackage(new android.content.pm.PackageInfo() {{ packageName = "com.test.app"; }});
		android.content.pm.ResolveInfo ri = new android.content.pm.ResolveInfo();
		ri.activityInfo = new android.content.pm.ActivityInfo();
		ri.activityInfo.packageName = "com.test.app";
		ri.activityInfo.name = "com.test.app.Main";
		pm.addResolveInfoForIntent(launch, ri);
		click(arena.findViewById(R.id.main_tts));
		Intent app = shadowOf(arena).getNextStartedActivity();
		assertEquals("com.test.app", app.getComponent().getPackageName());
		assertEquals("1", app.getStringExtra("userId"));

		// The activity tile only shows a toast saying it is still in development.
		click(arena.findViewById(R.id.main_tzhy));
		assertEquals("开发中，敬请期待", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void screensNothingStartsWorkWithTheirExtras() throws Exception {
		// Screens started directly without extras still fetch and show data for logged-in user 3.
		loginAs("3", "13900000003");
		sp().setDeptName("先锋队");
		answered("3", 80);
		AnswerRecordActivity record = start(AnswerRecordActivity.class);
		ListView records = record.findViewById(R.id.pai_hang_list);
		waitFor(() -> records.getCount() == 1);// exam/examlog
		assertEquals("80分", rowText(records, 0, R.id.tv_value));
		// The record screen also shows this week's personal rank within Beijing.
		assertEquals("北京本周个人排行：第1名", text(record, R.id.record_paiming));

		BranchRankActivity2 ranks = start(BranchRankActivity2.class);
		waitFor(() -> text(ranks, R.id.highest_rank).length() > 0);// users/rank
		assertEquals("你当前排名：第1名", text(ranks, R.id.highest_rank));
		ListView list = ranks.findViewById(R.id.branch_rank_list);
		assertEquals("80分", rowText(list, 0, R.id.tv_point));
		list.performItemClick(null, 1, 1);
		// Tapping row 1 starts a screen for a result, passing that row's userId 1.
		assertEquals(1, shadowOf(ranks).getNextStartedActivityForResult().intent.getIntExtra("userId", 0));

		JJLYGuideActivity guide = start(JJLYGuideActivity.class);
		click(guide.findViewById(R.id.ll_cancel_guide));
		// Cancelling the guide and then entering closes the guide and stores that it is not to be
		// shown again for this phone.
		click(guide.findViewById(R.id.enter));
		assertTrue(guide.isFinishing());
		assertFalse(sp().getShowGuide("13900000003"));
	}
}
