// Stand-in for the rtm indoor map SDK's planned route: error code (0 = planned), message, length in metres
// and the route's points.
package com.rtm.frm.model;

import java.util.ArrayList;

public class RMRoute {
	private final int error_code, distance;
	private final String error_msg;
	private final ArrayList<NavigatePoint> pointlist;

	public RMRoute(int error_code, String error_msg, int distance, ArrayList<NavigatePoint> pointlist) {
		this.error_code = error_code;
		this.error_msg = error_msg;
		this.distance = distance;
		this.pointlist = pointlist;
	}

	public int getError_code() { return error_code; }
	public String getError_msg() { return error_msg; }
	public int getDistance() { return distance; }
	public ArrayList<NavigatePoint> getPointlist() { return pointlist; }
}
