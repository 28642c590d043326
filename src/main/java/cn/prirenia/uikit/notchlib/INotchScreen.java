package cn.prirenia.uikit.notchlib;

import android.app.Activity;
import android.graphics.Rect;

import java.util.List;

/**
 * Notch handling: detection, drawing into the notch area, and reporting the notch rectangles.
 */
public interface INotchScreen {

    /**
     * 是否是刘海屏
     *
     * @param activity activity
     * @return result
     */
    boolean hasNotch(Activity activity);

    interface NotchScreenCallback {
        void onResult(NotchScreenInfo notchScreenInfo);
    }
    interface HasNotchCallback {
        void onResult(boolean hasNotch);
    }

    /**
     * 刘海屏信息
     */
    public class NotchScreenInfo {
        /** 设备是否有刘海 */
        public boolean hasNotch;
        /** 刘海屏区域 */
        public List<Rect> notchRects;
    }

    /**
     * 设置内容显示到刘海屏区域
     *
     * @param activity activity
     */
    void setDisplayInNotch(Activity activity);

    /**
     * 获取刘海尺寸位置
     * 对于刘海区域不规则的情况，需要提供具体刘海范围集合
     *
     * @param activity activity
     * @param callback callback
     */
    void getNotchRect(Activity activity, NotchSizeCallback callback);

    /**
     * Receives a list because an irregular notch can need several rectangles.
     */
    interface NotchSizeCallback {
        void onResult(List<Rect> notchSizeList);
    }

}
