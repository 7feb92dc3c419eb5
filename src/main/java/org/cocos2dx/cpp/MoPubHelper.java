/*
 * Wraps the MoPub ad SDK for a Cocos2d-x activity. onCreate configures the SDK, wires this object
 * as the interstitial and rewarded-video listener, then starts a half-second poll that requests
 * both ad kinds once the SDK reports it is initialized. Failed loads and finished rewarded videos
 * are retried 5 seconds later through two TimerEvent loaders. A successful load pauses its loader
 * and notifies native game code on the GL thread. Lifecycle calls are forwarded to MoPub, and
 * onStart/onStop keep static session times so the per-session ad counters reset after more than
 * five minutes away. The context is cast to both Activity and Cocos2dxActivity, so it must be
 * both.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.GooglePlayServicesBanner;
import com.mopub.mobileads.GooglePlayServicesInterstitial;
import com.mopub.mobileads.GooglePlayServicesRewardedVideo;
import com.mopub.mobileads.MoPubConversionTracker;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.melrolor.dino.R;

import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MoPubHelper implements MoPubInterstitial.InterstitialAdListener, MoPubRewardedVideoListener {
    /**
     * Implemented by an activity that owns a helper, so other code holding only the activity can
     * reach it.
     */
    public interface MopubActivity {
        public MoPubHelper getMopubHelper();
    }

    /**
     * Both loaders are created in onCreate, and the load callbacks call them without null checks,
     * so onCreate must run before any ad callback arrives.
     */
    private TimerEvent interstitialLoader, rewardedVideoLoader;
    private SdkInitializationListener sdkInitializationListener;

    public static final String TAG = "MoPubHelper";
    private Context context;
    private MoPubInterstitial interstitial_ad;

    protected SharedPreferences pref;
    public static final String PREF_FILE = "mopub";
    private static final String INTERSTITIAL_ADS_SHOWN_KEY = "interstitial_ads_shown";

    /**
     * Sent to all three Google mediation adapters under the key "max_ad_content_rating".
     */
    public static final String max_ad_content_rating = "PG";

    /* Delay before an ad request is retried after a failure or after a rewarded video finished. */
    private static final int timeBetweenRequests = 5000; /* milliseconds */

    /* session timeout in seconds (5 minutes) */
    protected int session_timeout = 5 * 60;

    /* startup and session times, in seconds since Jan 1/1970 */
    public static int session_start_time = 0;
    /**
     * Zero means no session has ended yet; updateSessionInfo skips the reset in that case.
     */
    protected static int session_end_time = 0;

    /* interstitial ad management for the session */
    public static int interstitial_ad_show_count = 0;
    /**
     * These counters, like the show count above, are static, so they outlive a recreated helper in
     * the same process; only updateSessionInfo resets them.
     */
    public static int interstitial_ad_pack_open_show_count = 0;
    public static int interstitial_ad_pack_open_last_time = 0;
    public static boolean interstitial_ad_pack_open_seen_session = false;
    public static int interstitial_ad_last_viewed_time = 0;

    /**
     * Integer division drops the milliseconds, e.g. 123456789 ms becomes 123456 s.
     */
    private int now() {
        /* Find today's time in equivalent seconds since Jan 1/1970. Java gives out milliseconds */
        /* so we convert it to seconds ...                                                      */
        return (int) (System.currentTimeMillis() / 1000);
    }

    public MoPubHelper(Context context) {
        this.context = context;
    }

    private CountDownTimer initCheckTimer;

    /**
     * The countdown is a single 500 ms period with no tick work. onFinish restarts the same timer
     * while the SDK is not ready, which turns it into a half-second poll. Once the SDK is ready it
     * fires the listener and requests both ads once. An existing timer is reused rather than
     * rebuilt.
     */
    private void startInitCheckTimer() {
        if (initCheckTimer == null) {
            // 500mS check
            initCheckTimer = new CountDownTimer(500, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if (MoPub.isSdkInitialized()) {
                        AppLog.d(TAG, "SDK initialized");
                        if (sdkInitializationListener != null)
                            sdkInitializationListener.onInitializationFinished();
                        requestInterstitial();
                        requestRewardedVideo();
                    } else {
                        // Restarting from inside onFinish keeps the poll going until the SDK is
                        // ready or stopInitCheckTimer cancels it.
                        this.start();
                        AppLog.d(TAG, "Timer started again");
                    }
                }
            };
        }
        initCheckTimer.start();
    }

    /**
     * Nulling the field makes a later startInitCheckTimer build a fresh timer instead of
     * restarting a cancelled one.
     */
    private void stopInitCheckTimer() {
        AppLog.d(TAG, "Stop init check timer called");
        if (initCheckTimer != null) {
            initCheckTimer.cancel();
            initCheckTimer = null;
        }
    }

    /**
     * Ads are not requested directly here. Both request methods return early until
     * MoPub.isSdkInitialized() is true, so the poll started at the end issues the first requests.
     */
    public void onCreate(SharedPreferences preferences, SdkInitializationListener listener) {
        sdkInitializationListener = listener;

        // A null argument falls back to the private "mopub" preferences file.
        preferences = preferences != null ? preferences : context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        setPreferences(preferences);

        /* initialize for MoPub */
        Bundle mediatedNetworkSettings = new Bundle();
        mediatedNetworkSettings.putString("max_ad_content_rating", max_ad_content_rating);
        // The SDK is configured with the interstitial ad unit id. One Bundle backs the banner,
        // interstitial and rewarded adapters alike.
        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(Res.getString(R.string.mopub_ad_interstitial))
                .withMediationSettings(
                        new GooglePlayServicesBanner.GooglePlayServicesMediationSettings(mediatedNetworkSettings),
                        new GooglePlayServicesInterstitial.GooglePlayServicesMediationSettings(mediatedNetworkSettings),
                        new GooglePlayServicesRewardedVideo.GooglePlayServicesMediationSettings(mediatedNetworkSettings)
                ).build();

        // No listener is passed here, so initialization is detected by polling, which is why the
        // stored listener is called from the timer.
        MoPub.initializeSdk(context, sdkConfiguration, null);

        /* Set up interstitial ad */
        interstitial_ad = new MoPubInterstitial((Activity) context, Res.getString(R.string.mopub_ad_interstitial));
        interstitial_ad.setInterstitialAdListener(this);

        /* set up rewarded video ad forward */
        MoPub.onCreate((Activity) context);
        MoPubRewardedVideos.setRewardedVideoListener(this);

	    /* Report our startup */
        MoPubConversionTracker conversionTracker = new MoPubConversionTracker(context);
        conversionTracker.reportAppOpen();

        // The loaders are scheduled with a delay after a failure and paused when a load succeeds,
        // so a pending retry does not fire after an ad is already loaded.
        interstitialLoader = new TimerEvent((Activity) context) {
            @Override
            void callback() {
                requestInterstitial();
            }
        };

        rewardedVideoLoader = new TimerEvent((Activity) context) {
            @Override
            void callback() {
                requestRewardedVideo();
            }
        };

        startInitCheckTimer();
    }

    /**
     * Uses the default "mopub" preferences file.
     */
    public void onCreate(SdkInitializationListener listener) {
        onCreate(null, listener);
    }

    /**
     * Releases the interstitial and stops the init poll; the two retry loaders are not touched
     * here.
     */
    public void onDestroy() {
        MoPub.onDestroy((Activity) context);
        interstitial_ad.destroy();
        stopInitCheckTimer();
    }

    public void onBackPressed() {
        MoPub.onBackPressed((Activity) context);
    }

    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        AppLog.d(TAG, "onInterstitialClicked");
    }

    /**
     * After a dismissal the next interstitial is loaded at once rather than through the delayed
     * loader.
     */
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        interstitial_ad.load();
    }

    /**
     * Retries in timeBetweenRequests, i.e. 5000 ms.
     */
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        AppLog.w(TAG, "onInterstitialFailed");
        interstitialLoader.schedule(timeBetweenRequests);
    }

    /**
     * Game code runs on the Cocos2d-x GL thread, so the native notification is posted there rather
     * than called on the SDK's callback thread.
     */
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        ((Cocos2dxActivity) context).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnInterstitialLoaded();
            }
        });
        interstitialLoader.pause();
    }

    /**
     * The last-viewed time is per session, while the count in preferences persists across
     * sessions. This needs pref, which onCreate sets.
     */
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        AppLog.d(TAG, "onInterstitialShown");
        interstitial_ad_last_viewed_time = now();
        int shown = pref.getInt(INTERSTITIAL_ADS_SHOWN_KEY, 0);
        pref.edit().putInt(INTERSTITIAL_ADS_SHOWN_KEY, shown + 1).apply();
    }

    public void onPause() {
        MoPub.onPause((Activity) context);
    }

    public void onRestart() {
        MoPub.onRestart((Activity) context);
    }

    public void onResume() {
        MoPub.onResume((Activity) context);
    }

    public void onStart() {
        MoPub.onStart((Activity) context);
        // Must follow the MoPub call order as written: session bookkeeping is done on every start,
        // including the first.
        updateSessionInfo();
    }

    public void onStop() {
        MoPub.onStop((Activity) context);
        // Read by the next onStart to measure time spent away.
        session_end_time = now();
    }

    /**
     * For example, a stop at 1000 followed by a start at 1400 gives 400 > 300, so the counters
     * reset; a start at 1200 gives 200 and they are kept. The first start of a process sees an end
     * time of 0 and never resets. session_start_time is updated either way.
     */
    private void updateSessionInfo() {

        session_start_time = now();
        int seconds_since_end_of_session = session_start_time - session_end_time;

        if (session_end_time != 0 && seconds_since_end_of_session > session_timeout) {
            /* reset session state */
            session_end_time = 0 /* beginning of time */;
            interstitial_ad_show_count = 0;
            interstitial_ad_pack_open_show_count = 0;
            interstitial_ad_pack_open_last_time = 0;
            interstitial_ad_pack_open_seen_session = false;
            interstitial_ad_last_viewed_time = 0;
        }
    }

    /**
     * Does nothing before SDK init or while an ad is already ready, so repeated calls from the
     * loader and the poll do not stack loads.
     */
    void requestInterstitial() {
        if (!MoPub.isSdkInitialized())
            return;

        if (interstitial_ad == null || interstitial_ad.isReady()) return;
        interstitial_ad.load();
    }

    public void onRewardedVideoLoadSuccess(String adUnitId) {
        rewardedVideoLoader.pause();
        ((Cocos2dxActivity) context).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnRewardedVideoLoaded();
            }
        });
    }

    /**
     * Retries in 5000 ms, the same as for interstitials.
     */
    public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
        rewardedVideoLoader.schedule(timeBetweenRequests);
    }

    public void onRewardedVideoStarted(String adUnitId) {
    }

    /**
     * Both closing and completing schedule a reload. requestRewardedVideo returns early if a video
     * is already available, so extra schedules do no harm.
     */
    public void onRewardedVideoClosed(String adUnitId) {
        ((Cocos2dxActivity) context).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnRewardedVideoClosed();
            }
        });
        rewardedVideoLoader.schedule(timeBetweenRequests);
    }

    /**
     * The MoPubReward is not passed on; native code only learns that a video completed.
     */
    public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
        ((Cocos2dxActivity) context).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnRewardedVideoCompleted();
            }
        });
        rewardedVideoLoader.schedule(timeBetweenRequests);
    }

    public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {

    }

    public void onRewardedVideoClicked(String adUnitId) {

    }

    void requestRewardedVideo() {
        if (!MoPub.isSdkInitialized())
            return;

        if (MoPubRewardedVideos.hasRewardedVideo(Res.getString(R.string.mopub_ad_reward_videos)))
            return;
        MoPubRewardedVideos.loadRewardedVideo(Res.getString(R.string.mopub_ad_reward_videos));
    }

    /**
     * The first call always succeeds because this.pref is still null. Later calls are refused once
     * session_start_time is set, and since that field is static, any onStart in the process
     * counts.
     */
    public void setPreferences(SharedPreferences pref) {
        if (this.pref != null && session_start_time > 0) {
            AppLog.e(TAG, "Cannot set preferences after onStart() is called!");
            return;
        }

        this.pref = pref;
    }

    /**
     * Runs on the UI thread. The session count rises only when an ad is actually shown, and load
     * is called whether or not one was shown.
     */
    public void showInterstitial() {

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitial_ad.isReady()) {
                    AppLog.d(TAG, "Serve mediated ad from MoPub");
                    interstitial_ad_show_count++;
                    interstitial_ad.show();
                }
                interstitial_ad.load();
            }
        });
    }

    /**
     * There is no readiness check here; the call goes straight to MoPub on the UI thread.
     */
    public void showRewardedVideo() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MoPubRewardedVideos.showRewardedVideo(Res.getString(R.string.mopub_ad_reward_videos));
            }
        });
    }

    // Callbacks implemented in native code
    public native void nativeOnInterstitialLoaded();

    public native void nativeOnRewardedVideoLoaded();

    public native void nativeOnRewardedVideoClosed();

    public native void nativeOnRewardedVideoCompleted();
}
