/*
 * Robolectric tests of the overlays placed on the picture: text from TextActivity, stickers from
 * StickerActivity and mosaic text from an in-editor dialog. Each overlay becomes the newest child
 * of the graffitiContainer group, which last() returns. Borders and handles are checked by drawing
 * one view alone into a bitmap with pixel(). The last test saves the picture and checks that
 * overlays reach the file while borders and cancel icons do not.
 */
package com.pridara.graffitieffectnameart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridara.graffitieffectnameart.activities.EditorActivity;
import com.pridara.graffitieffectnameart.activities.StickerActivity;
import com.pridara.graffitieffectnameart.activities.TextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.StickerView;
import unnamed.TextOverlayView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlaysTest {

    static ViewGroup overlays(EditorActivity editor) {
        return editor.findViewById(R.id.graffitiContainer);
    }

    static View last(EditorActivity editor) {
        return overlays(editor).getChildAt(overlays(editor).getChildCount() - 1);
    }

    static int pixel(View view, int x, int y) {
        // Draws only this view at its own size, so coordinates are local to the view and the
        // picture under it cannot affect the result.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    // Runs the TextActivity that the editor started and hands its result back.
    static TextActivity typeText(EditorActivity editor, String text) {
        // Consumes the editor's most recent for-result intent, so callers must first tap an add
        // button or double-tap an overlay.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        TextActivity activity = Robolectric.buildActivity(TextActivity.class, request.intent).setup().get();
        ((EditText) activity.findViewById(R.id.text_input)).setText(text);
        activity.findViewById(R.id.btn_done).performClick();
        // TextActivity finishes only when it accepts the text; a refused input sends nothing back
        // to the editor.
        if (activity.isFinishing())
            shadowOf(editor).receiveResult(request.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        Flow.idle();
        return activity;
    }

    static TextOverlayView addText(EditorActivity editor, String text) {
        Flow.tap(editor.findViewById(R.id.btn_add_text));
        typeText(editor, text);
        return (TextOverlayView) last(editor);
    }

    static StickerView addSticker(EditorActivity editor) {
        Flow.tap(editor.findViewById(R.id.btn_add_sticker));
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // 909 is the request code this test expects the editor to use for the sticker picker.
        assertEquals(909, request.requestCode);
        StickerActivity stickers = Robolectric.buildActivity(StickerActivity.class, request.intent).setup().get();
        ((ViewGroup) ((ViewGroup) stickers.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        Intent result = shadowOf(stickers).getResultIntent();
        // The sticker comes back as its drawable resource id written as a string.
        assertEquals(R.drawable.sticker_star + "", result.getStringExtra("sticker_id"));
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, result);
        Flow.idle();
        return (StickerView) last(editor);
    }

    static View addMosaic(EditorActivity editor, String text) {
        Flow.tap(editor.findViewById(R.id.btn_add_text_overlay));
        Dialog dialog = ShadowDialog.getLatestDialog();
        Flow.type(dialog, R.id.edittext, text);
        Flow.tap(dialog.findViewById(R.id.add_text));
        return last(editor);
    }

    @Test
    public void addTextShowsStyledBorderedOverlayAndRefusesEmpty() throws Exception {
        EditorActivity editor = Flow.editor();
        Flow.tap(editor.findViewById(R.id.btn_add_text));
        // A single space counts as empty, so TextActivity stays open and no overlay is added.
        assertFalse(typeText(editor, " ").isFinishing());
        assertEquals("Please Enter Some Text First", ShadowToast.getTextOfLatestToast());
        assertEquals(0, overlays(editor).getChildCount());

        TextOverlayView text = addText(editor, "Hi");
        assertEquals("Hi", text.getText().toString());
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        assertEquals(Color.BLACK, text.getShadowColor());
        // New overlays are placed at x 100, with a cyan border at their corner.
        assertEquals(100, (int) text.getX());
        assertEquals(Color.CYAN, pixel(text, 1, 1));
    }

    @Test
    public void doubleTapEditsThatOverlay() throws Exception {
        EditorActivity editor = Flow.editor();
        TextOverlayView first = addText(editor, "One");
        TextOverlayView second = addText(editor, "Two");
        long time = android.os.SystemClock.uptimeMillis();
        // Two taps 100 ms apart on the first overlay form a double tap, which reopens TextActivity
        // with that overlay's text; peek leaves the intent in place for typeText to consume.
        Flow.touch(first, MotionEvent.ACTION_DOWN, 5, 5, time);
        Flow.touch(first, MotionEvent.ACTION_UP, 5, 5, time + 50);
        Flow.touch(first, MotionEvent.ACTION_DOWN, 5, 5, time + 100);
        Flow.touch(first, MotionEvent.ACTION_UP, 5, 5, time + 150);
        assertEquals("One", shadowOf(editor).peekNextStartedActivityForResult().intent.getStringExtra("text"));
        typeText(editor, "Uno");
        // Only the tapped overlay is updated, and no new one is added.
        assertEquals("Uno", first.getText().toString());
        assertEquals("Two", second.getText().toString());
        assertEquals(2, overlays(editor).getChildCount());
    }

    @Test
    public void stickerIsPlacedAndDragsScalesAndRotates() throws Exception {
        EditorActivity editor = Flow.editor();
        StickerView sticker = addSticker(editor);
        assertEquals(100, (int) sticker.getX());
        // 140 pixels wide, with a blue handle five pixels in from the top-right corner.
        assertEquals(140, sticker.getLayoutParams().width);
        assertEquals(Color.BLUE, pixel(sticker, 135, 5));

        long time = android.os.SystemClock.uptimeMillis();
        // Touches use the sticker's own coordinates, so a drag from its centre 30 pixels to the
        // right moves it from x 100 to 130.
        Flow.touch(sticker, MotionEvent.ACTION_DOWN, 70, 70, time);
        Flow.touch(sticker, MotionEvent.ACTION_MOVE, 100, 70, time + 20);
        Flow.touch(sticker, MotionEvent.ACTION_UP, 100, 70, time + 40);
        assertEquals(130, (int) sticker.getX());

        // Dragging the bottom-right corner handle by 20 pixels widens the sticker from 140 to 160.
        Flow.touch(sticker, MotionEvent.ACTION_DOWN, 135, 135, time + 60);
        Flow.touch(sticker, MotionEvent.ACTION_MOVE, 155, 155, time + 80);
        Flow.touch(sticker, MotionEvent.ACTION_UP, 155, 155, time + 100);
        assertEquals(160, sticker.getLayoutParams().width);

        // Dragging the top-right handle straight down must rotate the sticker by more than one
        // degree.
        Flow.touch(sticker, MotionEvent.ACTION_DOWN, 135, 5, time + 120);
        Flow.touch(sticker, MotionEvent.ACTION_MOVE, 135, 200, time + 140);
        assertNotEquals(0f, sticker.getRotation(), 1f);
    }

    @Test
    public void mosaicTextDragsWithinThePictureAndCancels() throws Exception {
        EditorActivity editor = Flow.editor();
        addMosaic(editor, "  ");
        assertEquals("Please Enter Some Text First", ShadowToast.getTextOfLatestToast());
        assertEquals(0, overlays(editor).getChildCount());
        // The dialog stays open after refusing blank text, so it is closed before the next add.
        ShadowDialog.getLatestDialog().dismiss();

        View mosaic = addMosaic(editor, "Hello");
        TextView text = mosaic.findViewById(R.id.textView1);
        assertEquals("Hello", text.getText().toString());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mosaic.findViewById(R.id.editableLinearLayout).getLayoutParams();
        long time = android.os.SystemClock.uptimeMillis();
        Flow.touch(text, MotionEvent.ACTION_DOWN, 10, 10, time);
        Flow.touch(text, MotionEvent.ACTION_MOVE, 10, 60, time + 20);
        // Moving the text 50 pixels down sets the layout's top margin to 50.
        assertEquals(50, params.topMargin);
        Flow.touch(text, MotionEvent.ACTION_MOVE, 10, 300, time + 40);
        // A move that would carry it far below the picture leaves the margin at 50.
        assertEquals(50, params.topMargin);

        mosaic.findViewById(R.id.cancel).performClick();
        assertEquals(0, overlays(editor).getChildCount());
    }

    @Test
    public void deselectAreaHidesEveryBorder() throws Exception {
        EditorActivity editor = Flow.editor();
        TextOverlayView text = addText(editor, "Hi");
        StickerView sticker = addSticker(editor);
        // One click on the empty area hides the borders of every overlay, text and sticker alike.
        editor.findViewById(R.id.deselect_area).performClick();
        assertEquals(Color.TRANSPARENT, pixel(text, 1, 1));
        assertEquals(Color.TRANSPARENT, pixel(sticker, 135, 5));
    }

    @Test
    public void savedPictureShowsOverlaysWithoutBordersOrCancelIcons() throws Exception {
        EditorActivity editor = Flow.editor();
        addSticker(editor);
        View cancel = addMosaic(editor, "Hello").findViewById(R.id.cancel);
        Flow.idle();
        int[] at = new int[2], picture = new int[2];
        cancel.getLocationInWindow(at);
        editor.findViewById(R.id.graffitiContainerRelativeParent).getLocationInWindow(picture);
        // Screen offsets inside the 320-pixel-wide picture are scaled to the 1024-pixel file, and
        // multiplying before dividing keeps integer precision. For example, an offset of 100
        // becomes (100 + 12) * 1024 / 320 = 358, where the +12 moves the sample into the icon.
        int cancelX = (at[0] - picture[0] + 12) * 1024 / 320, cancelY = (at[1] - picture[1] + 12) * 1024 / 320;

        Bitmap png = BitmapFactory.decodeFile(EditorActivityTest.saveWithWatermark(editor).getPath());
        // 170 is the sticker's centre on screen (x 100 plus half of 140), which is 544 in the
        // file, where the sticker's artwork must appear.
        assertEquals(0xFFFFC107, png.getPixel(170 * 1024 / 320, 170 * 1024 / 320));
        // 235 is the handle's x on screen (100 plus 135); the blue handle must not appear in the
        // file there.
        assertNotEquals(Color.BLUE, png.getPixel(235 * 1024 / 320, 105 * 1024 / 320));
        assertNotEquals(Color.WHITE, png.getPixel(cancelX, cancelY));
        assertFalse(png.getPixel(cancelX, cancelY) == 0);
    }
}
