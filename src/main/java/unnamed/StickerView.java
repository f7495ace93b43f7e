/*
 * A sticker view that draws its image inset by half a handle and, while its border shows, two
 * corner handles. ACTION_DOWN picks a mode from where the finger lands and stores the raw position
 * and a starting angle. Each move then changes the position, the square layout size or the
 * rotation, and every phase is reported to the listener. The listener, the image and layout params
 * must be set before touches or drawing, as none is checked for null. setDisplaySize sets the
 * upper bound for scaling.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class StickerView extends View {

    public interface StickerListener {
        void onTouchDown(View view);

        void onTouchMove(View view);

        void onTouchUp(View view);

        void onScaleDown(View view);

        void onScaleMove(View view);

        void onScaleUp(View view);

        void onRotateDown(View view);

        void onRotateMove(View view);

        void onRotateUp(View view);
    }

    /**
     * The mode is chosen at ACTION_DOWN and kept for the rest of the gesture.
     */
    private static final int MOVE = 0, SCALE = 1, ROTATE = 2;

    private Bitmap image;
    private StickerListener listener;
    private boolean borderVisible;
    private int displayWidth, displayHeight;
    private int mode;
    /**
     * lastX and lastY are the raw screen coordinates of the previous event. startAngle is the gap
     * between the finger's angle and the view's rotation when the gesture began.
     */
    private float lastX, lastY, startAngle;
    private final int handleSize;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public StickerView(Context context) {
        super(context);
        // 24 dp, so at a density of 3.0 a handle is 72 pixels.
        handleSize = (int) (24 * getResources().getDisplayMetrics().density);
    }

    public void setDisplaySize(int width, int height) {
        displayWidth = width;
        displayHeight = height;
    }

    public void setStickerListener(StickerListener listener) {
        this.listener = listener;
    }

    public void setComponentInfo(StickerInfo info) {
        // For "res_id" the id string is parsed, and a non-numeric id throws NumberFormatException.
        image = "res_id".equals(info.getSourceType())
                ? BitmapFactory.decodeResource(getResources(), Integer.parseInt(info.getStickerId()))
                : info.getBitmap();
        setLayoutParams(new RelativeLayout.LayoutParams(info.getWidth(), info.getHeight()));
        setX(info.getPosX());
        setY(info.getPosY());
        setRotation(info.getRotation());
        // Converts the opacity percentage to alpha, so 75 becomes 0.75.
        setAlpha(info.getOpacity() / 100f);
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image sits half a handle in from each edge. With 72-pixel handles on a 300-pixel
        // view, it spans 36 to 264 on both axes.
        Rect frame = new Rect(handleSize / 2, handleSize / 2, getWidth() - handleSize / 2, getHeight() - handleSize / 2);
        canvas.drawBitmap(image, null, frame, paint);
        if (borderVisible) {
            // The shared paint is switched to stroke for the border and back to fill for the
            // handles, then its colour is restored. The next frame's image draw therefore starts
            // from the same state.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            paint.setColor(Color.CYAN);
            canvas.drawRect(frame, paint);
            paint.setStyle(Paint.Style.FILL);
            // The top right handle rotates, the bottom right one scales
            paint.setColor(Color.BLUE);
            canvas.drawRect(getWidth() - handleSize, 0, getWidth(), handleSize, paint);
            paint.setColor(Color.GREEN);
            canvas.drawRect(getWidth() - handleSize, getHeight() - handleSize, getWidth(), getHeight(), paint);
            paint.setColor(Color.BLACK);
        }
    }

    /**
     * Returns the angle in degrees from the view's centre to the finger, in screen coordinates.
     * The centre is the parent's screen position plus the view's x and y plus half its size.
     * Rotation turns about that centre, so the centre does not move when the view rotates.
     */
    private float angleTo(MotionEvent event) {
        int[] parent = new int[2];
        ((View) getParent()).getLocationOnScreen(parent);
        float centerX = parent[0] + getX() + getWidth() / 2f, centerY = parent[1] + getY() + getHeight() / 2f;
        return (float) Math.toDegrees(Math.atan2(event.getRawY() - centerY, event.getRawX() - centerX));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Handles only react while the border is shown. A touch in the right strip between
                // the two handles still moves the view.
                boolean onHandle = borderVisible && event.getX() > getWidth() - handleSize;
                // Example on a 300-pixel view with 72-pixel handles: a touch at (280, 40) rotates,
                // (280, 250) scales, and (100, 40) moves.
                mode = onHandle && event.getY() < handleSize ? ROTATE : onHandle && event.getY() > getHeight() - handleSize ? SCALE : MOVE;
                lastX = event.getRawX();
                lastY = event.getRawY();
                // Subtracting the current rotation makes the first move continue from the present
                // angle instead of snapping to the finger's angle.
                startAngle = angleTo(event) - getRotation();
                if (mode == MOVE) listener.onTouchDown(this);
                else if (mode == SCALE) listener.onScaleDown(this);
                else listener.onRotateDown(this);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    setX(getX() + event.getRawX() - lastX);
                    setY(getY() + event.getRawY() - lastY);
                    listener.onTouchMove(this);
                } else if (mode == SCALE) {
                    // The side grows by the larger of the horizontal and vertical drag, capped at
                    // the smaller display side and floored at two handles. Example: width 200, a
                    // drag of 30 right and 10 down, and a 1080 by 1920 display give 230.
                    int size = (int) Math.max(handleSize * 2, Math.min(Math.min(displayWidth, displayHeight),
                            getLayoutParams().width + Math.max(event.getRawX() - lastX, event.getRawY() - lastY)));
                    getLayoutParams().width = size;
                    getLayoutParams().height = size;
                    requestLayout();
                    listener.onScaleMove(this);
                } else {
                    setRotation(angleTo(event) - startAngle);
                    listener.onRotateMove(this);
                }
                // The raw position is stored after every move, so each next delta covers only the
                // latest step.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (mode == MOVE) listener.onTouchUp(this);
                else if (mode == SCALE) listener.onScaleUp(this);
                else listener.onRotateUp(this);
                break;
        }
        // Consuming every event keeps the whole gesture on this view.
        return true;
    }
}
