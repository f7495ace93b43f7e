/*
 * Robolectric tests of the editor screen, driven through Flow: the startup text dialog, the font,
 * shadow and background panels, the watermark switch, saving, the share screen and the exit
 * prompt. Results are checked by sampling pixels of GraffitiView's final image, which is 1024
 * pixels square when saved, so coordinates are in image pixels and not screen pixels. AdsTest,
 * GalleryTest and OverlaysTest also use the static helpers and colour constants.
 */
package com.pridara.graffitieffectnameart;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.pridara.graffitieffectnameart.activities.EditorActivity;
import com.pridara.graffitieffectnameart.activities.MainActivity;
import com.pridara.graffitieffectnameart.activities.ShareActivity;
import com.pridara.graffitieffectnameart.views.GraffitiView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import unnamed.ApiConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorActivityTest {

    /**
     * Expected ARGB values, compared directly against getPixel results, so they include the alpha
     * byte.
     */
    static final int RED = 0xFFE53935, BLUE = 0xFF1E88E5, YELLOW = 0xFFFDD835, PURPLE = 0xFF8E24AA;

    static int pixel(EditorActivity editor, int x, int y) {
        return ((GraffitiView) editor.findViewById(R.id.graffitiView)).getFinalGraffitiImage().getPixel(x, y);
    }

    // Taps an item of the background panel's list, long enough after the last tap not to make a double tap.
    static void tapBackground(EditorActivity editor, int position) {
        // Advancing the looper clock by one second puts this tap outside the double-tap window of
        // any earlier tap and lets pending list work finish.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = editor.findViewById(R.id.recyclerView);
        // getChildAt counts visible children, so position matches the adapter position only while
        // the list is scrolled to its start.
        View item = list.getChildAt(position);
        long time = android.os.SystemClock.uptimeMillis();
        // Down five pixels inside the item's top-left corner, then up 50 ms later, makes a short
        // single tap on that item.
        Flow.touch(list, android.view.MotionEvent.ACTION_DOWN, item.getLeft() + 5, item.getTop() + 5, time);
        Flow.touch(list, android.view.MotionEvent.ACTION_UP, item.getLeft() + 5, item.getTop() + 5, time + 50);
        Flow.idle();
    }

    // Saves with the watermark and returns the PNG that the share screen gets.
    static File saveWithWatermark(EditorActivity editor) throws InterruptedException {
        while (shadowOf(editor).getNextStartedActivity() != null) ;
        shadowOf(editor).clickMenuItem(R.id.exit_menu);
        Flow.press("Save with watermark");
        // The picture is written off the main thread, so this polls until the share screen's
        // intent appears.
        Flow.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        return new File(shadowOf(editor).peekNextStartedActivity().getStringExtra("saved_path"));
    }

    @Test
    public void startupDialogBuildsPictureOfTypedTextOrRefusesEmpty() throws Exception {
        MainActivity main = Flow.main();
        main.findViewById(R.id.btn_editor).performClick();
        EditorActivity editor = Flow.next(main, EditorActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming while the text field is still empty must show a toast and keep the dialog
        // open.
        Flow.tap(dialog.findViewById(R.id.btn2));
        assertEquals("Please insert some text!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // A one-element array is used because the lambda can capture only effectively final
        // locals; it records the thread that swaps the pager's adapter.
        Thread[] pagerThread = new Thread[1];
        ((ViewPager) editor.findViewById(R.id.viewPager)).addOnAdapterChangeListener((pager, from, to) -> pagerThread[0] = Thread.currentThread());
        Flow.type(dialog, R.id.edittext2, "Ab");
        Flow.tap(dialog.findViewById(R.id.btn2));
        // There is one letter width per typed character, so "Ab" gives two entries, which marks
        // the asynchronous build as finished.
        Flow.waitFor(() -> ApiConfig.letterWidths.size() == 2 && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(dialog.isShowing());
        // The letters are built on another thread, yet the pager adapter must still be replaced on
        // the main thread.
        assertSame(android.os.Looper.getMainLooper().getThread(), pagerThread[0]);
        assertEquals(RED, pixel(editor, 300, 512));
        // Two seconds of looper time let the title bar's background settle before its alpha and
        // colour channels are checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int title = ((ColorDrawable) editor.findViewById(R.id.titleText).getBackground()).getColor();
        assertEquals(204, Color.alpha(title));
        assertTrue(Color.red(title) > 200 && Color.green(title) < 100);
    }

    @Test
    public void fontPanelReplacesALetterWithAnotherTheme() throws Exception {
        EditorActivity editor = Flow.editor();
        Flow.tap(editor.findViewById(R.id.btn_font));
        View panel = editor.findViewById(R.id.panel_font);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ViewPager pager = editor.findViewById(R.id.viewPager);
        // One page per letter of the four letters that Flow.editor produces, and the first tab
        // shows the first letter.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("L", ((android.widget.TextView) ((SmartTabLayout) editor.findViewById(R.id.tabLayout)).getTabAt(0)).getText().toString());
        assertEquals(RED, pixel(editor, 215, 512));

        ArrayList<View> neon = new ArrayList<>();
        ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(0).getView().findViewsWithText(neon, "neon", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        neon.get(0).performClick();
        // Choosing the theme replaces the first letter's image, so both its recorded width and its
        // drawn colour change.
        assertEquals(100, (int) ApiConfig.letterWidths.get(0));
        assertEquals(BLUE, pixel(editor, 200, 512));

        Flow.tap(editor.findViewById(R.id.btn_font_hide));
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void shadowBarsMoveAndRecolourTheShadow() throws Exception {
        EditorActivity editor = Flow.editor();
        Flow.tap(editor.findViewById(R.id.btn_shadow));
        assertEquals(Color.WHITE, pixel(editor, 200, 650));
        ((SeekBar) editor.findViewById(R.id.shadowXseekBar)).setProgress(150);
        ((SeekBar) editor.findViewById(R.id.shadowYseekBar)).setProgress(150);
        // Moving the shadow with both bars puts it on the sample point below the letter, which
        // turns black, while the point above stays white.
        assertEquals(Color.BLACK, pixel(editor, 200, 650));
        assertEquals(Color.WHITE, pixel(editor, 200, 380));

        View colours = editor.findViewById(R.id.shadowColorSeekBar);
        long time = android.os.SystemClock.uptimeMillis();
        // 3.5/8 of the width is the middle of the fourth of eight equal colour segments (index 3),
        // which must select green; a down event alone is enough to pick it.
        Flow.touch(colours, android.view.MotionEvent.ACTION_DOWN, colours.getWidth() * 3.5f / 8, 5, time);
        assertEquals(Color.GREEN, pixel(editor, 200, 650));
    }

    @Test
    public void backgroundPanelAppliesUnlockedAndAsksForLocked() throws Exception {
        EditorActivity editor = Flow.editor();
        Flow.tap(editor.findViewById(R.id.btn_background));
        View colours = editor.findViewById(R.id.backgroundColorSeekBar);
        long time = android.os.SystemClock.uptimeMillis();
        // 5.5/8 is the middle of segment index 5 of eight, which must set the background to blue.
        Flow.touch(colours, android.view.MotionEvent.ACTION_DOWN, colours.getWidth() * 5.5f / 8, 5, time);
        assertEquals(Color.BLUE, pixel(editor, 5, 5));

        // Item 0 is unlocked and applies at once; item 1 is locked and opens the unlock dialog
        // instead.
        tapBackground(editor, 0);
        assertEquals(YELLOW, pixel(editor, 5, 5));

        tapBackground(editor, 1);
        Dialog unlock = ShadowDialog.getLatestDialog();
        Flow.press("Cancel");
        assertFalse(unlock.isShowing());
        tapBackground(editor, 1);
        Flow.press("Watch Video Ad");
        assertEquals("No Internet Connection Found!", ShadowToast.getTextOfLatestToast());
        // With no ready video nothing is unlocked, so the background keeps the yellow from item 0.
        assertEquals(YELLOW, pixel(editor, 5, 5));

        // A sample near the bottom-right corner of the 1024-pixel image, which switching the
        // watermark on must change and switching it off must restore.
        int plain = pixel(editor, 1010, 1010);
        ((Switch) editor.findViewById(R.id.watermark_switch)).setChecked(true);
        assertNotEquals(plain, pixel(editor, 1010, 1010));
        ((Switch) editor.findViewById(R.id.watermark_switch)).setChecked(false);
        assertEquals(plain, pixel(editor, 1010, 1010));
    }

    @Test
    public void saveWritesPictureOpensShareAndClosesEditor() throws Exception {
        EditorActivity editor = Flow.editor();
        MainActivity main = (MainActivity) ApiConfig.hostActivity;
        File blocker = new File(android.os.Environment.getExternalStorageDirectory(), ApiConfig.outputFolder);
        // A plain file named like the output folder stops that folder from being created, so the
        // first save must fail with a toast and leave the editor open.
        assertTrue(blocker.createNewFile());
        shadowOf(editor).clickMenuItem(R.id.exit_menu);
        Flow.press("Save with watermark");
        Flow.waitFor(() -> "Image Not Saved".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing());
        assertTrue(blocker.delete());
        File saved = saveWithWatermark(editor);
        assertEquals("Image Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(saved.getPath().contains("/" + ApiConfig.outputFolder + "/"));
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(1024, png.getWidth());
        assertEquals(1024, png.getHeight());
        assertEquals(RED, png.getPixel(215, 512));
        // The background is still white because this test touches no background control.
        assertEquals(Color.WHITE, png.getPixel(5, 5));
        Flow.next(editor, ShareActivity.class);
        assertTrue(editor.isFinishing());
        // Opening the share screen finishes both the editor and the main activity held in
        // ApiConfig.hostActivity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void shareScreenShowsAndSendsThePicture() throws Exception {
        EditorActivity editor = Flow.editor();
        saveWithWatermark(editor);
        ShareActivity share = Flow.next(editor, ShareActivity.class);
        assertTrue(((android.widget.ImageView) share.findViewById(R.id.saved_image)).getDrawable() != null);
        share.findViewById(R.id.btn_share).performClick();
        // The started intent carries the send intent in EXTRA_INTENT, as a chooser does, so the
        // checks apply to that inner intent.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".png"));
    }

    @Test
    public void backAndCloseAskBeforeExit() throws Exception {
        EditorActivity editor = Flow.editor();
        editor.onBackPressed();
        // Back press and the toolbar home item both show the same "Exit?" dialog; only its Exit
        // button finishes the editor.
        assertFalse(Flow.find("Exit?").isEmpty());
        Flow.press("Cancel");
        assertFalse(editor.isFinishing());

        shadowOf(editor).clickMenuItem(android.R.id.home);
        assertFalse(Flow.find("Exit?").isEmpty());
        Flow.press("Exit");
        assertTrue(editor.isFinishing());
    }
}
