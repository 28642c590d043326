/*
 * Shared constants for the accent and background colors, the two aspect ratios (1.78 is 16 / 9 =
 * 1.777… rounded) and default stroke and text sizes. Also holds helpers that cut an image into
 * three equal-width strips and that build time-stamped output file names.
 */
package cn.prirenia.tools.triptych.data;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @description 项目中使用的常量
 */
public class TCConstants {

    public static final int ACCENT_COLOR = Color.parseColor("#4AE9DB");
    // 背景颜色
    public static final int BACKGROUND_COLOR = Color.parseColor("#151515");

    // 壁纸比例
    public static final float sAspectRatio = 1.34f;
    // 导出封面比例 16 * 9
    public static final float sExportRatio = 1.78f;

    public static final int DEFAULT_STROKE_WIDTH = 2;

    public static final int DEFAULT_TEXT_SIZE = 20;

    public static List<Bitmap> splitImage(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Integer division drops the remainder: for a width of 1000 each strip is 333 wide,
        // starting at x = 0, 333 and 666, and the last pixel column is left out.
        // Bitmap.createBitmap rejects a width of 0, so the source must be at least 3 pixels wide.
        int itemWidth = w / 3;
        List<Bitmap> result = new ArrayList<>();
        for (int index = 0; index < 3; index++) {
            //截取image中的一部分生成子图片
            Bitmap bmp = Bitmap.createBitmap(bitmap,
                    itemWidth * index,
                    0, itemWidth, h);

            result.add(bmp);
        }

        return result;
    }

    /**
     * 生成三联壁纸封面文件名
     * @return np_poster_yyyyMMdd_HHmmss
     */
    public static String newTriptychCoverName() {
        // A formatter is built per call instead of shared, and the stamp only goes down to
        // seconds, so two names made within the same second come out equal.
        @SuppressLint("SimpleDateFormat") final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String formatDate = sdf.format(new Date());
        return "np_poster_" + formatDate;
    }

    /**
     * 生成三联壁纸视频文件名
     * @return np_video_yyyyMMdd_HHmmss
     */
    public static String newTriptychVideoName() {
        @SuppressLint("SimpleDateFormat") final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String formatDate = sdf.format(new Date());
        return "np_video_" + formatDate;
    }

}
