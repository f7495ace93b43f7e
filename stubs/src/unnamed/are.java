package unnamed;

import android.content.Context;

/**
 * Stand-in for the ads SDK's entry point (its obfuscated name): a(ctx) gives the one rewarded-video ad.
 */
public class are {

    private static ayd rewardedAd;

    public static ayd a(Context context) {
        if (rewardedAd == null)
            rewardedAd = new ayd();
        return rewardedAd;
    }
}
