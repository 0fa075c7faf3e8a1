package com.vellezo.DragonCall2.notify;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;

public class LocalNotiInterface {
	private static Cocos2dxActivity context;
	static Timer mTimer;
	static TimerTask mTimerTask;
	/**
	 * Alarms set by this process. Each alarm's PendingIntent has its due second as request code,
	 * so a later alarm, from this process or a new one, replaces no earlier one.
	 */
	private static int num=0;
	public static void setContext(Cocos2dxActivity context_) {
		context = context_;
	}
	/**
	 * 增加通知事件
	 * @param msgTxt
	 * 通知内容
	 * @param delayTime
	 * 延时时间（秒）
	 * @param callback
	 * 无效参数
	 */
	public static void notify(final String msgTxt, final String delayTime,
			final int callback) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A null delay does nothing. A non-numeric one throws in parseInt, is caught, and
				// leaves num unchanged.
				if (delayTime != null) {
						try {
							Integer delay=Integer.parseInt(delayTime);
							// The message is stored before the alarm is set. It is keyed by
							// wall-clock time, while the alarm uses elapsed time.
							Long due = addNotify(delay,msgTxt);
							Intent intent = new Intent(context, ActionBroadCast.class);  
							PendingIntent pendingIntent = PendingIntent.getBroadcast(context,(int)(due/1000),intent,0);  
							//后面是触发时间的毫秒数  
							Long triggerAtTime = (SystemClock.elapsedRealtime()+delay*1000);
							AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);  
					        // ELAPSED_REALTIME does not wake the device, so a sleeping device
					        // delivers the broadcast late.
					        alarm.set(AlarmManager.ELAPSED_REALTIME,triggerAtTime,pendingIntent); 
							num++;
						} catch (Exception e) {
							e.printStackTrace();// 字符串非数字
						}
				} else
					return;
			}
		});
	}

	@SuppressLint("SimpleDateFormat")
	private static Long addNotify(Integer delay,String msgTxt) {
		// This is int multiplication. A delay of 30 at 12345678 ms gives the key "12375000", and
		// delays above 2147483 seconds wrap.
		Long T=delay*1000+ActionBroadCast.getCurrLong();
		SharedPreferences sp = context.getSharedPreferences("dc2_notify",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();  
        editor.putString(T.toString(), msgTxt);  
        Log.i("LocalNotiInterface", "alarmTime.toString():"+T.toString()+"-msgTxt:"+msgTxt);
        editor.commit();  
        return T;
	}
}
