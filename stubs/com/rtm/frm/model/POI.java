// Stand-in for the rtm indoor map SDK's point of interest: number, name, building, floor and map position.
package com.rtm.frm.model;

public class POI {
	private final int poiNo;
	private int classid;
	private final String name, buildId, floor;
	private String subName;
	private final float x, y;

	public POI(int poiNo, String name, String buildId, String floor, float x, float y) {
		this.poiNo = poiNo;
		this.name = name;
		this.buildId = buildId;
		this.floor = floor;
		this.x = x;
		this.y = y;
	}

	public int getPoiNo() { return poiNo; }
	public int getClassid() { return classid; }
	public String getName() { return name; }
	public String getSubName() { return subName; }
	public String getBuildId() { return buildId; }
	public String getFloor() { return floor; }
	public float getX() { return x; }
	public float getY() { return y; }
}
