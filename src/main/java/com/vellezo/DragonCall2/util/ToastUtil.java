package com.vellezo.DragonCall2.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast工具
 */
public class ToastUtil {

	private static Toast toast = null;

	/**
	 * 消息提示框，居中长时间显示
	 * 
	 * @param text
	 *            提示内容
	 */
	public static void show(final Context context, final CharSequence text) {
		// Shown on the UI thread, whichever thread calls
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}

}
