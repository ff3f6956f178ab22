/*
 * Schedules notifications through NativeProxy and checks them with Robolectric's shadows of
 * AlarmManager and NotificationManager. Delays and intervals are passed in seconds and expected in
 * milliseconds. A scheduled notification is only posted once its alarm is fired and the main
 * looper has run. showNotifyImmediately posts at once, with no alarm.
 */
package clc.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import clc.fromlua.NativeProxy;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.weltetec.uncleboom.AppActivity;
import org.weltetec.uncleboom.Game;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private static Context app() {
        // All system services below come from the application context, so every test sees the same
        // shadows.
        return RuntimeEnvironment.getApplication();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((android.app.AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((android.app.NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static String title(Notification notification) {
        // The builder stores the content title in the EXTRA_TITLE extra.
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void aDueAlarmPostsTheNotificationThatOpensTheGame() {
        Game.start();
        // The time is read before scheduling, and the 1000 ms tolerance covers the time between
        // this read and the one inside addNotify.
        long now = System.currentTimeMillis();
        // The arguments are id 7, title, text, a delay of 60 s and an interval of 0, which is
        // expected to give a one-shot alarm.
        NativeProxy.addNotify(7, "Come back", "Lives are full", 60, 0);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(60000, alarm.getTriggerAtMs() - now, 1000);
        assertEquals(0, alarm.getIntervalMs());
        // Firing delivers the alarm's PendingIntent, and the idle lets the receiver post
        // notification 7.
        alarms().fireAlarm(alarm);
        Game.idle();

        Notification shown = notifications().getNotification(7);
        assertEquals("Come back", title(shown));
        assertEquals("Lives are full", shown.extras.getString(Notification.EXTRA_TEXT));
        // The content intent must target AppActivity, so tapping the notification opens the game.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void anIntervalRepeatsAndCancelRemovesOnlyThatId() {
        Game.start();
        // An interval of 3600 s is expected as a repeat of 3600000 ms.
        NativeProxy.addNotify(1, "Daily", "Bonus", 10, 3600);
        NativeProxy.addNotify(2, "Weekly", "Chest", 20, 0);
        // Cancelling id 2 removes only its alarm, so exactly one alarm is left, and it is the one
        // for id 1.
        NativeProxy.cancelNotify(2);

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals(3600000, scheduled.get(0).getIntervalMs());
        alarms().fireAlarm(scheduled.get(0));
        Game.idle();
        assertEquals("Daily", title(notifications().getNotification(1)));
        assertNull(notifications().getNotification(2));
    }

    @Test
    public void showNotifyImmediatelyPostsAtOnce() {
        Game.start();
        // No alarm and no idle are involved, so the notification must be posted before this call
        // returns.
        NativeProxy.showNotifyImmediately(3, "Now", "Right now");
        assertEquals("Now", title(notifications().getNotification(3)));
    }
}
