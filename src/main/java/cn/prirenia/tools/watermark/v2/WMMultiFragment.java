/*
 * Drives a screen where the user pastes a video link, sends it to WMMultiPresenter for batch
 * parsing, and shows the returned items in a selectable, paged list. First-page results replace
 * the adapter data, and load-more pages, triggered from the refresh footer, append to it. Selected
 * item URLs can be copied to the clipboard as newline-separated text or queued in
 * WMMultiDownloadManager, whose listener swaps the bottom action bar for a progress bar. With
 * adEnable on and a VIP level below 1, each new parse sets mNeedReward, so copy and save first
 * offer a rewarded ad instead of acting.
 */
package cn.prirenia.tools.watermark.v2;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.data.NPPasteBoard;
import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.common.features.ad.RewardVodAdHelper;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.tools.R;
import cn.prirenia.tools.watermark.data.WMResultItemData;
import cn.prirenia.tools.watermark.data.WMTaskItemData;
import cn.prirenia.uikit.recyclerview.NPRecyclerView;
import cn.prirenia.uikit.recyclerview.NPRecyclerView2;
import cn.prirenia.uikit.utils.NPEncodeUtils;
import cn.prirenia.uikit.utils.PermissionHelper;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;
import cn.prirenia.uikit.widget.NPEditText;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;

