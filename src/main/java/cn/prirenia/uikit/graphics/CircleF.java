package cn.prirenia.uikit.graphics;

/**
 * A circle with a float centre and radius.
 */
public class CircleF {
    public float centerX;
    public float centerY;
    public float radius;

    /**
     * True when (x, y) lies within the circle grown by tolerance, e.g. a touch near a small
     * handle.
     */
    public boolean containsPoint(float tolerance, float x, float y) {
        float dx = x - centerX;
        float dy = y - centerY;
        float r = radius + tolerance;
        return dx * dx + dy * dy <= r * r;
    }
}
