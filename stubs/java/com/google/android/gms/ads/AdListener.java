/* Stand-in for Google Mobile Ads' AdListener (an ad service, not rebuilt here): callbacks an app overrides. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
