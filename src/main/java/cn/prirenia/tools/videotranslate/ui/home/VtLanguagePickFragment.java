/*
 * Bottom-sheet dialog that loads the language list, shows it with single selection, and reports
 * the chosen id and name to a listener when confirmed. The adapter lives as long as the fragment,
 * while the presenter is created and attached with each view and detached when that view is
 * destroyed. The list is requested when the sheet resumes and still has nothing loaded, and the
 * presenter's callback fills the adapter.
 */
package cn.prirenia.tools.videotranslate.ui.home;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.common.base.BaseBottomSheetDialogFragment;
import cn.prirenia.tools.R;
import cn.prirenia.tools.videotranslate.viewmodel.VTLanguageRes;
import cn.prirenia.uikit.recyclerview.NPRecyclerView;
import cn.prirenia.uikit.recyclerview.VerticalSpacingItemDecoration;
import cn.prirenia.uikit.utils.ToastUtils;

import java.util.ArrayList;

public class VtLanguagePickFragment extends BaseBottomSheetDialogFragment implements VTLanguagePresenter.VTLanguageView {
    
    /**
     * Created with the fragment rather than the view, so a recreated view reuses the already
     * loaded list and current selection.
     */
    private final VTLanguageAdapter mLanguageAdapter = new VTLanguageAdapter();
    private VTLanguagePresenter mPresenter;
    
    private OnLanguagePickListener mOnLanguagePickListener;
    
    public void setOnLanguagePickListener(OnLanguagePickListener onLanguagePickListener) {
        mOnLanguagePickListener = onLanguagePickListener;
    }
    
    @Override
    protected int layoutId() {
        return R.layout.vt_fragment_language_picker;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.dialog_close_btn).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.commit_btn).setOnClickListener(this::onCommitClick);
        
        RecyclerView recyclerView = view.findViewById(R.id.vt_language_recycler_view);
        NPRecyclerView.setupVerticalLayout(recyclerView);
        
        recyclerView.addItemDecoration(new VerticalSpacingItemDecoration());
        
        recyclerView.setAdapter(mLanguageAdapter);
        
        // onResume calls into this presenter, so it must already exist by then; onViewCreated runs
        // before onResume, which makes that true.
        mPresenter = new VTLanguagePresenter(getActivity());
        mPresenter.attachView(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // Requests the list only while the adapter reports itself empty, so resuming after a
        // successful load sends no new request.
        if (mLanguageAdapter.isEmpty()) {
            mPresenter.getLanguage();
        }
    }
    
    @Override
    public void onGetLanguageList(ArrayList<VTLanguageRes.VTLanguageItemModel> dataList) {
        mLanguageAdapter.setDataList(dataList);
    }
    
    /**
     * With no selection, a toast is shown and the sheet stays open. With a selection, the
     * listener, if one is set, receives the item's id and name, and the sheet closes either way.
     */
    private void onCommitClick(View view) {
        VTLanguageRes.VTLanguageItemModel itemModel = mLanguageAdapter.getSelectedItemData();
        if (itemModel == null) {
            ToastUtils.toast("请选择一个语种");
            return;
        }
        if (mOnLanguagePickListener != null) {
            mOnLanguagePickListener.onLanguagePick(itemModel.id, itemModel.name);
        }
        dismiss();
    }
    
    public interface OnLanguagePickListener {
        void onLanguagePick(int id, String name);
    }
}
