/*
 * Builds request signatures from name/value lists and requests an SMS verification code. A
 * signature sorts the pairs by name, joins only their values and appends KEY. signParams then also
 * lowercases that text and passes it to Md5Util.getMD5Str. getMessage checks the number, keeps the
 * generated code in SharedPreferencesUtil and posts it to UrlUtil.getMessage().
 */
package com.fendetro.zs119.bj.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.itotem.android.utils.LogUtil;
import com.itotem.android.utils.ToastAlone;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUtil {
	
	private static final String KEY = "YOUR_SIGN_KEY";
	
	public static String signParams(List<NameValuePair> lpn){
		if(lpn != null){
			if(lpn.size() >0){
				// The sort is in place, so the caller's list is left reordered by name. Names are
				// not part of the signed text; only the order they produce matters.
				Collections.sort(lpn, new Comparator<NameValuePair>() {
					@Override
					public int compare(NameValuePair lhs, NameValuePair rhs) {
						return lhs.getName().compareTo(rhs.getName());
					}
				});
			}
			StringBuilder result = new StringBuilder();
			for (NameValuePair nameValuePair : lpn) {
				result.append(nameValuePair.getValue());
			}
			result.append(KEY);
			// An empty list still signs KEY alone, while a null list returns "" without hashing.
			return Md5Util.getMD5Str(result.toString().toLowerCase());
		}else{
			return "";
		}
	}

	public static String signParamsNoMd5(List<NameValuePair> lpn){
		if(lpn != null){
			if(lpn.size() >0){
				Collections.sort(lpn, new Comparator<NameValuePair>() {
					@Override
					public int compare(NameValuePair lhs, NameValuePair rhs) {
						return lhs.getName().compareTo(rhs.getName());
					}
				});
			}
			StringBuilder result = new StringBuilder();
			for (NameValuePair nameValuePair : lpn) {
				result.append(nameValuePair.getValue());
			}
			result.append(KEY);
			// Gives the same text as signParams before lowercasing and hashing.
			return result.toString();
		}else{
			return "";
		}
	}

	public static void getMessage(final Context mContext, String phoneNum) {
		// phoneNum must not be null. The checks use the trimmed number, but the untrimmed value is
		// what gets posted.
		if (TextUtils.isEmpty(phoneNum.trim())) {
			ToastAlone.show(mContext, "手机号码不能为空");
		} else if (phoneNum.trim().length() != 11) {
			ToastAlone.show(mContext, "手机号码格式不正确");
		} else {
			final SharedPreferencesUtil mSharedPreferencesUtil = SharedPreferencesUtil.getInstance(mContext);
			AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();

			// four-digit verification code, 1000..9999
			int yzm = new SecureRandom().nextInt(9000) + 1000;
			RequestParams mRequestParams = new RequestParams();
			mRequestParams.put("phone", phoneNum);
			mRequestParams.put("msg_content", yzm + "");
			// The code is saved before the request is sent, so it is stored whatever the server
			// answers.
			mSharedPreferencesUtil.setYZM(yzm + "");

			LogUtil.v("dev", "yzm generated");

			mAsyncHttpClient.post(UrlUtil.getMessage(), mRequestParams, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String content) {
							Log.i("callback", content);
							if (content != null && !"".equals(content)) {
								try {
									JSONObject mJSONObject = new JSONObject(content);
									// Only msg "0#1" counts as sent. An empty body shows no toast,
									// and a body that is not valid JSON is only printed.
									if ("0#1".equals(mJSONObject.getString("msg"))) {
										ToastAlone.show(mContext, "验证码已发出");

									} else {
										ToastAlone.show(mContext, "验证码发送失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							ToastAlone.show(mContext, "加载失败，请检查网络");
						}
					});
		}
	}
	
}
