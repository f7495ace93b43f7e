package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's interstitial. There is no ad service: a load is only counted and no ad
 * is ever loaded, unless a test calls setLoaded(true).
 */
public class InterstitialAd {

    private boolean loaded;
    private int loadRequests, shown;

    /**
     * This takes no AdRequest, unlike the SDK's loadAd(AdRequest).
     */
    public void loadAd() {
        loadRequests++;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        shown++;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public int getLoadRequests() {
        return loadRequests;
    }

    public int getShown() {
        return shown;
    }
}
