/*
 * Robolectric tests of the sponsor list screen, reached from the main screen's sponsor button,
 * against an HTTP server started once for the whole class. Each test opens the screen through
 * open(), which waits for an adapter, and reads rows through row(), which settles layout first.
 * Saved lists are seeded and checked through ThemeCache. today() moves the JVM default time zone
 * so the date falls on or off a refresh day, and restoreZone undoes that after every test.
 */
package com.pridara.graffitieffectnameart;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pridara.graffitieffectnameart.activities.MainActivity;
import com.pridara.graffitieffectnameart.activities.SponsorAdsActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import sponsor.SponsorServer;
import unnamed.Theme;
import unnamed.ThemeCache;
import unnamed.ThemeItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SponsorAdsActivityTest {

    /**
     * Captured when the class loads, before any test calls today(), so it holds the zone the JVM
     * started with.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    /**
     * Started once per class, so any test that stops the server must restart it before returning.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        SponsorServer.start();
    }

    @AfterClass
    public static void stopServer() {
        SponsorServer.stop();
    }

    @After
    public void restoreZone() {
        // today() changes the JVM-wide default zone; without this reset a later test would run in
        // whatever offset the last search stopped at.
        TimeZone.setDefault(ZONE);
    }

    // Moves "today" to a day that is, or is not, one of the list's refresh days.
    private static void today(boolean refreshDay) {
        // Whole-hour offsets rising from -96 walk the local date forward one day at a time from
        // four days back. A refresh day is a day of month that is 1 mod 3 and below 29: 1, 4, ...
        // 28. For example, on the 31st, 31 % 3 is 1, but 31 is not below 29, so it is not one. Any
        // four straight days hold a day of each kind, so the loop ends.
        for (int hours = -96; ; hours++) {
            TimeZone.setDefault(new SimpleTimeZone(hours * 3600000, "test"));
            // The formatter must be built after setDefault, because SimpleDateFormat takes the
            // default zone when it is constructed.
            int day = Integer.parseInt(new SimpleDateFormat("dd").format(Calendar.getInstance().getTime()));
            if ((day % 3 == 1 && day < 29) == refreshDay)
                return;
        }
    }

    private static RecyclerView open() throws InterruptedException {
        MainActivity main = Flow.main();
        main.findViewById(R.id.btn_sponsor).performClick();
        SponsorAdsActivity sponsors = Flow.next(main, SponsorAdsActivity.class);
        RecyclerView list = sponsors.findViewById(R.id.recyclerView);
        // Callers read item counts at once, so this waits for the adapter to be set, not just for
        // the screen to start.
        Flow.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out yet, so
        // pending work runs first.
        Flow.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void firstLaunchFetchesSavesAndShowsRows() throws Exception {
        RecyclerView list = open();
        assertEquals(3, list.getAdapter().getItemCount());
        // The three served entries must now also be saved.
        assertEquals(3, ThemeCache.getThemes(RuntimeEnvironment.getApplication()).size());
        View row = row(list, 0);
        assertEquals("Photo Frames", ((android.widget.TextView) row.findViewById(R.id.card_title)).getText().toString());
        // Row images arrive after binding, so the test waits until the loading mark is gone and
        // the banner shows.
        Flow.waitFor(() -> row.findViewById(R.id.avi).getVisibility() == View.GONE
                && row.findViewById(R.id.card_banner).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, row.findViewById(R.id.card_icon).getVisibility());
    }

    @Test
    public void savedListIsShownExceptOnRefreshDays() throws Exception {
        // With first run marked done, the saved list rather than a first-launch fetch decides what
        // is shown.
        ThemeCache.setFirstRunDone(RuntimeEnvironment.getApplication());
        ArrayList<ThemeItem> items = new ArrayList<>(Arrays.asList(new ThemeItem("Saved", "x", "1"), new ThemeItem("link", "y", "2")));
        ThemeCache.saveThemes(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(new Theme("Saved", items))));

        // Off a refresh day the one saved theme gives one row; on a refresh day the three served
        // entries replace it.
        today(false);
        assertEquals(1, open().getAdapter().getItemCount());
        today(true);
        assertEquals(3, open().getAdapter().getItemCount());

        // An empty saved list counts as nothing saved, so the served three show even off a refresh
        // day.
        ThemeCache.saveThemes(RuntimeEnvironment.getApplication(), new ArrayList<>());
        today(false);
        assertEquals(3, open().getAdapter().getItemCount());
    }

    @Test
    public void rowLinkingToThisAppIsHidden() throws Exception {
        RecyclerView list = open();
        assertEquals(View.VISIBLE, row(list, 0).getVisibility());
        // The hidden row is still bound, with GONE, so the count stays three.
        assertEquals(View.GONE, row(list, 1).getVisibility());
    }

    @Test
    public void actionButtonOpensStoreLinkOrToasts() throws Exception {
        RecyclerView list = open();
        SponsorAdsActivity sponsors = (SponsorAdsActivity) list.getContext();
        row(list, 2).findViewById(R.id.action_btn).performClick();
        Intent intent = shadowOf(sponsors).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.stickers", intent.getDataString());

        // With activity checking on, Robolectric throws ActivityNotFoundException when nothing
        // resolves an intent, which sends row 0's click to the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row(list, 0).findViewById(R.id.action_btn).performClick();
        assertEquals("Playstore is Not Installed...!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeAndBackCloseTheScreen() throws Exception {
        SponsorAdsActivity sponsors = (SponsorAdsActivity) open().getContext();
        shadowOf(sponsors).clickMenuItem(android.R.id.home);
        assertTrue(sponsors.isFinishing());

        // The first screen is finishing, so the back-press case needs a new one.
        sponsors = (SponsorAdsActivity) open().getContext();
        sponsors.onBackPressed();
        assertTrue(sponsors.isFinishing());
    }

    /**
     * The server is down only for this one opening; finally restarts it even if open() throws.
     */
    private static RecyclerView openWithServerDown() throws Exception {
        SponsorServer.stop();
        try {
            return open();
        } finally {
            SponsorServer.start();
        }
    }

    @Test
    public void serverDownKeepsSavedListAndNextLaunchFetches() throws Exception {
        RecyclerView list = openWithServerDown();
        // With no server and nothing saved, the screen stays open and empty, and nothing is saved,
        // not even an empty list.
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(((SponsorAdsActivity) list.getContext()).isFinishing());
        assertNull(ThemeCache.getThemes(RuntimeEnvironment.getApplication()));

        assertEquals(3, open().getAdapter().getItemCount());
        // A failed refresh on a refresh day keeps showing and keeping the three saved rows.
        today(true);
        assertEquals(3, openWithServerDown().getAdapter().getItemCount());
        assertEquals(3, ThemeCache.getThemes(RuntimeEnvironment.getApplication()).size());
    }
}
