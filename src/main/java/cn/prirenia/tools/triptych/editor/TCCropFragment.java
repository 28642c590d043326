/*
 * Lets the user pick a vertical region of one image and returns it as a bitmap. The image URI is
 * stored as a fragment argument, read in onCreate and shown by the crop view. On the navigation
 * bar's right button the fragment decodes the full image, maps the crop box from screen to bitmap
 * pixels, passes any result to the listener and then pops itself. setArgImageUri must be called
 * before the fragment is created, because onCreate reads the argument only once.
 */
package cn.prirenia.tools.triptych.editor;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.tools.R;
import cn.prirenia.uikit.fragment.FragmentUtils;
import cn.prirenia.uikit.widget.NavigationBar;

import java.io.IOException;
import java.io.InputStream;

public class TCCropFragment extends BaseFragment {
    public interface OnCropListener {
        void onCropResult(Bitmap bitmap);
    }

    private static final String ARG_IMAGE_URI = "IMAGE_URI";

    /**
     * Null when no argument was set; then the crop view stays empty and the done button does
     * nothing.
     */
    private Uri mImageUri;

    private OnCropListener mOnCropListener;

    // view
    private TCImageCropView mImageCropView;
    private TCImageCropBoxView mCropBoxView;

    private FrameLayout mPreviewLayout;
    private ImageView mPreviewImgView;

    public void setArgImageUri(Uri uri) {
        FragmentUtils.setArg(this, ARG_IMAGE_URI, uri);
    }

    public void setOnCropListener(OnCropListener onCropListener) {
        mOnCropListener = onCropListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageUri = FragmentUtils.getUriArg(this, ARG_IMAGE_URI);
    }

    @Override
    protected int layoutId() {
        return R.layout.tc_fragment_crop;
    }

    @Override
    protected void onNavigationBarCreated(NavigationBar navigationBar) {
        super.onNavigationBarCreated(navigationBar);
        navigationBar.setRightButtonOnClickListener(this::onDoneClick);
    }

    // scroll view
    private ScrollView mScrollView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mScrollView = view.findViewById(R.id.tc_editor_crop_scroll_view);

        mCropBoxView = view.findViewById(R.id.tc_editor_crop_box_view);

        mImageCropView = view.findViewById(R.id.tc_editor_crop_view);
        if (mImageUri != null) {
            mImageCropView.setImageUri(mImageUri);
        }

        mPreviewLayout = view.findViewById(R.id.tc_crop_preview_layout);
        mPreviewImgView = view.findViewById(R.id.tc_crop_preview_iv);
        mPreviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPreviewLayout.setVisibility(View.GONE);
            }
        });
    }

    private void onDoneClick(View view) {
        if (mImageUri == null) {
            return;
        }

        // A failed crop returns null, so the listener is skipped but the fragment is still popped.
        Bitmap resultImage = doCrop();
        if (mOnCropListener != null && resultImage != null) {
            mOnCropListener.onCropResult(resultImage);
        }

        requireNavigationFragment().popFragment(true);
    }

    private Bitmap doCrop() {
        if (getContext() == null) {
            return null;
        }
        RectF cropRect = mCropBoxView.getCropRect();
        RectF realCropRect = mCropBoxView.getRealCropRect();

        try {
            Bitmap bitmap = getBitmap(getContext().getContentResolver(), mImageUri);

            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            int imageWidth = (int) (realCropRect.width());
            int imageHeight = (int) (realCropRect.height());

            // The scale converts displayed pixels to bitmap pixels, taking the smaller of the two
            // axis ratios; a zero displayed size falls back to 1. Example: a 2000x3000 bitmap
            // shown at 1000x1500 gives ratios 2 and 2, so scale 2.
            float widthRatio = imageWidth > 0 ? ((float) bitmapWidth) / imageWidth : 1.0f;
            float heightRatio = imageHeight > 0 ? ((float) bitmapHeight) / imageHeight : 1.0f;
            float scale = Math.min(widthRatio, heightRatio);

            // Distance from the crop box to the image top, plus scroll; e.g. image top 400, box
            // top 100 and scrollY 50 give 350, which becomes source row 700 at scale 2. Negative
            // values are clamped to row 0.
            int offsetTop = (int) (realCropRect.top - cropRect.top + mScrollView.getScrollY());
            if (offsetTop < 0) {
                offsetTop = 0;
            }

            // The region always starts at column 0; Bitmap.createBitmap throws if it extends past
            // the source, and the catch below turns that into a null result.
            Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, 0, (int) (offsetTop * scale),
                    (int) (imageWidth * scale), (int) (realCropRect.height() * scale));

            // createBitmap can return the source itself, and the source may be the bitmap the crop
            // view is drawing, so only a separate, undisplayed decode is recycled.
            if (croppedBitmap != bitmap && !isDisplayedBitmap(bitmap)) {
                bitmap.recycle();
            }
            return croppedBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decodes the URI's stream; if decoding yields null or opening throws IOException, it falls
     * back to the bitmap the crop view displays. A drawable that is not a BitmapDrawable raises
     * ClassCastException, which doCrop catches.
     */
    public final Bitmap getBitmap(ContentResolver cr, Uri url) {
        try {
            InputStream input = cr.openInputStream(url);
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            if (bitmap != null) {
                return bitmap;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        BitmapDrawable drawable = (BitmapDrawable) mImageCropView.getImageView().getDrawable();
        return drawable.getBitmap();
    }

    private boolean isDisplayedBitmap(Bitmap bitmap) {
        android.graphics.drawable.Drawable drawable = mImageCropView.getImageView().getDrawable();
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() == bitmap;
    }
}
