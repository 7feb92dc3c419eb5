/* Stand-in for the MoPub ad SDK's conversion tracker: the real one reports to the ad server. */
package com.mopub.mobileads;

import android.content.Context;

public class MoPubConversionTracker {
    public MoPubConversionTracker(Context context) {
    }

    public void reportAppOpen() {
    }
}
