/*
 * Color helpers. One replaces a color's alpha with a fraction of 255, and the others return fixed
 * colors parsed from hex strings on every call.
 */
package cn.prirenia.uikit.utils;

import android.graphics.Color;

public class NPColor {

    /**
     * 设置颜色透明度
     *
     * @param originColor 原始颜色
     * @param alpha       目标透明度
     * @return 新的颜色
     */
    public static int withAlpha(int originColor, float alpha) {
        // 合理范围
        // [0, 1]
        // 初始化修改后的颜色
        int alphaColor;
        // 初始化Alpha值
        int alphaValue;
        // 初始化Red值
        int redValue = Color.red(originColor);
        // 初始化Green值
        int greenValue = Color.green(originColor);
        // 初始化Blue值
        int blueValue = Color.blue(originColor);
        // 计算Alpha值
        alphaValue = (int) (255 * alpha + 0.5);
        // alpha is expected in [0,1]. Adding 0.5 before the cast rounds to the nearest integer, so
        // 0.5 gives 128 and 0.3 gives 77. The original alpha is discarded, and only red, green and
        // blue are kept.
        alphaColor = Color.argb(alphaValue, redValue, greenValue, blueValue);
        return alphaColor;
    }

    // 红色 #e74b3b
    public static int color_red() {
        // Six-digit strings like this parse as fully opaque colors, and the string is parsed again
        // on each call.
        return Color.parseColor("#e74b3b");
    }

    // 绿色 #52c41a
    public static int color_green() {
        return Color.parseColor("#52c41a");
    }

    // 蓝色 #3B99FC
    public static int color_blue() {
        return Color.parseColor("#3B99FC");
    }

    // 333 #333333
    public static int color_333() {
        return Color.parseColor("#333333");
    }

    // 666 #666666
    public static int color_666() {
        return Color.parseColor("#666666");
    }

    // 999 #999999
    public static int color_999() {
        return Color.parseColor("#999999");
    }
    // eee #eeeeee
    public static int color_eee() {
        return Color.parseColor("#eeeeee");
    }

    /**
     * 蓝色#027AFF
     */
    public static int color_blue_027AFF() {
        return Color.parseColor("#027AFF");
    }


    /**
     * 红色#FE3406
     */
    public static int color_red_FE3406() {
        return Color.parseColor("#FE3406");
    }
}
