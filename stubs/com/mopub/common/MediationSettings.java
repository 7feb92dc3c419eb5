/* Stand-in for the MoPub ad SDK's settings of a mediated ad network. */
package com.mopub.common;

public interface MediationSettings {
}
