/*
 * Tests indoor navigation on a map of one fixed building and floor that holds a fixed destination
 * POI. Tapping a POI asks for confirmation, requests a route from the tapped POI to that
 * destination, and draws the result in red on the route layer. Location updates move the user's
 * marker on the same floor. Everything registered in onCreate (the SDK handler, map layers,
 * location listener and location service) is undone in onDestroy.
 */
package com.fendetro.zs119.bj.escape_help;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.itotem.android.utils.LogUtil;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.util.PhoneUtil;
import com.rtm.common.model.RMLocation;
import com.rtm.frm.map.MapView;
import com.rtm.frm.map.POILayer;
import com.rtm.frm.map.RouteLayer;
import com.rtm.frm.map.TapPOILayer;
import com.rtm.frm.map.XunluMap;
import com.rtm.frm.model.Location;
import com.rtm.frm.model.POI;
import com.rtm.frm.model.RMRoute;
import com.rtm.frm.utils.Handlerlist;
import com.rtm.frm.utils.RMNavigationUtil;
import com.rtm.location.LocationApp;
import com.rtm.location.utils.RMLocationListener;

public class NaviageTest extends Activity implements RMLocationListener{

	private MapView mMapView;
	private TapPOILayer mTapPOILayer;
	private POI mStartPoi, mEndPoi;// 起始点 ，终点
	private POILayer mPoiLayer;// 点标注图层
	private RouteLayer mRouteLayer;

	/**
	 * This building and floor pair configures the map. The fixed end POI and every reported
	 * location use the same pair.
	 */
	private String buildString = "860100010120500003";
	private String floor_how = "F1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_navigate);
		mMapView = (MapView) findViewById(R.id.map_view);

		// The map SDK is initialized before any layer is built on mMapView or the map is
		// configured.
		XunluMap.getInstance().init(this);
		Handlerlist.getInstance().register(mHandler);


		LocationApp.getInstance().init(this);

		// initLayout must come before setListener, because it creates mTapPOILayer, which
		// setListener dereferences.
		initLayout();
		setListener();

		LocationApp.getInstance().registerLocationListener(this);
		LocationApp.getInstance().start();
	}


	@Override
	protected void onDestroy() {
		Handlerlist.getInstance().remove(mHandler);
		mMapView.clearMapLayer();
		LocationApp.getInstance().unRegisterLocationListener(this);
		LocationApp.getInstance().stop();
		super.onDestroy();
	}

	// 地图SDK进度回调
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only messages with what equal to 100 are handled, with arg1 carrying a progress code
			// that is only logged. Some codes read obj as a String.
			switch (msg.what) {

			case 100:

				int progress = msg.arg1;

				Log.e("rtmap","SDK进度码"+progress);

				if (progress == 1) {

					Log.e("rtmap","开始加载");

				} else if(progress == 903){

					Log.e("rtmap","校验结果："+(String)msg.obj);

				} else if(progress == 902){

					Log.e("rtmap","校验联网失败");

				} else if(progress == 301){

					Log.e("rtmap","Liscense校验结果："+(String)msg.obj);

				} else if(progress == 904){

					Log.e("rtmap","地图下载成功");

				} else if(progress == 905){

					Log.e("rtmap","地图下载失败");

				} else if(progress == 2){

					Log.e("rtmap","地图加载完成");

				}
				break;
			}
		}
	};

	private void setListener() {

		mTapPOILayer.setOnPOITappedListener(new TapPOILayer.OnPOITappedListener() {

			// The tapped POI becomes the route's start once the dialog is confirmed. The returned
			// bitmap is decoded again on every tap.
			public Bitmap onPOITapped(final POI poi) {

				float y = poi.getY();
				float x = poi.getX();
				String floor = poi.getFloor();
				String name = poi.getName();
				LogUtil.v("cxm","setOnPOITappedListener,x="+x+",y="+y+",floor="+floor+",name="+name+
				",id="+poi.getClassid() +",numer="+poi.getPoiNo()+
				", subname="+poi.getSubName());
				AlertDialog dialog = new AlertDialog.Builder(NaviageTest.this).setMessage("是否设置为安全入口")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								navigationMap(poi);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
							}
						}).create();
				dialog.show();

				return BitmapFactory.decodeResource(
						getResources(), R.drawable.map_poi);

			}
		});

	}


private void navigationMap(final POI poi) {
	LogUtil.v("cxm", "apikey=" + XunluMap.getInstance().getApiKey() + ",buildId=" + mMapView.getBuildId());

	// The route always ends at mEndPoi. The callback is assumed to deliver a non-null route.
	RMNavigationUtil.requestNavigation(XunluMap.getInstance().getApiKey(), mMapView.getBuildId(), poi, mEndPoi,
			null, new RMNavigationUtil.OnNavigationListener() {

				@Override
				public void onFinished(RMRoute route) {
					LogUtil.v("cxm", "rounte--code=" + route.getError_code() + ",msg=" + route.getError_msg() + ",dist=" + route.getDistance());
					// A nonzero error code leaves any previously drawn route on the layer and only
					// shows a toast.
					if (route.getError_code() == 0) {
						mRouteLayer.setNavigatePoints(route.getPointlist());
						mMapView.refreshMap();
					} else {
						ToastAlone.show(NaviageTest.this, R.string.navigation_fail);
					}

				}
			});

}
	private void initLayout() {


		mTapPOILayer = new TapPOILayer(mMapView);

		Bitmap mstartBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_track_navi_start);

		Bitmap mendBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_track_navi_end);

		mPoiLayer = new POILayer(mMapView);

		mPoiLayer.setOnPOIDrawListener(new POILayer.OnPOIDrawListener() {
			@Override
			public Bitmap onPOIDraw(POI poi) {
				return BitmapFactory.decodeResource(getResources(),
						R.drawable.map_poi);
			}
		});
		mRouteLayer = new RouteLayer(mMapView, mstartBitmap, mendBitmap,
				mendBitmap);

		mMapView.addMapLayer(mPoiLayer);
		mMapView.addMapLayer(mTapPOILayer);
		mMapView.addMapLayer(mRouteLayer);

		POI poi = new POI(15,"货区",buildString,floor_how,120.353f,-24.518f);
		mEndPoi = poi;
		// The destination is added and drawn before initMapConfig loads the building and floor.
		mPoiLayer.addPoi(mEndPoi);
		mMapView.refreshMap();

		Paint routePaint = new Paint();
		routePaint.setStyle(Paint.Style.STROKE);
		routePaint.setStrokeWidth(6f);// 画笔粗细
		routePaint.setAntiAlias(true);
		routePaint.setStrokeCap(Paint.Cap.ROUND);
		routePaint.setStrokeJoin(Paint.Join.ROUND);
		routePaint.setColor(Color.RED);
		mRouteLayer.setRoutePaint(routePaint);

		mMapView.initMapConfig(buildString,floor_how);
		mMapView.initScale();
	}

	@Override
	public void onReceiveLocation(RMLocation rl) {
		// Raw coordinates are divided by 1000, so a coordX of 120353 becomes 120.353f.
		float c_x = rl.getCoordX()*1.0f/1000;
		float c_y = rl.getCoordY()*1.0f/1000;
		// The marker is always placed on floor_how, whatever floor the location reports.
		Location location = new Location(c_x,c_y,floor_how);
		PhoneUtil.analysisFloorIdToFloor(rl.getFloorID());
		mMapView.setMyCurrentLocation(location, false);
		mMapView.setRadius(4);
	}
}
