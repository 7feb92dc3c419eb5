/* Stand-in for MoPub's Google ad adapter (RewardedVideo): only its mediation settings. */
package com.mopub.mobileads;

import android.os.Bundle;

import com.mopub.common.MediationSettings;

public class GooglePlayServicesRewardedVideo {
    public static class GooglePlayServicesMediationSettings implements MediationSettings {
        public GooglePlayServicesMediationSettings(Bundle settings) {
        }
    }
}
