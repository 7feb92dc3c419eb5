/*
 * Handles Google Play Games sign-in and the leaderboard for the activity. onResume tries a silent
 * sign-in when allowed. If that fails, it launches the interactive sign-in screen, whose result
 * must be forwarded by the activity to onActivityResult. That method stores the account, or shows
 * the error and stops the next silent attempt. onPause re-arms silent sign-in only if an
 * interactive sign-in has succeeded. Showing the leaderboard and submitting scores both require a
 * stored account.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class PlayGamesHelper {
    private static final String LEADERBOARD_ID = "YOUR_LEADERBOARD_ID";

    private static final int RC_LEADERBOARD_UI = 2000;

    private static final int RC_SIGN_IN = 2001;

    /**
     * Static, so it is shared by every instance and survives activity recreation within the
     * process.
     */
    private static GoogleSignInAccount signedInAccount;
    private boolean shouldTryOnResume;
    private boolean wasSignedIn;

    Context context;

    PlayGamesHelper(Context context) {
        this.context = context;
        // Starting true makes the first onResume attempt a silent sign-in.
        this.shouldTryOnResume = true;
        this.wasSignedIn = false;
    }

    private Activity getActivity() {
        return (Activity) context;
    }

    private void interactiveSignIn() {
        Intent intent = GoogleSignIn.getClient(
                getActivity(), GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .getSignInIntent();
        getActivity().startActivityForResult(intent, RC_SIGN_IN);
    }

    private void showLeaderboard() {
        // Without an account this only starts sign-in; the caller must ask for the leaderboard
        // again afterwards.
        if (signedInAccount == null) {
            interactiveSignIn();
            return;
        }

        // The account comes from GoogleSignIn's last signed-in record rather than the field, and a
        // missing record throws.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getActivity());
        if (account == null)
            throw new IllegalArgumentException("lastSignedInAccount was null");
        Games.getLeaderboardsClient(getActivity(), account).
                getLeaderboardIntent(LEADERBOARD_ID).
                addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        // onActivityResult ignores RC_LEADERBOARD_UI, so closing the leaderboard
                        // needs no handling.
                        getActivity().startActivityForResult(intent, RC_LEADERBOARD_UI);
                    }
                });
    }

    private void silentSignIn() {
        final GoogleSignInClient client = GoogleSignIn.getClient(
                context, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        client.silentSignIn().addOnCompleteListener(
                getActivity(), new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            signedInAccount = task.getResult();
                            // Attaches Games popups to the window's root view so they appear over
                            // the game surface.
                            Games.getGamesClient(context, signedInAccount).setViewForPopups(
                                    getActivity().getWindow().getDecorView().getRootView());
                        } else {
                            // A failed silent attempt falls back to the interactive sign-in
                            // screen.
                            Intent intent = client.getSignInIntent();
                            getActivity().startActivityForResult(intent, RC_SIGN_IN);
                        }
                    }
                });
    }

    /**
     * Returns without submitting when there is no stored or last-signed-in account.
     */
    private void updateLeaderboardScore(int score) {
        if (signedInAccount == null) return;
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getActivity());
        if (account == null) return;

        Games.getLeaderboardsClient(getActivity(), account).submitScore(LEADERBOARD_ID, score);
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            if (result.isSuccess()) {
                signedInAccount = result.getSignInAccount();
                wasSignedIn = true;
            } else {
                // Clearing the flag keeps the following onResume from running silentSignIn, whose
                // failure would open the sign-in screen again.
                shouldTryOnResume = false;

                String message = result.getStatus().getStatusMessage();
                if (message == null || message.isEmpty())
                    message = "Sign in error";
                new AlertDialog.Builder(getActivity()).setMessage(message)
                        .setNeutralButton(android.R.string.ok, null).show();
            }
        }
    }

    public void onPause() {
        // The next resume retries silently only if an interactive sign-in succeeded during this
        // helper's life.
        shouldTryOnResume = wasSignedIn;
    }

    public void onResume() {
        if (shouldTryOnResume) {
            silentSignIn();
        }
    }
}
