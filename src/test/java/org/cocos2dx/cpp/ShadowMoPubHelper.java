/*
 * Robolectric shadow for MoPubHelper. The native callbacks become counters, so no native code
 * runs, while the two ad-request methods are counted and then run through to their real code. All
 * counts share one static map, which each test clears before use.
 */
package org.cocos2dx.cpp;

import static org.robolectric.util.reflector.Reflector.reflector;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The native game's side of MoPubHelper: counts each native callback, and each ad request, which
 * then runs as written.
 */
@Implements(MoPubHelper.class)
public class ShadowMoPubHelper {
    /**
     * Keys are method names; count gives 0 for a name that was never called.
     */
    static final Map<String, Integer> calls = new HashMap<>();

    @RealObject
    private MoPubHelper helper;

    static int count(String name) {
        return calls.getOrDefault(name, 0);
    }

    private static void called(String name) {
        calls.merge(name, 1, Integer::sum);
    }

    @Implementation
    protected void nativeOnInterstitialLoaded() {
        called("nativeOnInterstitialLoaded");
    }

    @Implementation
    protected void nativeOnRewardedVideoLoaded() {
        called("nativeOnRewardedVideoLoaded");
    }

    @Implementation
    protected void nativeOnRewardedVideoClosed() {
        called("nativeOnRewardedVideoClosed");
    }

    @Implementation
    protected void nativeOnRewardedVideoCompleted() {
        called("nativeOnRewardedVideoCompleted");
    }

    @Implementation
    protected void requestInterstitial() {
        called("requestInterstitial");
        // The @Direct reflector runs the real method body without re-entering this shadow, so the
        // request goes ahead as written.
        reflector(Requests.class, helper).requestInterstitial();
    }

    @Implementation
    protected void requestRewardedVideo() {
        called("requestRewardedVideo");
        reflector(Requests.class, helper).requestRewardedVideo();
    }

    @ForType(MoPubHelper.class)
    interface Requests {
        @Direct
        void requestInterstitial();

        @Direct
        void requestRewardedVideo();
    }
}
