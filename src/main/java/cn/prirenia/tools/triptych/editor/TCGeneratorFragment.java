/*
 * Shows three video items, each with a poster image taken from a list of file paths given as an
 * argument, and lets the user pick a video for each item. Picking a video needs permission, then
 * opens a single-video Matisse picker; the result goes to the item remembered in
 * mCurrentItemIndex. Generating first checks that every item has a video, then merges them one at
 * a time. Each successful merge writes a numbered MP4, scans it into the gallery and starts the
 * next. Saving writes the poster images to the album on a worker thread. An analytics record
 * created on first appearance supplies the id that the export events need.
 */
package cn.prirenia.tools.triptych.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.data.BitmapHelper;
import cn.prirenia.common.data.NPFileManager;
import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.common.dialog.NPWaitingDialog;
import cn.prirenia.common.media.NPVideoPreviewFragment;
import cn.prirenia.common.util.NPArrays;
import cn.prirenia.tools.R;
import cn.prirenia.tools.triptych.analytics.TCAnalyticPresenter;
import cn.prirenia.tools.triptych.data.TCConstants;
import cn.prirenia.tools.triptych.util.MyVideoMergeOption;
import cn.prirenia.tools.triptych.util.MyVideoMerger3;
import cn.prirenia.uikit.fragment.FragmentUtils;
import cn.prirenia.uikit.utils.NPAlbumUtils;
import cn.prirenia.uikit.utils.PermissionHelper;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;
import cn.prirenia.uikit.widget.NPTextView;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置替换视频、预览、视频合成等操作。
 */
public class TCGeneratorFragment extends BaseFragment implements TCAnalyticPresenter.AnalyticsView {
    /**
     * Request code that ties the Matisse picker result back to onActivityResult.
     */
    private static final int REQ_CODE_PICK_VIDEO = 77;
    private static final String ARG_BITMAP = "BITMAP";
    private static final String ARG_BITMAP_LIST = "BITMAP_LIST";
    private final List<TCGeneratorVideoItemView> mVideoItemViews = new ArrayList<>();
    /**
     * Both base names are generated once per fragment instance, so every output of one session
     * shares a base name with a _01, _02... suffix.
     */
    private final String mSaveCoverName = TCConstants.newTriptychCoverName();
    private final String mSaveVideoName = TCConstants.newTriptychVideoName();
    private TCAnalyticPresenter mAnalyticPresenter;
    private NPTextView mGenerateBtn;
    private NPTextView mSaveToAlbumBtn;
    private NPWaitingDialog mWaitingDialog;
    /**
     * Poster file paths in item order; the save and merge code reads them by index, so there must
     * be one per item.
     */
    private List<String> mPosterPathList;
    private String mRecordId;
    /**
     * Item tapped last; set before the picker opens and read when its result arrives.
     */
    private int mCurrentItemIndex = 0;
    private final MyVideoMerger3 videoMerger3 = new MyVideoMerger3();

    public void setArgBitmap(Bitmap bitmap) {
        FragmentUtils.setArg(this, ARG_BITMAP, bitmap);
    }

