/*
 * Shows an indoor map of one building, lets the user pick a tapped POI as the safe exit, and
 * requests and draws a walking route to it from a fixed start POI. initView starts the map and
 * location SDKs and builds the POI, tap and route layers. initData needs those layers, because it
 * styles the route layer, loads the building and floor into the map view and starts location
 * updates. Each location fix moves the user's dot and, while no upload is marked in flight, posts
 * the coordinates to the server. A handler registered with Handlerlist receives SDK load progress,
 * and onDestroy undoes the handler, listener and layer setup.
 */
package com.fendetro.zs119.bj.escape_help;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.itotem.android.utils.LogUtil;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.util.PhoneUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rtm.common.model.RMLocation;
import com.rtm.frm.map.MapView;
import com.rtm.frm.map.POILayer;
import com.rtm.frm.map.RouteLayer;
import com.rtm.frm.map.TapPOILayer;
import com.rtm.frm.map.XunluMap;
import com.rtm.frm.model.Location;
import com.rtm.frm.model.POI;
import com.rtm.frm.model.PointInfo;
import com.rtm.frm.model.RMRoute;
import com.rtm.frm.utils.Handlerlist;
import com.rtm.frm.utils.RMNavigationUtil;
import com.rtm.location.LocationApp;
import com.rtm.location.utils.RMLocationListener;

/**
 * 逃生求助（pad）
 */
public class SaveOneselfActivity extends ItotemBaseActivity implements RMLocationListener{

    private MapView mMapView;
    private POILayer mPoiLayer;
    private RouteLayer mRouteLayer;
    private TapPOILayer mTapPOILayer;
    private String buildString = "";//建筑物id
    private POI mStartPoi;//设置导航起点
    private POI mEndPoi;//设置导航终点
    /**
     * Selects between the two fixed building id and floor pairs in initView and decides whether
     * initLayers adds a start POI; it is never reassigned here, so the first pair is always used.
     */
    private boolean mIsJDF = true;
    private String floor_how="";
    private  TitleLayout SaveOneself_title;

    @Override
    protected void initView() {
        setContentView(R.layout.escape_help_save_oneself);
        SaveOneself_title = (TitleLayout)findViewById(R.id.rescue_title);
        mMapView = (MapView) findViewById(R.id.map_view);
        // Floor and building are set together before initLayers runs, because the start POI built
        // there and initMapConfig in initData both read these values.
        floor_how = mIsJDF ? "F1" : "F4";
        buildString = mIsJDF ? "860100010120500003" : "860100010030500018";
        XunluMap.getInstance().init(SaveOneselfActivity.this);// 地图sdk初始化
        // Registering mHandler lets the map SDK deliver load progress (what == 100) to this
        // activity; it is removed again in onDestroy.
        Handlerlist.getInstance().register(mHandler);
        LocationApp.getInstance().init(this);// 定位sdk初始化
        LocationApp.getInstance().setTestStatus(true);//false:正式，true:测试

        LogUtil.e("cxm", "angel="+mMapView.getMapAngle());
        // Runs here rather than in initData so that mRouteLayer exists before initData assigns its
        // paints.
        initLayers();
    }

    @Override
    protected void initData() {
        blAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without a Bluetooth adapter the activity closes at once, so the map is never configured
        // and location is never started.
        if (blAdapter == null) {
            ToastAlone.show(mContext,"本机没有找到蓝牙硬件或驱动！");
            finish();
            return;
        }
        if (!blAdapter.isEnabled()) {
            blAdapter.enable();
        }

        SaveOneself_title.setTitleName(R.string.helpself_str);
        SaveOneself_title.setLeft1Show(true);
        SaveOneself_title.setLeft1(R.drawable.selector_btn_back);

        Paint mRoutePaint = new Paint();
        mRoutePaint.setStyle(Paint.Style.STROKE);
        mRoutePaint.setStrokeWidth(6);
        mRoutePaint.setAntiAlias(true);
        mRoutePaint.setStrokeCap(Paint.Cap.ROUND);
        mRoutePaint.setStrokeJoin(Paint.Join.ROUND);
        mRoutePaint.setColor(Color.RED);
        mRouteLayer.setRoutePaint(mRoutePaint);

        // Route parts on other floors use the same stroke in black, dashed as 10 px drawn and 20
        // px gap.
        Paint dotPaint = new Paint();
        dotPaint.setStyle(Paint.Style.STROKE);
        dotPaint.setStrokeWidth(6);
        dotPaint.setAntiAlias(true);
        dotPaint.setStrokeCap(Paint.Cap.ROUND);
        dotPaint.setStrokeJoin(Paint.Join.ROUND);
        dotPaint.setColor(Color.BLACK);
        dotPaint.setPathEffect(new DashPathEffect(new float[] { 10, 20 }, 0));
        mRouteLayer.setOtherFloorRoutePaint(dotPaint);
        // Loads the chosen building and floor; load progress arrives later through mHandler, and
        // code 2 there rotates the map.
        mMapView.initMapConfig(buildString, floor_how);
        mMapView.initScale();

        LocationApp.getInstance().registerLocationListener(this);
        LocationApp.getInstance().start();

    }

