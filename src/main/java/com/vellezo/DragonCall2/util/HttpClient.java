/*
 * Makes one HTTP request per getString call to baseUrl plus a path. The parameters are
 * form-encoded once: with doOutput they become the POST body, and otherwise they are appended to
 * the URL as a query. With doInput the reply body is returned as UTF-8 text; otherwise only the
 * status is fetched and null is returned.
 */
package com.vellezo.DragonCall2.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Http请求：有输出时参数以表单POST，否则放在url中；有输入时返回应答内容
 */
public class HttpClient {
	private String TAG = "HttpClient";
	private String baseUrl;
	private boolean doOutput;
	private boolean doInput;

	public HttpClient(String baseUrl, boolean doOutput, boolean doInput) {
		this.baseUrl = baseUrl;
		this.doOutput = doOutput;
		this.doInput = doInput;
	}

	public String getString(String path, Map<String, Object> params) throws IOException {
		// Each side of a pair is URL-encoded and the pairs are joined by '&', so {a=1, b="x y"}
		// becomes "a=1&b=x+y"; an empty map gives an empty string.
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, Object> param : params.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
		}
		String url = baseUrl + path;
		if (!doOutput && form.length() > 0) {
			url += (url.indexOf("?") > -1 ? "&" : "?") + form;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (doOutput) {
				// doOutput must be set before getOutputStream, or the connection refuses to give
				// an output stream.
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
			}
			// Asking for the status makes the exchange complete, so the request is made even when
			// the body is not wanted.
			int resCode = conn.getResponseCode();
			if (!doInput) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			for (int n; (n = in.read(buff)) > 0;) {
				body.write(buff, 0, n);
			}
			in.close();
			String result = body.toString("UTF-8");
			Log.d(TAG, "resCode: " + resCode);
			Log.d(TAG, "result: " + result);
			return result;
		} finally {
			conn.disconnect();
		}
	}
}
