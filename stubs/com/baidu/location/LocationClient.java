// Stand-in for the Baidu location SDK's LocationClient. While started it reports, on the main thread, the
// positions Android's LocationManager holds (the newest last-known fix at each start, then the updates of
// its enabled network and GPS providers; GPS only with setOpenGps(true)), with the address android.location.Geocoder
// gives (when setAddrType("all")). With no position known it reports nothing.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final LocationManager lm;
	private final Geocoder geocoder;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final List<LocationListener> updates = new ArrayList<LocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		geocoder = new Geocoder(context);
	}

	public LocationClientOption getLocOption() {
		return option;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener l) {
		if (!listeners.contains(l)) listeners.add(l);
	}

	public void unRegisterLocationListener(BDLocationListener l) {
		listeners.remove(l);
	}

	public void start() {
		try {
			Location best = null;
			for (String p : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
				if (!lm.isProviderEnabled(p) || p.equals(LocationManager.GPS_PROVIDER) && !option.openGps) continue;
				if (!started) {
					LocationListener u = this::report;
					updates.add(u);
					lm.requestLocationUpdates(p, option.scanSpan, 0, u, Looper.getMainLooper());
				}
				Location l = lm.getLastKnownLocation(p);
				if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
			}
			started = true;
			final Location last = best;
			if (last != null) new Handler(Looper.getMainLooper()).post(() -> {
				if (started) report(last);
			});
		} catch (SecurityException e) {
			// no location permission: nothing to report
		}
	}

	public void stop() {
		started = false;
		for (LocationListener u : updates)
			lm.removeUpdates(u);
		updates.clear();
	}

	private void report(Location l) {
		String addr = null;
		if (option.address) try {
			List<Address> found = geocoder.getFromLocation(l.getLatitude(), l.getLongitude(), 1);
			if (found != null && !found.isEmpty()) addr = address(found.get(0));
		} catch (IOException e) {
			// no geocoding service: no address
		}
		BDLocation bd = new BDLocation(l.getLatitude(), l.getLongitude(), addr);
		for (BDLocationListener x : new ArrayList<BDLocationListener>(listeners))
			x.onReceiveLocation(bd);
	}

	/** The first address line, else the named parts joined. */
	private static String address(Address a) {
		if (a.getAddressLine(0) != null) return a.getAddressLine(0);
		StringBuilder sb = new StringBuilder();
		for (String s : new String[] { a.getAdminArea(), a.getLocality(), a.getSubLocality(), a.getThoroughfare(), a.getSubThoroughfare(), a.getFeatureName() })
			if (s != null) sb.append(s);
		return sb.length() == 0 ? null : sb.toString();
	}
}
