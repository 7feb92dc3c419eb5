/*
 * Tests MoPubHelper's ad flow through the helper that AppActivity hands out, while
 * ShadowMoPubHelper counts native callbacks and ad requests. Each test starts from a fresh
 * activity with the helper's static session fields zeroed. It also runs 500 ms of main-looper time
 * so the first interstitial and rewarded video load. The tests cover showing and reloading ads,
 * retries five seconds after a failure, callbacks routed to the GL thread, and the session reset
 * after more than five minutes away.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.mopub.mobileads.MoPubErrorCode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

/** The test plays the native game, through the helper that AppActivity hands out. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMoPubHelper.class)
public class MoPubHelperTest {
    private ActivityController<AppActivity> controller;
    private MoPubHelper helper;

    @Before
    public void startTheGame() {
        ShadowMoPubHelper.calls.clear();
        // These fields are static and outlive each activity, so they must be reset before the
        // activity is built.
        MoPubHelper.session_end_time = 0;
        MoPubHelper.interstitial_ad_show_count = 0;
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        helper = controller.get().getMopubHelper();
        idle(500);
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task due by then; idle(0) runs
     * only what is already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void interstitialIsShownCountedAndReloaded() {
        assertEquals(1, ShadowMoPubHelper.count("nativeOnInterstitialLoaded"));
        SharedPreferences pref = controller.get().getSharedPreferences(MoPubHelper.PREF_FILE, Context.MODE_PRIVATE);

        helper.showInterstitial();
        // The second call adds nothing: both the static count and the stored
        // interstitial_ads_shown stay at 1.
        helper.showInterstitial();
        assertEquals(1, MoPubHelper.interstitial_ad_show_count);
        assertEquals(1, pref.getInt("interstitial_ads_shown", 0));

        // Running the tasks now due brings a new interstitial load after the showing, so the load
        // count rises above the first one.
        idle(0);
        assertTrue(ShadowMoPubHelper.count("nativeOnInterstitialLoaded") > 1);
    }

    @Test
    public void rewardedVideoIsLoadedOnceShownAndRequestedAgainFiveSecondsAfterClosing() {
        assertEquals(1, ShadowMoPubHelper.count("nativeOnRewardedVideoLoaded"));
        // Requesting while a video is already loaded produces no second load.
        helper.requestRewardedVideo();
        idle(0);
        assertEquals(1, ShadowMoPubHelper.count("nativeOnRewardedVideoLoaded"));

        helper.showRewardedVideo();
        assertEquals(1, ShadowMoPubHelper.count("nativeOnRewardedVideoCompleted"));
        assertEquals(1, ShadowMoPubHelper.count("nativeOnRewardedVideoClosed"));
        // The reload comes exactly 5000 ms after closing: at 4999 ms there is still one load, and
        // at 5000 ms there are two.
        idle(4999);
        assertEquals(1, ShadowMoPubHelper.count("nativeOnRewardedVideoLoaded"));
        idle(1);
        assertEquals(2, ShadowMoPubHelper.count("nativeOnRewardedVideoLoaded"));
    }

    /** The engine's GL thread, as a queue that runs only when the test says so. */
    @Implements(Cocos2dxActivity.class)
    public static class ShadowGLThread extends ShadowActivity {
        /**
         * Static, so the test that installs this shadow clears it first.
         */
        static final List<Runnable> queue = new ArrayList<>();

        /**
         * Replaces the engine's method, so callbacks meant for the GL thread wait in the queue
         * until the test runs them.
         */
        @Implementation
        protected void runOnGLThread(Runnable runnable) {
            queue.add(runnable);
        }
    }

    @Test
    @Config(shadows = ShadowGLThread.class)
    public void nativeCallbacksRunOnTheGLThread() {
        ShadowGLThread.queue.clear();
        ShadowMoPubHelper.calls.clear();
        helper.onInterstitialLoaded(null);
        helper.onRewardedVideoCompleted(null, null);
        // The native methods have not run yet: the ad callbacks only queued work for the GL
        // thread.
        assertTrue(ShadowMoPubHelper.calls.isEmpty());

        ShadowGLThread.queue.forEach(Runnable::run);
        assertEquals(1, ShadowMoPubHelper.count("nativeOnInterstitialLoaded"));
        assertEquals(1, ShadowMoPubHelper.count("nativeOnRewardedVideoCompleted"));
    }

    @Test
    public void failedLoadsAreRequestedAgainFiveSecondsLater() {
        // Each failure schedules a retry: after 4999 ms only the start-up request of each kind is
        // counted, and at 5000 ms the second appears.
        helper.onInterstitialFailed(null, MoPubErrorCode.NO_FILL);
        helper.onRewardedVideoLoadFailure(null, MoPubErrorCode.NO_FILL);
        idle(4999);
        assertEquals(1, ShadowMoPubHelper.count("requestInterstitial"));
        assertEquals(1, ShadowMoPubHelper.count("requestRewardedVideo"));
        idle(1);
        assertEquals(2, ShadowMoPubHelper.count("requestInterstitial"));
        assertEquals(2, ShadowMoPubHelper.count("requestRewardedVideo"));
    }

    @Test
    public void sessionCountersResetOnlyAfterMoreThanFiveMinutesAway() {
        MoPubHelper.interstitial_ad_show_count = 3;
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        // A second activity built ten minutes later keeps the count, since session_end_time is
        // still 0 before any stop.
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals("no reset before a first stop", 3, MoPubHelper.interstitial_ad_show_count);

        controller.pause().stop();
        // Four minutes away keeps the count at 3; six minutes, more than five, resets it to 0 on
        // return.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(4));
        controller.restart().resume();
        assertEquals(3, MoPubHelper.interstitial_ad_show_count);

        controller.pause().stop();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
        controller.restart().resume();
        assertEquals(0, MoPubHelper.interstitial_ad_show_count);

        SharedPreferences pref = helper.pref;
        // setPreferences leaves preferences that are already set in place: pref still holds the
        // same object afterwards.
        helper.setPreferences(controller.get().getSharedPreferences("other", Context.MODE_PRIVATE));
        assertSame(pref, helper.pref);
    }
}
