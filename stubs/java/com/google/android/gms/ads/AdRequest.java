// Stand-in for the ads SDK's ad request (no registry here serves that SDK, and ads are not
// rebuilt): an empty request that its Builder makes.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
