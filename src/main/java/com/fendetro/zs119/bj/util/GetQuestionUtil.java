/*
 * Loads the questions for a level and checkpoint from the local database on a background thread,
 * trims them to a random subset, and hands the list to the callback on the main thread.
 */
package com.fendetro.zs119.bj.util;

import android.content.Context;
import android.os.AsyncTask;

import com.fendetro.zs119.bj.bean.MyQuestion;
import com.fendetro.zs119.bj.db.MyQuestionDB;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GetQuestionUtil {
	
	public interface GetQuestionCallBack{
		public void sucess(List<MyQuestion> questionList);
	}
	
	public static void checkQusetion(final Context context, final String level,
			final String checkPoint, final GetQuestionCallBack callback) {
		new AsyncTask<Object, Object, Object>() {

			@Override
			protected void onPostExecute(Object result) {
				List<MyQuestion> questionList = (List<MyQuestion>) result;
				if (callback != null) {
					callback.sucess(questionList);
				}
				super.onPostExecute(result);
			}

			@Override
			protected Object doInBackground(Object... params) {
				MyQuestionDB db = MyQuestionDB.getInstant(context);
				db.openDB();
				List<MyQuestion> questionList = db.selectQuestion(level,
						checkPoint);
				return getRandomList(level, questionList);
			}

		}.execute();
	}
	
	/**
	 * Levels 1 and 2 get 5 questions, others 10. A larger list is sampled without repeats and
	 * rewritten in place; a list at or under that size, or null, is returned unchanged. For
	 * example, 12 questions at level 3 leave 10 distinct picks.
	 */
	private static List<MyQuestion> getRandomList(String level,List<MyQuestion> questionList) {
		int questionSize = 10;
		if ("1".equals(level) || "2".equals(level)) {
			questionSize = 5;
		}
		if (questionList != null && questionList.size() > questionSize) {
			List<MyQuestion> tempList = new ArrayList<MyQuestion>();
			tempList.addAll(questionList);
			questionList.clear();
			Random random = new Random();
			while (questionList.size() < questionSize) {
				int randomInt = random.nextInt(tempList.size());
				questionList.add(tempList.get(randomInt));
				tempList.remove(randomInt);
			}
			return questionList;
		} else {
			return questionList;
		}
	}

}
