/*
 * Shows the signed-in user's teleprompter scripts in a pull-to-refresh list and routes each row
 * action to the edit, board, picture-in-picture or recording screen. TPScriptFragment creates and
 * attaches a TPScriptPresenter in onViewCreated, asks it for page one when the view first appears,
 * and draws whatever it delivers back through onGetScriptList and onMoreScriptList. The
 * presenter's request codes drive onShowWaiting and onHideWaiting, which switch between the
 * full-screen indicator and the refresh header or footer. A stored flag lets a later appearance
 * trigger a reload. Non-test scripts go through TPScriptApplyHelper before the board, PiP and
 * recording screens.
 */
package cn.prirenia.tools.teleprompter.page.script;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.data.UserDefaults;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.tools.R;
import cn.prirenia.tools.teleprompter.common.TPEventHelper;
import cn.prirenia.tools.teleprompter.common.TPRouter;
import cn.prirenia.tools.teleprompter.data.TPScriptData;
import cn.prirenia.tools.teleprompter.page.board.TPBoardActivity;
import cn.prirenia.tools.teleprompter.page.edit.TPScriptEditFragment;
import cn.prirenia.tools.teleprompter.page.pip.TPPipActivity;
import cn.prirenia.tools.teleprompter.page.recording.TPRecordingActivity2;
import cn.prirenia.uikit.actionsheet.ActionSheet;
import cn.prirenia.uikit.actionsheet.ActionSheetAction;
import cn.prirenia.uikit.graphics.IndicatorView;
import cn.prirenia.uikit.recyclerview.NPRecyclerView;
import cn.prirenia.uikit.utils.PermissionHelper;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.widget.NavigationBar;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;

public class TPScriptFragment extends BaseFragment implements TPScriptAdapter.AdapterDelegate, TPScriptPresenter.TPScriptView {

    /**
     * Reads the reload flag from UserDefaults under a fixed key, giving false when it was never
     * stored.
     */
    public static boolean needRefresh() {
        return UserDefaults.boolValue("tp_script_list_need_refresh", false);
    }

    /**
     * Stores the reload flag under the same key that needRefresh reads, so onViewAppeared sees it
     * on the next appearance.
     */
    public static void setNeedRefresh(boolean needRefresh) {
        UserDefaults.put("tp_script_list_need_refresh", needRefresh);
    }

    /**
     * Created with the fragment rather than the view, so the same adapter instance is given a new
     * RecyclerView each time onViewCreated runs.
     */
    private final TPScriptAdapter mScriptAdapter = new TPScriptAdapter();
    private SmartRefreshLayout mRefreshLayout;
    private IndicatorView mLoadingView;

    private TPScriptPresenter mPresenter;

    /**
     * Used by the board, PiP and recording paths to apply a non-test script before its screen is
     * opened.
     */
    private TPScriptApplyHelper mApplyHelper;

    @Override
    protected int layoutId() {
        return R.layout.tp_fragment_script;
    }

    @Override
    protected void onNavigationBarCreated(NavigationBar navigationBar) {
        super.onNavigationBarCreated(navigationBar);

        navigationBar.findViewById(R.id.tp_script_add_btn).setOnClickListener(this::onAddScriptClick);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLoadingView = view.findViewById(R.id.common_indicator_view);

        mRefreshLayout = view.findViewById(R.id.tp_script_refresh_layout);
        // Starts with load-more turned off; onGetScriptList turns it back on only when the first
        // page reports more data.
        mRefreshLayout.setNoMoreData(true);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        mRefreshLayout.setOnRefreshListener(this::onRefresh);

        mRefreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        mRefreshLayout.setOnLoadMoreListener(this::onLoadMore);


        findViewById(R.id.tp_script_vip_layout).setOnClickListener(this::onVipClick);

        RecyclerView recyclerView = view.findViewById(R.id.tp_script_recycler_view);

        NPRecyclerView.setupVerticalLayout(recyclerView);
        recyclerView.addItemDecoration(new TPScriptAdapter.ItemSeparator());

        mScriptAdapter.setAdapterDelegate(this);
        recyclerView.setAdapter(mScriptAdapter);

        // A new presenter is made for each view and attached here; onDestroyView detaches it.
        mPresenter = new TPScriptPresenter(getActivity());
        mPresenter.attachView(this);

        mApplyHelper = new TPScriptApplyHelper(getActivity());
    }

    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();

