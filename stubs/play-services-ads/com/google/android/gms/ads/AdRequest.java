// Stand-in for the Google Mobile Ads SDK (no registry here serves it): see README.md.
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
