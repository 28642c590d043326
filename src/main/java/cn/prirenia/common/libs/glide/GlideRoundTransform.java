/*
 * Crops a Bitmap around its centre to the requested aspect ratio and draws it with rounded corners
 * into a pooled bitmap for Glide. transform picks the largest source region with the
 * outWidth:outHeight ratio and scales the radius to that region. It then shifts a clamped
 * BitmapShader so the region is centred and paints one rounded rectangle. updateDiskCacheKey adds
 * the radius to the cache key so results with different radii are cached apart.
 */
package cn.prirenia.common.libs.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class GlideRoundTransform implements Transformation<Bitmap> {

    /**
     * The only constructor always overwrites this default.
     */
    private int mCornerRadius = 5;  //圆角arc


    public GlideRoundTransform(int cornerRadius) {
        this.mCornerRadius = cornerRadius;
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        Bitmap source = resource.get();
        int finalWidth;
        int finalHeight;

        // Example for a wide output of 200x100 from a 400x400 source: widthScale is 0.5, giving a
        // 400x200 region. From a 400x150 source the 200 height overflows, so the region becomes
        // 150 high and 150*2 = 300 wide.
        if (outWidth > outHeight) {
            // 按输出宽高比从原图中截取区域
            float widthScale = (float) outHeight / outWidth;
            finalWidth = source.getWidth();
            finalHeight = (int) ((float) source.getWidth() * widthScale);
            if (finalHeight > source.getHeight()) {
                // 原图高度 < 按照原图宽度缩放之后的高度时，如果全部缩放到原图高度，原图超出部分需要裁掉
                finalHeight = source.getHeight();
                finalWidth = (int) ((float) source.getHeight() * ((float) outWidth / outHeight));
            }
        } else if (outWidth < outHeight) {
            // Mirror of the wide case with the roles of width and height swapped. For 100x200 from
            // 400x400 the region is 200x400.
            float heightScale = (float) outWidth / outHeight;
            finalHeight = source.getHeight();
            finalWidth = (int) ((float) source.getHeight() * heightScale);
            if (finalWidth > source.getWidth()) {
                finalWidth = source.getWidth();
                finalHeight = (int) ((float) source.getWidth() * ((float) outHeight / outWidth));
            }
        } else {
            // For a square output, both sides take the shorter side of the source.
            finalWidth = finalHeight = Math.min(source.getWidth(), source.getHeight());
        }

        // 最终的圆角半径
        int cornerRadius = (int) (mCornerRadius * ((float) finalHeight / outHeight));

        // The radius computed above is in output pixels, so it is scaled by finalHeight/outHeight.
        // For example, 5 with a 200-high region for a 100-high output becomes 10. The result
        // bitmap has the region's size, not outWidth x outHeight.
        Bitmap resultBitmap = bitmapPool.get(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        BitmapShader bitmapShader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Half of the unused width and height. Translating the shader by minus these values
        // centres the region: for a 400x200 crop of 400x400, diffY is 100, so source rows 100 to
        // 299 are drawn.
        int targetSideDiffX = (source.getWidth() - finalWidth) / 2;
        int targetSideDiffY = (source.getHeight() - finalHeight) / 2;
        if (targetSideDiffX != 0 || targetSideDiffY != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-targetSideDiffX, -targetSideDiffY);
            bitmapShader.setLocalMatrix(matrix);
        }

        paint.setShader(bitmapShader);
        paint.setAntiAlias(true);

        // The rectangle spans the whole result bitmap, so only the four corners fall outside the
        // painted shape.
        RectF rectF = new RectF(0f, 0f, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        // Wrapping the bitmap with the pool lets Glide return it to the pool when the resource is
        // released.
        return BitmapResource.obtain(resultBitmap, bitmapPool);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key holds only the class name and radius, so two instances with the same radius
        // share cached output.
        messageDigest.update(("GlideRoundTransform" + mCornerRadius).getBytes(Key.CHARSET));
    }
}
