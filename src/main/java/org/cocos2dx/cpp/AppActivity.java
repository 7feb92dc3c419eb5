/*
 * Android activity for the game, built on the cocos2d-x activity. onCreate builds four helpers,
 * each given this activity, and then starts the MoPub helper. After that, every lifecycle override
 * forwards its call to the helpers that take it. The MoPub helper gets every lifecycle call shown
 * plus back presses. The Play Games helper gets resume, pause and activity results. Stopping also
 * schedules the notification reminders, and the Play Store helper gets no lifecycle calls.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. It creates the helpers that the native code reaches through these fields
 * and hands each of them its lifecycle calls.
 */
public class AppActivity extends Cocos2dxActivity implements MoPubHelper.MopubActivity {
    MoPubHelper mopubHelper;
    PlayGamesHelper playGamesHelper;
    PlayStoreHelper playStoreHelper;
    NotificationHelper notificationHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper fields are package-visible because the tests read them directly;
        // getMopubHelper returns this same MoPub helper object.
        mopubHelper = new MoPubHelper(this);
        playGamesHelper = new PlayGamesHelper(this);
        playStoreHelper = new PlayStoreHelper(this);
        notificationHelper = new NotificationHelper(this);
        mopubHelper.onCreate(null);
    }

    @Override
    public MoPubHelper getMopubHelper() {
        return mopubHelper;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mopubHelper.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mopubHelper.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mopubHelper.onResume();
        playGamesHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mopubHelper.onPause();
        playGamesHelper.onPause();
    }

    /**
     * The player has left the game: the reminders are scheduled anew.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mopubHelper.onStop();
        // Every stop calls this again, and NotificationTest shows that a second stop still leaves
        // eight alarms, not sixteen.
        notificationHelper.schedule();
    }

    @Override
    protected void onDestroy() {
        // Unlike the start-up overrides, which call super first, this helper is torn down before
        // the base activity.
        mopubHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The helper sees the press before super.onBackPressed, which by default finishes the
        // activity.
        mopubHelper.onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Play Games helper, including those of its sign-in screen
        // (request 2001) and leaderboard screen (2000).
        playGamesHelper.onActivityResult(requestCode, resultCode, data);
    }
}
