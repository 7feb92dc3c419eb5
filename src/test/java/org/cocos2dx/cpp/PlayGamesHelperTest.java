/*
 * Tests PlayGamesHelper against the sign-in and Games stubs. The sign-in screen is an activity
 * started for a result, and the test plays it by handing back a result that names an account or
 * carries an error message. Each test begins as a fresh process: it clears the static accounts
 * held by the helper and by the sign-in stub, then builds the activity and runs the looper so the
 * launch-time sign-in starts. Native calls go by reflection to the helper's private methods, and
 * submitted scores are found in the stub leaderboard's log.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.LeaderboardsClient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The test plays the native game (calling the helper's private methods as JNI
 * does) and the sign-in screen (handing its result back).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesHelperTest {
    private ActivityController<AppActivity> controller;
    private ShadowActivity activity;

    /**
     * Sets a static field to null despite private access; the field must be static, because set is
     * given a null object.
     */
    private static void forget(Class<?> type, String field) throws Exception {
        Field account = type.getDeclaredField(field);
        account.setAccessible(true);
        account.set(null, null);
    }

    /** A new process: nobody has signed in. */
    @Before
    public void startTheGameSignedOut() throws Exception {
        // Both accounts must be cleared before the activity is built, or start-up would find a
        // remembered account and sign in silently.
        forget(PlayGamesHelper.class, "signedInAccount");
        forget(GoogleSignIn.class, "lastSignedInAccount");
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = shadowOf(controller.get());
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs pending looper work first, so that a screen started from a posted task is seen; returns
     * null when no screen was started.
     */
    private ShadowActivity.IntentForResult nextScreen() {
        idle();
        return activity.getNextStartedActivityForResult();
    }

    /**
     * showLeaderboard takes no argument; every other name is looked up as a method with a single
     * int parameter.
     */
    private void callNative(String name, Object... args) throws Exception {
        Method method = name.equals("showLeaderboard") ? PlayGamesHelper.class.getDeclaredMethod(name)
                : PlayGamesHelper.class.getDeclaredMethod(name, int.class);
        method.setAccessible(true);
        method.invoke(controller.get().playGamesHelper, args);
    }

    private void signIn(ShadowActivity.IntentForResult signInScreen) {
        // An account name in the result counts as success, and the sign-in stub then remembers the
        // account for later silent sign-ins.
        activity.receiveResult(signInScreen.intent, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, "player"));
    }

    private void resume() {
        controller.pause().resume();
    }

    private boolean scoreSubmitted(int score) {
        // The stub logs "submitScore <id> <score>", so a score counts as submitted when a log line
        // under that tag ends with a space and the score.
        return ShadowLog.getLogsForTag("LeaderboardsClient").stream().anyMatch(log -> log.msg.endsWith(" " + score));
    }

    @Test
    public void signInScreenSignsInAndLaterResumesSignInSilently() throws Exception {
        ShadowActivity.IntentForResult signInScreen = nextScreen();
        // 2001 is the sign-in screen's request code, and 2000 (below) is the leaderboard's.
        assertEquals(2001, signInScreen.requestCode);
        signIn(signInScreen);
        // The helper forgets its account, but the stub still remembers one, so resuming signs in
        // silently and starts no screen.
        forget(PlayGamesHelper.class, "signedInAccount");
        resume();
        assertNull(nextScreen());
        callNative("showLeaderboard");
        assertEquals(2000, nextScreen().requestCode);
    }

    @Test
    public void failedSignInShowsItsErrorAndIsNotRetriedOnResume() {
        Intent signInScreen = nextScreen().intent;
        // A canceled result shows its message in a dialog, or "Sign in error" when the result
        // carries none.
        activity.receiveResult(signInScreen, Activity.RESULT_CANCELED, new Intent().putExtra(GoogleSignIn.EXTRA_MESSAGE, "No network"));
        assertEquals("No network", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        activity.receiveResult(signInScreen, Activity.RESULT_CANCELED, new Intent());
        assertEquals("Sign in error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After a failed sign-in, resuming does not open the sign-in screen again.
        resume();
        assertNull(nextScreen());
    }

    @Test
    public void leaderboardAndScoresNeedASignedInPlayer() throws Exception {
        // Takes the sign-in screen started at launch, so the next screen seen is the one the
        // native calls cause.
        nextScreen();
        callNative("updateLeaderboardScore", 7);
        callNative("showLeaderboard");
        ShadowActivity.IntentForResult signInScreen = nextScreen();
        assertEquals(2001, signInScreen.requestCode);
        // While signed out, the score of 7 is dropped and the leaderboard call opens the sign-in
        // screen instead.
        assertFalse(scoreSubmitted(7));

        signIn(signInScreen);
        callNative("showLeaderboard");
        ShadowActivity.IntentForResult leaderboard = nextScreen();
        assertEquals(2000, leaderboard.requestCode);
        // The leaderboard screen carries the leaderboard id that the helper uses.
        assertEquals("YOUR_LEADERBOARD_ID", leaderboard.intent.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
        callNative("updateLeaderboardScore", 42);
        assertTrue(scoreSubmitted(42));
    }
}
