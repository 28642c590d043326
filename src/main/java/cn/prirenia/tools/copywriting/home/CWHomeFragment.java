/*
 * Runs the copywriting home page. The user can paste a link and start an extraction, or pick a
 * video with Matisse or an audio file with FilePickerManager. CWUploadPresenter uploads the picked
 * file, and its success callback turns into a CWExtractReq2 for CWExtractPresenter.addExtractTask.
 * A successful add clears the input and reloads the order list from CWOrderPresenter, which then
 * polls every 10 s while the page is shown. The three presenters are attached in onViewCreated and
 * detached in onDestroyView. Their waiting callbacks, keyed by request-code tag, drive either the
 * extracting dialog or the list's loading state.
 */
package cn.prirenia.tools.copywriting.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.base.NPApplicationBase;
import cn.prirenia.common.data.NPFileManager;
import cn.prirenia.common.data.NPPasteBoard;
import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.common.libs.oss.NPOSSCallbackModel;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.tools.R;
import cn.prirenia.tools.copywriting.CWRouter;
import cn.prirenia.tools.copywriting.model.CWExtractReq2;
import cn.prirenia.tools.copywriting.order.CWOrderAdapter;
import cn.prirenia.tools.copywriting.order.CWOrderPresenter;
import cn.prirenia.tools.copywriting.result.CWResultFragment;
import cn.prirenia.tools.copywriting.viewdata.CWOrderItemData;
import cn.prirenia.tools.copywriting.viewdata.CWResultData;
import cn.prirenia.uikit.recyclerview.NPRecyclerView;
import cn.prirenia.uikit.utils.PermissionHelper;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;
import cn.prirenia.uikit.widget.NPTextView;
import cn.prirenia.uikit.widget.NavigationBar;

import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import me.rosuh.filepicker.config.FilePickerManager;
import me.rosuh.filepicker.filetype.AudioFileType;

/**
 * Implements the view interfaces of all three presenters, so each presenter reports back into this
 * fragment. The presenter fields stay null until onViewCreated has run.
 */
