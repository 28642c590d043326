/*
 * Shows a pull-to-refresh list of background music items and turns a tap into a chosen audio file
 * for the caller. CVBgmPresenter loads pages into CVBgmAdapter through onGetBgmList and
 * onMoreBgmList. onShowWaiting and onHideWaiting drive the refresh header and footer. Row actions
 * go through the adapter delegate to a lazily built CVBgmManager that downloads files. Applying a
 * song ends in notifySelection, which hands the name and path to the listener and pops this
 * fragment.
 */
package cn.prirenia.tools.chatvideo.more;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.tools.R;
import cn.prirenia.tools.chatvideo.model.CVMusicRes.CVMusicItemModel;
import cn.prirenia.uikit.logger.Logger;
import cn.prirenia.uikit.recyclerview.NPRecyclerView;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;

/**
 * 选择背景音乐 Fragment
 */
public class CVBgmSelectFragment extends BaseFragment implements CVBgmPresenter.CVBgmView {
    private CVBgmPresenter mBgmPresenter;
    private SmartRefreshLayout mRefreshLayout;
    private final CVBgmAdapter mBgmAdapter = new CVBgmAdapter();
    /**
     * Both callbacks look up the row by position and quietly ignore a missing item, a blank title
     * or a blank mp3 path. The title is also what the manager uses to name and find the local
     * file.
     */
    private final CVBgmAdapter.CVBgmAdapterDelegate mAdapterDelegate = new CVBgmAdapter.CVBgmAdapterDelegate() {
        @Override
        public void onDownloadBgm(CVBgmAdapter adapter, int position) {
            CVMusicItemModel itemData = adapter.getItemData(position);
            if (itemData == null) {
                return;
            }
            String name = itemData.title;
            String url = itemData.mp3Path();
            if (StringUtils.isBlank(name) || StringUtils.isBlank(url)) {
                return;
            }
            // Download only: the finished path is logged and a toast is shown, but nothing is
            // selected.
            getBgmManager().download(name, url, filepath -> {
                ToastUtils.toast("下载完成");
                Logger.d("music download to: " + filepath);
            });
        }

        @Override
        public void onApplyBgm(CVBgmAdapter adapter, int position) {
            CVMusicItemModel itemData = adapter.getItemData(position);
            if (itemData == null) {
                return;
            }
            String name = itemData.title;
            String url = itemData.mp3Path();
            if (StringUtils.isBlank(name) || StringUtils.isBlank(url)) {
                return;
            }
            // A song already on disk goes through the clip dialog first. A fresh download is
            // passed straight to notifySelection with the full file, so no clip step happens on
            // that path.
            CVBgmManager manager = getBgmManager();
            if (manager.isFileExits(name)) {
                String filepath = manager.mkBgmFilePath(name);
                clipAudio(name, filepath);
            } else {
                manager.download(name, url, filepath -> {
                    ToastUtils.toast("下载完成");
                    notifySelection(name, filepath);
                });
            }
        }
    };
    /**
     * Created on first use by getBgmManager and null until a row action needs it.
     */
    private CVBgmManager mBgmManager;
    private OnBgmSelectListener mOnBgmSelectListener;
    @Override
    protected int layoutId() {
        return R.layout.cv_fragment_bgm_select;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attached here and detached in onDestroyView, so the presenter is paired with the
        // lifetime of this view.
        mBgmPresenter = new CVBgmPresenter(requireActivity());
        mBgmPresenter.attachView(this);

        mRefreshLayout = view.findViewById(R.id.music_select_srl);
        // Load-more stays off until the first onGetBgmList reports hasMore.
        mRefreshLayout.setNoMoreData(true);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(requireContext()));
        mRefreshLayout.setOnRefreshListener(this::onRefresh);
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(requireContext()));
        mRefreshLayout.setOnLoadMoreListener(this::onLoadMore);

        RecyclerView recyclerView = view.findViewById(R.id.music_select_rv);
        NPRecyclerView.setupVerticalLayout(recyclerView);
        recyclerView.setAdapter(mBgmAdapter);
        mBgmAdapter.setAdapterDelegate(mAdapterDelegate);
    }

    @Override
    protected void onViewAppearFirstly() {
        super.onViewAppearFirstly();
        // Fetches only when nothing is loaded yet, so showing an already filled list does not
        // reload it. Later reloads come from pull-to-refresh.
        if (mBgmAdapter.isEmpty()) {
            mBgmPresenter.getBgm();
        }
    }

    @Override
    protected void onViewDisappeared() {
        super.onViewDisappeared();
        // Stops any preview the adapter is playing once the page is hidden.
        mBgmAdapter.stopPlay();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mBgmPresenter != null) {
            mBgmPresenter.detachView();
        }
    }

    /**
     * Uses requireActivity, so it must only be called while the fragment is attached.
     */
    public CVBgmManager getBgmManager() {
        if (mBgmManager == null) {
            mBgmManager = new CVBgmManager(requireActivity());
        }
        return mBgmManager;
    }

    public void setOnBgmSelectListener(OnBgmSelectListener onBgmSelectListener) {
        this.mOnBgmSelectListener = onBgmSelectListener;
    }

    private void onRefresh(RefreshLayout layout) {
        mBgmPresenter.getBgm();
    }

    private void onLoadMore(RefreshLayout layout) {
        mBgmPresenter.loadMore();
    }

    private void clipAudio(String name, String filepath) {
        CVBgmClipDialog dialog = new CVBgmClipDialog();
        dialog.bgmFilePath = filepath;
        dialog.setOnClipListener((clipFile, duration) -> {
            notifySelection(name, clipFile);
        });
        // The clip listener reports the clipped file, and that file replaces the full download
        // path in the selection.
        dialog.showAt(this.self());
    }

    /**
     * With no listener set nothing happens, not even the pop, so the list stays open.
     */
    private void notifySelection(String name, String clipFilepath) {
        if (mOnBgmSelectListener != null) {
            mOnBgmSelectListener.onBgmSelect(name, clipFilepath);
            requireNavigationFragment().popFragment(true);
        }
    }

    @Override
    public boolean onShowWaiting(int code) {
        if (code == NPBasePresenter.sREQUEST_CODE_GET) {
            if (mRefreshLayout.isRefreshing()) {
                return true;
            }
            mRefreshLayout.autoRefreshAnimationOnly();
            return true;
        }
        return code == NPBasePresenter.sREQUEST_CODE_MORE;
    }

    @Override
    public boolean onHideWaiting(int code) {
        // Closes the indicator that matches the request code and returns true. Any other code
        // returns false.
        if (code == NPBasePresenter.sREQUEST_CODE_GET) {
            mRefreshLayout.finishRefresh();
            return true;
        }
        if (code == NPBasePresenter.sREQUEST_CODE_MORE) {
            mRefreshLayout.finishLoadMore();
            return true;
        }
        return false;
    }

    @Override
    public void onGetBgmList(ArrayList<CVMusicItemModel> list, boolean hasMore) {
        // A first page replaces the adapter's rows, while onMoreBgmList appends instead. hasMore
        // false turns further load-more off in both.
        mRefreshLayout.setNoMoreData(!hasMore);
        mBgmAdapter.setDataList(list);
    }

    @Override
    public void onMoreBgmList(ArrayList<CVMusicItemModel> list, boolean hasMore) {
        mRefreshLayout.setNoMoreData(!hasMore);
        mBgmAdapter.addDataList(list);
    }

    /**
     * Receives the song title and the path of the chosen file. When the song was already on disk,
     * that path is the clipped file.
     */
    public interface OnBgmSelectListener {
        void onBgmSelect(String title, String filepath);
    }
}
