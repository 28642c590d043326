/*
 * Shows the user's subtitle orders in a pull-to-refresh list and runs the actions for each order.
 * A presenter fetches the pages. The fragment attaches itself to the presenter when it appears and
 * detaches when it disappears, and it asks for the first page only while the list is empty.
 * Results arrive through onGetOrders, which replaces the adapter's rows, and onMoreOrders, which
 * appends to them. Tapping a row or its more button opens an action sheet whose choice returns
 * through onActivityResult, and that choice becomes a copy-link, share or download of the order's
 * video link.
 */
package cn.prirenia.tools.smartsubtitles;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.data.NPFileManager;
import cn.prirenia.common.data.NPPasteBoard;
import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.common.features.download.DownloadProgressDialog;
import cn.prirenia.common.features.download.NPDownloadManager;
import cn.prirenia.common.features.share.NPShareDialogFragment;
import cn.prirenia.common.features.share.NPShareUrlContent;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.ui.widget.NPPlaceholderType;
import cn.prirenia.common.ui.widget.NPPlaceholderView;
import cn.prirenia.tools.R;
import cn.prirenia.tools.smartsubtitles.model.SBOrderRes;
import cn.prirenia.uikit.graphics.IndicatorView;
import cn.prirenia.uikit.recyclerview.NPRecyclerView;
import cn.prirenia.uikit.recyclerview.SeparatorItemDecoration;
import cn.prirenia.uikit.utils.NPAlbumUtils;
import cn.prirenia.uikit.utils.PermissionHelper;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.io.File;
import java.util.ArrayList;

public class SBOrderFragment extends BaseFragment implements SBOrderPresenter.SBOrderViewProtocol {
    /**
     * Request code that identifies results coming back from the action sheet in onActivityResult.
     */
    private static final int REQUEST_MORE_FRAGMENT = 128;
    private IndicatorView mLoadingView;
    private NPPlaceholderView mPlaceholderView;
    private SmartRefreshLayout mRefreshLayout;
    private SBOrderAdapter mOrderAdapter;
    private SBOrderPresenter mPresenter;

    private NPDownloadManager mDownloadManager;
    private DownloadProgressDialog mProgressDialog;

