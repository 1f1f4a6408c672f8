/*
 * Posts the registered user's stored star JSON to UrlUtil.getSaveStarInfo() and reports the
 * outcome through UploadQuestionCallBack. The callback is optional, and every call to it is
 * guarded by a null check.
 */
package com.fendetro.zs119.bj.util;

import android.content.Context;
import android.text.TextUtils;

import com.itotem.android.utils.LogUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadQuestionUtil {
	
	/** 上传答题回调函数  */
	public interface UploadQuestionCallBack{
		/** 获取用户信息失败 */
		public void onNoUser();
		/** 答题上传成功 */
		public void onSucc();
		/** 答题上传失败 */
		public void onFail();
		/** 单点登录 */
		public void onSingleLogin(JSONObject jsonObject);
	}
	
	/**
	 * 上传答题数据
	 * @param context
	 * @param callback
	 */
	public static void uploadQuestion(Context context, final UploadQuestionCallBack callback) {
		SharedPreferencesUtil mSharedPreferencesUtil = SharedPreferencesUtil.getInstance(context);
		
		// Without a registered phone nothing is sent, and only onNoUser is reported.
		if(TextUtils.isEmpty(mSharedPreferencesUtil.getRegisterPhone())){
			if(callback != null)
				callback.onNoUser();
		}else {
			AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
			RequestParams strParams = new RequestParams();
			// The answer state JSON is looked up by the registered phone, the same key
			// SaveResultUtil.saveResultWithJson writes to.
			strParams.put("str", mSharedPreferencesUtil.getMyanswerStateJson(mSharedPreferencesUtil.getRegisterPhone()));
			strParams.put("phone", mSharedPreferencesUtil.getRegisterPhone());
			strParams.put("singlelogin", mSharedPreferencesUtil.getSingleLogin());
			strParams.put("param", "");
			mAsyncHttpClient.post(UrlUtil.getSaveStarInfo(), strParams, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							LogUtil.v("dev", "getSaveStarInfo="+ content);
							// A null or empty body runs no callback method at all.
							if (content != null && !"".equals(content)) {
								try {
									JSONObject mJSONObject = new JSONObject(content);
									// result "1" gives onSucc and "500" gives onSingleLogin with
									// the parsed object. Any other value, or a body that is not
									// JSON, gives onFail.
									if ("1".equals(mJSONObject.getString("result"))) {
										if(callback != null)
											callback.onSucc();
									}else if ("500".equals(mJSONObject.getString("result"))) {//这里的result为500表示单点登录的提示  
										if(callback != null)
											callback.onSingleLogin(mJSONObject);
									} else {
										if(callback != null)
											callback.onFail();
									}
								} catch (JSONException e) {
									if(callback != null)
										callback.onFail();
									e.printStackTrace();
								}
							}
						}
						@Override
						public void onFailure(Throwable error, String content) {
							if(callback != null)
								callback.onFail();
						}
					});
		}
		
	}
	
}
