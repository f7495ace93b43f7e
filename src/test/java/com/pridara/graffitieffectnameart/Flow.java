/*
 * Test helpers that build activities with Robolectric, synthesise touch events, advance the main
 * looper in 20 ms steps and poll for work done on other threads. Tests call editor() to get an
 * editor with four letters built, then use tap, press and find to work its views and dialogs.
 */
package com.pridara.graffitieffectnameart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pridara.graffitieffectnameart.activities.EditorActivity;
import com.pridara.graffitieffectnameart.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import unnamed.ApiConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Walks the app as a person would, from its launcher.
 */
public class Flow {

    public static void idle() {
        // Advances the looper clock by 20 ms and runs the tasks that fall due, such as posted
        // clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    // Polls while async tasks and image loads finish on other threads.
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 20 ms looper time plus a 20 ms sleep, about ten seconds, after which
        // the assert fails the test instead of letting it hang.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    public static void touch(View view, int action, float x, float y, long time) {
        // Down time and event time are the same, coordinates are relative to the view, and no
        // modifier keys are set.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    public static void tap(View view) {
        long time = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, time);
        // Up comes 50 ms after down, well short of a long press, so views see a plain tap at their
        // centre.
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, time + 50);
        idle();
    }

    public static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // Starts the activity that `from` asked for, as the system would.
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Pops the intent, so the next call sees the one after it; the target class is checked
        // before the activity is run through create, start and resume.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static EditorActivity editor() throws InterruptedException {
        MainActivity main = main();
        main.findViewById(R.id.btn_editor).performClick();
        EditorActivity editor = next(main, EditorActivity.class);
        // Tapping btn1 must produce four letters; the wait ends once their widths exist and the
        // dialog has closed.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn1));
        waitFor(() -> ApiConfig.letterWidths.size() == 4 && !ShadowDialog.getLatestDialog().isShowing());
        return editor;
    }

    public static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    // The views of the dialog shown last that show this text.
    public static ArrayList<View> find(String text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches any text that contains the label, ignoring case, so only exact
        // matches are kept; without this, find("Exit") would also return the "Exit?" title.
        found.removeIf(view -> !text.equals(((TextView) view).getText().toString()));
        return found;
    }

    public static void press(String label) {
        // Clicks the first exact match; if the label is absent, get(0) throws.
        find(label).get(0).performClick();
        idle();
    }
}