public class WMMultiFragment extends BaseFragment implements WMMultiPresenter.WMMultiView,
        NPRecyclerView2.AdapterDelegate2 {
    private WMMultiPresenter mPresenter;
    private WMVideoAdLayout mAdLayout;
    private WMMultiDownloadManager mMultiDownloadManager;
    private TextView mResultTv;
    private NPEditText mEditText;
    private final WMMultiAdapter mMultiAdapter = new WMMultiAdapter();

    private MaterialCheckBox mCheckBox;
    private FrameLayout mBottomBar;
    private RewardVodAdHelper mRewardVodAdHelper;

    /**
     * Raised by onStartClick while ads are on and the account is below VIP level 1; while true,
     * copy and save show the reward dialog instead of acting, and only the rewarded ad's listeners
     * clear it.
     */
    private boolean mNeedReward = false;

    private CardView mResultCard;
    private SmartRefreshLayout mRefreshLayout;
    private LinearLayout mActionLL;
    private ConstraintLayout mDownloadingLL;
    private TextView mDownloadingTV;
    private TextView mDownloadingProgressTV;

    /**
     * Read from onViewCreated onward, so it must be set before the view is created; when false the
     * ad layout is never set up, mRewardVodAdHelper stays null and mNeedReward is never raised, so
     * the helper is never reached.
     */
    public boolean adEnable = true;


    @Override
    protected int layoutId() {
        return R.layout.wm_fragment_multi;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEditText = view.findViewById(R.id.wm_deletion_url_edit);
        Button mStartBtn = view.findViewById(R.id.wm_deletion_start_btn);
        mStartBtn.setOnClickListener(this::onStartClick);

        mAdLayout = view.findViewById(R.id.wm_ad_layout);
        if (adEnable) {
            mAdLayout.setup(this);
        }

        // 去水印结果
        mResultCard = view.findViewById(R.id.wm_result_card);
        mResultCard.setVisibility(View.GONE);
        mResultTv = view.findViewById(R.id.wm_result_tv);

        mRefreshLayout = view.findViewById(R.id.wm_result_refresh_layout);
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(requireContext()));
        mRefreshLayout.setOnLoadMoreListener(this::onLoadMore);

        RecyclerView mResultRecyclerView = view.findViewById(R.id.wm_result_recycler_view);
        NPRecyclerView.setupVerticalLayout(mResultRecyclerView);
        mMultiAdapter.setAdapterDelegate2(this);
        mResultRecyclerView.setAdapter(mMultiAdapter);

        mBottomBar = view.findViewById(R.id.wm_multi_bottom_bar);
        mActionLL = view.findViewById(R.id.wm_bottom_action_ll);

        mCheckBox = view.findViewById(R.id.wm_select_all_checkbox);
        // The isPressed check limits this to user taps, so the programmatic setChecked calls in
        // onItemSelected and onItemDeselected do not select or clear every item and overwrite a
        // partial selection.
        mCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                mMultiAdapter.setAllSelected(isChecked);
            }
        });

        View mCopyBtn = view.findViewById(R.id.wm_bottom_copy_btn);
        mCopyBtn.setOnClickListener(this::onCopyLinkClick);

        View mSaveBtn = view.findViewById(R.id.wm_bottom_save_btn);
        mSaveBtn.setOnClickListener(this::onSaveClick);

        mDownloadingLL = view.findViewById(R.id.wm_bottom_downloading_ll);
        mDownloadingTV = view.findViewById(R.id.wm_downloading_tv);
        mDownloadingProgressTV = view.findViewById(R.id.wm_downloading_progress_tv);
        View mDownloadingCancelBtn = view.findViewById(R.id.wm_downloading_cancel_tv);
        mDownloadingCancelBtn.setOnClickListener(v -> {
            mMultiDownloadManager.cancel();
        });

        // The presenter is attached here and detached in onDestroyView, which bounds when its
        // results can reach this fragment.
        mPresenter = new WMMultiPresenter(getActivity());
        mPresenter.attachView(this);

        mMultiDownloadManager = new WMMultiDownloadManager(getActivity());
        // The listener toggles between the copy/save action row and the downloading row for the
        // length of one batch.
        mMultiDownloadManager.setMultiDownloadListener(new WMMultiDownloadManager.MultiDownloadListener() {
            @Override
            public void onDownloadStart(int count) {
                mActionLL.setVisibility(View.GONE);
                mDownloadingLL.setVisibility(View.VISIBLE);
                mDownloadingTV.setText("下载中...");
            }

            @Override
            public void onDownloadProgress(int percent) {
                // For example, a percent of 42 shows as "下载中 42%"; the doubled percent sign yields
                // a literal percent.
                String txt = StringUtils.format("下载中 %d%%", percent);
                mDownloadingProgressTV.setText(txt);
            }

            @Override
            public void onDownloadCountChange(int countTotal, int countDownloaded, int countFailed) {
                // Note the argument order puts downloaded before total; with 5 tasks, 3 done and 1
                // failed this shows "已完成：3/5，失败：1".
                String txt = StringUtils.format("已完成：%d/%d，失败：%d", countDownloaded, countTotal, countFailed);
                mDownloadingTV.setText(txt);
            }

            @Override
            public void onDownloadCompleted() {
                ToastUtils.toast("下载已完成");
                mActionLL.setVisibility(View.VISIBLE);
                mDownloadingLL.setVisibility(View.GONE);
            }
        });

        // Created only with ads on; the copy and save handlers reach it only through mNeedReward,
        // which is never raised otherwise.
        if (adEnable) {
            mRewardVodAdHelper = new RewardVodAdHelper(getActivity());
        }
    }

    @Override
    protected void onViewAppearFirstly() {
        super.onViewAppearFirstly();
        if (adEnable) {
            mAdLayout.loadAd();
        }
    }

    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();
    }

    @Override
    protected void onViewDisappeared() {
        super.onViewDisappeared();
        // Leaving the screen cancels any batch download in progress rather than letting it run in
        // the background.
        if (mMultiDownloadManager != null) {
            mMultiDownloadManager.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        // Detaching before super makes the presenter's hasAttachedView check drop responses that
        // arrive after the view is gone.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroyView();
    }

    @Override
    public void onKeyboardHide() {
        mEditText.clearFocus();
    }

    private void showResult() {
        mResultCard.setVisibility(View.VISIBLE);
        mBottomBar.setVisibility(View.VISIBLE);
    }

    private void hideResult() {
        mResultCard.setVisibility(View.GONE);
        mBottomBar.setVisibility(View.GONE);
    }

    /**
     * A blank errorDesc falls back to the generic "失败" text; the icon on the left switches between
     * success and failure drawables.
     */
    private void setResultSuccess(boolean isSuccess, @Nullable String errorDesc) {
        if (isSuccess) {
            mResultTv.setText("去水印成功");
            mResultTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.wm_deletion_success_icon, 0, 0, 0);
        } else {
            if (StringUtils.isBlank(errorDesc)) {
                mResultTv.setText("失败");
            } else {
                mResultTv.setText(errorDesc);
            }
            mResultTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.wm_deletion_fail_icon, 0, 0, 0);
        }
    }

    /**
     * The presenter ignores this when the last page reported no more data.
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        mPresenter.parseMore();
    }

    /**
     * The "下次再说" action has an empty handler, so dismissing leaves mNeedReward set and the next
     * copy or save asks again; the caller's handler runs only for "观看广告".
     */
    private void showRewardAlert(NPAlertDialog.ActionHandler handler) {
        NPAlertDialog dialog = new NPAlertDialog(getContext());
        dialog.dialogTitle = "温馨提示";
        dialog.dialogMessage = "批量获取需观看一次完整广告，方可保存！";
        dialog.addAction(new NPAlertDialog.Action("下次再说", new NPAlertDialog.ActionHandler() {
            @Override
            public void onActionClick(NPAlertDialog.Action alertAction) {

            }
        }));

        dialog.addAction(new NPAlertDialog.Action("观看广告", handler));
        dialog.show();
    }

    private void onStartClick(View view) {
        if (StringUtils.isBlank(mEditText.getText())) {
            ToastUtils.toast("请输入视频链接");
            return;
        }

        // Hiding the old result and clearing the selection keeps stale items from being copied or
        // saved until the new response arrives.
        hideResult();
        mMultiAdapter.setAllSelected(false);
        String url = mEditText.getText().toString();
        mPresenter.parseUrl(url);

        // Only a parse started with ads on can require a reward.
        if (adEnable) {
            int vipLevel = NPAccountManager.npVipLevel();
            if (vipLevel < 1) {
                mNeedReward = true;
            }
        }
    }

    private void onCopyLinkClick(View view) {
        if (mNeedReward) {
            this.showRewardAlert(new NPAlertDialog.ActionHandler() {
                @Override
                public void onActionClick(NPAlertDialog.Action ignored) {
                    // Here both the reward callback, rewarded or not, and closing the ad clear the
                    // flag; the copy itself is not performed afterwards, so the user taps copy
                    // again.
                    mRewardVodAdHelper.setOnRewardListener(rewarded -> {
                        if (!rewarded) {
                            ToastUtils.toast("激励视频广告奖励获取失败");
                        }
                        mNeedReward = false;
                    });
                    mRewardVodAdHelper.setOnCloseListener(() -> {
                        mNeedReward = false;
                    });
                    mRewardVodAdHelper.loadAd();
                }
            });
            return;
        }

        this.doCopyAction();
    }

    private void doCopyAction() {
        // Only selected items are used.
        ArrayList<WMResultItemData> itemList = mMultiAdapter.getSelectedAuthList();
        if (itemList.isEmpty()) {
            ToastUtils.toast("请至少选择一个视频");
            return;
        }

        StringBuilder sb = new StringBuilder();
        for (WMResultItemData item : itemList) {
            if (StringUtils.isNotBlank(item.url)) {
                // The newline goes only between non-blank URLs, so items "a", "" and "b" give
                // "a\nb".
                if (sb.length() > 0) sb.append("\n");
                sb.append(item.url);
            }
        }

        NPPasteBoard.copyToPasteBoard(getContext(), sb.toString());
        NPAlertDialog.alert(getContext(), "已复制到剪贴板", null);
    }

    private void onSaveClick(View view) {
        if (mNeedReward) {
            this.showRewardAlert(new NPAlertDialog.ActionHandler() {
                @Override
                public void onActionClick(NPAlertDialog.Action ignored) {
                    // Unlike copy, only closing the ad clears the flag for save; the save still
                    // waits for another tap.
                    mRewardVodAdHelper.setOnRewardListener(rewarded -> {
                        if (!rewarded) {
                            ToastUtils.toast("激励视频广告奖励获取失败");
                        }
                    });
                    mRewardVodAdHelper.setOnCloseListener(() -> {
                        mNeedReward = false;
                    });
                    mRewardVodAdHelper.loadAd();
                }
            });
            return;
        }

        this.doSaveAction();
    }

    private void doSaveAction() {
        // Returns early without a toast when storage permission is not yet granted.
        boolean hasPermission = PermissionHelper.requireExternalPermissions(getActivity());
        if (!hasPermission) return;

        ArrayList<WMResultItemData> itemList = mMultiAdapter.getSelectedAuthList();
        if (itemList.isEmpty()) {
            ToastUtils.toast("请至少选择一个视频");
            return;
        }

        // Clearing first keeps tasks from an earlier batch out of this one.
        mMultiDownloadManager.clearTask();
        for (WMResultItemData item : itemList) {
            if (StringUtils.isNotBlank(item.url)) {
                // The name is derived from the URL via a 16-character MD5, so two selected items
                // with the same URL get the same file name.
                String saveName = "6pian_" +
                        NPEncodeUtils.md5_16(item.url) +
                        ".mp4";
                WMTaskItemData task = new WMTaskItemData();
                task.setSaveName(saveName);
                task.setVideoUrl(item.url);
                mMultiDownloadManager.addTask(task);
            }
        }

        mMultiDownloadManager.start();
    }

    @Override
    protected boolean preferredWatchKeyboard() {
        return true;
    }

    @Override
    public void onItemSelected(@NonNull View view, int dataIndex) {
        // Keeps the select-all box in step with the adapter after each tap; the box's own listener
        // ignores this call because it is not pressed.
        boolean isAllSelected = mMultiAdapter.isAllSelected();
        mCheckBox.setChecked(isAllSelected);
    }

    @Override
    public void onItemDeselected(@NonNull View view, int dataIndex) {
        boolean isAllSelected = mMultiAdapter.isAllSelected();
        mCheckBox.setChecked(isAllSelected);
    }

    // 12289: load-more request code used by WMMultiPresenter.parseMore
    @Override
    public boolean onHideWaiting(int requestCode) {
        // A load-more request ends by stopping the refresh footer's loading animation; other
        // request codes are left to the default handling.
        if (requestCode == NPBasePresenter.sREQUEST_CODE_MORE) {
            mRefreshLayout.finishLoadMore();
            return true;
        }
        return false;
    }

    @Override
    public boolean onShowWaiting(int requestCode) {
        // Load-more requests use the refresh footer as their progress indicator instead of a
        // waiting UI.
        return requestCode == NPBasePresenter.sREQUEST_CODE_MORE;
    }

    @Override
    public void onGetResult(ArrayList<WMResultItemData> list, boolean hasMore) {
        showResult();
        setResultSuccess(true, null);
        // Disabling load-more when the server reports no further pages keeps the footer from
        // firing parseMore needlessly.
        mRefreshLayout.setNoMoreData(!hasMore);
        // A first page replaces the list, while onMoreResult below appends to it.
        mMultiAdapter.setDataList(list);
    }

    @Override
    public void onMoreResult(ArrayList<WMResultItemData> list, boolean hasMore) {
        mRefreshLayout.setNoMoreData(!hasMore);
        mMultiAdapter.addDataList(list);
    }

    @Override
    public void onParseFailed(int errorCode, @Nullable String errorDesc) {
        // Failures from either the first page or a later page are shown in the result card.
        showResult();
        setResultSuccess(false, errorDesc);
    }
}
