/*
 * Shared static state used by the app's screens and views: the display width, argument key names,
 * per-letter sizes, the graffiti view being edited and the host activity. Two helpers read a
 * bitmap from assets or render a laid-out view into a new bitmap.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.pridara.graffitieffectnameart.views.GraffitiView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ApiConfig {

    // The sponsor list; the stand-in server serves it on this machine.
    public static String DATA_URL = "http://localhost:8765/sponsor_ads.json";

    public static int screenSize;
    public static String themeName = "classic";
    public static String letterKey = "letter";
    public static String indexKey = "index";
    /**
     * Kept in step by index with the letter images. LetterFragment writes both entries for a
     * letter, and GraffitiView reads them while laying out the row.
     */
    public static ArrayList<Integer> letterWidths = new ArrayList<>();
    public static ArrayList<Integer> letterHeights = new ArrayList<>();
    /**
     * Must be set before any LetterFragment thumbnail is tapped, since the tap calls it without a
     * null check.
     */
    public static GraffitiView currentGraffitiView;
    public static Activity hostActivity;
    public static String outputFolder = "Graffiti Name Art";

    /**
     * Returns null when the asset cannot be opened, and decodeStream also returns null for data it
     * cannot decode, so callers check for null.
     */
    public static Bitmap loadAssetBitmap(Context context, String path) {
        try (InputStream is = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap captureView(View view) {
        // Uses the view's current size, so the view must already be laid out; createBitmap throws
        // on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
