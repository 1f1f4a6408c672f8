// Stand-in for the rtm indoor map SDK's map view: a plain View that keeps the building, floor, layers,
// angle and current location it is given and draws them; loading a map (initMapConfig) reports "load
// start" and "map loaded" to the SDK handlers. A tap on a POI of the map is handed in through tapPOI.
package com.rtm.frm.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.rtm.frm.model.Location;
import com.rtm.frm.model.POI;
import com.rtm.frm.model.PointInfo;
import com.rtm.frm.utils.Handlerlist;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private final List<BaseMapLayer> layers = new ArrayList<BaseMapLayer>();
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density = getResources().getDisplayMetrics().density;
	private String buildId, floor;
	private float angle;
	private Location myLocation;
	private int radius = 4;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dotPaint.setColor(Color.BLUE);
	}

	public void addMapLayer(BaseMapLayer layer) { layers.add(layer); }
	public void clearMapLayer() { layers.clear(); invalidate(); }
	public List<BaseMapLayer> getMapLayers() { return layers; }
	public void refreshMap() { invalidate(); }
	public void initScale() { invalidate(); }

	public void initMapConfig(String buildId, String floor) {
		this.buildId = buildId;
		this.floor = floor;
		Handlerlist.getInstance().send(1, null);
		Handlerlist.getInstance().send(2, null);
	}

	public String getBuildId() { return buildId; }
	public String getFloor() { return floor; }
	public float getMapAngle() { return angle; }
	public void setMapAngle(float angle) { this.angle = angle; invalidate(); }

	public void setMyCurrentLocation(Location location, boolean toCenter) { myLocation = location; invalidate(); }
	public Location getMyCurrentLocation() { return myLocation; }
	public void setRadius(int radius) { this.radius = radius; invalidate(); }

	/** Map metres (y up) to view pixels: 2 dp a metre from the top left, turned by the map angle. */
	public PointInfo fromLocation(Location l) {
		float[] p = { l.getX() * 2 * density, -l.getY() * 2 * density };
		Matrix m = new Matrix();
		m.setRotate(angle, getWidth() / 2f, getHeight() / 2f);
		m.mapPoints(p);
		return new PointInfo(p[0], p[1]);
	}

	/** The user taps this POI on the map. */
	public void tapPOI(POI poi) {
		for (BaseMapLayer l : new ArrayList<BaseMapLayer>(layers))
			if (l instanceof TapPOILayer) ((TapPOILayer) l).tapPOI(poi);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (BaseMapLayer l : layers) l.onDraw(canvas);
		if (myLocation != null) {
			PointInfo pt = fromLocation(myLocation);
			canvas.drawCircle(pt.getX(), pt.getY(), radius * density, dotPaint);
		}
	}
}
