package cn.prirenia.uikit.utils;

/**
 * A mutable width and height in pixels.
 */
public class NPSize {
    private int mWidth;
    private int mHeight;

    public NPSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public static NPSize zero() {
        return new NPSize(0, 0);
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }
}
