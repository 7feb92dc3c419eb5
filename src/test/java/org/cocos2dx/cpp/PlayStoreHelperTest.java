/*
 * Tests PlayStoreHelper's version code and its store links. While Robolectric does not check that
 * an intent resolves, the helper opens the market: link for this game's package or for a given
 * one. Once checking is on and only the https store pages have a handler, the same calls open
 * those pages instead.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The native game sends the player to the store page. */
@RunWith(RobolectricTestRunner.class)
public class PlayStoreHelperTest {
    @Test
    public void opensTheStoreAppOrElseTheBrowserPage() {
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowActivity activity = shadowOf(game);
        PlayStoreHelper helper = game.playStoreHelper;
        // 21 is the version code that the test build's package reports.
        assertEquals(21, helper.getAppVersionCode());

        helper.sendToPlayStore();
        assertEquals("market://details?id=com.example.dino", activity.getNextStartedActivity().getDataString());
        helper.sendToPlayStoreWithID("com.other.game");
        assertEquals("market://details?id=com.other.game", activity.getNextStartedActivity().getDataString());

        // Started intents must now resolve, and only the https pages get a handler, so the market:
        // links cannot open and the helper must fall back.
        shadowOf(game.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        for (String id : new String[] {"com.example.dino", "com.other.game"})
            shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + id)), browser);
        helper.sendToPlayStore();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.dino", activity.getNextStartedActivity().getDataString());
        helper.sendToPlayStoreWithID("com.other.game");
        assertEquals("https://play.google.com/store/apps/details?id=com.other.game", activity.getNextStartedActivity().getDataString());
    }
}
