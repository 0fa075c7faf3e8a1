package com.vellezo.DragonCall2.notify;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.vellezo.DragonCall2.util.FactoryBean;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * @类名称: ActionBroadCast
 * @类描述： 广播接收器
 */
@SuppressLint("SimpleDateFormat")
public class ActionBroadCast extends BroadcastReceiver {

	/**
	 * All fields are static, so one notification object and one PendingIntent are shared and
	 * overwritten by every broadcast.
	 */
	private static NotificationManager manager;
	private static Cocos2dxActivity contextT;
	private static Notification notification = new Notification();
	/**
	 * Fixed id, so each new notification replaces the one still shown rather than stacking.
	 */
	private static final int NOTICE_ID = 1222;
	private static PendingIntent pendingIntent;
	private static Intent intent2;

	public static void setContext(Cocos2dxActivity context_) {
		contextT = context_;
	}

	/**
	 * 获取对应时间戳（精确到秒的毫秒数）
	 */
	public static Long getCurrLong() {
	// Truncates to a whole second, e.g. 12345678 ms gives 12345000. Keys written by
	// LocalNotiInterface use the same rounding.
	return (System.currentTimeMillis()/1000)*1000;
	}

	/**
	 * 获取当前时间
	 */
	public static String getNowTime() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sdf.format(date);
		return time;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The same preferences file name is used in LocalNotiInterface.addNotify, and the two must
		// stay in step.
		SharedPreferences sp = context.getSharedPreferences("dc2_notify",
				Context.MODE_PRIVATE);
		String msg = null;
		Long T = getCurrLong();
		// Each text whose key is due by now is shown once and taken out, so a broadcast that
		// arrives late still finds it, and an early one finds none.
		for (String key : sp.getAll().keySet()) {
			if (Long.parseLong(key) > T) {
				continue;
			}
			msg = sp.getString(key, null);
			sp.edit().remove(key).commit();
			Log.i("LocalNotiInterface", "key: "+key+", 当前时间："+getNowTime()+", msg: "+msg);
			showNotification(context, msg);
		}
	}

	private void showNotification(Context context, String msg) {
		manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Without the activity (the alarm came to a new process), the launcher intent opens the
		// game, and the app's own label and icon stand in the notification.
		if(contextT==null){Log.d("SDK", "Cocos2dxActivity为空，用启动Intent..");}
		String app_name = context.getString(context.getApplicationInfo().labelRes);

		notification.icon = context.getApplicationInfo().icon;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// 通知声音的默认参数
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.when = System.currentTimeMillis();
		// 打开程序
		 intent2 = contextT != null ? contextT.getIntent()
				: context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		
		Log.i("LocalNotiInterface", "====="+FactoryBean.getCocos2dxActivity());
		Log.i("LocalNotiInterface", "====="+intent2.toString());
		// This changes the running activity's own intent object, not a copy.
		intent2.addCategory(Intent.CATEGORY_LAUNCHER);
		intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		pendingIntent = PendingIntent.getActivity(context, 0,
				intent2, 0);
	
		// 设置通知
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, app_name);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, msg);
		notification.contentIntent = pendingIntent;
		// 调用通知
		manager.notify(NOTICE_ID, notification);
		Log.i("LocalNotiInterface", "发起通知");
	}
}
