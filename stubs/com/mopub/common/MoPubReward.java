/* Stand-in for the MoPub ad SDK's reward of a finished rewarded video. */
package com.mopub.common;

public class MoPubReward {
}
