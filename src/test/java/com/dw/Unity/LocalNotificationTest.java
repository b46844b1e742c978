/*
 * Schedules local notifications through SysServerMgr and checks the alarms and notifications that
 * result. It uses SysServerHost's activity and Device.advanceClock, which moves the device clock
 * and returns a count the tests read as alarms delivered. Times are seconds since today's
 * midnight, split by notifyAt into hours, minutes and seconds. Repeat types 1 to 5 get intervals
 * of a day, a week, thirty days, an hour and a minute. A repeating time that has already passed
 * moves one period ahead, while a one-shot keeps its past time and fires at once.
 */
package com.dw.Unity;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import host.Device;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSystem;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Local notifications: alarms -> PushNotificationReceiver -> notification. */
public class LocalNotificationTest extends SysServerHost {
    /**
     * One day in milliseconds, 86,400,000, kept as a long so the multiples used below cannot
     * overflow an int.
     */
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

    /**
     * Seconds from today's midnight, relative to now on the device's clock: the one SysServerMgr
     * and the alarms read. This test class is not instrumented, so its System.currentTimeMillis
     * is the host's, which runs on while the device's clock stays where startApp set it.
     */
    static int fromNow(int seconds) {
        return (int) ((ShadowSystem.currentTimeMillis() - midnight()) / 1000) + seconds;
    }

    static void notifyAt(String text, int at, int type) {
        // Splits seconds since midnight into hour, minute and second, so 37230 gives 10, 20 and
        // 30.
        SysServerMgr.setLocalNotification(text, at / 3600, at / 60 % 60, at % 60, type);
    }

    @Test
    public void dailyNotificationFiresEachDayUntilCancelled() {
        notifyAt("Energy is full", fromNow(3600), SysServerMgr.RepeatType_Day);
        // 3500 s stops short of the hour, and the next 200 s crosses it, so the notification fires
        // exactly once.
        assertEquals(0, Device.advanceClock(3500 * 1000));
        assertEquals(1, Device.advanceClock(200 * 1000));
        assertEquals(1, notifications().size());
        assertEquals("Energy is full", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A day later the daily alarm fires again.
        assertEquals(1, Device.advanceClock(DAY));
        SysServerMgr.cancelAllLocalNotifications();
        assertEquals(0, alarms().getScheduledAlarms().size());
        // After cancelling, two more days pass without any alarm firing.
        assertEquals(0, Device.advanceClock(2 * DAY));
    }

    @Test
    public void repeatTypesSetTheirPeriodAndPassedTimesMoveOnePeriod() {
        // Indexed by repeat type, and index 0 is never read by the loop.
        long[] periods = {0, DAY, 7 * DAY, 30 * DAY, 3600 * 1000L, 60 * 1000L};
        // An hour in the past, so every repeating alarm must move forward by one period.
        int at = fromNow(-3600);
        for (int type = 1; type <= 5; type++) {
            notifyAt("t" + type, at + type, type);
        }
        List<ScheduledAlarm> set = alarms().getScheduledAlarms();
        assertEquals(5, set.size());
        for (ScheduledAlarm alarm : set) {
            // The type is recovered from the notification text "t<type>".
            int type = Integer.parseInt(shadowOf(alarm.operation).getSavedIntent().getStringExtra("content").substring(1));
            assertEquals(periods[type], alarm.interval);
            // A tolerance of 999 ms covers the millisecond clock against second-level scheduling.
            // For type 4, the trigger is midnight + (at + 4) s + 3,600,000 ms.
            assertEquals(midnight() + (at + type) * 1000L + periods[type], alarm.triggerAtTime, 999d);
        }
        SysServerMgr.cancelAllLocalNotifications();
        assertEquals(0, alarms().getScheduledAlarms().size());
    }

    @Test
    public void oneShotKeepsItsTimeAndFiresOnce() {
        int at = fromNow(-60);
        notifyAt("Come back", at, SysServerMgr.ReapeatType_None);
        ScheduledAlarm alarm = alarms().getScheduledAlarms().get(0);
        assertEquals(midnight() + at * 1000L, alarm.triggerAtTime, 999d);
        assertEquals(200, shadowOf(alarm.operation).getSavedIntent().getIntExtra("type", 0));
        // The trigger time is already past, so advancing by zero delivers it, and no later day
        // brings it again.
        assertEquals(1, Device.advanceClock(0));
        assertEquals(0, Device.advanceClock(2 * DAY));
        assertEquals(1, notifications().size());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }
}