    public void setArgBitmapList(ArrayList<String> pathList) {
        FragmentUtils.setStringArrayArg(this, ARG_BITMAP_LIST, pathList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPosterPathList = FragmentUtils.getStringArrayArg(this, ARG_BITMAP_LIST);
    }

    @Override
    protected int layoutId() {
        return R.layout.tc_fragment_generator;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 初始化各个元件
        mVideoItemViews.clear();
        // Exactly three items are expected; their order here is the index used for posters, videos
        // and output names.
        mVideoItemViews.add((TCGeneratorVideoItemView) view.findViewById(R.id.tc_generator_item1));
        mVideoItemViews.add((TCGeneratorVideoItemView) view.findViewById(R.id.tc_generator_item2));
        mVideoItemViews.add((TCGeneratorVideoItemView) view.findViewById(R.id.tc_generator_item3));
        for (int i = 0; i < mVideoItemViews.size(); i++) {
            TCGeneratorVideoItemView videoItemView = mVideoItemViews.get(i);
            // The tag holds the item's index, which onGenerateItemClick reads back.
            videoItemView.setTag(i);
            videoItemView.setOnPlayListener((itemView, index) -> onPlayClick(itemView, index));
            videoItemView.setOnClickListener(v -> onGenerateItemClick(v));
        }

        mGenerateBtn = (NPTextView) view.findViewById(R.id.tc_generator_generate_btn);
        mGenerateBtn.setOnClickListener(v -> onGenerateClick(v));

        mSaveToAlbumBtn = (NPTextView) view.findViewById(R.id.tc_generator_save_btn);
        mSaveToAlbumBtn.setOnClickListener(v -> onSaveToAlbumClick(v));

        // Posters are applied only when the list size matches the item count exactly; otherwise
        // the items keep no image.
        if (mPosterPathList != null && mPosterPathList.size() == mVideoItemViews.size()) {
            for (int i = 0; i < mPosterPathList.size(); i++) {
                String posterPath = mPosterPathList.get(i);
                mVideoItemViews.get(i).setImage(posterPath);
            }
        }

        mWaitingDialog = new NPWaitingDialog(getContext());
        mAnalyticPresenter = new TCAnalyticPresenter(getActivity());
        mAnalyticPresenter.attachView(this);
    }

    @Override
    protected void onViewAppearFirstly() {
        super.onViewAppearFirstly();
        // Starts creating the analytics record once, on first appearance; its id arrives later
        // through onGetRecord.
        mAnalyticPresenter.createRecord();
    }

    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();
    }

    @Override
    public void onDestroyView() {
        mAnalyticPresenter.detachView();
        super.onDestroyView();
    }

