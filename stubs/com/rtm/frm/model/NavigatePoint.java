// Stand-in for the rtm indoor map SDK's route point (map position and floor).
package com.rtm.frm.model;

public class NavigatePoint {
	private final float x, y;
	private final String floor;

	public NavigatePoint(float x, float y, String floor) {
		this.x = x;
		this.y = y;
		this.floor = floor;
	}

	public float getX() { return x; }
	public float getY() { return y; }
	public String getFloor() { return floor; }
}
