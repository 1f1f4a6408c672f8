// Stand-in for the rtm indoor map SDK's route planning: answers the listener, on the main thread, with a
// straight route from the start POI over the via POIs to the end POI, or error 1 when one is missing or
// lies outside the building.
package com.rtm.frm.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.rtm.frm.model.NavigatePoint;
import com.rtm.frm.model.POI;
import com.rtm.frm.model.RMRoute;

import java.util.ArrayList;

public class RMNavigationUtil {
	public interface OnNavigationListener {
		void onFinished(RMRoute route);
	}

	public static void requestNavigation(String apiKey, String buildId, POI start, POI end, ArrayList<POI> via, final OnNavigationListener l) {
		ArrayList<POI> pois = new ArrayList<POI>();
		pois.add(start);
		if (via != null) pois.addAll(via);
		pois.add(end);
		ArrayList<NavigatePoint> points = new ArrayList<NavigatePoint>();
		double distance = 0;
		RMRoute route = null;
		for (POI p : pois) {
			if (p == null || !TextUtils.equals(buildId, p.getBuildId())) {
				route = new RMRoute(1, "起点或终点不在本建筑内", 0, new ArrayList<NavigatePoint>());
				break;
			}
			if (!points.isEmpty()) {
				NavigatePoint q = points.get(points.size() - 1);
				distance += Math.hypot(p.getX() - q.getX(), p.getY() - q.getY());
			}
			points.add(new NavigatePoint(p.getX(), p.getY(), p.getFloor()));
		}
		final RMRoute answer = route != null ? route : new RMRoute(0, "", (int) Math.round(distance), points);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				l.onFinished(answer);
			}
		});
	}
}
