/*
 * Checks that launching the main screen stores it as ApiConfig.hostActivity and records a screen
 * size of 320. It also checks that its two buttons start the editor and the sponsor list.
 */
package com.pridara.graffitieffectnameart;

import com.pridara.graffitieffectnameart.activities.EditorActivity;
import com.pridara.graffitieffectnameart.activities.MainActivity;
import com.pridara.graffitieffectnameart.activities.SponsorAdsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ApiConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void buttonsOpenEditorAndSponsorList() {
        MainActivity main = Flow.main();
        assertSame(main, ApiConfig.hostActivity);
        // 320 matches the screen width of Robolectric's default device.
        assertEquals(320, ApiConfig.screenSize);

        main.findViewById(R.id.btn_editor).performClick();
        assertEquals(EditorActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btn_sponsor).performClick();
        assertEquals(SponsorAdsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
