/*
 * Bottom-sheet dialog that loads the subtitle engine list through SBEnginePickerPresenter, shows
 * each engine's name in a table, and hands the tapped engine back to the target fragment.
 * onViewCreated builds the adapter and attaches to the presenter, onResume asks for the list, and
 * the presenter answers through onGetEngineList and the waiting callbacks. onDestroyView detaches
 * the presenter. The chosen engine travels as a Serializable Intent extra through
 * onActivityResult, and getEngineModelFrom reads it back.
 */
package cn.prirenia.tools.smartsubtitles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.common.base.BaseBottomSheetDialogFragment;
import cn.prirenia.tools.R;
import cn.prirenia.tools.smartsubtitles.model.SBOssEngineRes;
import cn.prirenia.uikit.graphics.IndicatorView;
import cn.prirenia.uikit.logger.Logger;
import cn.prirenia.uikit.recyclerview.IndexPath;
import cn.prirenia.uikit.recyclerview.NPRecyclerView;
import cn.prirenia.uikit.recyclerview.SeparatorItemDecoration;
import cn.prirenia.uikit.tableview.NPTableViewAdapter;
import cn.prirenia.uikit.tableview.NPTableViewCellDefault;
import cn.prirenia.uikit.tableview.NPTableViewDelegate;
import cn.prirenia.uikit.utils.ResUtils;

import java.util.ArrayList;

public class SBEnginePickerFragment extends BaseBottomSheetDialogFragment implements SBEnginePickerPresenter.SBEnginePickerViewProtocol {
    public static final String EXTRA_ENGINE_DATA = "cn.prirenia.tools.smartsubtitles.EXTRA_ENGINE_DATA";

    public SBEnginePickerFragment() {
    }

    @Override
    protected int preferredHeight() {
        // Half the screen height by integer division, for example 1080 on a screen 2160 pixels
        // tall.
        return ResUtils.screenHeight() / 2;
    }

    @Override
    protected int layoutId() {
        return R.layout.sb_dialog_engine_picker;
    }

    private IndicatorView mLoadingView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.dialog_btn_close).setOnClickListener(this::onCloseClick);
        mLoadingView = view.findViewById(R.id.common_indicator_view);
        RecyclerView recyclerView = view.findViewById(R.id.sb_engine_picker_recycler_view);
        NPRecyclerView.setupVerticalLayout(recyclerView);
        recyclerView.addItemDecoration(new SeparatorItemDecoration());

        mEnginePickerAdapter = new SBEnginePickerAdapter();
        mEnginePickerAdapter.setTableViewDelegate(mTableViewDelegate);
        recyclerView.setAdapter(mEnginePickerAdapter);

        // The presenter is created only here, and onResume always follows onViewCreated, so
        // onResume can call it without a null check.
        mPresenter = new SBEnginePickerPresenter(getActivity());
        mPresenter.attachView(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaching stops later responses from reaching this view, because the presenter forwards
        // the list only while hasAttachedView is true.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list is fetched again each time the dialog returns to the
        // foreground and the adapter is refilled.
        mPresenter.getEngineList();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private NPTableViewDelegate mTableViewDelegate = new NPTableViewDelegate() {
        @Override
        public void onTableViewCellClick(View cellView, IndexPath indexPath) {
            // Rows outside the list give null and the tap is ignored; a valid tap reports the
            // engine and then closes the dialog.
            SBOssEngineRes.SBOssEngineModel itemData = mEnginePickerAdapter.getItemData(indexPath.row);
            if (itemData != null) {
                Logger.d("engine: " + itemData.name);
                notifyResult(itemData);
                dismiss();
            }
        }
    };

    private void notifyResult(SBOssEngineRes.SBOssEngineModel resultData) {
        // Without a target fragment the result is dropped, though the click handler still
        // dismisses the dialog.
        if (getTargetFragment() == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ENGINE_DATA, resultData);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
    }

    public static SBOssEngineRes.SBOssEngineModel getEngineModelFrom(Intent data) {
        // Expects a non-null Intent; a missing extra yields null, and the cast assumes the extra
        // was written by notifyResult.
        return (SBOssEngineRes.SBOssEngineModel) data.getSerializableExtra(EXTRA_ENGINE_DATA);
    }

    @Override
    public boolean onShowWaiting(int requestCode) {
        // requestCode is not checked, so every request the presenter reports shows the indicator
        // until onHideWaiting stops it.
        mLoadingView.startAnimating();
        return true;
    }

    @Override
    public boolean onHideWaiting(int requestCode) {
        mLoadingView.stopAnimating();
        return true;
    }


    private SBEnginePickerPresenter mPresenter;
    private SBEnginePickerAdapter mEnginePickerAdapter;


    @Override
    public void onGetEngineList(ArrayList<SBOssEngineRes.SBOssEngineModel> list) {
        mEnginePickerAdapter.setDataList(list);
    }

    private static class SBEnginePickerViewHolder extends NPTableViewAdapter.NPViewHolder {

        public SBEnginePickerViewHolder(View itemView) {
            super(itemView);
        }

        public void setup(SBOssEngineRes.SBOssEngineModel data) {
            // The cast holds because onCreateViewHolder creates only NPTableViewCellDefault cells.
            NPTableViewCellDefault cell = (NPTableViewCellDefault) this.itemView;
            cell.setTitle(data.name);
        }
    }

    private static class SBEnginePickerAdapter extends NPTableViewAdapter<SBEnginePickerViewHolder> {
        private ArrayList<SBOssEngineRes.SBOssEngineModel> mDataList = new ArrayList<>();

        public SBEnginePickerAdapter() {

        }

        public void setDataList(ArrayList<SBOssEngineRes.SBOssEngineModel> list) {
            // A null list is replaced by an empty one, so numberOfRowsInSection and getItemData
            // always have a list; a non-null list is stored as the same object, not copied.
            mDataList = list == null ? new ArrayList<>() : list;
            reloadAll(true);
        }

        public SBOssEngineRes.SBOssEngineModel getItemData(int row) {
            // For example, with 3 engines rows 0 to 2 return items, and row 3 or -1 returns null.
            if (row >= 0 && row < mDataList.size()) {
                return mDataList.get(row);
            }
            return null;
        }

        @Override
        public int numberOfRowsInSection(int section) {
            return mDataList.size();
        }

        @Override
        public SBEnginePickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            NPTableViewCellDefault view = new NPTableViewCellDefault(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new SBEnginePickerViewHolder(view);
        }

        @Override
        protected void onBindCellViewHolder(SBEnginePickerViewHolder holder, IndexPath indexPath) {
            SBOssEngineRes.SBOssEngineModel itemData = getItemData(indexPath.row);
            if (itemData != null) {
                holder.setup(itemData);
            }
        }
    }

}
