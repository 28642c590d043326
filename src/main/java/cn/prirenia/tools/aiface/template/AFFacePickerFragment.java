/*
 * Bottom sheet that lets the user pick one cached face, add new faces, or delete old ones, and
 * then returns the choice. New faces come from NPImagePicker with cropping at a 320 by 320 output
 * size. Each picked bitmap is saved into the face cache, and the adapter is then reloaded from
 * disk. A long press confirms and then deletes a face from both disk and list. Committing
 * dismisses the sheet and publishes the selected path in a result Bundle, which callers read with
 * getFaceImagePath.
 */
package cn.prirenia.tools.aiface.template;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.common.base.BaseBottomSheetDialogFragment;
import cn.prirenia.common.features.picker.NPImagePicker;
import cn.prirenia.tools.R;
import cn.prirenia.uikit.actionsheet.ActionHandler;
import cn.prirenia.uikit.actionsheet.ActionSheet;
import cn.prirenia.uikit.actionsheet.ActionSheetAction;
import cn.prirenia.uikit.recyclerview.HorizonSpacingItemDecoration;
import cn.prirenia.uikit.utils.PermissionHelper;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;

public class AFFacePickerFragment extends BaseBottomSheetDialogFragment
        implements AFFaceAdapter.AdapterDelegate {

    /**
     * Returns null if the Bundle has no entry under the result key.
     */
    public static String getFaceImagePath(@NonNull Bundle result) {
        return result.getString(RESULT_KEY_FACE_IMAGE_PATH);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int layoutId() {
        return R.layout.ai_face_fragment_face_picker;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Cropping is enabled with a requested output of 320 by 320, so added faces are stored as
        // square images.
        mImagePicker = new NPImagePicker(this);
        mImagePicker.setCropEnable(true);
        mImagePicker.setCropOutWidth(320);
        mImagePicker.setCropOutHeight(320);

        mImagePicker.setOnImagePickListener(mImagePickListener);

        View closeBtn = view.findViewById(R.id.face_picker_close_btn);
        closeBtn.setOnClickListener(this::onCloseClick);

        View addBtn = view.findViewById(R.id.face_picker_add_btn);
        addBtn.setOnClickListener(this::onAddClick);

        View commitBtn = view.findViewById(R.id.face_picker_commit_btn);
        commitBtn.setOnClickListener(this::onCommitClick);

        RecyclerView recyclerView = view.findViewById(R.id.face_picker_recycler_view);

        HorizonSpacingItemDecoration itemDecoration = new HorizonSpacingItemDecoration();
        itemDecoration.setMiddleSpacing(ResUtils.dp2px(10));
        recyclerView.addItemDecoration(itemDecoration);

        mFaceAdapter = new AFFaceAdapter();
        mFaceAdapter.setAdapterDelegate(this);
        // The list starts with the faces already on disk, and setFaceCacheList also selects the
        // first one when the list is not empty.
        mFaceAdapter.setFaceCacheList(AFFaceCacheManager.readFaceCache(getContext()));
        recyclerView.setAdapter(mFaceAdapter);

        mFaceAdapter.selectFirst();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void notifyResult(String faceImagePath) {
        Bundle result = new Bundle();
        result.putString(RESULT_KEY_FACE_IMAGE_PATH, faceImagePath);
        setFragmentResult(result);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker is given activity results here, so without this call its pick listener below
        // would not be reached.
        mImagePicker.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void onAddClick(View v) {
        // The action sheet opens only when PermissionHelper reports that the needed permissions
        // are granted; otherwise this tap does nothing.
        if (PermissionHelper.requirePickVideosPermissions(getActivity())) {
            mImagePicker.showActionSheet();
        }
    }

    private void onCommitClick(View v) {
        // With no selection, a toast asks the user to choose a face, the sheet stays open and no
        // result is set. With a selection, the sheet is dismissed before the result Bundle is
        // published.
        String facePath = mFaceAdapter.getSelectedFacePath();
        if (StringUtils.isBlank(facePath)) {
            ToastUtils.toast("请选择需要替换的人脸");
            return;
        }
        dismiss();
        notifyResult(facePath);
    }

    private final NPImagePicker.OnImagePickListener mImagePickListener =
            new NPImagePicker.OnImagePickListener() {
                // The path returned by the save is not used directly. Instead the whole list is
                // reread from disk, which also resets the selection to the first entry.
                @Override
                public void onImagePicked(@NonNull Bitmap image, Uri imageUri, String imageFilePath) {
                    Context ctx = requireContext();
                    AFFaceCacheManager.saveImageToFaceCache(ctx, image);
                    mFaceAdapter.setFaceCacheList(AFFaceCacheManager.readFaceCache(getContext()));
                }

                @Override
                public void onImagePickFailed(String errMsg) {
                    ToastUtils.toast(errMsg);
                }
            };

    private NPImagePicker mImagePicker;
    private AFFaceAdapter mFaceAdapter;

    @Override
    public boolean onItemLongClick(AFFaceAdapter adapter, final int position) {
        final String faceFilePath = adapter.getItemData(position);
        if (StringUtils.isNotBlank(faceFilePath)) {
            ActionSheet actionSheet = new ActionSheet(getContext());
            actionSheet.setMessage("确认删除该人脸吗？");
            actionSheet.addAlertAction(new ActionSheetAction(2,
                    "删除", new ActionHandler() {
                @Override
                public void onActionClicked(ActionSheet actionSheet, ActionSheetAction action) {
                    // The file is deleted first and then the row at the position captured when the
                    // long press happened.
                    AFFaceCacheManager.deleteFace(faceFilePath);
                    adapter.deleteItem(position);
                }
            }));
            actionSheet.addAlertAction(ActionSheetAction.cancelAction("取消", null));
            actionSheet.show(true);
            return true;
        }
        return false;
    }

    private static final String RESULT_KEY_FACE_IMAGE_PATH = "af_face_image_path";
}
