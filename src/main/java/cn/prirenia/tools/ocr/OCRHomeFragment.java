/*
 * Drives OCR from image to result page. The album or camera button opens the image picker, and the
 * picked image is sent to OCRCropFragment. The cropped file's path comes back through
 * onActivityResult and is uploaded by OCRUploadPresenter. The returned path is then passed to
 * OCRExtractPresenter along with the font mode the user chose. A successful extraction gets the
 * local image path attached and opens a result page. Each time the screen appears it checks for
 * privacy agreement, and the rewarded-ad helper is only created after agreement.
 */
package cn.prirenia.tools.ocr;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.data.NPFileManager;
import cn.prirenia.common.data.NPSdkConfig;
import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.common.features.ad.RewardVodAdHelper;
import cn.prirenia.common.features.picker.NPImagePicker;
import cn.prirenia.common.features.privacy.NPPrivacyRequireDialog;
import cn.prirenia.tools.R;
import cn.prirenia.tools.analytics.NPToolsEvent;
import cn.prirenia.tools.router.NPToolsRouter;
import cn.prirenia.uikit.logger.Logger;
import cn.prirenia.uikit.utils.PermissionHelper;
import cn.prirenia.uikit.utils.ToastUtils;

public class OCRHomeFragment extends BaseFragment implements
        OCRUploadPresenter.OCRUploadView,
        OCRExtractPresenter.OCRExtractView {

    /**
     * Request code under which OCRCropFragment returns its result here; onActivityResult uses it
     * to tell crop results apart from the image picker's own codes.
     */
    private static final int REQUEST_CROP_IMAGE = 144;

    private NPImagePicker mImagePicker;

    private OCRUploadPresenter mUploadPresenter;
    private OCRExtractPresenter mExtractPresenter;

    private TextView mNormalFontTV;
    private TextView mManualFontTV;

    /**
     * Path of the image being recognised: first the picked image's path, then replaced by the
     * cropped file's path, and finally copied onto the extraction result.
     */
    private String mCurrentImagePath;

    /**
     * Stays null until checkPrivacyRequire finds the privacy agreement given, so no ad is loaded
     * before that.
     */
    private RewardVodAdHelper mRewardVodAdHelper;

    @Override
    protected int layoutId() {
        return R.layout.ocr_fragment_home;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.ocr_home_back_btn).setOnClickListener(this::onBackClick);
        mNormalFontTV = view.findViewById(R.id.ocr_home_normal_font_btn);
        mManualFontTV = view.findViewById(R.id.ocr_home_manual_font_btn);
        // Normal font mode is the default; the two click handlers keep exactly one of the pair
        // selected, and isManualFont reads that selection.
        mNormalFontTV.setSelected(true);
        mNormalFontTV.setOnClickListener(this::onNormalFontClick);
        mManualFontTV.setOnClickListener(this::onManualFontClick);
        view.findViewById(R.id.ocr_home_album_btn).setOnClickListener(this::onAlbumClick);
        view.findViewById(R.id.ocr_home_camera_btn).setOnClickListener(this::onCameraClick);

        // The picker reports through mOnImagePickListener, and both presenters call back into this
        // fragment as their view until onDestroyView detaches them.
        mImagePicker = new NPImagePicker(this);
        mImagePicker.setOnImagePickListener(mOnImagePickListener);
        mUploadPresenter = new OCRUploadPresenter(getActivity());
        mUploadPresenter.attachView(this);
        mExtractPresenter = new OCRExtractPresenter(getActivity());
        mExtractPresenter.attachView(this);
    }

    @Override
    protected void onViewAppeared() {
        // Privacy is checked on every appearance before anything else; initOss returns at once
        // once the uploader has been configured.
        checkPrivacyRequire();
        super.onViewAppeared();
        mUploadPresenter.initOss();
    }

    @Override
    protected void onViewAppearFirstly() {
        super.onViewAppearFirstly();
        // The helper exists here only if privacy had already been agreed when checkPrivacyRequire
        // ran in onViewAppeared.
        if (mRewardVodAdHelper != null) {
            mRewardVodAdHelper.loadAd();
        }
    }

    @Override
    public void onDestroyView() {
        if (mUploadPresenter != null) {
            mUploadPresenter.detachView();
        }
        if (mExtractPresenter != null) {
            mExtractPresenter.detachView();
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent starts no upload. Codes other than the crop code go to the image picker,
        // which answers through mOnImagePickListener.
        if (requestCode == REQUEST_CROP_IMAGE) {
            if (data != null) {
                String imagePath = OCRCropFragment.getCropResultPath(data);
                mCurrentImagePath = imagePath;
                // The upload runs 350 ms later under a random .png name, so the uploaded object
                // name does not depend on the local file name.
                new Handler().postDelayed(() -> {
                    String imageName = NPFileManager.randomFileName() + ".png";
                    mUploadPresenter.uploadImage(imageName, imagePath);
                }, 350);
            }
        } else {
            mImagePicker.onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void checkPrivacyRequire() {
        if (NPPrivacyRequireDialog.isPrivacyAgree()) {
            if (mRewardVodAdHelper == null) {
                mRewardVodAdHelper = new RewardVodAdHelper(getActivity());
            }

        } else {
            NPPrivacyRequireDialog dialog = new NPPrivacyRequireDialog(getContext());
            // Agreeing runs the check again, which creates the ad helper if agreement is now
            // recorded; declining leaves the screen.
            dialog.callback = (dlg, isAgree) -> {
                if (isAgree) {
                    checkPrivacyRequire();
                } else {
                    onNavigationBackPressed();
                }
            };
            dialog.show();
        }
    }

    private void onBackClick(View view) {
        requireNavigationFragment().popFragment(true);
    }

    private void onNormalFontClick(View view) {
        mNormalFontTV.setSelected(true);
        mManualFontTV.setSelected(false);
    }

    private void onManualFontClick(View view) {
        mNormalFontTV.setSelected(false);
        mManualFontTV.setSelected(true);
    }

    private void onAlbumClick(View view) {
        // The picker's own cropping is off because OCRCropFragment crops after the pick; the
        // event's first argument is true for album and false for camera.
        mImagePicker.setCropEnable(false);
        mImagePicker.pickerFromAlbum();
        NPToolsEvent.onOcrExtractEvent(true, isManualFont());
    }

    private void onCameraClick(View view) {
        // When the permission helper returns false, nothing is picked and no event is logged.
        if (!PermissionHelper.requirePickVideosPermissions(getActivity())) {
            return;
        }
        mImagePicker.setCropEnable(false);
        mImagePicker.pickFromCamera();
        NPToolsEvent.onOcrExtractEvent(false, isManualFont());
    }

    private boolean isManualFont() {
        return mManualFontTV.isSelected();
    }

    // 选图后进入裁剪页面
    private final NPImagePicker.OnImagePickListener mOnImagePickListener = new NPImagePicker.OnImagePickListener() {
        @Override
        public void onImagePicked(Bitmap bitmap, Uri imageUri, String urlPath) {
            mCurrentImagePath = urlPath;
            OCRCropFragment fragment = new OCRCropFragment();
            fragment.setArgImageUri(imageUri);
            // Setting this fragment as target with REQUEST_CROP_IMAGE sends the crop page's result
            // back to onActivityResult.
            fragment.setTargetFragment(self(), REQUEST_CROP_IMAGE);
            requireNavigationFragment().pushFragment(fragment, true);
        }

        @Override
        public void onImagePickFailed(String message) {
            ToastUtils.toast(message);
        }
    };

    @Override
    public void onUploadSuccess(String ossPath) {
        Logger.d("ossPath: " + ossPath);
        // The font mode is read when the upload finishes, so a toggle made during the upload
        // applies to this extraction.
        mExtractPresenter.ocrExtract(ossPath, isManualFont());
    }

    @Override
    public void onUploadFailed(String errMessage) {
        NPAlertDialog.alert(getContext(), "上传失败", errMessage, null);
    }

    @Override
    public void onExtractSuccess(OCRResultData resultData) {
        resultData.imageFilePath = mCurrentImagePath;
        // The result now carries the image path, and the SDK configuration picks which of the two
        // result pages opens.
        if (NPSdkConfig.isExtractApp()) {
            NPToolsRouter.gotoOcrResultPage2(self(), resultData);
        } else {
            NPToolsRouter.gotoOcrResultPage(self(), resultData);
        }
    }

    @Override
    public void onExtractFailed(String errMessage) {
        NPAlertDialog dialog = new NPAlertDialog(getActivity());
        dialog.dialogTitle = "转换失败";
        dialog.dialogMessage = errMessage;
        dialog.dialogTitleIconRes = R.drawable.cw_extracting_fail_icon;
        // Giving up only closes the dialog; retrying hands control to the extract presenter's
        // retry.
        dialog.addAction(new NPAlertDialog.Action("放弃", null));
        dialog.addAction(new NPAlertDialog.Action("重试", action -> {
            mExtractPresenter.retry();
        }).setPositiveStyle());
        dialog.show();
    }

}