    @Override
    protected int layoutId() {
        return R.layout.sb_fragment_orders;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLoadingView = view.findViewById(R.id.common_indicator_view);
        mPlaceholderView = view.findViewById(R.id.common_placeholder_view);

        SBOrderFragment self = this;

        mRefreshLayout = view.findViewById(R.id.sb_order_refresh_layout);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        mRefreshLayout.setOnRefreshListener(refresh -> self.onSmartRefresh(refresh));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        mRefreshLayout.setOnLoadMoreListener(load -> self.onSmartLoadMore(load));
        // Load-more stays off until a page reply reports that more data exists.
        mRefreshLayout.setNoMoreData(true);

        RecyclerView recyclerView = view.findViewById(R.id.sb_order_recycler_view);
        NPRecyclerView.setupVerticalLayout(recyclerView);
        recyclerView.addItemDecoration(new SeparatorItemDecoration());

        mOrderAdapter = new SBOrderAdapter();
        mOrderAdapter.setOnItemClickListener((v, pos) -> self.onCellItemClick(v, pos));
        mOrderAdapter.setOnCellMoreClickListener((v, pos) -> self.onCellMoreClick(v, pos));
        recyclerView.setAdapter(mOrderAdapter);

        // The presenter is created here but attached only in onViewAppeared, so its results reach
        // this view only between appear and disappear.
        mPresenter = new SBOrderPresenter(getActivity());
    }

    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();
        if (mPresenter != null) {
            mPresenter.attachView(this);

            // Prevents a reload every time the view reappears once rows exist. After that,
            // reloading happens only through pull-to-refresh.
            if (mOrderAdapter.isEmpty()) {
                mPresenter.getOrders();
            }
        }
    }

    @Override
    protected void onViewDisappeared() {
        super.onViewDisappeared();
        // Once detached, the presenter's hasAttachedView check stops page results from reaching
        // this view.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The position is the row index captured when the sheet opened. Each handler re-checks it
        // through getItemData, so a stale or -1 position does nothing. Any other action code is
        // ignored here.
        if (requestCode == REQUEST_MORE_FRAGMENT && data != null) {
            int action = SBOrderMoreFragment.actionFromData(data);
            int pos = SBOrderMoreFragment.itemPositionFromData(data);
            if (action == SBOrderMoreFragment.ACTION_DOWNLOAD) {
                onDownload(pos);
            } else if (action == SBOrderMoreFragment.ACTION_COPY_LINK) {
                onCopyLink(pos);
            } else if (action == SBOrderMoreFragment.ACTION_SHARE) {
                onShare(pos);
            }
        }
    }

    private void onSmartRefresh(RefreshLayout refresh) {
        mPresenter.getOrders();
    }

    private void onSmartLoadMore(RefreshLayout refresh) {
        mPresenter.loadMore();
    }

    /**
     * A row tap and a more-button tap both open the same action sheet for the tapped position.
     * This fragment is set as the sheet's target so the choice comes back here.
     */
    private void onCellItemClick(View v, int pos) {
        SBOrderMoreFragment fragment = new SBOrderMoreFragment();
        fragment.setArgItemPosition(pos);
        fragment.setTargetFragment(self(), REQUEST_MORE_FRAGMENT);
        fragment.showAt(self());
    }

    private void onCellMoreClick(View v, int pos) {
        SBOrderMoreFragment fragment = new SBOrderMoreFragment();
        fragment.setArgItemPosition(pos);
        fragment.setTargetFragment(self(), REQUEST_MORE_FRAGMENT);
        fragment.showAt(self());
    }

    /**
     * Copies the video link to the clipboard, or shows a toast when the link is blank.
     */
    private void onCopyLink(int itemPosition) {
        SBOrderCellData cellData = mOrderAdapter.getItemData(itemPosition);
        if (cellData == null) return;

        String videoLink = cellData.videoPath;
        if (StringUtils.isNotBlank(videoLink)) {
            NPPasteBoard.doCopy(videoLink);
        } else {
            ToastUtils.toast("视频链接为空");
        }
    }

    /**
     * Shares the video link with the order name as its title. A blank link gets a toast instead.
     */
    private void onShare(int itemPosition) {
        SBOrderCellData cellData = mOrderAdapter.getItemData(itemPosition);
        if (cellData == null) return;

        if (StringUtils.isNotBlank(cellData.videoPath)) {
            NPShareUrlContent content = new NPShareUrlContent();
            content.title = cellData.orderName;
            content.shareUrl = cellData.videoPath;
            NPShareDialogFragment.startShare(content, self());
        } else {
            ToastUtils.toast("视频链接为空");
        }
    }

    private void onDownload(int itemPosition) {
        SBOrderCellData cellData = mOrderAdapter.getItemData(itemPosition);
        if (cellData == null) return;

        if (StringUtils.isBlank(cellData.videoPath)) {
            ToastUtils.toast("无法下载，视频链接为空");
        } else {
            String url = cellData.videoPath;
            // The file name is the order name, a dot and the extension from StringUtils.getFileExt
            // with mp4 as its fallback. For example, "demo" and "mp4" give "demo.mp4".
            String ext = StringUtils.getFileExt(url, "mp4");
            String fileName = cellData.orderName + "." + ext;
            startDownload(url, fileName);
        }
    }

    // 12288: first page of orders, 12289: next page of orders
    @Override
    public boolean onShowWaiting(int requestCode) {
        // During pull-to-refresh the refresh header already shows progress, so the centre
        // indicator starts only for a first-page load that was not started by pulling. Load-more
        // relies on the footer alone. Returns true for both list requests and false for any other
        // code.
        if (requestCode == NPBasePresenter.sREQUEST_CODE_GET) {
            if (mRefreshLayout.isRefreshing()) {
                return true;
            } else {
                mLoadingView.startAnimating();
                return true;
            }
        } else if (requestCode == NPBasePresenter.sREQUEST_CODE_MORE) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onHideWaiting(int requestCode) {
        // Mirrors onShowWaiting by stopping whichever indicator that request used: the refresh
        // header, the centre indicator or the load-more footer.
        if (requestCode == NPBasePresenter.sREQUEST_CODE_GET) {
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.finishRefresh();
                return true;
            } else {
                mLoadingView.stopAnimating();
                return true;
            }
        } else if (requestCode == NPBasePresenter.sREQUEST_CODE_MORE) {
            mRefreshLayout.finishLoadMore();
            return true;
        }
        return false;
    }

    @Override
    public void onGetOrders(ArrayList<SBOrderRes.SBOrderModel> result, boolean hasMore) {
        // When hasMore is false, the footer shows that there is no more data and load-more stops.
        mRefreshLayout.setNoMoreData(!hasMore);

        // Replaces all rows with the first page, so a refresh drops rows that came from later
        // pages.
        mOrderAdapter.setDataList(SBOrderCellData.wrapFromList(result));
        if (mOrderAdapter.isEmpty()) {
            mPlaceholderView.showPlaceholderType(NPPlaceholderType.NO_DATA);
        } else {
            mPlaceholderView.hide();
        }
    }

    @Override
    public void onMoreOrders(ArrayList<SBOrderRes.SBOrderModel> result, boolean hasMore) {
        mRefreshLayout.setNoMoreData(!hasMore);

        // Appends without touching the placeholder, since a later page only follows a first page
        // that was shown.
        mOrderAdapter.addDataList(SBOrderCellData.wrapFromList(result));
    }

    @Override
    public boolean onRequestFailed(int reqCode, int errCode, String errMessage) {
        // Shows the no-data placeholder only when nothing is listed, so existing rows stay visible
        // after a failure. Returns false.
        if (mOrderAdapter.isEmpty()) {
            mPlaceholderView.showPlaceholderType(NPPlaceholderType.NO_DATA);
        } else {
            mPlaceholderView.hide();
        }
        return false;
    }

    @Override
    public boolean onNetError(int reqCode, int errCode, String errMessage) {
        // Same as onRequestFailed, but shows the network-error placeholder when the list is empty.
        if (mOrderAdapter.isEmpty()) {
            mPlaceholderView.showPlaceholderType(NPPlaceholderType.NET_ERROR);
        } else {
            mPlaceholderView.hide();
        }
        return false;
    }

    /**
     * Each callback drops its work when the fragment has no activity, and otherwise runs its UI
     * work on the UI thread through runOnUiThread.
     */
    private final NPDownloadManager.DownloadListener mDownloadListener = new NPDownloadManager.DownloadListener() {
        @Override
        public void onDownloadStart() {
            if (getActivity() == null) return;

            getActivity().runOnUiThread(() -> {
                // The progress dialog is built once, set as not cancelable, and reused for later
                // downloads.
                if (mProgressDialog == null) {
                    mProgressDialog = new DownloadProgressDialog(getActivity());
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.setTitle("正在下载...");
                    mProgressDialog.setArcLabel("下载中");
                }
                mProgressDialog.show();
            });
        }

        @Override
        public void onDownloadCompleted(String filePath, String url) {
            if (getActivity() == null) return;

            getActivity().runOnUiThread(() -> {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }

                // Broadcasts a media-scan request for the saved file so the video can be indexed
                // for gallery apps.
                Uri uri = Uri.fromFile(new File(filePath));
                requireContext().sendBroadcast(
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                NPAlertDialog dialog = new NPAlertDialog(getActivity());
                dialog.dialogTitle = "温馨提示";
                dialog.dialogMessage = StringUtils.format("文件已下载至: %s", filePath);
                NPAlertDialog.Action okAction = new NPAlertDialog.Action("好的", null);
                // Opening the album checks the external-storage permission again, with false as
                // the second argument.
                NPAlertDialog.Action viewInAlbumAction = new NPAlertDialog.Action("打开相册", dialogAction -> {
                    if (PermissionHelper.requireExternalPermissions(getActivity(), false)) {
                        NPAlbumUtils.openSystemAlbum(getActivity());
                    }
                });
                viewInAlbumAction.setDestructiveStyle();
                dialog.addAction(okAction);
                dialog.addAction(viewInAlbumAction);
                dialog.show();
            });
        }

        @Override
        public void onDownloadFailed(int code, String msg) {
            if (getActivity() == null) return;

            getActivity().runOnUiThread(() -> {
                // A failed download only closes the progress dialog, and no message is shown.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            });
        }

        @Override
        public void onProgress(int progress, long currentLength, long totalLength) {
            if (getActivity() == null) return;

            getActivity().runOnUiThread(() -> {
                if (mProgressDialog != null) {
                    mProgressDialog.setProgress(progress);
                }
            });
        }
    };

    private void startDownload(String url, String fileName) {
        // Nothing happens unless the permission check passes. The manager is created on the first
        // download and reused after that, and files are saved to NPFileManager.galleryPath() under
        // the given name.
        if (!PermissionHelper.requireExternalPermissions(getActivity())) return;

        if (mDownloadManager == null) {
            mDownloadManager = new NPDownloadManager();
        }
        mDownloadManager.downloadFile(url, NPFileManager.galleryPath(), fileName, mDownloadListener);
    }

}
