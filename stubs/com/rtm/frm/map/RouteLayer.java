// Stand-in for the rtm indoor map SDK's route layer: keeps the route's points and draws them, with the
// route paint on the shown floor, the other-floor paint elsewhere, and start and end icons (no via marks).
package com.rtm.frm.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.rtm.frm.model.Location;
import com.rtm.frm.model.NavigatePoint;
import com.rtm.frm.model.PointInfo;

import java.util.ArrayList;

public class RouteLayer extends BaseMapLayer {
	private final Bitmap start, end;
	private Paint routePaint = new Paint(), otherFloorPaint = new Paint();
	private ArrayList<NavigatePoint> points = new ArrayList<NavigatePoint>();

	public RouteLayer(MapView mapView, Bitmap start, Bitmap end, Bitmap mark) {
		super(mapView);
		this.start = start;
		this.end = end;
	}

	public void setRoutePaint(Paint p) { routePaint = p; }
	public void setOtherFloorRoutePaint(Paint p) { otherFloorPaint = p; }
	public void setNavigatePoints(ArrayList<NavigatePoint> points) { this.points = points; }
	public ArrayList<NavigatePoint> getNavigatePoints() { return points; }

	void onDraw(Canvas canvas) {
		if (points == null || points.isEmpty()) return;
		PointInfo prev = null;
		for (NavigatePoint p : points) {
			PointInfo pt = mapView.fromLocation(new Location(p.getX(), p.getY()));
			if (prev != null) canvas.drawLine(prev.getX(), prev.getY(), pt.getX(), pt.getY(), TextUtils.equals(p.getFloor(), mapView.getFloor()) ? routePaint : otherFloorPaint);
			prev = pt;
		}
		icon(canvas, start, points.get(0));
		icon(canvas, end, points.get(points.size() - 1));
	}

	private void icon(Canvas canvas, Bitmap b, NavigatePoint p) {
		if (b == null) return;
		PointInfo pt = mapView.fromLocation(new Location(p.getX(), p.getY()));
		canvas.drawBitmap(b, pt.getX() - b.getWidth() / 2f, pt.getY() - b.getHeight(), null);
	}
}
