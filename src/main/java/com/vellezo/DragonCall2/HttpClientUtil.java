/*
 * Sends a GET through HttpUtil after turning a parameter map into name-value pairs.
 */
package com.vellezo.DragonCall2;

import com.vellezo.DragonCall2.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * Http GET请求，参数放在url中
 */
public class HttpClientUtil {
	private HttpUtil httpUtil = new HttpUtil("UTF-8");

	public String getRequest(String url, Map<String, Object> params) {
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		for (Map.Entry<String, Object> param : params.entrySet()) {
			// String.valueOf makes each value text, so a null value is sent as "null"; pairs
			// follow the map's own iteration order.
			pairs.add(new BasicNameValuePair(param.getKey(), String.valueOf(param.getValue())));
		}
		return httpUtil.executeHttpGet(url, pairs);
	}
}
