/*
 * Renders the name art off screen into a 1024-pixel square bitmap, then shows that bitmap
 * stretched to the view. Every setter stores its value and calls refresh, which rebuilds the whole
 * picture from scratch and keeps it as the image getFinalGraffitiImage returns. Letter sizes are
 * read by index from ApiConfig.letterWidths and letterHeights, so those lists must hold an entry
 * for every letter image before refresh runs. setGraffitiTextImages is the one setter that does
 * not redraw.
 */
package com.pridara.graffitieffectnameart.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pridara.graffitieffectnameart.R;

import java.util.ArrayList;

import unnamed.ApiConfig;

/**
 * The graffiti picture: a square of background colour and image, with each letter's shadow and then
 * the letter laid out left to right by ApiConfig.letterWidths and letterHeights, scaled to fit.
 */
public class GraffitiView extends View {

    private static final int IMAGE_WIDTH = 1024;

    /**
     * Held by reference: the list passed to setGraffitiTextImages is the one setLetterImage later
     * changes in place.
     */
    private ArrayList<Bitmap> letterImages = new ArrayList<>();
    private Bitmap backgroundImage, finalImage;
    private int backgroundColor = Color.WHITE, shadowColor = Color.BLACK;
    private int shadowX, shadowY;
    private boolean watermark;
    /**
     * Bitmap filtering smooths letters and the background when they are scaled to their target
     * rectangles.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    public GraffitiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Draws once at construction so onDraw always has a finalImage, even before any letters
        // are set.
        refresh();
    }

    public int getGraffitiImageWidth() {
        return IMAGE_WIDTH;
    }

    public Bitmap getFinalGraffitiImage() {
        return finalImage;
    }

    // Only stores: the letter sizes are recorded after this, and the caller's refresh() draws.
    public void setGraffitiTextImages(ArrayList<Bitmap> images) {
        letterImages = images;
    }

    /**
     * The index must already exist in the list, because ArrayList.set throws for an index past the
     * end.
     */
    public void setLetterImage(int index, Bitmap image) {
        letterImages.set(index, image);
        refresh();
    }

    public void setBackgroundImageForGraffitiImage(Bitmap image) {
        backgroundImage = image;
        refresh();
    }

    public void setBackgroundColorForGraffitiImage(int color) {
        backgroundColor = color;
        refresh();
    }

    public void setShadowColorForGraffitiImage(int color) {
        shadowColor = color;
        refresh();
    }

    public void setShadowXForGraffitiImage(int x) {
        shadowX = x;
        refresh();
    }

    public void setShadowYForGraffitiImage(int y) {
        shadowY = y;
        refresh();
    }

    public void setSwitchState(boolean on) {
        watermark = on;
        refresh();
    }

    public void refresh() {
        // A new bitmap is made on every refresh, so finalImage is replaced rather than drawn over.
        Bitmap image = Bitmap.createBitmap(IMAGE_WIDTH, IMAGE_WIDTH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(backgroundColor);
        if (backgroundImage != null)
            canvas.drawBitmap(backgroundImage, null, new Rect(0, 0, IMAGE_WIDTH, IMAGE_WIDTH), paint);

        // The sum of the widths and the largest height give the unscaled box of the whole row.
        int rowWidth = 0, rowHeight = 0;
        for (int i = 0; i < letterImages.size(); i++) {
            rowWidth += ApiConfig.letterWidths.get(i);
            rowHeight = Math.max(rowHeight, ApiConfig.letterHeights.get(i));
        }
        // The row takes at most 80% of the side, leaving room for the shadow
        float scale = rowWidth == 0 ? 1 : Math.min(IMAGE_WIDTH * 0.8f / rowWidth, IMAGE_WIDTH * 0.8f / rowHeight);
        // Example: letters 100, 150 and 150 wide and at most 200 high give a 400 by 200 row. The
        // scale is min(819.2/400, 819.2/200) = 2.048, the row becomes 819.2 wide, and it starts at
        // x = 102.4.
        float x = (IMAGE_WIDTH - rowWidth * scale) / 2;
        Paint shadowPaint = new Paint(paint);
        // SRC_IN keeps only the letter's alpha and fills it with shadowColor, so each shadow is a
        // flat silhouette of its letter.
        shadowPaint.setColorFilter(new PorterDuffColorFilter(shadowColor, PorterDuff.Mode.SRC_IN));
        for (int i = 0; i < letterImages.size(); i++) {
            float width = ApiConfig.letterWidths.get(i) * scale, height = ApiConfig.letterHeights.get(i) * scale;
            // Each letter is centred vertically on its own height, so a shorter letter sits on the
            // middle line rather than on a shared baseline.
            RectF place = new RectF(x, (IMAGE_WIDTH - height) / 2, x + width, (IMAGE_WIDTH + height) / 2);
            RectF shadow = new RectF(place);
            // The shadow offset is in the 1024-pixel image's units and is not scaled with the
            // letters. The shadow is drawn first so the letter covers it.
            shadow.offset(shadowX, shadowY);
            canvas.drawBitmap(letterImages.get(i), null, shadow, shadowPaint);
            canvas.drawBitmap(letterImages.get(i), null, place, paint);
            x += width;
        }

        if (watermark) {
            Paint mark = new Paint(Paint.ANTI_ALIAS_FLAG);
            mark.setColor(getResources().getColor(R.color.colorOverlay));
            // The band covers the right 45% of the bottom 10%, from x 563.2 and y 921.6 to the
            // corner.
            canvas.drawRect(IMAGE_WIDTH * 0.55f, IMAGE_WIDTH * 0.9f, IMAGE_WIDTH, IMAGE_WIDTH, mark);
            mark.setColor(Color.WHITE);
            // 1024 / 24 gives text about 42.7 pixels tall, with its baseline at y 988.16 inside
            // the band.
            mark.setTextSize(IMAGE_WIDTH / 24f);
            canvas.drawText(getResources().getString(R.string.app_name), IMAGE_WIDTH * 0.58f, IMAGE_WIDTH * 0.965f, mark);
        }
        finalImage = image;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stretches the square bitmap to the view's bounds, so a non-square view distorts it.
        canvas.drawBitmap(finalImage, null, new Rect(0, 0, getWidth(), getHeight()), paint);
    }
}
