package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ads SDK's banner view. There is no ad service: a request is only counted.
 */
public class AdView extends View {

    private int adRequests;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This takes no AdRequest, unlike the SDK's loadAd(AdRequest).
     */
    public void loadAd() {
        adRequests++;
    }

    public int getAdRequests() {
        return adRequests;
    }
}
