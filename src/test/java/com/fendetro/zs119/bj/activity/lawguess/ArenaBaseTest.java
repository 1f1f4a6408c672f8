package com.fendetro.zs119.bj.activity.lawguess;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.fendetro.zs119.bj.AppTest;
import com.fendetro.zs119.bj.IndexActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.bean.MyQuestion;

import java.time.Duration;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** Helpers of the arena tests: the way in from the launcher, answering a quiz, the saved state. */
abstract class ArenaBaseTest extends AppTest {
	static final String PHONE1 = "13800000001";
	static final int[] ANSWERS = {R.id.answer_one, R.id.answer_two, R.id.answer_three, R.id.answer_four};
	static final int[] CHECKS = {R.id.answer_check_1, R.id.answer_check_2, R.id.answer_check_3, R.id.answer_check_4};
	static final int[] ROWS = {R.id.kindergarten_lay1, R.id.primaryscholar_lay2, R.id.juniorstudent_lay3, R.id.seniorstudent__lay4,
			R.id.undergraduate_lay5, R.id.postgraduate_lay6, R.id.doctor_lay7, R.id.supervisor_lay8, R.id.headmaster_lay9};

	/** The launcher, then its tile 竞技赛场: the guide. */
	static LawguessGuideActivity tapArenaTile() throws Exception {
		IndexActivity home = start(IndexActivity.class);
		click(home.findViewById(R.id.flzx_item_txt_jjsc));
		return startNext(home);
	}

	/** A later visit: the tile goes straight on to the arena home. */
	LawGuessActivity arena() throws Exception {
		sp().setIsFirstEnterLaw(false);
		return startNext(tapArenaTile());
	}

	/** 晋级之路 from the arena home; logged in, once the account's gold and stars are in. */
	JJZLLevelActivity levelMap() throws Exception {
		LawGuessActivity a = arena();
		click(a.findViewById(R.id.main_jjzl));
		JJZLLevelActivity m = startNext(a);
		if (sp().getIsLogin())
			waitFor(() -> sp().getMyanswerStateJson(sp().getRegisterPhone()).length() > 0
					&& text(m, R.id.fabaobi_txt).equals(Store.s(server.store.find("users", "userId", sp().getUserId()), "gold")));
		return m;
	}

	/** A level row of the map, then its checkpoint screen. */
	static ActivityController<JJZLCheckPointActivity> level(JJZLLevelActivity m, int level) throws Exception {
		click(m.findViewById(ROWS[level - 1]));
		return next(m);
	}

	/** Taps a checkpoint cell; returns the quiz it opens once its questions are read from the bank. */
	static AnswerJJZLActivity tapCell(JJZLCheckPointActivity c, int cell) throws Exception {
		GridView gv = (GridView) c.findViewById(R.id.checkpoint_gv);
		shadowOf(gv).populateItems();
		shadowOf(gv).performItemClick(cell);
		waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
		return startNext(c);
	}

	/** The activity that `from` asked for last, started; its controller. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> next(Activity from) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup();
	}

	@SuppressWarnings("unchecked")
	static List<MyQuestion> questions(AnswerJJZLActivity q) {
		return (List<MyQuestion>) q.getIntent().getSerializableExtra("questions");
	}

	/** Answers the quiz from question `from` on: up to `right` of them right, the rest wrong, a second apart. */
	static void play(AnswerJJZLActivity q, int from, int right) {
		List<MyQuestion> qs = questions(q);
		for (int i = from; i < qs.size(); i++) {
			int a = "ABCD".indexOf(qs.get(i).getAnswer());
			click(q.findViewById(ANSWERS[i - from < right ? a : (a + 1) % 4]));
			later(1);
		}
	}

	/** The result dialog's stars. */
	static int stars(Dialog d) {
		int n = 0;
		for (int id : new int[] {R.id.jjzl_star_one, R.id.jjzl_star_two, R.id.jjzl_star_three})
			if (d.findViewById(id).getVisibility() == View.VISIBLE) n++;
		return n;
	}

	/** The checkpoint screen gets the quiz's result and comes to the front again. */
	static void back(ActivityController<JJZLCheckPointActivity> c, AnswerJJZLActivity q) {
		click(ShadowDialog.getLatestDialog().findViewById(R.id.jjzl_continu));
		c.pause();
		shadowOf(c.get()).receiveResult(q.getIntent(), shadowOf(q).getResultCode(), shadowOf(q).getResultIntent());
		c.resume();
		idle();
	}

	static void later(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	static String dialogText(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** The text of a dialog whose whole content is one TextView. */
	static String dialogText(Dialog d) {
		return ((TextView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A guest's answer state: the stars of levels 1.. (the others 0). */
	void guestState(int[]... levels) {
		StringBuilder b = new StringBuilder("{\"checkpoint_str\":[");
		for (int l = 0; l < 9; l++) {
			b.append(l == 0 ? "{" : ",{");
			for (int k = 0; k < 6; k++)
				b.append(k == 0 ? "" : ",").append("\"checkpoint").append(k + 1).append("\":\"")
						.append(l < levels.length && k < levels[l].length ? levels[l][k] : 0).append('"');
			b.append('}');
		}
		sp().setMyanswerStateJson("", b.append("],\"star\":\"0\",\"title\":\"暂无\",\"phone\":\"\"}").toString());
	}
}