        // 要不要刷新一下
        if (needRefresh()) {
            // The flag is cleared before the delayed fetch is posted, so each stored request leads
            // to at most one reload.
            setNeedRefresh(false);
            // The fetch runs 500 ms after the view appears, not straight away.
            new Handler().postDelayed(() -> mPresenter.getScriptList(), 500);
        }
    }

    @Override
    protected void onViewAppearFirstly() {
        super.onViewAppearFirstly();

        // The first appearance always loads page one, with the same 500 ms delay as the flagged
        // reload.
        new Handler().postDelayed(() -> mPresenter.getScriptList(), 500);
    }

    @Override
    public void onDestroyView() {
        // Guards against mPresenter being null when onViewCreated never assigned it.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroyView();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // A pull-down restarts paging from page one rather than refreshing only the pages already
        // shown.
        mPresenter.getScriptList();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // The presenter ignores this call unless the last response reported more pages.
        mPresenter.loadMore();
    }

    private void onAddScriptClick(View view) {
        // The editor opens only when ensureLogin(true) returns true.
        if (NPAccountManager.ensureLogin(true)) {
            TPScriptEditFragment fragment = new TPScriptEditFragment();

            requireNavigationFragment().pushFragment(fragment, true);
        }
    }

    private void onVipClick(View view) {
        if (NPAccountManager.ensureLogin(true)) {
            TPRouter.pushVipPage(self());
        }
    }

    @Override
    public void onItemClick(TPScriptAdapter adapter, int position) {
        TPScriptData scriptData = adapter.getItemData(position);
        if (scriptData == null) {
            return;
        }

        TPScriptEditFragment fragment = new TPScriptEditFragment();
        // Opens the editor in editing mode on the tapped script, unlike the add button, which
        // pushes it with no arguments.
        fragment.setArgEditing(true);
        fragment.setArgScriptData(scriptData);

        requireNavigationFragment().pushFragment(fragment, true);
    }

    @Override
    public void onItemDeleteClick(TPScriptAdapter adapter, int position) {
        TPScriptData scriptData = adapter.getItemData(position);
        // Rows without an id are skipped, because the delete request and the row lookup after it
        // both match on the id.
        if (scriptData == null || StringUtils.isBlank(scriptData.id)) {
            return;
        }

        alertToDelete(scriptData.id, position);
    }

    @Override
    public void onItemBoardClick(TPScriptAdapter adapter, int position) {
        TPScriptData scriptData = adapter.getItemData(position);
        if (scriptData == null) {
            return;
        }
        // Test scripts open the board directly and never pass through the apply helper.
        if (scriptData.isTest) {
            TPBoardActivity.startBoard(getContext(), scriptData);
            return;
        }
        // The apply callback is empty, so the board below opens whatever the apply result turns
        // out to be.
        mApplyHelper.apply(scriptData, (okay, errCode) -> {
        });

        TPBoardActivity.startBoard(getContext(), scriptData);

        // The second argument tells the three actions apart: 1 for the board, 2 for PiP, 3 for
        // recording.
        TPEventHelper.applyEvent(getContext(), 1);
    }

    @Override
    public void onItemPipClick(TPScriptAdapter adapter, int position) {
        TPScriptData scriptData = adapter.getItemData(position);
        if (scriptData == null) {
            return;
        }
        if (scriptData.isTest) {
            TPPipActivity.startPipActivity(getContext(), scriptData);
            return;
        }
        // PiP opens only after a successful apply. A failure with result 202 shows the
        // VIP-required alert, and any other failure does nothing.
        mApplyHelper.apply(scriptData, (okay, errCode) -> {
            if (okay) {
                TPPipActivity.startPipActivity(getContext(), scriptData);
            } else {
                if (errCode == 202) {
                    // 没有会员，暂不使用功能
                    TPRouter.alertVipRequire(self(), null);
                }
            }
        });

        TPEventHelper.applyEvent(getContext(), 2);
    }

    @Override
    public void onItemRecordingClick(TPScriptAdapter adapter, int position) {
        // Checked before the row is even read. When the permissions are not granted the tap is
        // dropped, and the user has to tap again.
        if (!PermissionHelper.requireVideoRecordingPermissions(getActivity())) {
            // 没有录音录像权限，不能用的
            return;
        }

        TPScriptData scriptData = adapter.getItemData(position);
        if (scriptData == null) {
            return;
        }
        if (scriptData.isTest) {
            TPRecordingActivity2.startRecording(getContext(), scriptData);
            return;
        }
        // Same flow as PiP: recording starts only on success, and result 202 brings up the VIP
        // alert.
        mApplyHelper.apply(scriptData, (okay, errCode) -> {
            if (okay) {
                TPRecordingActivity2.startRecording(getContext(), scriptData);
            } else {
                if (errCode == 202) {
                    // 没有会员，暂不使用功能
                    TPRouter.alertVipRequire(self(), null);
                }
            }
        });

        TPEventHelper.applyEvent(getContext(), 3);
    }

    private void alertToDelete(final String id, int position) {
        ActionSheet actionSheet = new ActionSheet(getContext());
        actionSheet.setTitle("温馨提示");
        actionSheet.setMessage("确定要删除该台本吗");
        actionSheet.addAlertAction(ActionSheetAction.cancelAction("取消", null));
        // Only the confirm action deletes. It captures the script id, and the later removal
        // matches the row by that id.
        actionSheet.addAlertAction(new ActionSheetAction(2, "确定", (sheet, action) -> deleteScript(id, position)));
        actionSheet.show(true);
    }


    private void deleteScript(String id, int position) {
        // When the delete fails, the list is left as it was.
        mPresenter.deleteScript(id, (okay, resultCode) -> {
            if (okay) {
                // Removes the row whose id matches, since the list may have reloaded meanwhile.
                for (int i = 0; i < mScriptAdapter.getItemCount(); i++) {
                    TPScriptData data = mScriptAdapter.getItemData(i);
                    if (data != null && id.equals(data.id)) {
                        mScriptAdapter.deleteItem(i);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public boolean onShowWaiting(int requestCode) {
        // A pull-to-refresh already shows its own header, so the full-screen indicator starts only
        // for list fetches that were not pulled. Load-more relies on the footer.
        if (requestCode == NPBasePresenter.sREQUEST_CODE_GET) {
            if (mRefreshLayout.isRefreshing()) {
                return true;
            }
            mLoadingView.startAnimating();
            return true;
        } else if (requestCode == NPBasePresenter.sREQUEST_CODE_MORE) {
            return true;
        }
        // Any other request code, such as the delete request, is not handled here.
        return false;
    }

    @Override
    public boolean onHideWaiting(int requestCode) {
        if (requestCode == NPBasePresenter.sREQUEST_CODE_GET) {
            // finishRefresh is called only while a pull is active, while the indicator is stopped
            // in every case, since either one may have been started.
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.finishRefresh();
            }
            mLoadingView.stopAnimating();
            return true;
        } else if (requestCode == NPBasePresenter.sREQUEST_CODE_MORE) {
            mRefreshLayout.finishLoadMore();
            return true;
        }
        return false;
    }

    @Override
    public void onGetScriptList(ArrayList<TPScriptData> scriptList, boolean hasMore) {
        // For example, when hasMore is false the footer switches to no-more-data and load-more is
        // blocked. The new page then replaces the whole list.
        mRefreshLayout.setNoMoreData(!hasMore);

        mScriptAdapter.setDataList(scriptList);
    }

    @Override
    public void onMoreScriptList(ArrayList<TPScriptData> scriptList, boolean hasMore) {
        mRefreshLayout.setNoMoreData(!hasMore);

        // Appends the page to the rows already shown rather than replacing them.
        mScriptAdapter.addDataList(scriptList);
    }
}
