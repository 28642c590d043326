package cn.prirenia.tools.ocr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.tools.R;
import cn.prirenia.uikit.fragment.FragmentUtils;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.FileOutputStream;
import java.io.IOException;

public class OCRCropFragment extends BaseFragment {

    /**
     * Delivers the crop by calling the target fragment's onActivityResult directly with RESULT_OK.
     * Without a target fragment the result is dropped.
     */
    private void notifyResult(String resultImagePath) {
        if (getTargetFragment() == null) {
            return;
        }

        Intent data = new Intent();
        data.putExtra(EXTRA_CROP_RESULT_PATH, resultImagePath);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
    }

    /**
     * Reads the path set by notifyResult. It is expected to be called only with the Intent that
     * notifyResult built.
     */
    public static String getCropResultPath(Intent data) {
        return data.getStringExtra(EXTRA_CROP_RESULT_PATH);
    }

    private static final String ARG_IMAGE_URI = "IMAGE_URI";

    public void setArgImageUri(Uri imageUri) {
        FragmentUtils.setArg(this, ARG_IMAGE_URI, imageUri);
    }

    private CropImageView mCropImageView;
    private Uri mImageUri;

    private ImageButton mDoneBtn;
    private TextView mWaitingTV;

    private static final String EXTRA_CROP_RESULT_PATH = "ocr_crop_result_path";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing uri argument leaves the crop view empty, since the image load below is
        // skipped.
        mImageUri = FragmentUtils.getUriArg(this, ARG_IMAGE_URI);
    }

    @Override
    protected int layoutId() {
        return R.layout.ocr_fragment_crop;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCropImageView = view.findViewById(R.id.ocr_crop_image_view);
        mCropImageView.setOnCropImageCompleteListener(mCropImageCompleteListener);
        if (mImageUri != null) {
            mCropImageView.setImageUriAsync(mImageUri);
        }
        mDoneBtn = view.findViewById(R.id.ocr_crop_done_btn);
        mDoneBtn.setOnClickListener(this::onCropDoneClick);
        mWaitingTV = view.findViewById(R.id.ocr_crop_waiting_tv);
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space, so the layout does not shift while the
     * async crop runs. The completion listener restores both views.
     */
    private void onCropDoneClick(View view) {
        mWaitingTV.setVisibility(View.VISIBLE);
        mDoneBtn.setVisibility(View.INVISIBLE);
        mCropImageView.getCroppedImageAsync();
    }

    /**
     * Every crop writes to the same fixed file in the external cache, replacing the previous one.
     * An IO error turns the path into null, so nothing is delivered, but the fragment still
     * closes.
     */
    private final CropImageView.OnCropImageCompleteListener mCropImageCompleteListener = (view, result) -> {
        Bitmap bitmap = result.getBitmap();
        if (bitmap == null) {
            close(null);
            return;
        }
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        String temppath = getContext().getExternalCacheDir() + "/ocr_crop_temp.png";
        try {
            FileOutputStream outputStream = new FileOutputStream(temppath);
            bitmap.compress(format, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            temppath = null;
        } finally {
            // Recycled in finally, after compress has finished with the bitmap, on both the
            // success and the error path.
            bitmap.recycle();
        }

        close(temppath);
    };

    /**
     * A null path skips notifying the target. The views are restored before the fragment is
     * popped.
     */
    private void close(String resultPath) {
        if (resultPath != null) {
            notifyResult(resultPath);
        }
        mWaitingTV.setVisibility(View.GONE);
        mDoneBtn.setVisibility(View.VISIBLE);
        requireNavigationFragment().popFragment(true);
    }
}
