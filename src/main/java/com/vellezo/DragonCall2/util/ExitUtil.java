/*
 * Handles leaving the game: onExit hands the request to a Lua handler when one is registered,
 * otherwise it asks the player in a native confirm dialog. Confirming, exitGame and reStart all
 * end by killing the app's own process. The static context comes from FactoryBean.init and must be
 * set before any method here runs.
 */
package com.vellezo.DragonCall2.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.vellezo.DragonCall2.view.LuaGLSurfaceView;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 退出工具
 */
public class ExitUtil {
	private static Cocos2dxActivity context; 
	/**
	 * Zero means no Lua handler is registered, which makes onExit fall back to the native dialog.
	 */
	private static int exitCallback = 0;
	
	public static void setContext(Cocos2dxActivity context_) {
		context = context_;
	}
	
	public static void setExitCallback(final int callback) {
		// The assignment runs later on the UI thread, so onExit sees the new handler only once
		// that runnable has run.
		context.runOnUiThread(new Runnable() {
			public void run() {
				Log.d(Constant.DEBUG_TAG, "===========setExitCallback===========");
				exitCallback = callback;	
			}
		});
	}
	
	public static void exit() {
		LuaJavaBridge.callLuaFunctionWithString(exitCallback, "1");
	}
	
	/**
	 * 退出对话框
	 */
	public static void onExit() {
		//如果回调方法ID不存在，则显示系统退出对话框
		if(exitCallback == 0) { 
			Log.d(Constant.DEBUG_TAG, "===========showExitDialog===========");
			dialog();
		} else {
			Log.d(Constant.DEBUG_TAG, "===========exitCallback===========");
			LuaJavaBridge.callLuaFunctionWithString(exitCallback, "1");			
		}
	}
	
	private static void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Texts are looked up by resource name through FactoryBean.getRValue, because the app's R
		// class is only known at runtime.
		builder.setTitle(context.getString(FactoryBean.getRValue("string.prompt")));
		builder.setMessage(context.getString(FactoryBean.getRValue("string.confirm_exit")));
		builder.setPositiveButton(context.getString(FactoryBean.getRValue("string.confirm")),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						// A LuaGLSurfaceView is built just to reach its game service. quitGame
						// runs only if a service exists, and then the process is killed.
						LuaGLSurfaceView luaGLSurfaceView = new LuaGLSurfaceView(context);
						if (luaGLSurfaceView.getGameService() != null){
								luaGLSurfaceView.getGameService().quitGame();
							}
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
		builder.setNegativeButton(context.getString(FactoryBean.getRValue("string.cancel")),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						dialog.dismiss();
					}
				});
		builder.show();
	}
	
	/**
	 * 重启软件
	 * @param intent            Intent
	 */
	public static void reStart(Intent intent) {
		// The launch is requested with CLEAR_TOP before the current process is killed.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public static void exitGame() {
		LuaGLSurfaceView luaGLSurfaceView = new LuaGLSurfaceView(context);
		if (luaGLSurfaceView.getGameService() != null){
				luaGLSurfaceView.getGameService().quitGame();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
}
