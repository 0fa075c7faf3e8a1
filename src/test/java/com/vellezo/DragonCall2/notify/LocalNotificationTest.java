/*
 * Robolectric test of local notifications. LocalNotiInterface.notify saves the due time in the
 * "dc2_notify" preferences and sets an elapsed-realtime alarm. When the alarm fires,
 * ActionBroadCast posts notification 1222 only for a text that is due, even with the game not
 * started, and drops that entry from the preferences.
 */
package com.vellezo.DragonCall2.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Field;

import com.Ugamehome.StillandWar.R;
import com.vellezo.DragonCall2.DragonCall2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {

	/** A new process counts its alarms from 0 again. */
	private static void newProcess() throws ReflectiveOperationException {
		// num is private and static, so it is reset through reflection.
		Field num = LocalNotiInterface.class.getDeclaredField("num");
		num.setAccessible(true);
		num.setInt(null, 0);
	}

	@Test
	public void dueTextIsPostedWhenTheAlarmFires() throws Exception {
		DragonCall2 game = Robolectric.buildActivity(DragonCall2.class).setup().get();
		AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
		NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);

		// A delay that is not a number, such as "later", saves nothing and sets no alarm.
		LocalNotiInterface.notify("Soon", "later", 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.getSharedPreferences("dc2_notify", Context.MODE_PRIVATE).getAll().isEmpty());
		assertNull(shadowOf(alarms).getNextScheduledAlarm());

		// start early in a second, so that the early firing below comes within it
		while (ActionBroadCast.getCurrLong() < System.currentTimeMillis() - 200) {
			Thread.sleep(10);
		}
		newProcess();
		LocalNotiInterface.notify("Your troops are ready", "1", 0);
		shadowOf(Looper.getMainLooper()).idle();
		// The only saved key is the due time in milliseconds; it is kept for the wait below.
		long due = Long.parseLong(game.getSharedPreferences("dc2_notify", Context.MODE_PRIVATE).getAll().keySet().iterator().next());
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
		newProcess();
		// A second notify with delay 60 adds its own alarm, so two are scheduled, and its entry
		// must survive the first alarm firing.
		LocalNotiInterface.notify("Your castle is built", "60", 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

		// fired early, no text is due
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(notifications).getNotification(1222));

		// a second late, in a process where the game has not started
		ActionBroadCast.setContext(null);
		// Waits until getCurrLong passes the saved due time, so the text is due when the alarm
		// fires again.
		while (ActionBroadCast.getCurrLong() <= due) {
			Thread.sleep(20);
		}
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = shadowOf(notifications).getNotification(1222);
		assertEquals("Stilland War", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Your troops are ready", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.icon, notification.icon);
		// The posted text is removed from the preferences, leaving only the delay-60 entry.
		assertEquals("[Your castle is built]", game.getSharedPreferences("dc2_notify", Context.MODE_PRIVATE).getAll().values().toString());
	}
}
