/*
 * Starts the velbeRaManager flow StartOneKeyReg and forwards its result to Lua. quickLogin posts
 * to the UI thread and creates the Handler there, so the Handler binds to that thread's looper. It
 * then passes the Handler to StartOneKeyReg. Only a message with what == 1 is handled: its
 * Bundle's uid, username and password are packed into a JSON string for the Lua callback.
 * setContext must run first, and the game argument is ignored.
 */
package com.vellezo.DragonCall2.ugamehome;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.vellezo.DragonCall2.util.LuaJavaBridge;
import com.velbera.control.velbeRaManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickLoginFragment extends Fragment {

	static Cocos2dxActivity context;
	
	public static void setContext(Cocos2dxActivity context_) {
		context = context_;
	}
	
	/**
	 * 快速注册登录
	 */
	public static void quickLogin(String game, final int callback) {
		
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				Handler regHandler = new Handler() {
					
					public void handleMessage(Message msg) {
						super.handleMessage(msg);

						switch (msg.what) {
						case 1:
							Bundle bd1 = msg.getData();
							String uid = bd1.getString("uid");
							String username = bd1.getString("username");
							String password = bd1.getString("password");
							
							JSONObject jsonObj = new JSONObject();
							// JSONObject.put with a null value removes the key, so a field missing
							// from the Bundle is left out of the JSON; a JSONException is only
							// logged, and Lua still gets the keys put so far.
							try {
								jsonObj.put("uid", uid);
								jsonObj.put("username", username);
								jsonObj.put("password", password);
							} catch (JSONException e) {
								Log.e("SDK",  "登录信息转换成json失败", e);
							}
							
							String resultStr = jsonObj.toString();
							//通知lua登录完成
							LuaJavaBridge.callLuaFunctionWithString(callback, resultStr);
							
							break;
						}
					}
				};
				
				velbeRaManager gameSdkManager = new velbeRaManager();
				gameSdkManager.StartOneKeyReg(context, regHandler);
			}
		});		
	}
}
