package com.fendetro.zs119.bj;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Keeps each loopj response handler reachable until the test ends. loopj 1.4.4 holds it only through a
 * WeakReference while its answer waits in the main looper's queue, so a garbage collection in that gap
 * dropped the answer, and a test waiting for it failed now and then.
 */
@Implements(AsyncHttpClient.class)
public class ShadowAsyncHttpClient {

	private static final List<ResponseHandlerInterface> handlers = new ArrayList<ResponseHandlerInterface>();

	@RealObject
	private AsyncHttpClient realClient;

	@Implementation
	protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
			String contentType, ResponseHandlerInterface responseHandler, Context context) {
		synchronized (handlers) {
			handlers.add(responseHandler);
		}
		return reflector(ClientReflector.class, realClient).sendRequest(client, httpContext, uriRequest, contentType,
				responseHandler, context);
	}

	@Resetter
	public static void reset() {
		synchronized (handlers) {
			handlers.clear();
		}
	}

	@ForType(AsyncHttpClient.class)
	interface ClientReflector {
		@Direct
		RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
				String contentType, ResponseHandlerInterface responseHandler, Context context);
	}
}
