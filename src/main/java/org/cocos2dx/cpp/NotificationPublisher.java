/*
 * Receives the alarm broadcasts and posts a notification. onReceive reads the id and type, and
 * drops a reminder if the player already has the HAS_PLAYED flag. Reminders get fixed text. Random
 * messages read stored scores through Cocos2dxHelper, pick a random template and fill its
 * placeholder tokens. The notification actually posted is rebuilt here with text, icons and the
 * default sound, and tapping it opens AppActivity. The context field is set at the start of
 * onReceive, and the message helpers depend on it.
 */
package org.cocos2dx.cpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;

import com.melrolor.dino.R;

import java.util.ArrayList;
import java.util.Random;

import org.cocos2dx.lib.Cocos2dxHelper;

public class NotificationPublisher extends BroadcastReceiver {

    /**
     * Mutable so that getMessage can replace tokens in the text after a template is chosen.
     */
    final class Message{
        String title, text;

        Message(String title, String text){
            this.title = title;
            this.text = text;
        }
    }

    public static final String NOTIFICATION_ID = "notification_id";
    public static final String NOTIFICATION_TYPE = "notification_type";
    public static final String NOTIFICATION = "notification";

    public static final int NOTIF_TYPE_RANDOM = 0;
    public static final int NOTIF_TYPE_REMIND = 1;

    /**
     * Tokens placed in template text and replaced with stored values in getMessage.
     */
    private static final String HIGH_SCORE = "[H_S]";
    private static final String LAST_BEST_SCORE = "[L_B_S]";
    private static final String LAST_BEST_KILLS = "[L_B_K]";
    private static final String LAST_BEST_PLACE = "[L_B_P]";

    /**
     * Missing keys default to score 0 and to 5 for kills and place. The default branch passes zero
     * scores, so only group 0 can be chosen, and its templates contain no tokens to replace.
     */
    final Message getMessage(int type){
        int high_score, last_best_score, last_best_kills, last_best_place;

        switch(type){
            case NOTIF_TYPE_RANDOM:
                high_score = Cocos2dxHelper.getIntegerForKey("PERSONAL_BEST", 0, context);
                last_best_score = Cocos2dxHelper.getIntegerForKey("LAST_BEST_SCORE", 0, context);
                last_best_kills = Cocos2dxHelper.getIntegerForKey("LAST_BEST_KILLS", 5, context);
                last_best_place = Cocos2dxHelper.getIntegerForKey("LAST_BEST_PLACE", 5, context);

                Message message = buildRandomMessage(high_score, last_best_score, last_best_kills, last_best_place);

                // place high score info in the message
                message.text = message.text.replace(HIGH_SCORE, Integer.toString(high_score));
                message.text = message.text.replace(LAST_BEST_SCORE, Integer.toString(last_best_score));
                message.text = message.text.replace(LAST_BEST_KILLS, Integer.toString(last_best_kills));
                // Places are shown as ordinals, e.g. 3 becomes "3rd".
                message.text = message.text.replace(LAST_BEST_PLACE, ordinal(last_best_place));

                return message;

            case NOTIF_TYPE_REMIND:
                return new Message("Get your Dino on!", "Blast other dinos to extinction in Dinomite.io");

            default:
                return buildRandomMessage(0, 0, 5, 5);
        }

    }

    /**
     * Group 0 is always available. One more group is added when high_score is nonzero and another
     * when last_best_score is positive. For example, high 120 and last 80 give three groups, each
     * picked with probability 1/3, and then one template in that group is picked uniformly.
     */
    final Message buildRandomMessage(int high_score, int last_best_score, int last_best_kills, int last_best_place){
        // An empty stored name also falls back to "there".
        String username = Cocos2dxHelper.getStringForKey("USERNAME", "there", context);
        if (username.equals(""))
            username = "there";

        int numMessagesAvailable = 1;
        if (high_score != 0)
            numMessagesAvailable++;
        if (last_best_score > 0)
            numMessagesAvailable++;

        Random generator = new Random();
        int messageGroup = generator.nextInt(numMessagesAvailable);

        ArrayList<String> messageList = new ArrayList<String>();

        switch(messageGroup){
            case 0:
                messageList.add("Can you get to 1st place on the leaderboard?");
                messageList.add("Do you have what it takes to make it to 1st place?");
                messageList.add("Hey " + username + "! We miss you, do you want to play again?");
                break;
            case 1:
                messageList.add("Can you beat your high score of " + HIGH_SCORE + "?");
                messageList.add("Try to beat your high score of " + HIGH_SCORE);
                messageList.add("Your high score is " + HIGH_SCORE + ", can you beat it?");
                messageList.add("Don't give up! You can beat your high score of " + HIGH_SCORE);
                break;
            case 2:
                messageList.add("You scored " + LAST_BEST_SCORE + " last time you played. Do you think you can beat it?");
                messageList.add("You killed " + LAST_BEST_KILLS + " dinosaurs last game, can you do better?");
                // A first place gets a different closing question from any other place.
                messageList.add("You achieved " + LAST_BEST_PLACE + " place last game. "+ (last_best_place == 1 ? "But, can you do it again?" : "Is that all you got?"));
        }
            return new Message("Dinomite.io", messageList.get(generator.nextInt(messageList.size())));
    }

    /**
     * Endings 11, 12 and 13 take "th", so 11 gives "11th", 112 gives "112th", 21 gives "21st" and
     * 2 gives "2nd".
     */
    final String ordinal(int i) {
        int lastTwo = i % 100;
        int last = i % 10;

        if (last == 1 && lastTwo != 11)
            return i + "st";
        if (last == 2 && lastTwo != 12)
            return i + "nd";
        if (last == 3 && lastTwo != 13)
            return i + "rd";

        return i + "th";
    }

    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Extract intent info
        int notificationId = intent.getIntExtra(NOTIFICATION_ID, 0);
        int notificationType = intent.getIntExtra(NOTIFICATION_TYPE, NOTIF_TYPE_RANDOM);

        // The reminder only targets players who have never played, so it is skipped once
        // HAS_PLAYED is true.
        if (notificationType == NOTIF_TYPE_REMIND && Cocos2dxHelper.getBoolForKey("HAS_PLAYED", false, context))
            return;

        Message message = getMessage(notificationType);

        Intent activityIntent = new Intent(context, AppActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing AppActivity to the front instead of
        // stacking a new one.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 and no flags give every notification the same PendingIntent, which is
        // enough since all of them open the same activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                activityIntent, 0);

        Resources resources = context.getResources();
        Notification notif = new Notification.Builder(context)
                .setContentTitle(message.title)
                .setContentText(message.text)
                .setStyle(new Notification.BigTextStyle().bigText(message.text))
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.notif_icon)
                .setContentIntent(pendingIntent)
                .setLargeIcon(((BitmapDrawable) resources.getDrawable(R.drawable.ic_launcher)).getBitmap())
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .build();
        // Posting again with the same id replaces a notification still on screen with that id.
        notificationManager.notify(notificationId, notif);
    }

}
