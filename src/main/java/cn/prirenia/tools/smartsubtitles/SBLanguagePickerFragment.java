/*
 * Bottom-sheet dialog that lists the languages of one subtitle engine and returns the tapped
 * language to the target fragment. setArgEngineData stores the engine as an argument, onCreate
 * reads it back, and onViewCreated fills the table from its child list. A tap sends the language
 * as a Serializable Intent extra through the target fragment's onActivityResult, and
 * getLanguageFrom reads it back. No request is made, so the list is whatever the engine already
 * holds.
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
import cn.prirenia.uikit.fragment.FragmentUtils;
import cn.prirenia.uikit.recyclerview.IndexPath;
import cn.prirenia.uikit.recyclerview.NPRecyclerView;
import cn.prirenia.uikit.recyclerview.SeparatorItemDecoration;
import cn.prirenia.uikit.tableview.NPTableViewAdapter;
import cn.prirenia.uikit.tableview.NPTableViewCellDefault;
import cn.prirenia.uikit.tableview.NPTableViewDelegate;

import java.io.Serializable;
import java.util.ArrayList;

public class SBLanguagePickerFragment extends BaseBottomSheetDialogFragment {

    private static final String ARG_ENGINE_DATA = "ARG_ENGINE_DATA";

    private SBOssEngineRes.SBOssEngineModel mEngineModel;

    public SBLanguagePickerFragment() {
    }

    /**
     * Must be called before onCreate runs, since that is the only place the argument is read into
     * mEngineModel.
     */
    public void setArgEngineData(SBOssEngineRes.SBOssEngineModel engineModel) {
        FragmentUtils.setArg(this, ARG_ENGINE_DATA, engineModel);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing argument leaves mEngineModel null, and onViewCreated then leaves the adapter
        // with its empty list.
        mEngineModel = (SBOssEngineRes.SBOssEngineModel) FragmentUtils.getSerializableArg(this, ARG_ENGINE_DATA);
    }

    @Override
    protected int layoutId() {
        return R.layout.sb_fragment_language_picker;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.dialog_btn_close).setOnClickListener(this::onCloseClick);

        RecyclerView recyclerView = view.findViewById(R.id.sb_language_picker_recycler_view);
        NPRecyclerView.setupVerticalLayout(recyclerView);
        recyclerView.addItemDecoration(new SeparatorItemDecoration());

        mLanguagePickerAdapter = new SBLanguagePickerAdapter();
        mLanguagePickerAdapter.setTableViewDelegate(mTableViewDelegate);
        // setDataList also turns a null child list into an empty one, so an engine without
        // languages shows no rows rather than failing.
        if (mEngineModel != null) {
            mLanguagePickerAdapter.setDataList(mEngineModel.child);
        }
        recyclerView.setAdapter(mLanguagePickerAdapter);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private NPTableViewDelegate mTableViewDelegate = new NPTableViewDelegate() {
        @Override
        public void onTableViewCellClick(View cellView, IndexPath indexPath) {
            // Out-of-range rows return null and the tap is ignored; otherwise the language is
            // reported and the dialog closes.
            SBOssEngineRes.SBOssLanguageModel itemData = mLanguagePickerAdapter.getItemData(indexPath.row);
            if (itemData != null) {
                notifyResult(itemData);
                dismiss();
            }
        }
    };


    private void notifyResult(SBOssEngineRes.SBOssLanguageModel resultData) {
        // With no target fragment nothing is reported, yet the tap still dismisses the dialog.
        if (getTargetFragment() == null) {
            return;
        }
        Intent intent = new Intent();
        // The "languageData" key is written here and read in getLanguageFrom; both literals must
        // stay equal or the receiver gets null.
        intent.putExtra("languageData", resultData);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
    }

    public static SBOssEngineRes.SBOssLanguageModel getLanguageFrom(Intent data) {
        // Returns null when the extra is absent; data itself must be non-null.
        Serializable ex = data.getSerializableExtra("languageData");
        if (ex == null) {
            return null;
        }
        return (SBOssEngineRes.SBOssLanguageModel) ex;
    }

    private SBLanguagePickerAdapter mLanguagePickerAdapter;

    private static class SBLanguagePickerViewHolder extends NPTableViewAdapter.NPViewHolder {

        public SBLanguagePickerViewHolder(View itemView) {
            super(itemView);
        }

        public void setup(SBOssEngineRes.SBOssLanguageModel data) {
            NPTableViewCellDefault cell = (NPTableViewCellDefault) this.itemView;
            cell.setTitle(data.name);
        }
    }

    private static class SBLanguagePickerAdapter extends NPTableViewAdapter<SBLanguagePickerViewHolder> {

        private ArrayList<SBOssEngineRes.SBOssLanguageModel> mDataList = new ArrayList<>();

        public SBLanguagePickerAdapter() {
        }

        public void setDataList(ArrayList<SBOssEngineRes.SBOssLanguageModel> dataList) {
            // A null list is replaced by an empty one, so numberOfRowsInSection and getItemData
            // always have a list; a non-null list is kept as the same object.
            mDataList = dataList == null ? new ArrayList<>() : dataList;
            reloadAll(true);
        }

        public SBOssEngineRes.SBOssLanguageModel getItemData(int row) {
            // For example, with 2 languages rows 0 and 1 return items and any other row returns
            // null, which onBindCellViewHolder then skips.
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
        public SBLanguagePickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            NPTableViewCellDefault view = new NPTableViewCellDefault(parent.getContext());
            // A full-width cell whose height fits its content; only this cell type is created, and
            // the cast in setup relies on that.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new SBLanguagePickerViewHolder(view);
        }

        @Override
        protected void onBindCellViewHolder(SBLanguagePickerViewHolder holder, IndexPath indexPath) {
            SBOssEngineRes.SBOssLanguageModel itemData = getItemData(indexPath.row);
            if (itemData != null) {
                holder.setup(itemData);
            }
        }
    }
}
