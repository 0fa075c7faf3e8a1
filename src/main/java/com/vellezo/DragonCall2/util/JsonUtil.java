package com.vellezo.DragonCall2.util;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json工具类
 */
public class JsonUtil {
	
	/**
	 * 构造单个键值对的Json字符串
	 * @param k                    键
	 * @param v                    值
	 */
	public static String sendMsg(String k, String v) {
		// sendMsg("a","b") gives {"a":"b"}. With a null v, the key is left out and the result is
		// {}.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(k, v);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 构造返回参数的Json字符串
	 * @param callback             回调函数ID
	 * @param status               返回状态
	 * @param msg                  返回提示信息
	 */
	public static void sendStatus(int callback, String status, String msg) {
		// The Lua handler receives an object with status and msg keys. A null msg drops that key.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("status", status);
			jsonObject.put("msg", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LuaJavaBridge.callLuaFunctionWithString(callback, jsonObject.toString());
	}

	/**
	 * 构造返回参数的Json字符串
	 * @param callback             回调函数ID
	 * @param status               返回状态
	 * @param msg                  返回提示信息
	 * @param jsonParams           不一定存在的参数
	 */
	public static void sendStatus(int callback, String status, String msg, JSONObject jsonParams) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("status", status);
			jsonObject.put("msg", msg);
			// A null jsonParams leaves the "params" key out entirely.
			jsonObject.put("params", jsonParams);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LuaJavaBridge.callLuaFunctionWithString(callback, jsonObject.toString());
	}
	
	/**
	 * 构造返回参数的Json字符串
	 * @param callback             回调函数ID
	 * @param paramMap             不一定存在的参数
	 */
	public static void sendStatus(int callback, Map<String, String> paramMap) {
		// A null or empty map sends "{}" to the handler.
		JSONObject jsonObject = new JSONObject();
		try {
			if (paramMap != null && !paramMap.isEmpty()) {// 不一定存在的参数
				for(String key:paramMap.keySet()) {
					jsonObject.put(key,paramMap.get(key));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LuaJavaBridge.callLuaFunctionWithString(callback, jsonObject.toString());
	}
}
