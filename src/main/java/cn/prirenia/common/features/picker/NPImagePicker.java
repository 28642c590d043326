/*
 * Picks one image from the camera or the gallery, can follow it with a square crop through the
 * system crop intent, then decodes the result into a Bitmap. The Bitmap, its Uri and its file path
 * go to an OnImagePickListener. Every launch goes through mFragment.startActivityForResult, so the
 * host fragment must forward its onActivityResult calls here. Camera and crop output go to fixed
 * files in the external cache directory. The capture path is rebuilt when the result returns,
 * while the crop Uri is created once and cached.
 */
package cn.prirenia.common.features.picker;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import cn.prirenia.common.data.NPCommonConfig;
import cn.prirenia.uikit.actionsheet.ActionHandler;
import cn.prirenia.uikit.actionsheet.ActionSheet;
import cn.prirenia.uikit.actionsheet.ActionSheetAction;
import cn.prirenia.uikit.logger.Logger;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class NPImagePicker {

    /**
     * Absolute path of capture_temp.png, refreshed each time getCaptureOutputFile runs. It is used
     * as the real path when a camera shot skips cropping.
     */
    private String mCaptureOutputPath;
    /**
     * Set together with mCropOutputUri by getCropOutUri and kept for the picker's lifetime, so
     * every crop writes into the same crop_temp.png.
     */
    private String mCropOutputPath;
    private Uri mCropOutputUri;
    /**
     * These codes are passed to the host fragment's startActivityForResult and matched again in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_CAMERA = 0;
    private static final int REQUEST_CODE_PICK = 1;
    private static final int REQUEST_CODE_CROP = 2;
    private Fragment mFragment;
    private OnImagePickListener mOnImagePickListener;
    /**
     * Opaque value that is only stored and returned by the accessors; nothing else in this class
     * reads it.
     */
    private int mTag;
    /**
     * When true, camera and gallery results go through startCropImage before decoding; when false
     * they are decoded directly.
     */
    private boolean mCropEnable = true;
    private int mCropOutWidth;
    private int mCropOutHeight;

    public void setTag(int tag) {
        mTag = tag;
    }

    public int getTag() {
        return mTag;
    }

    /**
     * Crop output defaults to a 300 dp square, converted to pixels for the crop intent's outputX
     * and outputY.
     */
    public NPImagePicker(Fragment fragment) {
        mFragment = fragment;
        mCropOutHeight = ResUtils.dp2px(300);
        mCropOutWidth = ResUtils.dp2px(300);
    }

    /**
     * Drops the fragment and listener references. After this the picker must not be used, because
     * getActivity and every launch dereference mFragment.
     */
    public void destroy() {
        mFragment = null;
        mOnImagePickListener = null;
    }

    public void setOnImagePickListener(OnImagePickListener listener) {
        mOnImagePickListener = listener;
    }

    /**
     * Offers camera and album actions plus a cancel action with no handler. Each chosen action
     * only starts its activity, and its result still arrives through onActivityResult.
     */
    public void showActionSheet() {
        ActionSheet as = new ActionSheet(getActivity());
        as.addAlertAction(new ActionSheetAction(0, "拍摄", new ActionHandler() {
            @Override
            public void onActionClicked(ActionSheet actionSheet, ActionSheetAction action) {
                pickFromCamera();
            }
        }));
        as.addAlertAction(new ActionSheetAction(0, "相册选取", new ActionHandler() {
            @Override
            public void onActionClicked(ActionSheet actionSheet, ActionSheetAction action) {
                pickerFromAlbum();
            }
        }));
        as.addAlertAction(new ActionSheetAction(1, "取消", null));
        as.show(true);
    }

    public void pickerFromAlbum() {
        // ACTION_PICK on the external images collection returns a content Uri in the result
        // Intent's data, which the REQUEST_CODE_PICK branch reads.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, null);
        photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        mFragment.startActivityForResult(photoPickerIntent, REQUEST_CODE_PICK);
    }

    public void pickFromCamera() {
        // 指定拍照 intent
        Intent photoCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 相机照片输出路径
        File captureOutputFile = getCaptureOutputFile();
        // From API 24 a file Uri can't be handed to another app, so the file is shared through the
        // configured FileProvider authority. Older versions use the plain file Uri.
        Uri fileUri = Build.VERSION.SDK_INT >= 24 ?
                FileProvider.getUriForFile(getActivity(), NPCommonConfig.getFileProvider(getActivity()), captureOutputFile)
                : Uri.fromFile(captureOutputFile);
        photoCapture.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        photoCapture.putExtra("return-data", false);

        mFragment.startActivityForResult(photoCapture, REQUEST_CODE_CAMERA);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_CANCELED is filtered out, and any other result code is handled as success. A
        // request code other than the three below matches no case and does nothing.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        Uri crop = null;
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                // The camera result carries no image, so the photo is found by rebuilding the same
                // capture_temp.png Uri used at launch. This also refreshes mCaptureOutputPath.
                File captureOutputFile = getCaptureOutputFile();
                Uri fileUri = Build.VERSION.SDK_INT >= 24 ?
                        FileProvider.getUriForFile(getActivity(),
                                NPCommonConfig.getFileProvider(getActivity()),
                                captureOutputFile) :
                        Uri.fromFile(captureOutputFile);
                if (mCropEnable) {
                    startCropImage(fileUri, true);
                } else {
                    handleCropOutput(fileUri, mCaptureOutputPath);
                }
                break;
            case REQUEST_CODE_PICK:

                Uri pickOutputUri = data.getData();

                if (pickOutputUri == null) {
                    return;
                }

                if (mCropEnable) {
                    startCropImage(pickOutputUri, false);
                } else {
                    // Without cropping, the path comes from the MediaStore DATA column. If that
                    // lookup gives null, handleCropOutput reports failure.
                    handleCropOutput(pickOutputUri, getRealPathFromURI(data.getData()));
                }
                break;
            case REQUEST_CODE_CROP:

                // The crop app writes to the cached output Uri and returns no data, so the image
                // is read back from mCropOutputUri and mCropOutputPath.
                crop = mCropOutputUri;
                if (crop == null) {
                    return;
                }
                handleCropOutput(crop, mCropOutputPath);
                break;
        }
    }

    /**
     * A null source does nothing. The intent asks for a 1:1 crop scaled to mCropOutWidth ×
     * mCropOutHeight, saved as PNG to the shared crop Uri. return-data is false, so no Bitmap
     * travels in the result Intent.
     */
    public void startCropImage(Uri sourceUri, boolean fromCamera) {
        if (sourceUri == null) {
            return;
        }

        final int outWidth = mCropOutWidth;
        final int outHeight = mCropOutHeight;

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(sourceUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outWidth);
        intent.putExtra("outputY", outHeight);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);

        intent.putExtra("return-data", false);
        Uri uri = getCropOutUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        if (Build.VERSION.SDK_INT >= 24) {

            // A camera source is a FileProvider Uri owned by this app, so the receiving crop
            // activity needs read and write grants on the intent.
            if (fromCamera) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            // The activity the user will pick isn't known in advance, so each one that can handle
            // the crop intent gets read and write access to the output Uri. If none exists, a
            // toast is shown and nothing is launched. Below API 24 this check is skipped and the
            // intent is started directly.
            List<ResolveInfo> resInfoList = getActivity().getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resInfoList.size() > 0) {
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    getActivity().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            } else {
                Logger.d("没有合适的相机应用程序");
                ToastUtils.toastLong("没有合适的相机应用程序");
                return;
            }
        }

        mFragment.startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    /**
     * Decodes the full image from the Uri, and an IOException leaves bitmap null. A null bitmap or
     * null path reports failure; otherwise onImagePicked gets the bitmap, Uri and path. With no
     * listener set, the result is dropped.
     */
    private void handleCropOutput(Uri uri, String realPath) {
        Bitmap bitmap = null;
        try (InputStream in = getActivity().getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap == null || realPath == null) {
            if (mOnImagePickListener != null) {
                mOnImagePickListener.onImagePickFailed("获取图片为空");
            }
        } else if (mOnImagePickListener != null) {
            mOnImagePickListener.onImagePicked(bitmap, uri, realPath);
        }
    }

    private Activity getActivity() {
        return mFragment.getActivity();
    }

    /**
     * Returns null when external cache storage isn't available.
     */
    private String getCachePath() {
        if (getActivity().getExternalCacheDir() == null) {
            return null;
        }
        return getActivity().getExternalCacheDir().getPath();
    }

    private File getCaptureOutputFile() {
        String path = getCachePath();
        File file = new File(path, "capture_temp.png");
        mCaptureOutputPath = file.getAbsolutePath();
        return file;
    }

    /**
     * The file and Uri are created on first use only, and later calls return the cached Uri.
     * deleteOnExit only schedules removal for when the VM exits, so an existing file stays in
     * place and is reused. createNewFile runs only when the file is absent.
     */
    private Uri getCropOutUri() {

        if (mCropOutputUri == null) {
            String path = getCachePath();
            File file = new File(path, "crop_temp.png");
            if (file.exists()) {
                try {
                    file.deleteOnExit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            mCropOutputPath = file.getAbsolutePath();
            if (Build.VERSION.SDK_INT >= 24) {
                mCropOutputUri = FileProvider.getUriForFile(getActivity(), NPCommonConfig.getFileProvider(getActivity()), file);
            } else {
                mCropOutputUri = Uri.fromFile(file);
            }
        }
        return mCropOutputUri;
    }

    /**
     * Finds the MediaStore row whose DATA column equals the file's absolute path and builds a
     * content Uri from its _ID. When no row matches, it inserts a new row with that path and
     * returns the Uri from insert. The cursor is closed on both branches.
     */
    public static Uri imageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /**
     * Queries every column of the Uri and reads the DATA column of the first row. Any exception,
     * or a null cursor, yields null.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String res = null;
        try (Cursor cursor = getActivity().getContentResolver().query(contentUri, null, null, null, null)) {
            if (null != cursor) {
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                res = cursor.getString(column_index);
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Read in onActivityResult, so a change applies to results that come back afterward.
     */
    public void setCropEnable(boolean cropEnable) {
        mCropEnable = cropEnable;
    }

    /**
     * Values are pixels, read when startCropImage builds its intent.
     */
    public void setCropOutWidth(int cropOutWidth) {
        mCropOutWidth = cropOutWidth;
    }

    public void setCropOutHeight(int cropOutHeight) {
        mCropOutHeight = cropOutHeight;
    }

    /**
     * onImagePicked gets a non-null bitmap and path. onImagePickFailed gets a message when
     * decoding fails or no path was found.
     */
    public interface OnImagePickListener {

        void onImagePicked(Bitmap bitmap, Uri uri, String filePath);

        void onImagePickFailed(String errorMessage);
    }
}
