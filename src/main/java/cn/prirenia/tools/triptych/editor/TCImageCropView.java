/*
 * Hosts an image in one full-width, vertically centred ImageView whose height follows the
 * picture's aspect ratio, and makes itself taller than that image. When its parent already has a
 * measured height, the extra height equals the parent's height minus the crop box height that
 * TCImageCropBoxView draws for the same width. The image's measured size is recorded for callers
 * at that point.
 */
package cn.prirenia.tools.triptych.editor;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TCImageCropView extends FrameLayout {

    private ImageView mImageView;
    private int mImageViewWidth;
    private int mImageViewHeight;

    public TCImageCropView(@NonNull Context context) {
        super(context);
        onInit(context);
    }

    public TCImageCropView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        onInit(context);
    }

    public TCImageCropView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInit(context);
    }

    private void onInit(Context context) {
        mImageView = new ImageView(context);
        // FIT_XY with adjustViewBounds and a wrap-content height lets the view's height track the
        // image's aspect ratio.
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageView.setAdjustViewBounds(true);

        LayoutParams params = generateDefaultLayoutParams();
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        params.height =  FrameLayout.LayoutParams.WRAP_CONTENT;
        // Centred, so any extra height of this layout falls equally above and below the image.
        params.gravity = Gravity.CENTER;

        addView(mImageView, params);
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public void setImageUri(Uri uri) {
        if (mImageView != null) {
            mImageView.setImageURI(uri);
        }
    }

    /**
     * Width and height of the image view as of the last measure in which the parent had a height;
     * 0 before that.
     */
    public int getImageViewWidth() {
        return mImageViewWidth;
    }
    public int getImageViewHeight() {
        return mImageViewHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 设置新的尺寸
        ViewGroup container = (ViewGroup) getParent();
        // When the parent has not been measured yet, the size from super.onMeasure stands and the
        // recorded image size stays unchanged.
        if (container != null && container.getMeasuredHeight() > 0) {
            // 容器高度，可能拿到的container的height是0
            int containerH = container.getMeasuredHeight();
            int imageViewW = mImageView.getMeasuredWidth();
            int imageViewH = mImageView.getMeasuredHeight();

            mImageViewWidth = imageViewW;
            mImageViewHeight = imageViewH;

            // Integer division runs before the 1.34 scale, matching the crop box's third-of-width
            // math. Example: a parent of 1500 and an image of 900 by 1200 give a box of 402 and a
            // new height of 1500 + 1200 - 402 = 2298.
            int cropBoxHeight = (int) ((imageViewW / 3) * 1.34f);
            int newHeight = containerH + imageViewH - cropBoxHeight;

            setMeasuredDimension(getMeasuredWidth(), newHeight);
        }
    }
}
