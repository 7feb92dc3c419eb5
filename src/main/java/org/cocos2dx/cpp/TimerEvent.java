package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Handler;

/**
 * Runs callback once on the activity's UI thread, a given delay after schedule. A new schedule
 * replaces one still pending, and pause cancels it.
 */
abstract class TimerEvent implements Runnable {
    private final Handler handler;

    TimerEvent(Activity activity) {
        handler = new Handler(activity.getMainLooper());
    }

    abstract void callback();

    @Override
    public void run() {
        callback();
    }

    void schedule(int ms) {
        pause();
        handler.postDelayed(this, ms);
    }

    void pause() {
        handler.removeCallbacks(this);
    }
}
