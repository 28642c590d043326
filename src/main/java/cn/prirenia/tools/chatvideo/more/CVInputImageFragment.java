/*
 * A tab page that lets the user take or choose a photo and sends it as an image message. The
 * buttons start NPImagePicker with cropping off, and results come back through onActivityResult
 * into the picker. The picked bitmap is shrunk by CVUtil and saved by CVFileManager, and its path
 * goes to OnSendImageListener. A failure is shown as a toast.
 */
package cn.prirenia.tools.chatvideo.more;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.features.picker.NPImagePicker;
import cn.prirenia.tools.R;
import cn.prirenia.tools.chatvideo.edit.CVFileManager;
import cn.prirenia.tools.chatvideo.edit.CVUtil;
import cn.prirenia.uikit.utils.PermissionHelper;
import cn.prirenia.uikit.utils.ToastUtils;

public class CVInputImageFragment extends BaseFragment {
    private NPImagePicker mImagePicker;
    private CVFileManager mFileManager;
    private OnSendImageListener mOnSendImageListener;
    /**
     * The picker and file manager are created in onViewCreated, so this callback depends on the
     * view having been created first.
     */
    private final NPImagePicker.OnImagePickListener mOnImagePickListener = new NPImagePicker.OnImagePickListener() {
        @Override
        public void onImagePicked(Bitmap bitmap, Uri result, String imageToUpload) {
            Bitmap thumbImage = CVUtil.makeThumbImage(bitmap);
            // The current time in milliseconds is passed as the name the file manager saves the
            // thumbnail under.
            String filepath = mFileManager.saveImageMessage(thumbImage, System.currentTimeMillis() + "");
            if (mOnSendImageListener != null) {
                mOnSendImageListener.onSendImage(filepath);
            }
        }

        @Override
        public void onImagePickFailed(String errMsg) {
            ToastUtils.toast(errMsg);
        }
    };

    @Override
    protected int layoutId() {
        return R.layout.cv_fragment_input_image;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.cv_album_btn).setOnClickListener(this::onAlbumClick);
        view.findViewById(R.id.cv_capture_btn).setOnClickListener(this::onCaptureClick);
        mImagePicker = new NPImagePicker(this);
        mImagePicker.setOnImagePickListener(mOnImagePickListener);

        mFileManager = new CVFileManager(requireContext());
    }

    public void setOnSendImageListener(OnSendImageListener listener) {
        mOnSendImageListener = listener;
    }

    private void onAlbumClick(View view) {
        mImagePicker.setCropEnable(false);
        mImagePicker.pickerFromAlbum();
    }

    private void onCaptureClick(View view) {
        // Camera capture starts only when the permission helper returns true; otherwise the click
        // is ignored.
        if (!PermissionHelper.requirePickVideosPermissions(getActivity())) {
            return;
        }
        mImagePicker.setCropEnable(false);
        mImagePicker.pickFromCamera();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The picker gets each activity result here, which is how the album and camera picks
        // started by this fragment come back.
        mImagePicker.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public interface OnSendImageListener {
        void onSendImage(String filepath);
    }
}
