// Stand-in for the AprilBrother beacon SDK's BeaconManager. Bluetooth presence and state come from
// Android's BluetoothAdapter; the beacons around the device are handed in by a run
// (setBeaconsInRange). While ranging, each scan period reports them to the listener on the main thread.
package com.aprilbrother.aprilbrothersdk;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BeaconManager {
	public interface ServiceReadyCallback {
		void onServiceReady();
	}

	public interface RangingListener {
		void onBeaconsDiscovered(Region region, List<Beacon> beacons);
	}

	private static final List<Beacon> inRange = new ArrayList<Beacon>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private long scanPeriod = 1000, waitTime;
	private boolean connected;
	private RangingListener rangingListener;
	private Region ranged;

	/** The beacons a scan sees from now on (none until set). */
	public static synchronized void setBeaconsInRange(Beacon... beacons) {
		inRange.clear();
		inRange.addAll(Arrays.asList(beacons));
	}

	public BeaconManager(Context context) {
	}

	public void setForegroundScanPeriod(long scanPeriodMillis, long waitTimeMillis) {
		scanPeriod = scanPeriodMillis;
		waitTime = waitTimeMillis;
	}

	public boolean hasBluetooth() {
		return BluetoothAdapter.getDefaultAdapter() != null;
	}

	public boolean isBluetoothEnabled() {
		return hasBluetooth() && BluetoothAdapter.getDefaultAdapter().isEnabled();
	}

	public void connect(final ServiceReadyCallback callback) {
		handler.post(new Runnable() {
			public void run() {
				connected = true;
				callback.onServiceReady();
			}
		});
	}

	public void disconnect() {
		connected = false;
		ranged = null;
		handler.removeCallbacks(scan);
	}

	public void setRangingListener(RangingListener listener) {
		rangingListener = listener;
	}

	public void startRanging(Region region) throws RemoteException {
		if (!connected)
			throw new RemoteException("beacon service not connected");
		ranged = region;
		handler.removeCallbacks(scan);
		handler.postDelayed(scan, scanPeriod);
	}

	public void stopRanging(Region region) throws RemoteException {
		ranged = null;
		handler.removeCallbacks(scan);
	}

	/** One scan: reports the beacons in range, then scans again after the wait while still ranging. */
	private final Runnable scan = new Runnable() {
		public void run() {
			Region region = ranged;
			if (region == null || !isBluetoothEnabled())
				return;
			List<Beacon> seen;
			synchronized (BeaconManager.class) {
				seen = new ArrayList<Beacon>(inRange);
			}
			if (rangingListener != null)
				rangingListener.onBeaconsDiscovered(region, seen);
			if (ranged != null)
				handler.postDelayed(this, scanPeriod + waitTime);
		}
	};
}
