/*
 * Picks a random question number from 1 to 21 and pairs it with a string from the question_type
 * array and a level label.
 */
package com.fendetro.zs119.bj.util;

import android.content.Context;

import com.fendetro.zs119.bj.R;

public class RandomUtil {
	
	public String level;
	public String score;
	public int random;
	
	public static RandomUtil getRandom(Context c){
		// The draw gives 1..35, and values 22..35 are shifted down by 20 to 2..15. So 2..15 come
		// up twice as often as 1 and 16..21. The index reaches 21, so question_type needs at least
		// 22 entries.
		int random = (int) (Math.random() * 35 + 1);
		if (random > 21) {
			random = random - 20;
		}
		String[] question_type = c.getResources().getStringArray(
				R.array.question_type);
		String score = question_type[random];
		String level = getLevel(random);
		return new RandomUtil(level, score, random);
	}
	
	public RandomUtil(String level, String score, int random){
		this.level = level;
		this.score = score;
		this.random = random;
	}

	private static String getLevel(int random) {
		String level = "";
		// 1 to 8 map to 初级, 9 to 15 to 中级 and 16 to 21 to 高级; any other number leaves the empty
		// string.
		switch (random) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			level = "初级";
			break;
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
			level = "中级";
			break;
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
			level = "高级";
			break;
		}
		return level;
	}
}
