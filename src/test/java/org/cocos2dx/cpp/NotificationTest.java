/*
 * Tests the reminder notifications. Each test starts with an activity built, paused and stopped,
 * which schedules the alarms, and the tests find each alarm in the shadow AlarmManager by its
 * request code. deliver sends one alarm's PendingIntent, runs the main looper so the broadcast is
 * handled, and reads the text of the notification posted under the same id. The tests fill the
 * engine's shared preferences to check the scores and names in the messages, the dropping of the
 * first reminder once the player has played, and ordinal suffixes.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSystem;

/** Leaving the game sets the alarms, and an alarm posts its notification. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * In milliseconds: MINUTE is 60000 and DAY is 86400000.
     */
    private static final long MINUTE = 60 * 1000L, DAY = 24 * 60 * MINUTE;

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    private final NotificationManager notificationManager = app.getSystemService(NotificationManager.class);
    /**
     * The preferences file named by Cocos2dxHelper; the tests write scores and names here for the
     * notification texts to use.
     */
    private final SharedPreferences stored = app.getSharedPreferences(Cocos2dxHelper.PREFS_NAME, Context.MODE_PRIVATE);
    private ActivityController<AppActivity> controller;

    @Before
    public void leaveTheGame() {
        // Stopping runs AppActivity.onStop, which schedules the reminder alarms.
        controller = Robolectric.buildActivity(AppActivity.class).setup().pause().stop();
    }

    /**
     * Matches on the PendingIntent's request code, the same number deliver later uses as the
     * notification id.
     */
    private ScheduledAlarm alarm(int id) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms())
            if (shadowOf(alarm.operation).getRequestCode() == id)
                return alarm;
        throw new AssertionError("no alarm " + id);
    }

    /** Delivers the alarm's broadcast and gives the text of the notification it posts, or null. */
    private String deliver(int id) throws PendingIntent.CanceledException {
        // Clears earlier notifications, so a null from getNotification means that this delivery
        // posted nothing.
        notificationManager.cancelAll();
        alarm(id).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf(notificationManager).getNotification(id);
        return notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /**
     * The same alarm gives different texts on different deliveries, so 300 deliveries gather the
     * set of texts seen and the tests check membership.
     */
    private Set<String> deliverMany(int id) throws PendingIntent.CanceledException {
        Set<String> texts = new HashSet<>();
        for (int i = 0; i < 300; i++)
            texts.add(deliver(id));
        return texts;
    }

    @Test
    public void leavingTheGameSetsEightAlarmsAndLeavingAgainReplacesThem() {
        // Alarms 3141 to 3147 fire at these fixed delays after the elapsed-realtime clock at stop:
        // 2 minutes, 2 hours, then 1, 3, 5, 7 and 10 days.
        long[] delays = {2 * MINUTE, 120 * MINUTE, DAY, 3 * DAY, 5 * DAY, 7 * DAY, 10 * DAY};
        for (int i = 0; i < delays.length; i++)
            assertEquals(SystemClock.elapsedRealtime() + delays[i], alarm(3141 + i).triggerAtTime);
        assertEquals(NotificationPublisher.NOTIF_TYPE_REMIND,
                shadowOf(alarm(3141).operation).getSavedIntent().getIntExtra(NotificationPublisher.NOTIFICATION_TYPE, -1));

        Calendar weekend = Calendar.getInstance();
        // The app's clock is Robolectric's, the calendar's is the machine's: each is read where it is used.
        weekend.setTimeInMillis(ShadowSystem.currentTimeMillis() + alarm(3148).triggerAtTime - SystemClock.elapsedRealtime());
        // The eighth alarm, 3148, must fall on a Saturday that is 8 to 20 whole days after the
        // machine's current time.
        assertEquals(Calendar.SATURDAY, weekend.get(Calendar.DAY_OF_WEEK));
        long days = (weekend.getTimeInMillis() - Calendar.getInstance().getTimeInMillis()) / DAY;
        assertTrue(days >= 8 && days <= 20);

        assertEquals(8, alarms.getScheduledAlarms().size());
        // Leaving a second time still leaves 8 alarms, so the new alarms replace the earlier ones
        // instead of adding to them.
        controller.restart().resume().pause().stop();
        assertEquals(8, alarms.getScheduledAlarms().size());
    }

    @Test
    public void alarmPostsTheStoredScoresAndTappingItOpensTheGame() throws Exception {
        // With these values, the expected texts below read 120, 80, 7, 3rd and Rex.
        stored.edit().putInt("PERSONAL_BEST", 120).putInt("LAST_BEST_SCORE", 80).putInt("LAST_BEST_KILLS", 7)
                .putInt("LAST_BEST_PLACE", 3).putString("USERNAME", "Rex").commit();
        Set<String> texts = deliverMany(3142);
        for (String text : texts)
            assertFalse(text, text.contains("["));
        assertTrue(texts.contains("Your high score is 120, can you beat it?"));
        assertTrue(texts.contains("You scored 80 last time you played. Do you think you can beat it?"));
        assertTrue(texts.contains("You killed 7 dinosaurs last game, can you do better?"));
        assertTrue(texts.contains("You achieved 3rd place last game. Is that all you got?"));
        assertTrue(texts.contains("Hey Rex! We miss you, do you want to play again?"));

        // Tapping means sending the notification's content intent, which must start AppActivity.
        shadowOf(notificationManager).getNotification(3142).contentIntent.send();
        assertEquals(AppActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reminderIsDroppedOnceThePlayerHasPlayedAndAnEmptyNameReadsThere() throws Exception {
        // Before HAS_PLAYED is set, alarm 3141 posts this fixed text; once it is true, the alarm
        // posts nothing.
        assertEquals("Blast other dinos to extinction in Dinomite.io", deliver(3141));
        stored.edit().putBoolean("HAS_PLAYED", true).putString("USERNAME", "").commit();
        assertNull(deliver(3141));
        // An empty USERNAME is greeted as "there" in alarm 3143's texts.
        assertTrue(deliverMany(3143).contains("Hey there! We miss you, do you want to play again?"));
    }

    @Test
    public void placesReadAsOrdinals() {
        NotificationPublisher publisher = new NotificationPublisher();
        // Expected suffixes follow the last digit, except that 11, 12 and 13 take "th": so 22
        // gives 22nd, but 111 gives 111th.
        int[] places = {1, 2, 3, 4, 11, 12, 13, 22, 111};
        String[] ordinals = {"1st", "2nd", "3rd", "4th", "11th", "12th", "13th", "22nd", "111th"};
        for (int i = 0; i < places.length; i++)
            assertEquals(ordinals[i], publisher.ordinal(places[i]));
    }
}
