/*
 * Plain holder of one text overlay's settings. TextOverlayView applies the position, size,
 * rotation, text, colours with their alphas, shadow and background colour. The font name and
 * background drawable are stored here but not applied by that view.
 */
package unnamed;

public class TextInfo {

    /**
     * Overwritten from the view's current x whenever TextOverlayView.getTextInfo is called, so it
     * follows drags.
     */
    private float posX;
    private float posY;
    private int width;
    private int height;
    private String text;
    private String fontName;
    /**
     * Only the low 24 bits are used; the alpha byte comes from textAlpha instead.
     */
    private int textColor;
    private int textAlpha;
    private int shadowColor;
    /**
     * Used directly as the shadow blur radius, with no offset.
     */
    private int shadowProg;
    private int bgColor;
    private String bgDrawable;
    /**
     * Used unscaled as the background's alpha byte.
     */
    private int bgAlpha;
    /**
     * Degrees, passed straight to View.setRotation.
     */
    private float rotation;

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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getShadowProg() {
        return shadowProg;
    }

    public void setShadowProg(int shadowProg) {
        this.shadowProg = shadowProg;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public String getBgDrawable() {
        return bgDrawable;
    }

    public void setBgDrawable(String bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }
}
