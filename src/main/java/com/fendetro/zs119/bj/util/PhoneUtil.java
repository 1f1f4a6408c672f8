/*
 * Static helpers that hand work to system apps through intents, check the connection type and turn
 * numeric floor ids into labels. None of them keep state.
 */
package com.fendetro.zs119.bj.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public class PhoneUtil {
	
	/**
	 * 发送短信  
	 * @param mContext
	 * @param nums
	 * @param mess
	 */
	public static void sendMess(Context mContext, String nums, String mess){
		// ACTION_VIEW with the mms-sms type opens the messaging app with the recipients and body
		// filled in; the user still has to send the message.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("address", nums);
		intent.putExtra("sms_body", mess);
		intent.setType("vnd.android-dir/mms-sms");
		mContext.startActivity(intent);
	}
	
	/**
	 * 拨打电话
	 * @param mContext
	 * @param num
	 */
	public static void callPhone(Context mContext, String num){
		Intent intent=new Intent();
		// ACTION_DIAL only opens the dialer with the number entered; it does not place the call.
		intent.setAction(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:"+num));
		mContext.startActivity(intent);
	}
	
	public static boolean isWifi(Context mContext) {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
		// When there is no active network the info is null, so the result is false.
		if (activeNetInfo != null&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;

	}
	
	static public String analysisFloorIdToFloor(int floorId){
		String floor = Integer.valueOf(floorId).toString();
		if(floor.length() != 5)//格式不对
			return "";

		// The id splits into a flag digit, three floor digits and a fraction digit: 10031 gives
		// "B3.5" and 20120 gives "F12". Any flag other than 1 gives "F", and any fraction other
		// than 1 adds nothing.
		String floorFlagCode = floor.substring(0, 1);
		String floorNumCode = floor.substring(1 , 4);
		String floorFraction = floor.substring(4 , 5);
		StringBuilder sp = new StringBuilder();
		sp.append("1".equals(floorFlagCode) ? "B" : "F")
		  .append(floorNumCode.replaceFirst("^0*",""))
		  .append("1".equals(floorFraction) ? ".5" : "");
		return sp.toString();
	}
	
}
