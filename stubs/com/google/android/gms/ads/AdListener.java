// Stands in for the ad SDK's ad listener; the stand-in never shows an ad, so it is never called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
