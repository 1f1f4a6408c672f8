// Stand-in for the rtm indoor map SDK's list of handlers that get its progress messages
// (what 100, arg1 the code: 1 load start, 2 map loaded, …).
package com.rtm.frm.utils;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class Handlerlist {
	private static Handlerlist instance;
	private final List<Handler> handlers = new ArrayList<Handler>();

	public static synchronized Handlerlist getInstance() {
		if (instance == null) instance = new Handlerlist();
		return instance;
	}

	public void register(Handler h) {
		if (!handlers.contains(h)) handlers.add(h);
	}

	public void remove(Handler h) {
		handlers.remove(h);
	}

	/** Sends a progress message (what 100, arg1 code) to every registered handler. */
	public void send(int code, Object obj) {
		for (Handler h : new ArrayList<Handler>(handlers))
			h.obtainMessage(100, code, 0, obj).sendToTarget();
	}
}
