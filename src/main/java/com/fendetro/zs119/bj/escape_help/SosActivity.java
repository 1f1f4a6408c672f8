/*
 * Sends a one-shot SOS with the user's indoor position. initData pre-fills the phone field from
 * the registered phone, prepares a progress dialog, starts the SDKs, requires a Bluetooth adapter
 * and registers the location listener. Pressing the button shows progress and starts location. The
 * first fix with a nonzero x stops location and is posted with escape_type "0"; a success reply
 * opens SosInfoDialog, and otherwise a toast reports failure.
 */
package com.fendetro.zs119.bj.escape_help;

import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.itotem.android.utils.LogUtil;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.bean.UserLocationBean;
import com.fendetro.zs119.bj.util.PhoneUtil;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.SosInfoDialog;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rtm.common.model.RMLocation;
import com.rtm.frm.map.XunluMap;
import com.rtm.location.LocationApp;
import com.rtm.location.utils.RMLocationListener;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SosActivity  extends ItotemBaseActivity implements RMLocationListener {

    private TitleLayout sos_title;
    private Button sos_btn;
    private EditText phone_edittext;
    /**
     * Holds the last accepted fix as strings, filled in onReceiveLocation and read by
     * uploadDangerUserInfo.
     */
    private UserLocationBean mUserLocBean;
    private ProgressDialogUtil dialog;
    private BluetoothAdapter blAdapter;

    @Override
    protected void initView() {
        setContentView(R.layout.sos_layout);

        sos_title = (TitleLayout)findViewById(R.id.sos_title);
        sos_btn = (Button)findViewById(R.id.sos_btn);
        phone_edittext = (EditText)findViewById(R.id.phone_edittext);

    }

    @Override
    protected void initData() {
        sos_title.setTitleName(R.string.escape_help);
        sos_title.setLeft1Show(true);
        sos_title.setLeft1(R.drawable.selector_btn_back);

        if(!TextUtils.isEmpty(spUtil.getRegisterPhone())){
            phone_edittext.setText(spUtil.getRegisterPhone());
        }

        mUserLocBean = new UserLocationBean();
        dialog = new ProgressDialogUtil(this);
        dialog.setDialogText("定位上传中...");

        XunluMap.getInstance().init(this);// 地图sdk初始化
        LocationApp.getInstance().init(this);// 定位sdk初始化
        LocationApp.getInstance().setTestStatus(true);//false:正式，true:测试

        blAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter the activity finishes before the listener is registered, so no fix can
        // reach this activity.
        if (blAdapter == null) {
            ToastAlone.show(mContext, "本机没有找到蓝牙硬件或驱动！");
            finish();
            return;
        }
        if (!blAdapter.isEnabled()) {
            blAdapter.enable();
        }
        LocationApp.getInstance().registerLocationListener(this);
    }

    @Override
    protected void setListener() {
        sos_title.setLeft1Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sos_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Location starts only here, after registration in initData, so no upload happens
                // until the button is pressed.
                dialog.showProgressDialog();
                LocationApp.getInstance().start();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onReceiveLocation(RMLocation rl) {
        LogUtil.v("cxm", "onReceiveSuc,x="+rl.getCoordX());
        // Fixes with x 0 are ignored and location keeps running. Unlike SaveOneselfActivity, the
        // raw integer coordinates are sent as they are, not divided by 1000.
        if(rl.getCoordX() !=0){
            mUserLocBean.setX(String.valueOf(rl.getCoordX()));
            mUserLocBean.setY(String.valueOf(rl.getCoordY()));
            mUserLocBean.setBuild_id(rl.getBuildID());
            mUserLocBean.setLocation_id(PhoneUtil.analysisFloorIdToFloor(rl.getFloorID()));
            mUserLocBean.setUsername("");
            // Location stops before uploading, so each press sends one report; pressing again
            // restarts location and can send another.
            LocationApp.getInstance().stop();
            uploadDangerUserInfo();
        }
    }

    protected void uploadDangerUserInfo(){
        RequestParams params = new RequestParams();

        params.put("build_id",mUserLocBean.getBuild_id());
        params.put("userId", spUtil.getUserId());
        params.put("location_id",mUserLocBean.getLocation_id());
        params.put("x",mUserLocBean.getX());
        params.put("y",mUserLocBean.getY());
        params.put("escape_type","0");
        // The phone parameter is sent only when the field is not empty, so an empty field omits it
        // instead of sending "".
        if(!TextUtils.isEmpty(phone_edittext.getEditableText().toString())){
            params.put("phone",phone_edittext.getEditableText().toString());
        }

        asyncHttpClient.post(UrlUtil.addFireescape(),params,new AsyncHttpResponseHandler(){
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                super.onSuccess(statusCode, headers, content);
                LogUtil.v("cxm","sosAc="+content);
                // An empty body or a JSON parse error shows no toast; the user only sees the
                // progress dialog close.
                if (!TextUtils.isEmpty(content)){
                    JSONObject jsonObj = null;
                    try{
                        jsonObj = new JSONObject(content);
                        int result = jsonObj.optInt("result");
                        int code = jsonObj.optInt("code");
                        // optInt returns 0 for missing keys, so a response without both result 1
                        // and code 200 counts as a failed upload.
                        if(result ==1 && code == 200){
                            SosInfoDialog sosDialog;
                            sosDialog = new SosInfoDialog(mContext);
                            sosDialog.show();
                        }else{
                            ToastAlone.show(mContext, "上传失败");
                        }


                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
                super.onFailure(statusCode, headers, error, content);
                ToastAlone.show(mContext, "上传失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after both success and failure, so the progress dialog opened by the button
                // always closes.
                dialog.dismissProgressDialog();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Unregisters and stops location so fixes stop reaching this finished activity, even if
        // the button was never pressed.
        LocationApp.getInstance().unRegisterLocationListener(this);
        LocationApp.getInstance().stop();

        super.onDestroy();
    }
}
