package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the ColorSeekBar library (not served): a bar of colour bands; a touch picks the band
 * under it. Like the library, it reports its colour once when it is set up, then on each change.
 */
public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE};
    private final Paint paint = new Paint();
    private OnColorChangeListener listener;
    private int position;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
        listener.onColorChangeListener(position, 255, COLORS[position]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Picks one of eight fixed bands, where the library's bar gives a position along a
        // continuous gradient. Always reporting alpha 255 also differs from a library bar with an
        // alpha slider.
        int touched = Math.max(0, Math.min(COLORS.length - 1, (int) (event.getX() * COLORS.length / getWidth())));
        if (touched != position && listener != null) {
            position = touched;
            listener.onColorChangeListener(position, 255, COLORS[position]);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float band = getWidth() / (float) COLORS.length;
        for (int i = 0; i < COLORS.length; i++) {
            paint.setColor(COLORS[i]);
            canvas.drawRect(i * band, 0, (i + 1) * band, getHeight(), paint);
        }
    }
}
