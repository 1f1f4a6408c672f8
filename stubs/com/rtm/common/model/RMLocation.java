// Stand-in for the rtm indoor positioning SDK's position fix: building id, floor id (5 digits, e.g. 20010
// for F1) and the coordinates in millimetres (0 while there is no fix).
package com.rtm.common.model;

public class RMLocation {
	private final String buildID;
	private final int floorID, coordX, coordY;

	public RMLocation(String buildID, int floorID, int coordX, int coordY) {
		this.buildID = buildID;
		this.floorID = floorID;
		this.coordX = coordX;
		this.coordY = coordY;
	}

	public String getBuildID() { return buildID; }
	public int getFloorID() { return floorID; }
	public int getCoordX() { return coordX; }
	public int getCoordY() { return coordY; }
}
