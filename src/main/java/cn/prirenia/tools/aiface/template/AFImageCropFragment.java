/*
 * Crops an image, given by Uri, to a square and sends the saved result back to a target fragment.
 * The caller sets the Uri with setArgImageUri, onCreate reads it back, and onViewCreated loads it
 * into the crop view. Tapping done starts an asynchronous crop. The listener saves the bitmap into
 * the face cache, and close passes the path to the target through onActivityResult before popping
 * this fragment.
 */
package cn.prirenia.tools.aiface.template;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.tools.R;
import cn.prirenia.uikit.fragment.FragmentUtils;

import com.theartofdev.edmodo.cropper.CropImageView;

public class AFImageCropFragment extends BaseFragment {

    /**
     * Returns null when the Intent has no extra under the result key.
     */
    public static String getCropResultPath(@NonNull Intent data) {
        return data.getStringExtra(RESULT_IMAGE_PATH_KEY);
    }

    /**
     * The Uri is stored as a fragment argument, so it must be set before onCreate reads it.
     */
    public void setArgImageUri(Uri imageUri) {
        FragmentUtils.setArg(this, ARG_IMAGE_URI, imageUri);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageUri = FragmentUtils.getUriArg(this, ARG_IMAGE_URI);
    }

    @Override
    protected int layoutId() {
        return R.layout.ai_face_fragment_image_crop;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCropImageView = view.findViewById(R.id.crop_image_view);
        // The crop window is locked to a 1:1 ratio with auto-zoom turned off, so the user moves a
        // square frame over the unzoomed image.
        mCropImageView.setAutoZoomEnabled(false);
        mCropImageView.setAspectRatio(1, 1);
        mCropImageView.setOnCropImageCompleteListener(mCropImageCompleteListener);
        if (mImageUri != null) {
            mCropImageView.setImageUriAsync(mImageUri);
        }

        mDoneBtn = view.findViewById(R.id.crop_done_btn);
        mDoneBtn.setOnClickListener(this::onCropDoneClick);
        mWaitingTV = view.findViewById(R.id.crop_waiting_tv);
    }

    /**
     * Without a target fragment, the result is dropped. With one, the target request code is
     * reused and RESULT_OK is sent every time.
     */
    private void notifyResult(String cropResultPath) {
        Fragment target = getTargetFragment();
        if (target == null) {
            return;
        }

        Intent data = new Intent();
        data.putExtra(RESULT_IMAGE_PATH_KEY, cropResultPath);

        target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
    }

    private void onCropDoneClick(View v) {
        // While the crop runs, the done button is hidden and a waiting label is shown, which
        // prevents a second crop from starting until close restores them.
        mWaitingTV.setVisibility(View.VISIBLE);
        mDoneBtn.setVisibility(View.INVISIBLE);
        mCropImageView.getCroppedImageAsync();
    }

    /**
     * A null path means the crop or the save failed, so no result is sent, but the fragment is
     * still popped.
     */
    private void close(String cropResultPath) {
        if (cropResultPath != null) {
            notifyResult(cropResultPath);
        }
        mWaitingTV.setVisibility(View.GONE);
        mDoneBtn.setVisibility(View.VISIBLE);
        requireNavigationFragment().popFragment(true);
    }

    private final CropImageView.OnCropImageCompleteListener mCropImageCompleteListener =
            (view, result) -> {
                // The crop completes asynchronously; if the fragment has lost its Context by then,
                // the result is dropped.
                if (getContext() == null) {
                    return;
                }
                Bitmap bitmap = result.getBitmap();
                if (bitmap == null) {
                    close(null);
                    return;
                }
                // saveImageToFaceCache recycles the bitmap and can return null, which close treats
                // as a failure.
                String path = AFFaceCacheManager.saveImageToFaceCache(getContext(), bitmap);
                close(path);
            };

    private Uri mImageUri;
    private CropImageView mCropImageView;
    private TextView mWaitingTV;
    private ImageButton mDoneBtn;

    private static final String ARG_IMAGE_URI = "IMAGE_URI";
    private static final String RESULT_IMAGE_PATH_KEY = "ocr_crop_result_path";
}
