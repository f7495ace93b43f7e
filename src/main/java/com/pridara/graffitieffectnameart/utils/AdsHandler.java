/*
 * Counts editor actions and shows an interstitial on every third one. If no ad is ready at that
 * moment, it starts loading one instead. One instance is kept in the static field for the whole
 * app.
 */
package com.pridara.graffitieffectnameart.utils;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdsHandler {

    public static AdsHandler instance;

    // Editor actions between two interstitials
    private static final int ACTIONS_PER_AD = 3;

    public final InterstitialAd interstitialAd = new InterstitialAd();
    private int actions;

    public AdsHandler() {
        interstitialAd.loadAd();
    }

    public void loadBanner(AdView adView) {
        adView.loadAd();
    }

    public void showInterstitial() {
        if (interstitialAd.isLoaded())
            interstitialAd.show();
        else
            interstitialAd.loadAd();
    }

    public void onPanelClosed() {
        countAction();
    }

    public void onOverlayAdded() {
        countAction();
    }

    /**
     * Both callbacks share one counter. For example, two closed panels and one added overlay make
     * three actions, and the ad is tried on the third.
     */
    private void countAction() {
        actions++;
        if (actions % ACTIONS_PER_AD == 0)
            showInterstitial();
    }
}
