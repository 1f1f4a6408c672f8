/*
 * Downloads the question bank once and replaces the local question database with it, showing a
 * progress dialog meanwhile. A stored flag gates the work; it is set only after data is inserted,
 * so a failed attempt runs again on the next call. The background step returns the server's
 * question count as a string, which the UI step shows before recording the given version.
 */
package com.fendetro.zs119.bj.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.bean.MyQuestionResult;
import com.fendetro.zs119.bj.db.MyQuestionDB;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class DownloadQuestionUtil {

	public static void downloadQuestion(final Context context, final String version) {
		if (!SharedPreferencesUtil.getInstance(context)
				.getDownloadQuestionFlag()) {
			
			new AsyncTask<Object,Object,Object>(){
				ProgressDialog pd;
				// Stays 0 unless the server accepts the request, and is what doInBackground
				// returns on every path.
				String isSuc = "0";
				@Override
				protected void onPreExecute() {
					// The dialog cannot be dismissed by touch or back, so it stays until
					// onPostExecute closes it.
					if (pd == null) {
						pd = new ProgressDialog(context);
						pd.setMessage("下载题库中...");
						pd.setCanceledOnTouchOutside(false);
						pd.setCancelable(false);
						pd.show();
					}
					super.onPreExecute();
				}
				
				@Override
				protected void onPostExecute(Object result) {
					if(pd != null){
						pd.dismiss();
						pd = null;
					}
					// A count of 0 is treated as failure too, so the version is saved only when a
					// non-zero count came back.
					if (result != null && !"0".equals(result)) {
						ToastAlone.show(context,
								"题库下载成功，共下载" + result + "道题，\n现在就开始答题吧！");
						SharedPreferencesUtil.getInstance(context)
								.setDbVersion(version);
					} else {
						ToastAlone.show(context, "下载题库失败，请重试。");
					}
					super.onPostExecute(result);
				}
				@Override
				protected Object doInBackground(Object... params) {
					try {
						final MyQuestionDB db = MyQuestionDB
								.getInstant(context);
						db.openDB();

						HttpClient httpClient = new DefaultHttpClient();
						HttpPost httpPost = new HttpPost(
								UrlUtil.getEncryQuestionUrl());

						// 添加参数
						List<NameValuePair> params1 = new ArrayList<NameValuePair>();

						params1.add(new BasicNameValuePair("fb", "1"));
						httpPost.setEntity(new UrlEncodedFormEntity(params1,
								"UTF-8"));

						HttpResponse httpResponse = httpClient.execute(httpPost);
						if (httpResponse.getStatusLine().getStatusCode() == 200) {
							String jsonStr = EntityUtils.toString(httpResponse.getEntity(),"utf-8");
							if (!TextUtils.isEmpty(jsonStr)) {
								Gson gson = new Gson();
								MyQuestionResult result = gson.fromJson(
										jsonStr,
										new TypeToken<MyQuestionResult>() {
										}.getType());
								// Requires result 1 and a non-empty data list; only then are old
								// questions deleted, so any other response leaves the existing
								// bank in place.
								if (!TextUtils.isEmpty(result.getResult())
										&& "1".equals(result.getResult())
										&& result.getData() != null
										&& result.getData().size() > 0) {
									isSuc = result.getTinum();
									db.cleanDb();
									db.insertQuestion(result.getData());
									SharedPreferencesUtil.getInstance(context).setDownloadQuestionFlag(true);
								}
							}
						}
					}catch(Exception e){
						e.printStackTrace();
						return isSuc;
					}
					return isSuc;
				}
			}.execute();
		}
	}
}
