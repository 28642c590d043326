/*
 * Shows a bottom sheet for choosing a chat background, either from a horizontal strip of preset
 * colors or from a photo picked in the album. Both kinds of result leave through the single
 * OnColorPickListener. A color tap goes from the adapter's delegate to getColor and then
 * onColorPicked. An album pick passes a permission check, is started by NPImagePicker, and its
 * result comes back through onActivityResult to reach onImagePicked with a file path. The adapter
 * and picker are only created in onViewCreated, so the tap, album and result paths all depend on
 * the view having been created first.
 */
package cn.prirenia.tools.chatvideo.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.common.base.BaseBottomSheetDialogFragment;
import cn.prirenia.common.features.picker.NPImagePicker;
import cn.prirenia.tools.R;
import cn.prirenia.uikit.recyclerview.NPRecyclerView2;
import cn.prirenia.uikit.utils.PermissionHelper;

public class CVBgSettingFragment extends BaseBottomSheetDialogFragment {

    private NPImagePicker mImagePicker;
    private CVColorPickAdapter mColorAdapter;

    // region 更换颜色
    private final NPRecyclerView2.AdapterDelegate2 mDelegate2 = new NPRecyclerView2.AdapterDelegate2() {
        @Override
        public void onItemSelected(View itemView, int adapterPosition) {
            // With no listener set, the tap still changes the highlighted item but the color goes
            // nowhere.
            if (mOnColorPickListener != null) {
                // adapterPosition indexes straight into the adapter's color list, so position 0
                // yields the first preset.
                mOnColorPickListener.onColorPicked(mColorAdapter.getColor(adapterPosition));
            }
        }
    };

    private OnColorPickListener mOnColorPickListener;

    public void setOnColorPickListener(OnColorPickListener onColorPickListener) {
        mOnColorPickListener = onColorPickListener;
    }

    public interface OnColorPickListener {
        void onColorPicked(int color);

        void onImagePicked(String beautifiedPath);
    }
    // endregion

    @Override
    protected int layoutId() {
        return R.layout.cv_fragment_chat_bg;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        root.findViewById(R.id.cv_dialog_close_btn).setOnClickListener(v -> {
            dismiss();
        });
        root.findViewById(R.id.cv_album_btn).setOnClickListener(this::onAlbumClick);

        RecyclerView mColorRecyclerView = root.findViewById(R.id.cv_recycler_view);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mColorRecyclerView.setLayoutManager(layoutManager);

        // 预设色盘
        mColorAdapter = new CVColorPickAdapter();
        // Highlights the first preset when the sheet opens, before any tap.
        mColorAdapter.setSelectedPosition(0);
        mColorAdapter.setAdapterDelegate2(mDelegate2);
        mColorRecyclerView.setAdapter(mColorAdapter);

        // 从相册中直接选取图片
        mImagePicker = new NPImagePicker(this);
        // Cropping is switched off, so the album image is delivered as chosen.
        mImagePicker.setCropEnable(false);
        mImagePicker.setOnImagePickListener(new NPImagePicker.OnImagePickListener() {
            @Override
            public void onImagePicked(Bitmap image, Uri uri, String path) {
                if (mOnColorPickListener != null) {
                    // Only the file path is passed on; the Bitmap and Uri from the picker are
                    // dropped here.
                    mOnColorPickListener.onImagePicked(path);
                }
            }

            // Failures are ignored, so the sheet simply stays open with nothing reported.
            @Override
            public void onImagePickFailed(String message) {
            }
        });
    }

    private void onAlbumClick(View v) {
        // The picker is launched only when this permission helper returns true; otherwise the
        // click does nothing further.
        if (PermissionHelper.requirePickVideosPermissions(getActivity())){
            mImagePicker.pickerFromAlbum();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker was built with this fragment, so the album result has to be forwarded here to
        // reach the listener set in onViewCreated.
        mImagePicker.onActivityResult(requestCode, resultCode, data);
    }

}
