/*
 * Schedules a series of local notifications with AlarmManager. Each alarm fires a broadcast to
 * NotificationPublisher carrying an id, a message type and a prebuilt Notification. Delays are
 * measured on the elapsed-realtime clock. schedule sets eight alarms with consecutive ids starting
 * at 3141: a reminder after two minutes, then random messages out to about two weeks. Scheduling
 * an id again replaces its earlier alarm.
 */
package org.cocos2dx.cpp;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class NotificationHelper {

    static final long MINUTE_MILLI_LEN = 1000 * 60;
    /**
     * The int product fits before widening, since a day is 86,400,000 ms.
     */
    static final long DAY_MILLI_LEN = 1000 * 60 * 60 * 24;
    Context context;
    private static final int NOTIF_ID = 3141;

    public NotificationHelper(Context context){
        this.context = context;
    }

    /**
     * The int is widened to long before multiplying, e.g. 3 days gives 259,200,000 ms.
     */
    public long getMillis(int days){
        return days * DAY_MILLI_LEN;
    }

    /**
     * Setting DAY_OF_WEEK moves to the Saturday of the calendar week containing the shifted date,
     * keeping the current time of day. The delay therefore lands within about a week of
     * daysInFuture days, and the exact day depends on the locale's first day of the week.
     */
    public long getMillisToWeekend(int daysInFuture){
        Calendar cal = new GregorianCalendar();
        cal.add(Calendar.DATE, daysInFuture);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        return cal.getTimeInMillis() - System.currentTimeMillis();
    }

    public void schedule(){
        scheduleNotification(MINUTE_MILLI_LEN * 2, NOTIF_ID, NotificationPublisher.NOTIF_TYPE_REMIND);
        scheduleNotification(MINUTE_MILLI_LEN * 120, NOTIF_ID + 1);
        scheduleNotification(getMillis(1), NOTIF_ID + 2);
        scheduleNotification(getMillis(3), NOTIF_ID + 3);
        scheduleNotification(getMillis(5), NOTIF_ID + 4);
        scheduleNotification(getMillis(7), NOTIF_ID + 5);
        scheduleNotification(getMillis(10), NOTIF_ID + 6);
        scheduleNotification(getMillisToWeekend(14), NOTIF_ID + 7);
    }

    public void scheduleNotification(long delay, int notificationId) {
        scheduleNotification(delay, notificationId, NotificationPublisher.NOTIF_TYPE_RANDOM);
    }

    /**
     * Only auto-cancel and the tap action are set here; the title and text shown are built later
     * by NotificationPublisher. The request code is the notification id, so each id gets its own
     * PendingIntent.
     */
    public void scheduleNotification(long delay, int notificationId, int type) {
        Notification.Builder builder = new Notification.Builder(context)
                .setAutoCancel(true);

        Intent notificationIntent = new Intent(context, AppActivity.class);
        PendingIntent activity = PendingIntent.getActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(activity);

        Notification notification = builder.build();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Elapsed realtime is not affected by wall-clock changes, and ELAPSED_REALTIME_WAKEUP
        // below wakes the device when the alarm fires.
        long futureInMillis = SystemClock.elapsedRealtime() + delay;

        // Cancel previous alarm
        PendingIntent prevIntent = PendingIntent.getBroadcast(
                context,
                notificationId,
                new Intent(context, NotificationPublisher.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        // PendingIntent matching ignores extras, so a broadcast to the same receiver with the same
        // request code matches and cancels any alarm set earlier for this id.
        alarmManager.cancel(prevIntent);

        Intent publisherIntent = new Intent(context, NotificationPublisher.class);
        publisherIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, notificationId);
        publisherIntent.putExtra(NotificationPublisher.NOTIFICATION_TYPE, type);
        publisherIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, publisherIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
    }

}
