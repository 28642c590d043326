/*
 * Shows the country list in a bottom sheet sized to three quarters of the screen height and
 * reports a tapped country through SelectedListener. onViewCreated wires the close button, a
 * vertical list with separators and a fresh adapter whose click callback is onItemClick. A tap
 * looks up the country by adapter position, passes it to the listener and closes the sheet. The
 * listener is read at tap time, so it may be set before or after the view exists.
 */
package cn.prirenia.common.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.common.R;
import cn.prirenia.common.base.BaseBottomSheetDialogFragment;
import cn.prirenia.uikit.recyclerview.NPRecyclerView;
import cn.prirenia.uikit.recyclerview.SeparatorItemDecoration;
import cn.prirenia.uikit.utils.ResUtils;

public class NPCountryPickerFragment extends BaseBottomSheetDialogFragment {
    public interface SelectedListener {
        void onSelected(NPCountryCodeEnum selectedCountry);
    }

    private NPCountryPickerAdapter mCountryAdapter;
    private SelectedListener mSelectedListener;

    @Override
    protected int layoutId() {
        return R.layout.common_fragment_country_picker;
    }

    @Override
    protected int preferredHeight() {
        // Integer arithmetic multiplies first, so a 1920 px screen gives 1920 * 3 / 4 = 1440.
        return ResUtils.screenHeight() * 3 / 4;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.dialog_btn_close).setOnClickListener(v -> dismiss());

        RecyclerView recyclerView = view.findViewById(R.id.country_picker_recycler_view);
        NPRecyclerView.setupVerticalLayout(recyclerView);
        recyclerView.addItemDecoration(new SeparatorItemDecoration());
        // A new adapter is built each time the view is created, so onItemClick always reads from
        // the list currently on screen.
        mCountryAdapter = new NPCountryPickerAdapter();
        mCountryAdapter.setOnItemClickListener(this::onItemClick);
        recyclerView.setAdapter(mCountryAdapter);
    }


    private void onItemClick(View view, int position) {
        // With no listener set, a tap does nothing and the sheet stays open.
        if (mSelectedListener != null) {
            NPCountryCodeEnum data = mCountryAdapter.getItemData(position);
            mSelectedListener.onSelected(data);
            dismiss();
        }

    }

    public void setSelectedListener(SelectedListener selectedListener) {
        mSelectedListener = selectedListener;
    }
}
