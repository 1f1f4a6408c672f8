// Stand-in for xUtils 2's HttpUtils: sends a real HTTP request (HttpURLConnection) on a worker thread and
// reports start, upload progress and the outcome on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	/** Cache of GET answers; this app only POSTs, and POST answers are never cached. */
	public static final HttpCache sHttpCache = new HttpCache();

	public static class HttpCache {
		/**
		 * This does nothing here, while the xUtils cache drops the GET answers it has stored.
		 */
		public void clear() {
		}
	}

	@SuppressWarnings("unchecked")
	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params, final RequestCallBack<T> callBack) {
		final Handler h = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				h.post(() -> callBack.onStart());
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
					c.setRequestMethod(method.name());
					HttpEntity e = params == null ? null : params.getEntity();
					if (e != null) {
						final long total = e.getContentLength();
						c.setDoOutput(true);
						c.setRequestProperty("Content-Type", e.getContentType().getValue());
						if (total >= 0) c.setFixedLengthStreamingMode(total);
						OutputStream out = new FilterOutputStream(c.getOutputStream()) {
							long done;

							public void write(int b) throws IOException {
								write(new byte[] { (byte) b }, 0, 1);
							}

							public void write(byte[] b, int off, int len) throws IOException {
								out.write(b, off, len);
								final long d = done += len;
								// In this stub, progress is reported only while the request body
								// is uploaded. xUtils also calls onLoading with isUploading false
								// as the response downloads.
								h.post(() -> callBack.onLoading(total, d, true));
							}
						};
						e.writeTo(out);
						out.close();
					}
					final int code = c.getResponseCode();
					final String reason = c.getResponseMessage();
					if (code >= 300) {
						h.post(() -> callBack.onFailure(new HttpException(code + " " + reason), reason));
						return;
					}
					InputStream in = c.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) != -1;)
						body.write(buf, 0, n);
					in.close();
					final ResponseInfo<T> info = new ResponseInfo<T>((T) body.toString("UTF-8"), code, reason);
					h.post(() -> callBack.onSuccess(info));
				} catch (final IOException ex) {
					h.post(() -> callBack.onFailure(new HttpException(ex), ex.getMessage()));
				}
			}
		}.start();
	}
}
