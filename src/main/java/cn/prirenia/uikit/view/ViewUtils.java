/*
 * Static helpers for common view tasks: changing a child's drawing order within its parent,
 * ignoring repeated clicks, enlarging a touch area, switching visibility and rendering a view to a
 * bitmap. The click check keeps its state in a tag on each view, so every view is timed on its
 * own, and both isFastClick overloads share that tag.
 */
package cn.prirenia.uikit.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import cn.prirenia.uikit.R;

public class ViewUtils {

    // 两次点击按钮的最小间隔
    private static final int MIN_CLICK_DELAY_TIME = 500;

    public static void bringToFront(View view) {
        if(view == null) {
            return;
        }
        view.bringToFront();
    }

    /**
     * Moves the view to index 0 so it is drawn first, under its siblings; a view that is already
     * first is left alone.
     */
    public static void sendToBack(View view) {
        if(view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if(parent == null) {
            return;
        }
        ViewGroup grp = (ViewGroup)parent;
        int idx = grp.indexOfChild(view);
        if(idx > 0) {
            grp.removeViewAt(idx);
            grp.addView(view, 0);
            grp.requestLayout();
            grp.invalidate();
        }
    }

    public static void sendToTargetIndex(View view, int targetIndex) {
        if(view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if(parent == null) {
            return;
        }
        ViewGroup grp = (ViewGroup)parent;
        // targetIndex is clamped to the current child range before removal. With 3 children and a
        // target of 5 it becomes 2, and after the removal index 2 is the end, so the view is added
        // last.
        if(targetIndex >= grp.getChildCount()) {
            targetIndex = grp.getChildCount() - 1;
        }
        if(targetIndex < 0) {
            targetIndex = 0;
        }
        grp.removeView(view);
        grp.addView(view, targetIndex);
        grp.requestLayout();
        grp.invalidate();
    }

    /**
     * A view's first click finds no tag, so its gap from 0 is large and it passes. Only accepted
     * clicks update the tag: clicks at 1000 and 1300 ms leave 1000 stored, so a click at 1600
     * passes with a 600 ms gap.
     */
    public static boolean isFastClick(View view) {
        //  获得时间
        long lastClickTime = 0;
        if(view.getTag(R.id.comm_view_last_click_time) != null) {
            lastClickTime = (long)view.getTag(R.id.comm_view_last_click_time);
        }
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
            // 两次点击小于规定的时间间隔，表示快速点击
            return true;
        }
        // 记录本次点击的时间
        view.setTag(R.id.comm_view_last_click_time, currentTime);
        return false;
    }

    /**
     * Same check with an interval chosen by the caller instead of 500 ms, reading and writing the
     * same tag.
     */
    public static boolean isFastClick(View view, int delayMs) {
        //  获得时间
        long lastClickTime = 0;
        if(view.getTag(R.id.comm_view_last_click_time) != null) {
            lastClickTime = (long)view.getTag(R.id.comm_view_last_click_time);
        }
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < delayMs) {
            // 两次点击小于规定的时间间隔，表示快速点击
            return true;
        }
        // 记录本次点击的时间
        view.setTag(R.id.comm_view_last_click_time, currentTime);
        return false;
    }

    // 增加View的有效点击区域（避免遮挡等导致有效区域过小）
    public static void expandTouchRect(View view, int px) {
        if(view == null)
            return;
        Rect rect = new Rect();
        // The hit rectangle is in the parent's coordinates, so adding px on each side turns a 100
        // by 40 view with px 10 into a 120 by 60 area. A parent holds one touch delegate, so this
        // replaces any delegate set earlier for another child.
        view.getHitRect(rect);

        view.getTouchDelegate();
        rect.left -= px;
        rect.top -= px;
        rect.right += px;
        rect.bottom += px;

        TouchDelegate touchDelegate_new = new TouchDelegate(rect, view);

        if (view.getParent() instanceof View) {
            ((View) view.getParent()).setTouchDelegate(touchDelegate_new);
        }
    }

    // false则使用INVISIBLE
    public static void setVisible(View view, boolean visible) {
        if(visible) {
            view.setVisibility(View.VISIBLE);
        }else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    // false则使用GONE
    public static void setVisibleWithGone(View view, boolean visible) {
        if(visible) {
            view.setVisibility(View.VISIBLE);
        }else {
            view.setVisibility(View.GONE);
        }
    }

    public static Bitmap createBitmapFromView(View view) {
        // An ImageView showing a BitmapDrawable returns that drawable's own bitmap rather than a
        // copy.
        if(view instanceof ImageView) {
            ImageView imageView = (ImageView)view;
            Drawable drawable = imageView.getDrawable();
            if(drawable instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable)drawable;
                return bd.getBitmap();
            }
        }

        // Measures with no limits, so the bitmap takes the size the view asks for; the view is not
        // laid out here.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        view.clearFocus();

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        if(bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            canvas.setBitmap(null);
        }
        return bitmap;
    }

    /**
     * Renders through the drawing cache and copies the cached bitmap, because the cache is
     * destroyed before returning; the result is null when no usable cache was built.
     */
    public  static Bitmap createBitmapFromView2(View view) {
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        Bitmap bmp = view.getDrawingCache();
        Bitmap bitmap = null;
        if(bmp != null && !bmp.isRecycled()) {
            bitmap = Bitmap.createBitmap(bmp);
        }
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }
}
