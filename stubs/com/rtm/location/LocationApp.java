// Stand-in for the rtm indoor positioning SDK (positions from Bluetooth beacons): while started and with
// Bluetooth on, it reports to the registered listeners, on the main thread, each fix a run hands in
// through setLocation, as the beacons would give it.
package com.rtm.location;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rtm.common.model.RMLocation;
import com.rtm.location.utils.RMLocationListener;

import java.util.ArrayList;
import java.util.List;

public class LocationApp {
	private static LocationApp instance;
	private final List<RMLocationListener> listeners = new ArrayList<RMLocationListener>();
	private boolean started;

	public static synchronized LocationApp getInstance() {
		if (instance == null) instance = new LocationApp();
		return instance;
	}

	public void init(Context context) {
	}

	/** true: the SDK's test servers; nothing to choose here. */
	public void setTestStatus(boolean test) {
	}

	public void registerLocationListener(RMLocationListener l) {
		if (!listeners.contains(l)) listeners.add(l);
	}

	public void unRegisterLocationListener(RMLocationListener l) {
		listeners.remove(l);
	}

	public void start() { started = true; }

	public void stop() { started = false; }

	/** A fix of the device's position: reported if positioning runs and Bluetooth is on. */
	public void setLocation(final RMLocation location) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
				for (RMLocationListener l : new ArrayList<RMLocationListener>(listeners))
					if (started && bt != null && bt.isEnabled()) l.onReceiveLocation(location);
			}
		});
	}
}
