/*
 * The Builder offers only build(); the SDK's also takes keywords and test devices.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's ad request; new AdRequest.Builder().build() builds one.
 */
public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