public class CWHomeFragment extends BaseFragment implements CWExtractPresenter.CWExtractView,
        CWUploadPresenter.CWUploadView, CWOrderPresenter.CWOrderView {

    /**
     * The two request codes tell picker results apart in onActivityResult: 77 comes back from
     * Matisse (video) and 79 from FilePickerManager (audio).
     */
    private static final int REQ_CODE_PICK_VIDEO = 77;
    private static final int REQ_CODE_PICK_AUDIO = 79;

    private NPTextView mStartBtn;
    private EditText mEditText;
    private CWOrderAdapter mOrderAdapter;
    private SmartRefreshLayout mRefreshLayout;
    private CWExtractPresenter mExtractPresenter;
    private CWUploadPresenter mUploadPresenter;
    private CWOrderPresenter mOrderPresenter;
    private CWExtractingDialog mExtractingDialog;
    /**
     * One Runnable instance is held in a field so that removeCallbacks matches the exact object
     * that postDelayed queued; a fresh method reference each time would never be removed.
     */
    private final Runnable mRefreshRunnable = this::refreshOrder;


    @Override
    protected int layoutId() {
        return R.layout.cw_fragment_home2;
    }


    @Override
    protected void onNavigationBarCreated(NavigationBar navigationBar) {
        super.onNavigationBarCreated(navigationBar);
        navigationBar.setRightButtonOnClickListener(v -> CWRouter.gotoHelpPage(self()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEditText = view.findViewById(R.id.cw_home_edit_text);
        view.findViewById(R.id.cw_home_clear_btn).setOnClickListener(this::onClearClick);
        view.findViewById(R.id.cw_home_upload_btn).setOnClickListener(this::onUploadClick);
        view.findViewById(R.id.cw_home_mp3_upload_btn).setOnClickListener(this::onMp3UploadClick); // mp3
        mStartBtn = view.findViewById(R.id.cw_home_start_btn);
        mStartBtn.setOnClickListener(this::onStartClick);

        mRefreshLayout = view.findViewById(R.id.cw_order_refresh_layout);
        // Starts with load-more marked as exhausted; onGetOrderList later sets it from the
        // server's hasMore flag.
        mRefreshLayout.setNoMoreData(true);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(requireContext()));
        mRefreshLayout.setOnRefreshListener(this::onRefresh);
        RecyclerView recyclerView = view.findViewById(R.id.cw_order_recycler_view);
        NPRecyclerView.setupVerticalLayout(recyclerView);
        mOrderAdapter = new CWOrderAdapter();
        mOrderAdapter.setAdapterDelegate(new CWOrderAdapter.AdapterDelegate() {
            @Override
            public void onItemCopyClick(int position) {
                // A null item is ignored, and blank content is not copied, so the clipboard keeps
                // its previous text.
                CWOrderItemData item = mOrderAdapter.getItemData(position);
                if (item == null) {
                    return;
                }
                if (StringUtils.isNotBlank(item.content)) {
                    NPPasteBoard.copyToPasteBoard(getContext(), item.content);
                }
            }

            @Override
            public void onItemClick(View itemView, int position) {
                CWOrderItemData orderItemData = mOrderAdapter.getItemData(position);
                if (orderItemData == null) {
                    return;
                }
                // This CWResultData is used only by the non-extraction branch below; the
                // extraction-app branch passes the order item itself to result page 2.
                CWResultData item = new CWResultData();
                item.contentText = orderItemData.content;
                item.videoPath = orderItemData.videoPath;
                if (NPApplicationBase.isExtractionApp(requireContext())) {
                    // 进入结果2
                    CWRouter.pushResultFragment2(self(), orderItemData);
                }else{
                    CWResultFragment frag = new CWResultFragment();
                    frag.setArgResultData(item);
                    requireNavigationFragment().pushFragment(frag, true);
                }
            }
        });
        recyclerView.setAdapter(mOrderAdapter);


        // Each presenter gets the hosting activity and then this fragment as its view; callbacks
        // reach the UI only while the view is attached.
        mExtractPresenter = new CWExtractPresenter(getActivity());
        mExtractPresenter.attachView(this);
        mUploadPresenter = new CWUploadPresenter(getActivity());
        mUploadPresenter.attachView(this);
        mOrderPresenter = new CWOrderPresenter(getActivity());
        mOrderPresenter.attachView(this);
    }

    @Override
    protected void onViewAppeared() {
        // The first appearance loads the orders through onViewAppearFirstly; coming back loads
        // them again, which restarts the poll that stopped while the page was away.
        boolean returning = hasAppearFirstly;
        super.onViewAppeared();
        // Called on every appearance; the presenter sends the config request only while its
        // uploader is not yet initialised.
        mUploadPresenter.initOss();
        if (returning) {
            refreshOrder();
        }
    }

    @Override
    protected void onViewAppearFirstly() {
        super.onViewAppearFirstly();
        refreshOrder();
    }

    @Override
    public void onDestroyView() {
        // Null checks cover the case where the view is destroyed before onViewCreated assigned the
        // presenters.
        if (mExtractPresenter != null) {
            mExtractPresenter.detachView();
        }
        if (mUploadPresenter != null) {
            mUploadPresenter.detachView();
        }
        if (mOrderPresenter != null) {
            mOrderPresenter.detachView();
        }
        if (mContentView != null) {
            // Removes a queued poll so refreshOrder cannot run after the view is gone.
            mContentView.removeCallbacks(mRefreshRunnable);
        }
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the video-pick permission code is handled here: a grant opens the video picker, a
        // denial shows the permission alert, and every other code goes to the superclass.
        if (requestCode == PermissionHelper.PERMISSION_REQUEST_CODE_PICK_VIDEO) {
            if (PermissionHelper.isAllGranted(grantResults)) {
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
        // Cancelled or failed picks (a result other than RESULT_OK) are ignored. Only the first
        // path is used, which matches maxSelectable(1). The upload name is the file's last path
        // segment, e.g. "/sdcard/DCIM/clip.mp4" becomes "clip.mp4".
        if (requestCode == REQ_CODE_PICK_VIDEO && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                ToastUtils.toast("选取视频失败");
                return;
            }
            List<String> selectedPaths = Matisse.obtainPathResult(data);
            // An empty selection returns silently, with no toast.
            if (selectedPaths.size() < 1) return;
            String selectedPath = selectedPaths.get(0);
            File file = new File(selectedPath);
            String name = file.getName();
            mUploadPresenter.uploadVideo(name, selectedPath);
        }else if (requestCode == REQ_CODE_PICK_AUDIO && resultCode == Activity.RESULT_OK) {
            // The audio result is read from FilePickerManager.obtainData() rather than from the
            // Intent, so a null data Intent is not checked on this branch.
            List<String> selectedPaths = FilePickerManager.obtainData();
            if (selectedPaths.size() > 0) {
                String selectedPath = selectedPaths.get(0);
                File file = new File(selectedPath);
                String name = file.getName();
                // 目前定义为 1: 视频  3: 音频
                mUploadPresenter.uploadAudio(name, selectedPath);
            }
        }
    }

    /*ui event*/

    private void onRefresh(RefreshLayout refreshLayout) {
        refreshOrder();
    }

    private void refreshOrder() {
        // Any refresh, including the polling one, is dropped while the page is not shown (in the
        // background or covered by another page). The chain restarts when the page appears again.
        if (!isViewAppeared()) return;
        mOrderPresenter.getOrderList();
    }

    private void onClearClick(View view) {
        mEditText.setText("");
    }

    private void onStartClick(View view) {
        // Empty or blank input stops here with a top toast, and no extract request is sent.
        if (StringUtils.isBlank(mEditText.getText())) {
            ToastUtils.toastTop("视频链接不能为空");
            return;
        }
        String text = mEditText.getText().toString();
        mStartBtn.setEnabled(false);
        mExtractPresenter.startExtract(text);
        mStartBtn.setEnabled(true);
    }

    private void onUploadClick(View view) {
        // When the helper returns true the picker opens at once. Otherwise it opens later, once
        // onRequestPermissionsResult gets a grant for PERMISSION_REQUEST_CODE_PICK_VIDEO.
        if (PermissionHelper.requirePickVideosPermissions(getActivity())) {
            gotoPickVideo();
        }
    }

    private void onMp3UploadClick(View view) {
        if (PermissionHelper.requirePickVideosPermissions(getActivity())) {
            gotoPickMp3();
        }
    }

    private void gotoPickVideo() {
        // Shows videos only, with no camera capture and one selection at most. VideoSizeFilter
        // greys out files over the size limit before they can be picked.
        Matisse.from(this).choose(MimeType.ofVideo())
                .showSingleMediaType(true)
                .capture(false)
                .maxSelectable(1)
                .thumbnailScale(0.7f)
                .addFilter(new VideoSizeFilter())
                .theme(R.style.Matisse_Zhihu)
                .forResult(REQ_CODE_PICK_VIDEO);
    }

    private void gotoPickMp3() {
        // Single-choice picker rooted at NPFileManager.musicPathRoot() and limited to the
        // registered audio file type.
        List<me.rosuh.filepicker.filetype.FileType> types = new ArrayList<>();
        types.add(new AudioFileType());
        FilePickerManager.from(this)
                .enableSingleChoice()
                .setCustomRootPath(NPFileManager.musicPathRoot())
                .registerFileType(types, true)
                .forResult(REQ_CODE_PICK_AUDIO);
    }


    /**
     * Created lazily and then reused, so show and dismiss in the waiting callbacks always act on
     * the same dialog.
     */
    public CWExtractingDialog getExtractingDialog() {
        if(mExtractingDialog == null) {
            mExtractingDialog = new CWExtractingDialog(getActivity());
        }
        return mExtractingDialog;
    }

    @Override
    public boolean onShowWaiting(int tag) {
        // Tags 1–3 (extract requests) show the extracting dialog, and the isShowing check avoids a
        // second show when requests overlap. For GET, the adapter's loading state is skipped if
        // the pull-to-refresh header is already spinning. MORE is accepted with no extra UI. Any
        // other tag returns false.
        if (tag == NPBasePresenter.sREQUEST_CODE_1 || tag == NPBasePresenter.sREQUEST_CODE_2 || tag == NPBasePresenter.sREQUEST_CODE_3) {
            if(!getExtractingDialog().isShowing()){
                getExtractingDialog().show();
            }
            return true;
        }else if (tag == NPBasePresenter.sREQUEST_CODE_GET) {
            if (mRefreshLayout.isRefreshing()) return true;
            mOrderAdapter.setLoading(true);
            return true;
        } else if (tag == NPBasePresenter.sREQUEST_CODE_MORE) return true;
        return false;
    }

    @Override
    public boolean onHideWaiting(int tag) {
        // Mirrors onShowWaiting: tags 1–3 close the dialog, GET ends the pull-to-refresh and the
        // adapter loading, and MORE ends load-more.
        if (tag == NPBasePresenter.sREQUEST_CODE_1 || tag == NPBasePresenter.sREQUEST_CODE_2 || tag == NPBasePresenter.sREQUEST_CODE_3) {
            getExtractingDialog().dismiss();
            return true;
        }else if (tag == NPBasePresenter.sREQUEST_CODE_GET) {
            mRefreshLayout.finishRefresh();
            mOrderAdapter.setLoading(false);
            return true;
        } else if (tag == NPBasePresenter.sREQUEST_CODE_MORE) {
            mRefreshLayout.finishLoadMore();
            return true;
        }
        return false;
    }


    @Override
    public void onAddExtractSuccess() {
        // Refreshes right away, so the new task shows up without waiting up to 10 s for the next
        // poll.
        mEditText.setText("");
        NPAlertDialog.alert(getContext(), null, "任务添加成功", null);
        refreshOrder();
    }

    @Override
    public void onAddExtractFailed(int errCode, String errMessage) {
        // Error code 202 goes to CWRouter.alertVipRequire with the server message. Every other
        // code gets a failure dialog with the fail icon and a single dismiss action.
        if (errCode == 202) {
            CWRouter.alertVipRequire(self(), errMessage);
            return;
        }

        NPAlertDialog dialog = new NPAlertDialog(getActivity());
        dialog.dialogTitle = "提取失败";
        dialog.dialogMessage = errMessage;
        dialog.dialogTitleIconRes = R.drawable.cw_extracting_fail_icon;
        dialog.addAction(new NPAlertDialog.Action("好的", null));
        dialog.show();
    }

    @Override
    public void onUploadSuccess(NPOSSCallbackModel callbackModel, int fileType) {
        // Copies the OSS callback into the request: a_path becomes video_url, seconds becomes
        // duration, and the token is passed along. Both file types then send the same request to
        // addExtractTask.
        CWExtractReq2 req = new CWExtractReq2();
        req.video_url = callbackModel.a_path;
        req.duration = callbackModel.seconds;
        req.token = callbackModel.token;
        if (fileType == CWUploadPresenter.FILE_TYPE_AUDIO) {
            mExtractPresenter.addExtractTask(req);
        }else{
            mExtractPresenter.addExtractTask(req);
        }
        
    }

    @Override
    public void onUploadFailed(String message) {
        NPAlertDialog.alert(getActivity(), "上传失败", message, null);
    }


    @Override
    public void onGetOrderList(ArrayList<CWOrderItemData> items, boolean hasMore) {
        // hasMore false sets no-more-data to true, which disables load-more. setDataList replaces
        // the whole list, so each poll shows fresh server state.
        mRefreshLayout.setNoMoreData(!hasMore);
        mOrderAdapter.setDataList(items);
        if (mContentView != null) {
            // Each order-list response schedules another refresh 10000 ms later, so the list polls
            // every 10 s. The chain stops when refreshOrder runs while the page is not shown, or
            // when onDestroyView removes the pending refresh.
            mContentView.removeCallbacks(mRefreshRunnable);
            mContentView.postDelayed(mRefreshRunnable, 10000);
        }
    }

    @Override
    public void onMoreOrderList(ArrayList<CWOrderItemData> items, boolean hasMore) {
        // Appends a further page to the list, and the footer state follows that page's hasMore.
        mRefreshLayout.setNoMoreData(!hasMore);
        mOrderAdapter.addDataList(items);
    }



    /**
     * Rejects videos whose size exceeds 500,000,000 bytes; a file of exactly that size passes.
     * Returning null accepts the item, and the one shared IncapableCause is returned for every
     * rejection.
     */
    private static class VideoSizeFilter extends Filter {
        private static final int sMaxSize = 500000000; //bytes
        private final IncapableCause sizeBigger = new IncapableCause("视频大小不能超过500M");

        @Override
        protected Set<MimeType> constraintTypes() {
            return MimeType.ofVideo();
        }

        @Nullable
        @Override
        public IncapableCause filter(Context context, Item item) {
            if (item.size > sMaxSize) {
                return sizeBigger;
            }
            return null;
        }
    }
}
