// Stand-in for the rtm indoor map SDK's entry point: keeps the app context; the API key is the app's
// manifest meta-data "rtmap_key" ("" when none).
package com.rtm.frm.map;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class XunluMap {
	private static XunluMap instance;
	private Context context;

	public static synchronized XunluMap getInstance() {
		if (instance == null) instance = new XunluMap();
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public String getApiKey() {
		try {
			Bundle b = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			return b == null ? "" : b.getString("rtmap_key", "");
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
