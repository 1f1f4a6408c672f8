// Stand-in for the rtm indoor map SDK's map layer: drawn by its MapView in the order added.
package com.rtm.frm.map;

import android.graphics.Canvas;

public abstract class BaseMapLayer {
	protected final MapView mapView;

	protected BaseMapLayer(MapView mapView) {
		this.mapView = mapView;
	}

	abstract void onDraw(Canvas canvas);
}
