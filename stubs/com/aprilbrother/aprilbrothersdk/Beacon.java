// Stand-in for the AprilBrother beacon SDK's Beacon: a beacon seen by a scan, with its minor and its
// distance in metres. Beacons reach the app from a run through BeaconManager.setBeaconsInRange.
package com.aprilbrother.aprilbrothersdk;

public class Beacon {
	private final int minor;
	private final double distance;

	public Beacon(int minor, double distance) {
		this.minor = minor;
		this.distance = distance;
	}

	public int getMinor() {
		return minor;
	}

	public double getDistance() {
		return distance;
	}

	@Override
	public String toString() {
		return "Beacon{minor=" + minor + ", distance=" + distance + "}";
	}
}
