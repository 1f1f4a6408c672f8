// Stand-in for the rtm indoor map SDK's layer of marked POIs: keeps them and draws the icon its listener
// gives for each POI on the shown floor.
package com.rtm.frm.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.rtm.frm.model.Location;
import com.rtm.frm.model.POI;
import com.rtm.frm.model.PointInfo;

import java.util.ArrayList;
import java.util.List;

public class POILayer extends BaseMapLayer {
	public interface OnPOIDrawListener {
		Bitmap onPOIDraw(POI poi);
	}

	private final List<POI> pois = new ArrayList<POI>();
	private OnPOIDrawListener drawListener;

	public POILayer(MapView mapView) {
		super(mapView);
	}

	public void setOnPOIDrawListener(OnPOIDrawListener l) {
		drawListener = l;
	}

	public void addPoi(POI poi) {
		pois.add(poi);
	}

	void onDraw(Canvas canvas) {
		for (POI p : pois) {
			Bitmap b = drawListener == null || !TextUtils.equals(p.getFloor(), mapView.getFloor()) ? null : drawListener.onPOIDraw(p);
			PointInfo pt = mapView.fromLocation(new Location(p.getX(), p.getY()));
			if (b != null) canvas.drawBitmap(b, pt.getX() - b.getWidth() / 2f, pt.getY() - b.getHeight(), null);
		}
	}
}
