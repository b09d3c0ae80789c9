// Stand-in for the ads SDK's ad listener (no registry here serves that SDK, and ads are not
// rebuilt). No ad is ever shown, so its callback is never called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
