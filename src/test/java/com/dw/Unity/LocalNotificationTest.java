package com.dw.Unity;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import host.Device;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17 local notifications: alarms -> PushNotificationReceiver -> notification. */
public class LocalNotificationTest extends SysServerHost {
    static final long DAY = 24 * 3600 * 1000L;

    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    List<Notification> notifications() {
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    static long midnight() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void dailyNotificationFiresEachDayUntilCancelled() {
        int at = (int) ((System.currentTimeMillis() - midnight()) / 1000) + 3600; // an hour from now
        SysServerMgr.setLocalNotification("Energy is full", at / 3600, at / 60 % 60, at % 60, SysServerMgr.RepeatType_Day);
        assertEquals(0, Device.advanceClock(3500 * 1000));
        assertEquals(1, Device.advanceClock(200 * 1000));
        assertEquals(1, notifications().size());
        assertEquals("Energy is full", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(1, Device.advanceClock(DAY));
        SysServerMgr.cancelAllLocalNotifications();
        assertEquals(0, alarms().getScheduledAlarms().size());
        assertEquals(0, Device.advanceClock(2 * DAY));
    }

    @Test
    public void repeatTypesSetTheirPeriodAndPassedTimesMoveOnePeriod() {
        long[] periods = {0, DAY, 7 * DAY, 30 * DAY, 3600 * 1000L, 60 * 1000L};
        for (int type = 1; type <= 5; type++) {
            SysServerMgr.setLocalNotification("t" + type, 0, 0, type, type); // 00:00:0type has passed
        }
        List<ScheduledAlarm> set = alarms().getScheduledAlarms();
        assertEquals(5, set.size());
        for (ScheduledAlarm alarm : set) {
            int type = shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", 0) / 100000;
            assertEquals(periods[type], alarm.interval);
            assertEquals(midnight() + type * 1000 + periods[type], alarm.triggerAtTime, 999);
        }
        SysServerMgr.cancelAllLocalNotifications();
        assertEquals(0, alarms().getScheduledAlarms().size());
    }

    @Test
    public void oneShotKeepsItsTimeAndFiresOnce() {
        SysServerMgr.setLocalNotification("Come back", 0, 0, 30, SysServerMgr.ReapeatType_None);
        ScheduledAlarm alarm = alarms().getScheduledAlarms().get(0);
        assertEquals(midnight() + 30 * 1000, alarm.triggerAtTime, 999);
        assertEquals(200, shadowOf(alarm.operation).getSavedIntent().getIntExtra("type", 0));
        assertEquals(1, Device.advanceClock(0));
        assertEquals(0, Device.advanceClock(2 * DAY));
        assertEquals(1, notifications().size());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }
}
