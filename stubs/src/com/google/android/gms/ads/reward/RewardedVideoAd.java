package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for the ads SDK's rewarded-video ad. There is no ad service: a load is only counted and
 * no ad is ever ready, unless a test calls setReady(true).
 */
public class RewardedVideoAd {

    private RewardedVideoAdListener listener;
    private boolean ready;
    private int loadRequests;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is never called back here, unlike the SDK, which reports either a load or a
     * failure to load.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        loadRequests++;
    }

    public boolean isLoaded() {
        return ready;
    }

    // Shows the ready ad: the viewer is rewarded, then the video closes.
    public void show() {
        if (!ready)
            return;
        ready = false;
        listener.onRewarded(new RewardItem());
        listener.onRewardedVideoAdClosed();
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public int getLoadRequests() {
        return loadRequests;
    }
}
