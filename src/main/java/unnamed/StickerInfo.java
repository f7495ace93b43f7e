/*
 * Plain holder of one sticker overlay's settings, which StickerView.setComponentInfo applies to
 * the view. The image comes from the bitmap, or from stickerId as a drawable resource id when
 * sourceType is "res_id".
 */
package unnamed;

import android.graphics.Bitmap;

public class StickerInfo {

    /**
     * Applied with setX and setY, so the value is in pixels in the parent's coordinates.
     */
    private float posX;
    private float posY;
    /**
     * Becomes the view's layout width, which includes the half-handle margin around the image.
     */
    private int width;
    private int height;
    /**
     * Degrees, passed straight to View.setRotation.
     */
    private float rotation;
    /**
     * "res_id" selects decoding stickerId as a drawable resource; any other value uses bitmap.
     */
    private String sourceType;
    private Bitmap bitmap;
    private String colorType;
    private String type;
    /**
     * A percentage from 0 to 100; setComponentInfo divides it by 100, so 50 becomes alpha 0.5.
     */
    private int opacity;
    private int color;
    /**
     * A decimal resource id kept as text, in the same form StickerActivity returns it.
     */
    private String stickerId;
    private int hue;
    private String coordinates;

    public float getPosX() {
        return posX;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public float getPosY() {
        return posY;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setColorType(String colorType) {
        this.colorType = colorType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getStickerId() {
        return stickerId;
    }

    public void setStickerId(String stickerId) {
        this.stickerId = stickerId;
    }

    public void setHue(int hue) {
        this.hue = hue;
    }

    public void setCoordinates(String coordinates) {
        this.coordinates = coordinates;
    }
}
