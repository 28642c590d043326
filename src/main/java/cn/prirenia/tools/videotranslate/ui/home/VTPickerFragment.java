package cn.prirenia.tools.videotranslate.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.util.NPArrays;
import cn.prirenia.tools.R;
import cn.prirenia.tools.videotranslate.viewmodel.VTPickerRes;
import cn.prirenia.uikit.fragment.FragmentUtils;
import cn.prirenia.uikit.recyclerview.IndexPath;
import cn.prirenia.uikit.recyclerview.NPRecyclerView;
import cn.prirenia.uikit.recyclerview.SeparatorItemDecoration;
import cn.prirenia.uikit.tableview.NPTableViewAdapter;
import cn.prirenia.uikit.tableview.NPTableViewCellDefault;
import cn.prirenia.uikit.tableview.NPTableViewDelegate;

import java.util.ArrayList;

/**
 * A page pushed for a result by VTHomeFragment: a list of names loaded by VTPickerPresenter. A tap
 * hands the row to the target fragment through onActivityResult (RESULT_OK) and goes back.
 * Subclasses choose the layout, the list and the extras.
 */
public abstract class VTPickerFragment extends BaseFragment implements VTPickerPresenter.VTPickerView {

    private VTPickerPresenter mPresenter;
    private VTPickerAdapter mPickerAdapter;

    protected abstract void requestList(VTPickerPresenter presenter);

    protected abstract Intent resultOf(VTPickerRes.VTPickerItemModel itemData);

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = view.findViewById(R.id.vt_picker_recycler_view);
        NPRecyclerView.setupVerticalLayout(recyclerView);
        recyclerView.addItemDecoration(new SeparatorItemDecoration());

        mPickerAdapter = new VTPickerAdapter();
        mPickerAdapter.setTableViewDelegate(mTableViewDelegate);
        recyclerView.setAdapter(mPickerAdapter);

        mPresenter = new VTPickerPresenter(getActivity());
        mPresenter.attachView(this);
    }

    @Override
    protected void onViewAppearFirstly() {
        super.onViewAppearFirstly();
        requestList(mPresenter);
    }

    @Override
    public void onDestroyView() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroyView();
    }

    @Override
    public void onGetPickerList(ArrayList<VTPickerRes.VTPickerItemModel> dataList) {
        mPickerAdapter.setDataList(dataList);
    }

    private final NPTableViewDelegate mTableViewDelegate = new NPTableViewDelegate() {
        @Override
        public void onTableViewCellClick(View cellView, IndexPath indexPath) {
            VTPickerRes.VTPickerItemModel itemData = mPickerAdapter.getItemData(indexPath.row);
            if (itemData != null) {
                FragmentUtils.sendResult(VTPickerFragment.this, resultOf(itemData));
                requireNavigationFragment().popFragment(true);
            }
        }
    };

    private static class VTPickerAdapter extends NPTableViewAdapter<NPTableViewAdapter.NPViewHolder> {

        private ArrayList<VTPickerRes.VTPickerItemModel> mDataList = new ArrayList<>();

        public void setDataList(ArrayList<VTPickerRes.VTPickerItemModel> dataList) {
            mDataList = dataList;
            reloadAll(true);
        }

        public VTPickerRes.VTPickerItemModel getItemData(int row) {
            return NPArrays.getItemData(mDataList, row);
        }

        @Override
        public int numberOfRowsInSection(int section) {
            return mDataList.size();
        }

        @Override
        public NPViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            NPTableViewCellDefault view = new NPTableViewCellDefault(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new NPViewHolder(view);
        }

        @Override
        protected void onBindCellViewHolder(NPViewHolder holder, IndexPath indexPath) {
            ((NPTableViewCellDefault) holder.itemView).setTitle(mDataList.get(indexPath.row).name);
        }
    }
}
