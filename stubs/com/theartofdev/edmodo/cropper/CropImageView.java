// Stand-in for Android-Image-Cropper's CropImageView (not served by any registry): shows a bitmap under a movable crop frame and crops it.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The image is fitted into the view. Dragging inside the frame moves it, dragging a corner resizes
 * it (keeping the aspect ratio once one is set). Loading and cropping run off the main thread; the
 * crop is reported on the main thread in the image's own pixels.
 */
public class CropImageView extends View {

    private static final int MAX_DECODE_SIZE = 2048;
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mMaskPaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mMaskPath = new Path();

    private Bitmap mBitmap;
    private final RectF mImageRect = new RectF();
    private final RectF mCropRect = new RectF();
    private float mAspectRatio = 0; // width / height; 0 means free
    private OnCropImageCompleteListener mOnCropImageCompleteListener;

    private final float mTouchRadius;
    private final float mMinCropSize;
    private int mDragCorner = -1; // 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left
    private boolean mDragMove = false;
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTouchRadius = 24 * density;
        mMinCropSize = 40 * density;
        mMaskPaint.setColor(0x99000000);
        mMaskPaint.setStyle(Paint.Style.FILL);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(1.5f * density);
        mCornerPaint.setColor(Color.WHITE);
        mCornerPaint.setStyle(Paint.Style.STROKE);
        mCornerPaint.setStrokeWidth(4 * density);
    }

    /**
     * This view never zooms into the image, so there is nothing to switch off.
     */
    public void setAutoZoomEnabled(boolean autoZoomEnabled) {
    }

    /**
     * Fixes the crop frame to aspectRatioX : aspectRatioY.
     */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        mAspectRatio = aspectRatioY > 0 ? (float) aspectRatioX / aspectRatioY : 0;
        resetCropRect();
        invalidate();
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        mOnCropImageCompleteListener = listener;
    }

    /**
     * Decodes the image (scaled down to at most 2048 px a side, turned upright by its EXIF
     * orientation) and shows it.
     */
    public void setImageUriAsync(Uri uri) {
        final Context context = getContext().getApplicationContext();
        sExecutor.execute(() -> {
            Bitmap bitmap = decode(context, uri);
            mMainHandler.post(() -> setBitmap(bitmap));
        });
    }

    /**
     * Crops the shown image to the frame and reports it to the listener. Nothing is reported
     * while no image is shown.
     */
    public void getCroppedImageAsync() {
        final Bitmap source = mBitmap;
        if (source == null || mImageRect.isEmpty()) {
            return;
        }
        float scale = source.getWidth() / mImageRect.width();
        int left = clamp(Math.round((mCropRect.left - mImageRect.left) * scale), 0, source.getWidth() - 1);
        int top = clamp(Math.round((mCropRect.top - mImageRect.top) * scale), 0, source.getHeight() - 1);
        int width = clamp(Math.round(mCropRect.width() * scale), 1, source.getWidth() - left);
        int height = clamp(Math.round(mCropRect.height() * scale), 1, source.getHeight() - top);
        sExecutor.execute(() -> {
            Bitmap cropped = Bitmap.createBitmap(source, left, top, width, height);
            if (cropped == source) {
                // The whole image: a copy, so the caller may recycle it while this view shows it.
                cropped = source.copy(source.getConfig(), false);
            }
            final Bitmap result = cropped;
            mMainHandler.post(() -> {
                if (mOnCropImageCompleteListener != null) {
                    mOnCropImageCompleteListener.onCropImageComplete(this, new CropResult(result));
                }
            });
        });
    }

    private static Bitmap decode(Context context, Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_DECODE_SIZE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            int degrees;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                degrees = in == null ? 0 : new ExifInterface(in).getRotationDegrees();
            }
            if (degrees == 0) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        layoutImage();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /**
     * Fits the image into the padded view, centred, and starts the frame over it.
     */
    private void layoutImage() {
        mImageRect.setEmpty();
        if (mBitmap != null && getWidth() > 0 && getHeight() > 0) {
            float availW = getWidth() - getPaddingLeft() - getPaddingRight();
            float availH = getHeight() - getPaddingTop() - getPaddingBottom();
            float scale = Math.min(availW / mBitmap.getWidth(), availH / mBitmap.getHeight());
            float w = mBitmap.getWidth() * scale;
            float h = mBitmap.getHeight() * scale;
            float left = getPaddingLeft() + (availW - w) / 2;
            float top = getPaddingTop() + (availH - h) / 2;
            mImageRect.set(left, top, left + w, top + h);
        }
        resetCropRect();
    }

    /**
     * The frame covers 80% of the image, or the largest frame of the fixed ratio inside that.
     */
    private void resetCropRect() {
        if (mImageRect.isEmpty()) {
            mCropRect.setEmpty();
            return;
        }
        float w = mImageRect.width() * 0.8f;
        float h = mImageRect.height() * 0.8f;
        if (mAspectRatio > 0) {
            if (w / h > mAspectRatio) {
                w = h * mAspectRatio;
            } else {
                h = w / mAspectRatio;
            }
        }
        float cx = mImageRect.centerX();
        float cy = mImageRect.centerY();
        mCropRect.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || mImageRect.isEmpty()) {
            return;
        }
        canvas.drawBitmap(mBitmap, null, mImageRect, mBitmapPaint);

        mMaskPath.reset();
        mMaskPath.setFillType(Path.FillType.EVEN_ODD);
        mMaskPath.addRect(mImageRect, Path.Direction.CW);
        mMaskPath.addRect(mCropRect, Path.Direction.CW);
        canvas.drawPath(mMaskPath, mMaskPaint);
        canvas.drawRect(mCropRect, mFramePaint);

        float len = Math.min(mTouchRadius, Math.min(mCropRect.width(), mCropRect.height()) / 3);
        float l = mCropRect.left, t = mCropRect.top, r = mCropRect.right, b = mCropRect.bottom;
        canvas.drawLine(l, t, l + len, t, mCornerPaint);
        canvas.drawLine(l, t, l, t + len, mCornerPaint);
        canvas.drawLine(r, t, r - len, t, mCornerPaint);
        canvas.drawLine(r, t, r, t + len, mCornerPaint);
        canvas.drawLine(r, b, r - len, b, mCornerPaint);
        canvas.drawLine(r, b, r, b - len, mCornerPaint);
        canvas.drawLine(l, b, l + len, b, mCornerPaint);
        canvas.drawLine(l, b, l, b - len, mCornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCropRect.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragCorner = cornerAt(x, y);
                mDragMove = mDragCorner < 0 && mCropRect.contains(x, y);
                mLastX = x;
                mLastY = y;
                if (mDragCorner >= 0 || mDragMove) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mDragMove) {
                    moveFrame(x - mLastX, y - mLastY);
                } else if (mDragCorner >= 0) {
                    resizeFrame(mDragCorner, x, y);
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragCorner = -1;
                mDragMove = false;
                return true;
            default:
                return true;
        }
    }

    private int cornerAt(float x, float y) {
        float[][] corners = {
                {mCropRect.left, mCropRect.top}, {mCropRect.right, mCropRect.top},
                {mCropRect.right, mCropRect.bottom}, {mCropRect.left, mCropRect.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.hypot(x - corners[i][0], y - corners[i][1]) <= mTouchRadius) {
                return i;
            }
        }
        return -1;
    }

    private void moveFrame(float dx, float dy) {
        dx = Math.max(mImageRect.left - mCropRect.left, Math.min(dx, mImageRect.right - mCropRect.right));
        dy = Math.max(mImageRect.top - mCropRect.top, Math.min(dy, mImageRect.bottom - mCropRect.bottom));
        mCropRect.offset(dx, dy);
    }

    /**
     * The opposite corner stays put; the dragged one follows the finger inside the image, no
     * closer than the minimum size, and on the fixed ratio when there is one.
     */
    private void resizeFrame(int corner, float x, float y) {
        float anchorX = (corner == 0 || corner == 3) ? mCropRect.right : mCropRect.left;
        float anchorY = (corner == 0 || corner == 1) ? mCropRect.bottom : mCropRect.top;
        float dirX = (corner == 0 || corner == 3) ? -1 : 1;
        float dirY = (corner == 0 || corner == 1) ? -1 : 1;
        float maxW = dirX < 0 ? anchorX - mImageRect.left : mImageRect.right - anchorX;
        float maxH = dirY < 0 ? anchorY - mImageRect.top : mImageRect.bottom - anchorY;
        float w = Math.max(mMinCropSize, Math.min((x - anchorX) * dirX, maxW));
        float h = Math.max(mMinCropSize, Math.min((y - anchorY) * dirY, maxH));
        if (mAspectRatio > 0) {
            if (w / h > mAspectRatio) {
                w = h * mAspectRatio;
            } else {
                h = w / mAspectRatio;
            }
            if (w > maxW) {
                w = maxW;
                h = w / mAspectRatio;
            }
            if (h > maxH) {
                h = maxH;
                w = h * mAspectRatio;
            }
        }
        w = Math.min(w, maxW);
        h = Math.min(h, maxH);
        float left = dirX < 0 ? anchorX - w : anchorX;
        float top = dirY < 0 ? anchorY - h : anchorY;
        mCropRect.set(left, top, left + w, top + h);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {

        private final Bitmap mBitmap;

        CropResult(Bitmap bitmap) {
            mBitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }
    }
}
