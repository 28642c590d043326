/*
 * Rotates a bitmap by a quarter turn into a new ARGB_8888 bitmap with width and height swapped.
 * The matrix first rotates about the image center. A post-translation then moves the rotated image
 * so it fills the new bitmap from its top-left corner.
 */
package cn.prirenia.uikit.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class NPBitmapUtils {

    public static Bitmap createRotateBitmap(Bitmap originBitmap, final int orientationDegree) {
        Matrix matrix = new Matrix();
        matrix.setRotate(orientationDegree, originBitmap.getWidth() / 2f, originBitmap.getHeight() / 2f);
        float translateX = 0;
        float translateY = 0;
        // 根据宽高，设置平移距离
        if (orientationDegree == 90) {
            // 新图是被顺时针旋转了90度来画的
            // 所以，绘制的起始点，是原始图片的left-bottom点
            translateX = originBitmap.getHeight();
        } else {
            // 新图是被逆时针旋转了90度来画的
            // 所以，绘制的起始点，是原始图片的right-top点
            translateX = 0;
            // Any angle other than 90 takes this branch, which places the image as for a -90 or
            // 270 degree turn. The output dimensions are swapped in either case.
            translateY = originBitmap.getWidth();
        }
        // values[2] and values[5] are the matrix's translation terms, meaning where the source
        // origin lands after the center rotation. Subtracting them moves that point to the chosen
        // corner. For example, a 100x50 image at 90 degrees has its origin land at (75,-25), so
        // the shift is (50-75, 0+25) and the origin ends at (50,0).
        float[] values = new float[9];
        matrix.getValues(values);
        // 对上面的计算后的值进行设置
        matrix.postTranslate(translateX - values[2], translateY - values[5]);
        // 初始化旋转90度后的图片，width、height左右调换
        Bitmap pictureBitmap = Bitmap.createBitmap(originBitmap.getHeight(), originBitmap.getWidth(), Bitmap.Config.ARGB_8888);
        // 准备画笔
        Paint paint = new Paint();
        // 初始化画布，开始开画
        Canvas canvas = new Canvas(pictureBitmap);
        canvas.drawBitmap(originBitmap, matrix, paint);

        return pictureBitmap;
    }

}