    /**
     * Creates the POI, tap and route layers and adds them to the map view in that order. When
     * mIsJDF is set, it also places a fixed start POI at (120.353, -24.518) on floor_how.
     * navigationMap uses that POI as the route start; without it mStartPoi stays null.
     */
    private void initLayers(){
        mTapPOILayer = new TapPOILayer(mMapView);
        Bitmap mstartBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_track_navi_start);// 导航起点图标
        Bitmap mendBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_track_navi_end);// 导航终点图标
// 5、导航图层
        mPoiLayer = new POILayer(mMapView);
        mRouteLayer = new RouteLayer(mMapView, mstartBitmap, mendBitmap, mendBitmap);

        mPoiLayer.setOnPOIDrawListener(new POILayer.OnPOIDrawListener() {

            @Override
            public Bitmap onPOIDraw(POI arg0) {
                // Decodes a fresh bitmap from resources on every call, for each POI drawn.
                return BitmapFactory.decodeResource(getResources(), R.drawable.map_poi);
            }
        });// 设置POI图标回调，该图片显示在地图上，不显示在tap区域中


        mMapView.addMapLayer(mPoiLayer);// 把图层放入mapview
        mMapView.addMapLayer(mTapPOILayer);
        mMapView.addMapLayer(mRouteLayer);


        if (mIsJDF) {
            POI mstartPoi = new POI(15, "货区", buildString, floor_how, (float) (120.353), (float) -24.518);
            mStartPoi = mstartPoi;
            mPoiLayer.addPoi(mstartPoi);
        }

        mMapView.refreshMap();// 刷新地图
    }

    @Override
    protected void setListener() {
        SaveOneself_title.setLeft1Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 7、设置地图上其他POI点的监听回调
        mTapPOILayer.setOnMapTapedListener(new TapPOILayer.OnMapTapedListener() {

            @Override
            public void OnMapTaped(Location arg0) {
                // 回调地图点击位置的坐标和楼层信息，每次点击地图都会调用此回调。
                LogUtil.v("cxm", "x="+arg0.getX()+",y="+arg0.getY()+",floor="+arg0.getFloor()+",buildid="+arg0.getBuildId());
            }

        });

        // Tapping a POI asks whether it should be the safe exit. Confirming stores it as mEndPoi
        // and requests a route, and cancelling only closes the dialog. The bitmap returned is the
        // icon shown for the tapped POI.
        mTapPOILayer.setOnPOITappedListener(new TapPOILayer.OnPOITappedListener() {

            @Override
            public Bitmap onPOITapped(final POI poi) {
                float y = poi.getY();
                float x = poi.getX();
                String floor = poi.getFloor();
                String name = poi.getName();
                LogUtil.v("cxm", "setOnPOITappedListener,x="+x+",y="+y+",floor="+floor+",name="+ name+",id="+poi.getClassid()+",numer="+poi.getPoiNo()+", subname="+poi.getSubName());
                // 回调当前点中的POI值，询问是否设为安全出口
                // 返回值为POI的图标
                new AlertDialog.Builder(mContext).setMessage("是否设置为安全出口").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mEndPoi = poi;
                        // 开始导航规划
                        navigationMap();

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();

                return BitmapFactory.decodeResource(getResources(), R.drawable.map_poi);
            }
        });// 设置POI点击回调
        // Builds the name label for a tapped POI and places it centred above the point. Its bottom
        // edge sits h pixels above the point, h being the POI icon height, so the label clears the
        // icon. Example: point at pixel (300, 500), label 120×40 and icon 30 high give l=240,
        // t=430, r=360, b=470.
        mTapPOILayer.setOnTapPOIDrawListener(new TapPOILayer.OnTapPOIDrawListener() {

            @Override
            public View onTapPOIDraw(POI poi) {
                View mTapPoiView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.map_tap_poi, null);
                PointInfo pInfo = mMapView.fromLocation(new Location(poi.getX(), poi.getY()));// 将传入坐标转为像素坐标。
                Bitmap mPoiBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_poi);
                int h = 0;
                // If the icon cannot be decoded, h stays 0 and the label touches the point.
                if (mPoiBitmap != null && !mPoiBitmap.isRecycled()) {
                    h = mPoiBitmap.getHeight();
                }

                TextView tv = (TextView) mTapPoiView.findViewById(R.id.poi_name);
                tv.setText(poi.getName());
                mTapPoiView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                int l = (int) pInfo.getX() - mTapPoiView.getMeasuredWidth() / 2;
                int t = (int) pInfo.getY() - mTapPoiView.getMeasuredHeight() - h;
                int r = l + mTapPoiView.getMeasuredWidth();
                int b = (int) pInfo.getY() - h;
                // 设置点击后的展示view实际位置
                mTapPoiView.layout(l, t, r, b);
                mTapPoiView.forceLayout();
                return mTapPoiView;
            }
        });// 设置POI点击展示view回调
    }

    /**
     * Asks the SDK for a route from mStartPoi to mEndPoi in the map's current building, using the
     * map API key. An error code of 0 loads the returned points into the route layer and redraws;
     * any other code shows the navigation-failed toast.
     */
    private void navigationMap() {

        ToastAlone.show(mContext,"正在规划导航，请稍后");
        // 6、添加导航业务逻辑
        LogUtil.v("cxm", "apikey="+XunluMap.getInstance().getApiKey()+",buildId="+mMapView.getBuildId());
        RMNavigationUtil.requestNavigation(XunluMap.getInstance().getApiKey(), mMapView.getBuildId(),mStartPoi, mEndPoi,null,
                new RMNavigationUtil.OnNavigationListener() {

                    @Override
                    public void onFinished(RMRoute rounte) {
                        LogUtil.v("cxm", "rounte--code="+rounte.getError_code()+",msg="+rounte.getError_msg()+",dist="+rounte.getDistance());
                        if(rounte.getError_code()==0){
                            mRouteLayer.setNavigatePoints(rounte.getPointlist());// 把点集放入导航图层
                            mMapView.refreshMap();
                        }else{
                            ToastAlone.show(mContext,R.string.navigation_fail);
                        }

                    }
                });
    }


    BluetoothAdapter blAdapter;

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        Handlerlist.getInstance().remove(mHandler);
        mMapView.clearMapLayer();
        LocationApp.getInstance().unRegisterLocationListener(this);
        LocationApp.getInstance().stop();
        super.onDestroy();
    }

    /**
     * Only messages with what == 100 are handled, and arg1 carries the SDK progress code. Each
     * code is just logged except 2, which the log marks as load finished: the map is then rotated
     * to -90, redrawn and the user is prompted to choose an exit.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 100:
                    int code = msg.arg1;// SDK加载进度码
                    Log.e("rtmap", "SDK进度码" + code);
                    if (code == 1) {
                        Log.e("rtmap", "开始加载");
                    } else if (code == 903) {
                        Log.e("rtmap", "校验结果：" + (String) msg.obj);
                    } else if (code == 902) {
                        Log.e("rtmap", "校验联网失败");
                    } else if (code == 301) {
                        Log.e("rtmap", "Liscense校验结果：" + (String) msg.obj);
                    } else if (code == 904) {
                        Log.e("rtmap", "地图下载成功");
                    } else if (code == 905) {
                        Log.e("rtmap", "地图下载失败");
                    } else if (code == 2) {
                        Log.e("rtmap", "地图加载完成");
                        mMapView.setMapAngle(-90);
                        mMapView.refreshMap();
                        ToastAlone.show(mContext, "请选择逃生出口");
                    }
                    break;
            }
        }

    };


    /**
     * Set and cleared by the upload callbacks, so new fixes skip uploading while a post is marked
     * in flight.
     */
    private boolean isUploading = false;

    /**
     * SDK coordinates are integers in thousandths of a map unit, so 120353 becomes 120.353. The
     * dot is always placed on floor_how, whatever floor the fix reports.
     */
    @Override
    public void onReceiveLocation(RMLocation rl) {
        float c_x = rl.getCoordX() * 1.0F / 1000.0F;
        float c_y = rl.getCoordY() * 1.0F / 1000.0F;


        Location location = new Location(c_x, c_y, floor_how);
        PhoneUtil.analysisFloorIdToFloor(rl.getFloorID());

        mMapView.setMyCurrentLocation(location, false);// 给地图添加自己位置并是否需要移动到自己位置中心点
        mMapView.setRadius(4);// 设置自己位置蓝点半径
        if(!isUploading){
            uploadLocation(rl);
        }
    }

    /**
     * Skips fixes whose x is 0. Otherwise it posts userId, x and y in map units, with escape_type
     * "1", where SosActivity sends "0". The response body is not read; the callbacks only toggle
     * isUploading.
     */
    private void uploadLocation(RMLocation rl) {
        int rl_x = rl.getCoordX();
        if(rl_x != 0){
            float c_x = rl.getCoordX() * 1.0F / 1000.0F;
            float c_y = rl.getCoordY() * 1.0F / 1000.0F;

            RequestParams params = new RequestParams();
            params.put("userId",spUtil.getUserId());
            params.put("x",c_x+"");
            params.put("y",c_y+"");
            params.put("escape_type","1");

            asyncHttpClient.post(UrlUtil.addFireescape(),params,new AsyncHttpResponseHandler(){
                @Override
                public void onStart() {
                    isUploading = true;
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    // onFinish runs after success and after failure, so a failed post does not
                    // block later uploads.
                    isUploading = false;
                    super.onFinish();
                }
            });
        }
    }
}
