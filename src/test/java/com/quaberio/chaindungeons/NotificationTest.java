/*
 * Checks that a local notification becomes an exact RTC_WAKEUP alarm whose PendingIntent posts the
 * message under its key when sent. It also checks how cancelling one key and cancelling all keys
 * reduce the scheduled alarms.
 */
package com.quaberio.chaindungeons;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;

/**
 * Local notifications: the native game schedules them through MainActivity, the alarm fires and
 * LocalNotificationReceiver posts them.
 */
public class NotificationTest extends GameTestCase {
    @Test
    public void scheduledNotificationIsPostedWhenTheAlarmFires() throws Exception {
        MainActivity activity = launch();
        // The clock is read before scheduling, and the assertion below shows it has not moved by
        // the time the alarm is checked, so a 60-second delay must give exactly now + 60000 ms.
        long now = ShadowSystem.currentTimeMillis();
        // The arguments are the text, the delay in seconds and the key; the key comes back as the
        // notification id that is read further down.
        MainActivity.showLocalNotification("Your stamina is full", 60, 3);

        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(now + 60000, alarm.getTriggerAtMs());

        // Sending the PendingIntent stands in for the alarm going off. The receiver runs on the
        // main looper, so idle() must run before the notification can be read.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notificationManager).getNotification(3);
        assertEquals("Your stamina is full", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void cancelRemovesTheAlarmsOfKeysZeroToThirteen() {
        MainActivity activity = launch();
        // Four alarms are scheduled; cancelling key 3 leaves three. cancelAllLocalNotification
        // reaches only keys 0 to 13, so the alarm for key 14 is the one left.
        for (int key : new int[] {0, 3, 13, 14}) {
            MainActivity.showLocalNotification("msg " + key, 60, key);
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        MainActivity.cancelLocalNotification(3);
        assertEquals(3, alarms.getScheduledAlarms().size());
        MainActivity.cancelAllLocalNotification();
        assertEquals(1, alarms.getScheduledAlarms().size());
    }
}
