// Stand-in for the rtm indoor map SDK's tap layer: a tap on a POI of the map (MapView.tapPOI) is reported to the map-tap listener, then to the POI listeners, whose
// marker icon and label view the layer draws.
package com.rtm.frm.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.rtm.frm.model.Location;
import com.rtm.frm.model.POI;
import com.rtm.frm.model.PointInfo;

public class TapPOILayer extends BaseMapLayer {
	public interface OnPOITappedListener {
		Bitmap onPOITapped(POI poi);
	}

	public interface OnMapTapedListener {
		void OnMapTaped(Location location);
	}

	public interface OnTapPOIDrawListener {
		View onTapPOIDraw(POI poi);
	}

	private OnPOITappedListener tappedListener;
	private OnMapTapedListener mapTapedListener;
	private OnTapPOIDrawListener drawListener;
	private POI tapped;
	private Bitmap marker;
	private View label;

	public TapPOILayer(MapView mapView) {
		super(mapView);
	}

	public void setOnPOITappedListener(OnPOITappedListener l) { tappedListener = l; }
	public void setOnMapTapedListener(OnMapTapedListener l) { mapTapedListener = l; }
	public void setOnTapPOIDrawListener(OnTapPOIDrawListener l) { drawListener = l; }

	void tapPOI(POI poi) {
		if (mapTapedListener != null) mapTapedListener.OnMapTaped(new Location(poi.getX(), poi.getY(), poi.getFloor(), poi.getBuildId()));
		tapped = poi;
		marker = tappedListener == null ? null : tappedListener.onPOITapped(poi);
		label = drawListener == null ? null : drawListener.onTapPOIDraw(poi);
		mapView.refreshMap();
	}

	void onDraw(Canvas canvas) {
		if (tapped == null) return;
		PointInfo pt = mapView.fromLocation(new Location(tapped.getX(), tapped.getY()));
		if (marker != null) canvas.drawBitmap(marker, pt.getX() - marker.getWidth() / 2f, pt.getY() - marker.getHeight(), null);
		if (label != null) {
			canvas.save();
			canvas.translate(label.getLeft(), label.getTop());
			label.draw(canvas);
			canvas.restore();
		}
	}
}
