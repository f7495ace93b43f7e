/*
 * Robolectric tests of the editor's ads: the banner request at startup, the counter that asks for
 * an interstitial on every third editor action, and the rewarded video that unlocks backgrounds or
 * saves without the watermark once it is ready. Each test opens a fresh editor through Flow and
 * reads request counters on the ad objects. Those counters are compared against a baseline taken
 * after startup, so loads made while the editor opens do not count.
 */
package com.pridara.graffitieffectnameart;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.pridara.graffitieffectnameart.activities.EditorActivity;
import com.pridara.graffitieffectnameart.utils.AdsHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsTest {

    @Test
    public void bannerLoadsAndEveryThirdActionAsksForAnInterstitial() throws Exception {
        EditorActivity editor = Flow.editor();
        assertEquals(1, ((AdView) editor.findViewById(R.id.ad_view)).getAdRequests());
        InterstitialAd interstitial = AdsHandler.instance.interstitialAd;
        // Baseline taken after startup; the asserts below count only the loads caused by the taps
        // that follow.
        int loads = interstitial.getLoadRequests();
        Flow.tap(editor.findViewById(R.id.btn_font_hide));
        OverlaysTest.addSticker(editor);
        // Hiding the font panel and placing a sticker are actions one and two, so no load has been
        // requested yet.
        assertEquals(loads, interstitial.getLoadRequests());
        Flow.tap(editor.findViewById(R.id.btn_shadow_hide));
        // The third action, hiding the shadow panel, must ask for exactly one interstitial load.
        assertEquals(loads + 1, interstitial.getLoadRequests());

        // With the ad marked loaded, actions four to six end on the sixth, the next multiple of
        // three, so the ad is shown exactly once.
        interstitial.setLoaded(true);
        for (int i = 0; i < 3; i++)
            Flow.tap(editor.findViewById(R.id.btn_background_hide));
        assertEquals(1, interstitial.getShown());
    }

    @Test
    public void withNoVideoReadyTheButtonsOnlyAskForALoad() throws Exception {
        EditorActivity editor = Flow.editor();
        RewardedVideoAd video = MobileAds.getRewardedVideoAdInstance(editor);
        int loads = video.getLoadRequests();
        Flow.tap(editor.findViewById(R.id.btn_background));
        EditorActivityTest.tapBackground(editor, 1);
        Flow.press("Watch Video Ad");
        assertEquals("No Internet Connection Found!", ShadowToast.getTextOfLatestToast());
        assertEquals(loads + 1, video.getLoadRequests());

        shadowOf(editor).clickMenuItem(R.id.exit_menu);
        Flow.press("Watch Video Ad");
        assertEquals(loads + 2, video.getLoadRequests());
        // Gives any save running off the main thread time to start an activity before the looper
        // runs, so the null check below would catch one.
        Thread.sleep(200);
        Flow.idle();
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void readyVideoUnlocksBackgroundsOrSavesWithoutWatermark() throws Exception {
        EditorActivity editor = Flow.editor();
        MobileAds.getRewardedVideoAdInstance(editor).setReady(true);
        Flow.tap(editor.findViewById(R.id.btn_background));
        EditorActivityTest.tapBackground(editor, 1);
        Flow.press("Watch Video Ad");
        assertEquals("Backgrounds Unlocked Temporarily!", ShadowToast.getTextOfLatestToast());
        EditorActivityTest.tapBackground(editor, 1);
        assertEquals(EditorActivityTest.PURPLE, EditorActivityTest.pixel(editor, 5, 5));

        // The ready flag is set again so the save below does not depend on the state the unlock
        // left behind.
        MobileAds.getRewardedVideoAdInstance(editor).setReady(true);
        InterstitialAd interstitial = AdsHandler.instance.interstitialAd;
        int loads = interstitial.getLoadRequests();
        shadowOf(editor).clickMenuItem(R.id.exit_menu);
        Flow.press("Watch Video Ad");
        assertEquals(android.view.View.GONE, editor.findViewById(R.id.titleText).getVisibility());
        Flow.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        assertEquals("Image Saved Successfully", ShadowToast.getTextOfLatestToast());
        // Saving through a watched video must not count as an action that requests an
        // interstitial.
        assertEquals(loads, interstitial.getLoadRequests());
    }
}
