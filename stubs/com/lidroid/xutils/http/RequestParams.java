// Stand-in for xUtils 2's RequestParams: body parameters, sent as a form, or as multipart/form-data when a file is among them.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final List<Object[]> params = new ArrayList<Object[]>();
	private boolean multipart;

	public void addBodyParameter(String name, String value) {
		// A null value is turned into an empty string here. The xUtils class keeps the null, so a
		// url-encoded form would carry the bare name with no "=".
		params.add(new Object[] { name, value == null ? "" : value });
	}

	public void addBodyParameter(String name, File file) {
		params.add(new Object[] { name, file });
		multipart = true;
	}

	public HttpEntity getEntity() throws UnsupportedEncodingException {
		Charset utf8 = Charset.forName("UTF-8");
		if (multipart) {
			MultipartEntity e = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, utf8);
			for (Object[] p : params)
				e.addPart((String) p[0], p[1] instanceof File ? new FileBody((File) p[1]) : new StringBody((String) p[1], utf8));
			return e;
		}
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Object[] p : params)
			pairs.add(new BasicNameValuePair((String) p[0], (String) p[1]));
		return new UrlEncodedFormEntity(pairs, "UTF-8");
	}
}
