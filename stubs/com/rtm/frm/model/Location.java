// Stand-in for the rtm indoor map SDK's map position (metres on the floor plan).
package com.rtm.frm.model;

public class Location {
	private final float x, y;
	private final String floor, buildId;

	public Location(float x, float y) { this(x, y, null, null); }
	public Location(float x, float y, String floor) { this(x, y, floor, null); }
	public Location(float x, float y, String floor, String buildId) {
		this.x = x;
		this.y = y;
		this.floor = floor;
		this.buildId = buildId;
	}

	public float getX() { return x; }
	public float getY() { return y; }
	public String getFloor() { return floor; }
	public String getBuildId() { return buildId; }
}
