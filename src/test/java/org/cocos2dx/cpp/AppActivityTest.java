/*
 * Builds AppActivity through a full start-up while ShadowMoPubHelper counts native calls. It
 * checks that the four helpers exist and that ads load only once the stub ad SDK finishes
 * initializing, on a later main-looper turn.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Starts the program: AppActivity, its helpers and the ad SDK. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMoPubHelper.class)
public class AppActivityTest {
    @Test
    public void startsTheHelpersAndRequestsTheFirstAdsOnceTheSdkIsInitialized() {
        // The counters are static and shared across tests, so they are cleared first.
        ShadowMoPubHelper.calls.clear();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertSame(activity.mopubHelper, activity.getMopubHelper());
        assertNotNull(activity.playGamesHelper);
        assertNotNull(activity.playStoreHelper);
        assertNotNull(activity.notificationHelper);

        assertEquals(0, ShadowMoPubHelper.count("requestInterstitial"));
        // 500 ms of looper time lets the posted SDK initialization run, after which exactly one
        // interstitial and one rewarded video report loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, ShadowMoPubHelper.count("nativeOnInterstitialLoaded"));
        assertEquals(1, ShadowMoPubHelper.count("nativeOnRewardedVideoLoaded"));
    }
}
