/*
 * Wraps Apache DefaultHttpClient for blocking GET and POST requests that return the response body
 * as a string. Each call creates its own client and shuts it down in finally, so calls share
 * nothing but the charset. The charset given to the constructor both encodes the parameters and
 * decodes the response. The status code is only logged, and protocol or I/O failures are logged
 * and return an empty string.
 */
package com.vellezo.DragonCall2.util;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Http请求处理
 */
public class HttpUtil {

	/**
	 * The constructor, the only one, always replaces this default.
	 */
	private String encode = "UTF-8";
	private String TAG = "HttpClient";

	public HttpUtil(String encode_) {
		encode = encode_;
	}

	/**
	 * 执行HttpGet请求
	 */
	public String executeHttpGet(String url, List<BasicNameValuePair> params) {
		// Joins the pairs into a query such as "a=1&b=x+y", escaped in the configured charset.
		String param = URLEncodedUtils.format(params, encode);
		return httpGet(url, param);
	}

	/**
	 * 执行HttpGet请求
	 */
	public String executeHttpGet(String url, String param) {
		return httpGet(url, param);
	}

	/**
	 * 执行HttpGet请求
	 */
	public String executeHttpGet(String url) {
		return httpGet(url, null);
	}

	/**
	 * @param param
	 *            请求参数采用EncodedFormat编码格式，适用于HttpGet的URL请求
	 */
	private String httpGet(String url, String param) {
		if (param != null && !param.equals("")) {
			if (url.indexOf("?") > -1) {
				url += "&" + param;
			} else {
				url += "?" + param;
			}
		}
		HttpGet getMethod = new HttpGet(url);
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(getMethod);
			int resCode = response.getStatusLine().getStatusCode();
			// The body is returned whatever the status code, so error pages come back as ordinary
			// results.
			String result = EntityUtils.toString(response.getEntity(), encode);
			Log.d(TAG, "resCode: " + resCode);
			Log.d(TAG, "result: " + result);
			return result;
		} catch (ClientProtocolException e) {
			Log.e(TAG, e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		} finally {
			// Runs on every path, including after the successful return value has been built.
			httpClient.getConnectionManager().shutdown();
		}
		return "";
	}

	/**
	 * 执行HttpPost请求
	 */
	public String executeHttpPost(String url, List<BasicNameValuePair> params) {
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost postMethod = new HttpPost(url);
			// The body is sent form-encoded. An unknown charset name throws
			// UnsupportedEncodingException here, which is caught below.
			postMethod.setEntity(new UrlEncodedFormEntity(params, encode));
			HttpResponse response = httpClient.execute(postMethod);
			int resCode = response.getStatusLine().getStatusCode();
			String result = EntityUtils.toString(response.getEntity(), encode);
			Log.d(TAG, "resCode: " + resCode);
			Log.d(TAG, "result: " + result);
			return result;
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.getMessage());
		} catch (ClientProtocolException e) {
			Log.e(TAG, e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return "";
	}

}
