package com.google.android.gms.ads.reward;

/**
 * Stand-in for the ads SDK's rewarded-video listener. The callbacks that the editor leaves empty
 * (opened, started and the like) keep the obfuscated names it calls them by: nothing shows which
 * is which.
 */
public interface RewardedVideoAdListener {

    void a();

    void b();

    void c();

    void onRewardedVideoAdClosed();

    void e();

    void f();

    void h();

    void onRewarded(RewardItem rewardItem);

    void onRewardedVideoAdFailedToLoad(int errorCode);
}