    private void gotoPickVideo() {
        Matisse.from(this) //
                .choose(MimeType.ofVideo()) //
                .showSingleMediaType(true) //
                .capture(false) //
                .maxSelectable(1) //
                .thumbnailScale(0.7f) //
                .theme(R.style.Matisse_Zhihu) //
                .forResult(REQ_CODE_PICK_VIDEO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 选取视频的权限请求
        if (requestCode == PermissionHelper.PERMISSION_REQUEST_CODE_PICK_VIDEO) {
            // A pick-video permission result opens the picker only if every permission was
            // granted; otherwise the denial alert is shown.
            boolean allGranted = PermissionHelper.isAllGranted(grantResults);
            if (allGranted) {
                gotoPickVideo();
            } else {
                PermissionHelper.alertPermissionDenied(getActivity(), null);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_PICK_VIDEO && resultCode == Activity.RESULT_OK) {
            // A null result shows a toast; an empty path list is ignored without a message.
            if (data == null) {
                ToastUtils.toast("选取视频失败");
                return;
            }

            List<String> pathList = Matisse.obtainPathResult(data);
            if (pathList.size() < 1) {
                return;
            }

            // Only the first path is used, since the picker allows one selection.
            String videoPath = pathList.get(0);
            // The null check covers the case where no item exists at the remembered index.
            TCGeneratorVideoItemView videoItemView = NPArrays.getItemData(mVideoItemViews, mCurrentItemIndex);
            if (videoItemView != null) {
                videoItemView.setSelectedVideoPath(videoPath);
            }
        }
    }

    private void onPlayClick(TCGeneratorVideoItemView itemView, int index) {
        String videoPath = itemView.getSelectedVideoPath();
        NPVideoPreviewFragment fragment = new NPVideoPreviewFragment();
        fragment.setArgVideoPath(videoPath);
        requireNavigationFragment().pushFragment(fragment, true);
    }

    private void onGenerateItemClick(View v) {
        mCurrentItemIndex = (int) v.getTag();

        // The picker opens here only when requirePickVideosPermissions returns true; otherwise it
        // is opened from onRequestPermissionsResult once permission is granted.
        if (PermissionHelper.requirePickVideosPermissions(getActivity())) {
            gotoPickVideo();
        }
    }

    private void onSaveToAlbumClick(View v) {
        mSaveToAlbumBtn.setEnabled(false);

        mWaitingDialog.setMessage("保存中...");
        mWaitingDialog.setCancelable(false);
        mWaitingDialog.show();

        // Each poster is decoded and written to the album on a worker thread. Index 0 is saved as
        // the cover name plus "_01", then "_02", and so on. The dialog is dismissed and the alert
        // shown back on the UI thread.
        new Thread(() -> {
            for (int i = 0; i < mPosterPathList.size(); i++) {
                Bitmap combined = BitmapFactory.decodeFile(mPosterPathList.get(i));
                BitmapHelper.saveBitmap2Album(getContext(), combined, mSaveCoverName + StringUtils.format("_%02d", i + 1));
                combined.recycle();
            }

            runOnUiThread(() -> {
                mWaitingDialog.dismiss();
                NPAlertDialog.alert(getContext(), "已保存至相册", null);
            });
        }).start();

        // The export event is logged when saving starts, not when it finishes, and only once a
        // record id has arrived.
        if (StringUtils.isNotBlank(mRecordId)) {
            mAnalyticPresenter.exportImageAction(mRecordId);
        }

        mSaveToAlbumBtn.setEnabled(true);
    }

    private void onGenerateClick(View v) {
        mGenerateBtn.setEnabled(false);
        // 检测所有视频都已选择，否则弹出提示框
        boolean allValid = true;
        // Stops at the first item with a blank video path; one missing video blocks the whole
        // merge.
        for (TCGeneratorVideoItemView videoItemView : mVideoItemViews) {
            String selectedVideoPath = videoItemView.getSelectedVideoPath();
            if (StringUtils.isBlank(selectedVideoPath)) {
                allValid = false;
                break;
            }
        }
        if (!allValid) {
            NPAlertDialog.alert(getContext(), "请确认所有封面都选择了视频", null);
            mGenerateBtn.setEnabled(true);
            return;
        }

        // Starts the chain at the first item; each later item is started from the previous item's
        // success callback.
        mergeVideo3(0);
        if (StringUtils.isNotBlank(mRecordId)) {
            mAnalyticPresenter.exportVideoAction(mRecordId);
        }

        mGenerateBtn.setEnabled(true);
    }

    private void mergeVideo3(final int index) {
        // The chain ends after the third item, or early when the fragment is detached or not
        // resumed. Both cases report completion through the same message.
        if (index >= 3 || getContext() == null || !isResumed()) {
            notifyMergeComplete();
            return;
        }
        mWaitingDialog.setMessage("正在合成视频" + (index + 1));
        mWaitingDialog.setCancelable(false);
        mWaitingDialog.show();

        Bitmap mark = BitmapFactory.decodeFile(mPosterPathList.get(index));
        String videoPath = mVideoItemViews.get(index).getSelectedVideoPath();

        MyVideoMergeOption mergeOption = new MyVideoMergeOption();
        mergeOption.setVideoPath(index, mark, videoPath);
        mark.recycle();

        // For example, index 0 writes "/<video name>_01.mp4" under the gallery path.
        String saveName = StringUtils.format("/%s_%02d.mp4", mSaveVideoName, (index + 1));
        final String savePath = NPFileManager.galleryPath() + saveName;
        mergeOption.setOutPath(savePath);
        // On success, the output file is scanned into the media store and the next index is
        // merged. Any failure stops the chain and shows the failure alert.
        videoMerger3.mergePoster(mergeOption, new MyVideoMerger3.ResultListener() {
            @Override
            public void onExecuteSuccess(String message) {
                if (getContext() != null) {
                    NPAlbumUtils.scanMedias(getContext(), savePath);
                    mergeVideo3(index + 1);
                }
            }

            @Override
            public void onExecuteFailed(String message) {
                notifyMergeFailed();
            }
        });
    }

    private void notifyMergeComplete() {
        // Wrapped in runOnUiThread because it touches the dialog and is reached from merge
        // callbacks as well as from UI code.
        runOnUiThread(() -> {
            mWaitingDialog.dismiss();
            NPAlertDialog.alert(getContext(), "合成结束并保存至相册", null);
        });
    }

    private void notifyMergeFailed() {
        runOnUiThread(() -> {
            mWaitingDialog.dismiss();
            NPAlertDialog.alert(getContext(), "合成失败", null);
        });
    }

    @Override
    public void onGetRecord(String recordId) {
        // Until this arrives, both export analytics events are skipped.
        mRecordId = recordId;
    }
}
