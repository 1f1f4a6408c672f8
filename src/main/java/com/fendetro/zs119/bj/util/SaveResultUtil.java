/*
 * Records a finished checkpoint in the locally stored star JSON of the registered phone. It parses
 * the StarInfoBean, raises the checkpoint's best star count and adds the gain to the total. It
 * then recomputes the title and writes the JSON back through SharedPreferencesUtil.
 */
package com.fendetro.zs119.bj.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendetro.zs119.bj.bean.CheckPointBean;
import com.fendetro.zs119.bj.bean.StarInfoBean;

public class SaveResultUtil {
	
	/**
	 * 手机本地保存答题结果
	 * @param mContext
	 * @param level
	 * @param checkpoint
	 * @param starNum
	 */
	public static void saveResultWithJson(Context mContext, String level, String checkpoint, int starNum){
		SharedPreferencesUtil mSharedPreferencesUtil = SharedPreferencesUtil.getInstance(mContext);
		
		String star = mSharedPreferencesUtil.getMyanswerStateJson(mSharedPreferencesUtil.getRegisterPhone());
		Gson gson = new Gson();
		
		StarInfoBean mStarInfoBean = gson.fromJson(star, new TypeToken<StarInfoBean>() {}.getType());
		// level is 1-based, so level "2" reads the second entry of checkpoint_str. The stored JSON
		// must already hold at least that many entries.
		CheckPointBean mCheckPointBean = mStarInfoBean.getCheckpoint_str().get(Integer.valueOf(level) - 1);
		
		// Only an improvement counts. If checkpoint 3 holds "1" and starNum is 3, the gain is 2
		// and checkpoint3 becomes "3". An equal or lower score leaves both unchanged.
		int newStarNum = 0;//归属星星变化量
		// A checkpoint outside 1..6 matches no case, so the gain stays 0, but the title check and
		// save below still run.
		switch (Integer.valueOf(checkpoint)) {
		case 1:
			if(starNum > Integer.valueOf(mCheckPointBean.getCheckpoint1())){
				newStarNum = starNum - Integer.valueOf(mCheckPointBean.getCheckpoint1());
				mCheckPointBean.setCheckpoint1(starNum + "");
			}
			break;
		case 2:
			if(starNum > Integer.valueOf(mCheckPointBean.getCheckpoint2())){
				newStarNum = starNum - Integer.valueOf(mCheckPointBean.getCheckpoint2());
				mCheckPointBean.setCheckpoint2(starNum + "");
			}
			break;
		case 3:
			if(starNum > Integer.valueOf(mCheckPointBean.getCheckpoint3())){
				newStarNum = starNum - Integer.valueOf(mCheckPointBean.getCheckpoint3());
				mCheckPointBean.setCheckpoint3(starNum + "");
			}
			break;
		case 4:
			if(starNum > Integer.valueOf(mCheckPointBean.getCheckpoint4())){
				newStarNum = starNum - Integer.valueOf(mCheckPointBean.getCheckpoint4());
				mCheckPointBean.setCheckpoint4(starNum + "");
			}
			break;
		case 5:
			if(starNum > Integer.valueOf(mCheckPointBean.getCheckpoint5())){
				newStarNum = starNum - Integer.valueOf(mCheckPointBean.getCheckpoint5());
				mCheckPointBean.setCheckpoint5(starNum + "");
			}
			break;
		case 6:
			if(starNum > Integer.valueOf(mCheckPointBean.getCheckpoint6())){
				newStarNum = starNum - Integer.valueOf(mCheckPointBean.getCheckpoint6());
				mCheckPointBean.setCheckpoint6(starNum + "");
			}
			break;
		}
		int zongStarNum = Integer.valueOf(mStarInfoBean.getStar()) + newStarNum;
		mStarInfoBean.setStar(zongStarNum + "");
		
		String nowLevel = getLevelTitle(zongStarNum);
		// A changed title sets the flag that asks for the level title dialog. For example, a total
		// rising from 8 to 10 moves from 积极分子 to 学法能人.
		if(!nowLevel.equals(mStarInfoBean.getTitle())){
			mSharedPreferencesUtil.setShowLevelTitleDialog(true);
			mStarInfoBean.setTitle(getLevelTitle(zongStarNum));
		}
		
		String myAnswer = gson.toJson(mStarInfoBean);
		mSharedPreferencesUtil.setMyanswerStateJson(mSharedPreferencesUtil.getRegisterPhone(), myAnswer);
	}

	//根据星星的数量获取对应的级别名称
	private static String getLevelTitle(int sum) {
		// Thresholds are checked in rising order, so each title covers the range from the previous
		// bound up to its own bound minus one. 145 stars or more gives the last title.
		String levelText = "";
		if (sum < 3)
			levelText = "暂无";
		else if (sum < 10)
			levelText = "积极分子";
		else if (sum < 20)
			levelText = "学法能人";
		else if (sum < 30)
			levelText = "学法达人";
		else if (sum < 40)
			levelText = "学法牛人";
		else if (sum < 60)
			levelText = "法界高人";
		else if (sum < 90)
			levelText = "法界神人";
		else if (sum < 120)
			levelText = "法界超人";
		else if (sum < 145)
			levelText = "学官";
		else
			levelText = "大法官";
		return levelText;
	}
	
}
