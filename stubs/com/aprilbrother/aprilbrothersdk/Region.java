// Stand-in for the AprilBrother beacon SDK's Region: the beacons to range (the app passes null uuid,
// major and minor, i.e. every beacon, and filters by minor itself).
package com.aprilbrother.aprilbrothersdk;

public class Region {
	public Region(String identifier, String proximityUUID, Integer major, Integer minor) {
	}
}
