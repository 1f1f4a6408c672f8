/*
 * Plays the team quiz end to end as user 3 and checks both what the screens show and what the app
 * posted to the server store. quiz() enters the arena with 队内排名赛 unlocked, shakes until a paper of
 * the wanted total is offered, accepts it and starts AnswerActivity. play() then taps the answers
 * and score() reads the ScoreDialog. Time is moved by writing the activity's recLen field and
 * idling the main looper.
 */
package com.fendetro.zs119.bj.activity.lawguess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.activity.AnswerActivity;
import com.fendetro.zs119.bj.activity.AnswerScoreActivity;
import com.fendetro.zs119.bj.view.PointDialog;
import com.fendetro.zs119.bj.view.ScoreDialog;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Store;

/** The team quiz's rules: the score with its time bonus and the 130 award, the five papers a week. */
public class TeamRulesTest extends TeamTest {

	/** Draws a paper worth `total` as user 3 and starts it. */
	private AnswerActivity quiz(int total) throws Exception {
		LawGuessActivity arena = member("3", "13900000003");
		// The main_dnpms tile starts JSLTActivity, which startShakable builds with an
		// accelerometer so that the shakes in draw() reach its listener.
		click(arena.findViewById(R.id.main_dnpms));
		JSLTActivity jslt = startShakable(arena);
		// In the offer dialog btn_positive cancels (see draw), so btn_negative takes the paper and
		// queues AnswerActivity.
		click(draw(jslt, total).findViewById(R.id.btn_negative));
		return startNext(jslt);
	}

	private static String score() {
		// The ScoreDialog appears only after the last answer has been posted, so this waits for
		// it; its text reads as "got/max分".
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ScoreDialog);
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_score)).getText().toString();
	}

	private static List<JsonObject> posted(String table) {
		return server.store.findAll(table, "userId", "3");
	}

	@Test
	public void aFullPaperInTimeScores130AndEarnsTheAward() throws Exception {
		// A 100-point paper has ten questions of 10 each; the displayed maximum is the total plus
		// 30, as the 60-point paper's 90 below also shows.
		play(quiz(100), allRight());
		assertEquals("130/130分", score());
		assertEquals("130", Store.s(posted("answers").get(1), "point"));// game/answer after game/reward
		assertEquals("130分奖", Store.s(posted("rewards").get(0), "reward"));
		assertEquals("320", field("3", "gold"));
		assertEquals("10", field("3", "credits"));
	}

	@Test
	public void eachFiveSecondsLeftAddAPointAndTheRightAnswersCount() throws Exception {
		AnswerActivity quiz = quiz(60);
		// Eight of the ten are right, and a 60-point paper gives 6 per question: 8 × 6 = 48.
		boolean[] right = {true, true, true, false, true, true, false, true, true, true};
		// Answers only the first nine, so the elapsed time can be set before the last tap.
		play(quiz, java.util.Arrays.copyOf(right, 9));
		ReflectionHelpers.setField(quiz, "recLen", 96);// the last answer at about 1:36
		play(quiz, 9, right[9]);
		// The bonus is 84 / 5 = 16.8, kept as 16, so the score is 48 + 16 = 64.
		assertEquals("64/90分", score());// 8 × 6 + (180 - 96) / 5
		assertEquals("64", Store.s(posted("answers").get(1), "point"));
		// 64 is below 130, so no reward row is written.
		assertEquals(0, posted("rewards").size());
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_detail));
		waitFor(() -> shadowOf(quiz).peekNextStartedActivity() != null);
		AnswerScoreActivity detail = startNext(quiz);
		assertEquals("基本分：48", text(detail, R.id.tv_basic));
		assertEquals("时间加分：16", text(detail, R.id.tv_extra));
	}

	@Test
	public void afterThreeMinutesThePaperIsHandedInWithoutBonus() throws Exception {
		AnswerActivity quiz = quiz(60);
		// One second short of the three-minute limit, so the next clock tick runs out the time.
		ReflectionHelpers.setField(quiz, "recLen", 179);
		waitFor(() -> "时间到...".equals(ShadowToast.getTextOfLatestToast()));
		click(quiz.findViewById(R.id.answer_one));// too late: it counts for nothing
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("0/90分", score());
		assertEquals("0", Store.s(posted("answers").get(1), "point"));
		for (int i = 0; i < 3; i++) {// the clock stays stopped: the paper is not handed in again
			// A real sleep lets any background request finish, and the looper idle runs timer
			// callbacks; a restarted clock would post another answer row here.
			Thread.sleep(1100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		Thread.sleep(500);
		assertEquals(2, posted("answers").size());
	}

	@Test
	public void fivePapersAWeek() throws Exception {
		// Four rows stamped now count against the weekly limit of five.
		for (int i = 0; i < 4; i++) answered("3", 70);
		LawGuessActivity arena = member("3", "13900000003");
		click(arena.findViewById(R.id.main_dnpms));
		JSLTActivity jslt = startShakable(arena);
		shake(jslt);
		Dialog d = offer();
		// 5 − 4 = 1.
		assertEquals("本周还剩1次机会", ((TextView) d.findViewById(R.id.tv_chance)).getText().toString());
		click(d.findViewById(R.id.btn_positive));
		// The fifth paper of the week.
		answered("3", 70);
		// Clears the old StyleAlertDialog, so offer() can only return the dialog of the next
		// shake.
		ShadowDialog.reset();
		shake(jslt);
		d = offer();
		assertEquals(PointDialog.class, d.getClass());
		click(d.findViewById(R.id.btn_ok));
		assertFalse(d.isShowing());
	}
}
