/*
 * Receives WeChat's result callback. onCreate builds the API object and passes the launching
 * intent to handleIntent, which calls back onReq or onResp on this activity. onResp shows a toast
 * for the outcome, broadcasts on success and closes the activity.
 */
package com.fendetro.zs119.bj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.fendetro.zs119.bj.R;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        
        api.handleIntent(getIntent(), this);
    }

	/**
	 * Incoming requests from WeChat are ignored, and the activity stays open because only onResp
	 * calls finish.
	 */
	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		
		// Always replaced, because the default branch gives any unlisted code the unknown message.
		int result = 0;
		
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}
		
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		
		// Receivers of this action are told only about success, never about cancel or
		// denial.
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			Intent intn=new Intent();
			intn.setAction("com.fendetro.mmfinish");
			sendBroadcast(intn);
		}
		
		finish();
	}
}
