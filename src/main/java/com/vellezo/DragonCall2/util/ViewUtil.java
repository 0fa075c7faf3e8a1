/*
 * Opens web addresses in an external viewer through an ACTION_VIEW intent on the UI thread. The
 * context comes from FactoryBean.init.
 */
package com.vellezo.DragonCall2.util;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 视图工具类
 */
public class ViewUtil {
	private static Cocos2dxActivity context;
		
	public static void setContext(Cocos2dxActivity context_) {
		context = context_;
	}
	
	/**
	 * 打开浏览器
	 * @param url  网页地址
	 */
	public static void openBrowser(final String url) {
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Log.d(Constant.DEBUG_TAG, "打开浏览器：" + url);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				context.startActivity(intent);
			}
		});
	}
	
	
	/**
	 * 打开浏览器退出
	 * @param url  网页地址
	 */
	public static void openBrowserAndExitGame(final String url) {
		openBrowser(url);
		// Both runnables go to the same UI queue, so the browser launch is posted before exitGame
		// kills the process.
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ExitUtil.exitGame();
			}
		});
	}
}
