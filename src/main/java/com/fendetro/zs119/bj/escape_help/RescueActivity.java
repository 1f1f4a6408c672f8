/*
 * Shows an indoor map of one building, marks a fixed destination POI, and plans a route to it from
 * a POI the user taps and confirms. initView sets up the map SDK, the location engine and three
 * map layers. initData then turns on Bluetooth, styles the route paints, loads the building and
 * floor, and starts location updates. A confirmed tap stores the POI as mStartPoi and requests a
 * route to mEndPoi, and a successful result is drawn on the route layer. Location fixes move the
 * user's marker, SDK progress arrives through mHandler, and onDestroy undoes these registrations.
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
import android.view.ViewGroup;
import android.widget.TextView;

import com.itotem.android.utils.LogUtil;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.util.PhoneUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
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
 * 救援相关类
 */
public class RescueActivity extends ItotemBaseActivity implements
		RMLocationListener {
	private MapView mMapView;
	private POILayer mPoiLayer;
	private RouteLayer mRouteLayer;
	private TapPOILayer mTapPOILayer;
	private TitleLayout rescue_title;
	BluetoothAdapter blAdapter;
	private boolean isSaved;
	private String buildString = "";//建筑编号
	/**
	 * It is read only in initView and initLayers; when false, no destination POI is created, so
	 * mEndPoi stays null.
	 */
	private boolean mIsJDF = true;  // 建筑切换标志，决定建筑编号与楼层
	private String floor_how="";//模拟楼层
	private POI mStartPoi;
	/**
	 * mStartPoi comes from a confirmed tap, and mEndPoi is set in initLayers only while mIsJDF is
	 * true.
	 */
	private POI mEndPoi;

	@Override
	protected void initView() {
		setContentView(R.layout.rescue_layout);
		mMapView = (MapView) findViewById(R.id.map_view);
		rescue_title = (TitleLayout) findViewById(R.id.rescue_title);
		// Floor and building must be set before initLayers builds the destination POI and before
		// initData loads the map with them.
		floor_how = mIsJDF ?"F1" : "F4" ;
		buildString = mIsJDF ? "860100010120500003" : "860100010030500018";
		XunluMap.getInstance().init(this);

		// mHandler is a field initializer, so it already exists here; registering it lets the SDK
		// post progress messages until onDestroy removes it.
		Handlerlist.getInstance().register(mHandler);

		LocationApp.getInstance().init(this);
		LocationApp.getInstance().setTestStatus(true);
		initLayers();
	}

	private void initLayers() {
		// 点击POI图层
		mTapPOILayer = new TapPOILayer(mMapView);
		// These bitmaps mark the route ends; the end bitmap is passed to RouteLayer twice.
		Bitmap mstartBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_track_navi_start);
		Bitmap mendBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_track_navi_end);
		// 实例化POI图层
		mPoiLayer = new POILayer(mMapView);
		mPoiLayer.setOnPOIDrawListener(new POILayer.OnPOIDrawListener() {

			@Override
			public Bitmap onPOIDraw(POI arg0) {
				return BitmapFactory.decodeResource(getResources(),
						R.drawable.map_poi);
			}
		});
		// 实例化路线图层
		mRouteLayer = new RouteLayer(mMapView, mstartBitmap, mendBitmap,
				mendBitmap);
		// 给Mapview添加图层 按照顺序显示
		mMapView.addMapLayer(mPoiLayer);
		mMapView.addMapLayer(mTapPOILayer);// 点击的poi图层
		mMapView.addMapLayer(mRouteLayer);// 路线图层需要添加在最顶部用来显示路线
		
		if(mIsJDF){
			// A fixed destination in map coordinates on the current floor of the current building.
			POI poi = new POI(15, "货区", buildString, floor_how, 120.353f, -24.518f);
			mEndPoi = poi;
			mPoiLayer.addPoi(poi);
		}
		
		mMapView.refreshMap();
	}

	@Override
	protected void initData() {
		// 初始化蓝牙对象
		blAdapter = BluetoothAdapter.getDefaultAdapter();
		// 如果本机没有找到蓝牙硬件或驱动，给出提示
		if (blAdapter == null) {
			ToastAlone.show(mContext, "本机没有找到蓝牙硬件或驱动！");
			this.finish();
		} else {
			if (!blAdapter.isEnabled())// 蓝牙设备处于未被启用状态
				blAdapter.enable();// 启用蓝牙设备
		}
		
		rescue_title.setTitleName(R.string.escape_help);
		rescue_title.setLeft1Show(true);
		rescue_title.setLeft1(R.drawable.selector_btn_back);
		
		// 画路线的画笔
		Paint routePaint = new Paint();
		// 线式
		routePaint.setStyle(Paint.Style.STROKE);
		// 线宽
		routePaint.setStrokeWidth(6);
		// 抗锯齿
		routePaint.setAntiAlias(true);
		// 线头圆角
		routePaint.setStrokeCap(Paint.Cap.ROUND);
		// 线的转角圆角
		routePaint.setStrokeJoin(Paint.Join.ROUND);
		// 颜色
		 routePaint.setColor(Color.RED);
		// 将路线的画笔设置其中
		mRouteLayer.setRoutePaint(routePaint);

		// 次路线的画笔
		Paint dotRoutePaint = new Paint();
		// 线式
		dotRoutePaint.setStyle(Paint.Style.STROKE);
		// 线宽
		dotRoutePaint.setStrokeWidth(6);
		// 抗锯齿
		dotRoutePaint.setAntiAlias(true);
		// 线头圆角
		dotRoutePaint.setStrokeCap(Paint.Cap.ROUND);
		// 线的转角圆角
		dotRoutePaint.setStrokeJoin(Paint.Join.ROUND);
		// 颜色
		 dotRoutePaint.setColor(Color.BLACK);
		// 路线的样式
		dotRoutePaint.setPathEffect(new DashPathEffect(new float[] { 10, 20 },
				0));
		// 将次路线的画笔设置其中
		 mRouteLayer.setOtherFloorRoutePaint(dotRoutePaint);
		
		// This relies on mRouteLayer from initLayers for the paints above, and loads the building
		// and floor chosen in initView before resetting the scale.
		mMapView.initMapConfig(buildString, floor_how);
		mMapView.initScale();
		
		// The listener is registered before start so that the first fix reaches onReceiveLocation.
		LocationApp.getInstance().registerLocationListener(this);// 注册定位监听器
		LocationApp.getInstance().start();// 开始定位
	}

	@Override
	protected void setListener() {
		rescue_title.setLeft1Listener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		//点击图层回调
		mTapPOILayer.setOnPOITappedListener(new TapPOILayer.OnPOITappedListener() {
			
			// Logs the tapped POI and asks whether to use it as the safe entrance; on confirm it
			// stores the POI as the route start and plans the route. It returns the same icon the
			// POI layer draws.
			@Override
			public Bitmap onPOITapped(final POI poi) {
	    		//对点击的item进行操作
				float y = poi.getY();
				float x = poi.getX();
				String floor = poi.getFloor();
				String name = poi.getName();
				LogUtil.v("cxm", "setOnPOITappedListener,x="+x+",y="+y+",floor="+floor+",name="+name+",id="+poi.getClassid()+",numer="+poi.getPoiNo()+", subname="+poi.getSubName());
				new AlertDialog.Builder(mContext)
				.setMessage("是否设置为安全入口")
				.setPositiveButton("确定", 
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								//设为起点并规划导航
								mStartPoi = poi;
								navigationMap();
							}
						})
				.setNegativeButton("取消", 
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								//取消执行事件
								dialog.dismiss();
							}
						})
				.create().show();
				return BitmapFactory.decodeResource(getResources(),R.drawable.map_poi);
			}
		});
		
		//点击，显示改点信息
		this.mTapPOILayer.setOnTapPOIDrawListener(new TapPOILayer.OnTapPOIDrawListener() {
			// Builds a name label and lays it out in screen pixels so that it sits centred above
			// the POI's icon.
			@Override
			public View onTapPOIDraw(POI poi) {
				LogUtil.e("cxm", "Rescue---setOnTapPOIDrawListener");
				View mTapPoiView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.map_tap_poi, null);
				// Converts the POI's map coordinates to screen pixels, because the label is
				// positioned in screen space.
				PointInfo point = mMapView.fromLocation(new Location(poi.getX(), poi.getY()));
				Bitmap mPoiBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.map_poi);
				// This stays 0 if the icon fails to decode, so the label then rests directly on
				// the point.
				int height = 0;
				if (mPoiBitmap != null && (!mPoiBitmap.isRecycled())) 
				    height = mPoiBitmap.getHeight();
				TextView tv = (TextView)mTapPoiView.findViewById(R.id.poi_name);
				tv.setText(poi.getName());
				mTapPoiView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				// Example: point (200, 500), label 100 by 40, icon height 30 gives left 150, top
				// 430, right 250, bottom 470, which is centred horizontally and just above the
				// icon.
				int left = (int) point.getX() - mTapPoiView.getMeasuredWidth() / 2;
				int top = (int) point.getY() - mTapPoiView.getMeasuredHeight() - height;
				int right = left + mTapPoiView.getMeasuredWidth();
				int bottom = (int) point.getY() - height;
				mTapPoiView.layout(left, top, right, bottom);
				mTapPoiView.forceLayout();
				return mTapPoiView;
			}
		});
	}
	
	// 导航至选择的地址
	private void navigationMap() {
		ToastAlone.show(mContext, "正在规划导航，请稍后");
		LogUtil.v("cxm", "apikey="+XunluMap.getInstance().getApiKey()+",buildId="+mMapView.getBuildId());
		// Passes the API key, the building loaded in the map, both endpoints and null for the
		// fifth argument; the result arrives in onFinished.
		RMNavigationUtil.requestNavigation(XunluMap.getInstance().getApiKey(),mMapView.getBuildId(), mStartPoi, mEndPoi,null,
				new RMNavigationUtil.OnNavigationListener() {
					// 导航获取的结果
					@Override
					public void onFinished(RMRoute route) {
						LogUtil.v("cxm", "rounte--code="+route.getError_code()+",msg="+route.getError_msg()+",dist="+route.getDistance());
						// Error code 0 is treated as success; any other code only shows a failure
						// toast and does not touch the route layer.
						if (route.getError_code() == 0) {
							// 设置这条路线的点
							mRouteLayer.setNavigatePoints(route.getPointlist());
							// 刷新地图
							mMapView.refreshMap();
						} else {
							ToastAlone.show(mContext, R.string.navigation_fail);
						}
					}
				});
	}
	
	// 点击事件
	@Override
	public void onClick(View v) {

	}
	
	/**
	 * Receives SDK messages posted through Handlerlist and handles only what 100, where arg1
	 * carries a progress code that is logged. For codes 903 and 301, msg.obj is also cast to
	 * String and logged. Other arg1 values are logged only as the raw code, and other message
	 * types are ignored.
	 */
	private Handler mHandler = new  Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100: {
				// SDK进度消息：定位引擎是否准备就绪
				int arg1 = msg.arg1;
				Log.e("rtmap", "SDK进度码" + arg1);
				if (arg1 == 1) {
					Log.e("rtmap", "开始加载");
				} else if (arg1 == 903) {
					Log.e("rtmap", "校验结果：" + (String) msg.obj);

				} else if (arg1 == 902) {
					Log.e("rtmap", "校验联网失败");
				} else if (arg1 == 301) {
					Log.e("rtmap", "Liscense校验结果：" + (String) msg.obj);
				} else if (arg1 == 904) {
					Log.e("rtmap", "地图下载成功");
				} else if (arg1 == 905) {
					Log.e("rtmap", "地图下载失败");
				} else if (arg1 == 2) {
					Log.e("rtmap", "地图加载完成");
					
				}
			}
			break;
			}
		}
	};

	
	/**
	 * Undoes the setup in initView and initData: it removes the handler, clears the map layers,
	 * detaches this listener and stops location, all before the base class teardown.
	 */
	protected void onDestroy() {
		Handlerlist.getInstance().remove(this.mHandler);
		mMapView.clearMapLayer();
		LocationApp.getInstance().unRegisterLocationListener(this);
		LocationApp.getInstance().stop();
		super.onDestroy();
	}

	@Override
	public void onReceiveLocation(RMLocation rl) {
		// Raw coordinates are divided by 1000, so 120353 becomes 120.353; the multiply by 1.0f
		// keeps the fraction if the raw values are integers.
		float c_x = rl.getCoordX()*1.0f / 1000;
		float c_y = rl.getCoordY()*1.0f / 1000;
		// The marker always uses floor_how, not a floor taken from the fix.
		Location location = new Location(c_x, c_y, floor_how);
		//解析楼层ID
		int floorId = rl.getFloorID();
		PhoneUtil.analysisFloorIdToFloor(floorId);
		mMapView.setMyCurrentLocation(location,false);
		mMapView.setRadius(4);
	}

}
