// Stand-in for the rtm indoor map SDK's screen point (pixels in the map view).
package com.rtm.frm.model;

public class PointInfo {
	private final float x, y;

	public PointInfo(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() { return x; }
	public float getY() { return y; }
}
