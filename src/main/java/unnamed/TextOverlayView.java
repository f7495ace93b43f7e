/*
 * A draggable text overlay for a RelativeLayout. setTextInfo copies a TextInfo's layout size,
 * position, rotation, text and colours onto the view and keeps the object. getTextInfo writes the
 * current position back into that same object. Touches drag the overlay, and a quick second press
 * asks the listener to edit. setTextInfo must run before getTextInfo, which uses the stored object
 * without a null check.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TextOverlayView extends TextView {

    public interface TextOverlayListener {
        void onTextEdit();
    }

    private TextInfo textInfo;
    private TextOverlayListener listener;
    private boolean borderVisible;
    private final Paint borderPaint = new Paint();
    private float touchOffsetX, touchOffsetY;
    private long lastDownTime;

    public TextOverlayView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 28 scaled pixels, the default unit of setTextSize.
        setTextSize(28);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4);
        borderPaint.setColor(Color.CYAN);
    }

    public void setTextListener(TextOverlayListener listener) {
        this.listener = listener;
    }

    public void setTextInfo(TextInfo textInfo) {
        this.textInfo = textInfo;
        setLayoutParams(new RelativeLayout.LayoutParams(textInfo.getWidth(), textInfo.getHeight()));
        setX(textInfo.getPosX());
        setY(textInfo.getPosY());
        setRotation(textInfo.getRotation());
        setText(textInfo.getText());
        // tAlpha runs from 0 to 100, bgAlpha from 0 to 255
        setTextColor((textInfo.getTextAlpha() * 255 / 100) << 24 | (textInfo.getTextColor() & 0xFFFFFF));
        // The radius is shadowProg with zero offset; a radius of 0 removes the shadow layer.
        setShadowLayer(textInfo.getShadowProg(), 0, 0, textInfo.getShadowColor());
        // A bgAlpha of 255 shifts to 0xFF000000, a negative int that Android reads as fully
        // opaque.
        setBackgroundColor(textInfo.getBgAlpha() << 24 | (textInfo.getBgColor() & 0xFFFFFF));
    }

    public TextInfo getTextInfo() {
        // Updates the stored object in place, so the caller gets the same instance with the
        // dragged coordinates. Width, height and rotation are not refreshed.
        textInfo.setPosX(getX());
        textInfo.setPosY(getY());
        return textInfo;
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (borderVisible)
            canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
    }

    // A touch brings the overlay to the front, a drag moves it and a double tap asks to edit it.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raises the overlay to the top of its parent's drawing order before anything else
                // happens.
                bringToFront();
                // The finger's offset from the view's origin in raw coordinates, so the view keeps
                // its grab point while it moves.
                touchOffsetX = event.getRawX() - getX();
                touchOffsetY = event.getRawY() - getY();
                // A press that comes less than the double-tap timeout after the previous press
                // counts as a double tap, even if the first touch was a drag.
                if (event.getEventTime() - lastDownTime < ViewConfiguration.getDoubleTapTimeout() && listener != null)
                    listener.onTextEdit();
                lastDownTime = event.getEventTime();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates minus the stored offset. The view's rotation is not taken into
                // account.
                setX(event.getRawX() - touchOffsetX);
                setY(event.getRawY() - touchOffsetY);
                break;
        }
        return true;
    }
}
