package cn.prirenia.common.media;

/**
 * Width and height of a video in pixels.
 */
public class NPVideoSize {

    private int width;
    private int height;

    public static NPVideoSize zero() {
        return new NPVideoSize();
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

    /**
     * Taller than wide; a square video counts as landscape.
     */
    public boolean isPortrait() {
        return height > width;
    }
}
