/*
 * Bottom sheet that shows a five-column grid of aspect ratios and reports the one chosen. The
 * caller sets the current ratio and a listener before showing it. onViewCreated builds the adapter
 * and marks that ratio as selected. Each tap on a cell replaces the held ratio through the adapter
 * delegate, and submit closes the sheet and passes the held ratio to the listener.
 */
package cn.prirenia.tools.chatvideo.edit;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.common.base.BaseBottomSheetDialogFragment;
import cn.prirenia.tools.R;
import cn.prirenia.uikit.recyclerview.NPRecyclerView2;

public class CVScaleFragment extends BaseBottomSheetDialogFragment {

    private OnScaleSelectedListener mOnScaleSelectedListener;
    private CVScaleAdapter mScaleAdapter;
    /**
     * Zero means no ratio has been chosen. onSubmitClick reports only values above zero, so
     * submitting with no preset and no tap reports nothing.
     */
    private float mScaleRatio = 0.0f;

    public void setOnScaleSelectedListener(OnScaleSelectedListener listener) {
        mOnScaleSelectedListener = listener;
    }

    public void setScaleRatio(float ratio) {
        mScaleRatio = ratio;
    }

    @Override
    protected int layoutId() {
        return R.layout.cv_fragment_scale;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.cv_dialog_close_btn).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.cv_submit_btn).setOnClickListener(this::onSubmitClick);

        RecyclerView recyclerView = view.findViewById(R.id.cv_recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 5);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        mScaleAdapter = new CVScaleAdapter();
        mScaleAdapter.setAdapterDelegate2(mDelegate2);
        // The ratio is read only once, here, when the view is built, so setScaleRatio must be
        // called before the sheet is shown; later calls do not update the grid.
        mScaleAdapter.setSelectedRatio(mScaleRatio);

        recyclerView.setAdapter(mScaleAdapter);
    }

    private final NPRecyclerView2.AdapterDelegate2 mDelegate2 = new NPRecyclerView2.AdapterDelegate2() {
        @Override
        public void onItemSelected(View view, int position) {
            // Only the held value changes; nothing is reported until submit.
            mScaleRatio = mScaleAdapter.getScale(position);
        }
    };

    private void onSubmitClick(View view) {
        dismiss();
        // The sheet closes even when nothing is reported.
        if (mOnScaleSelectedListener != null && mScaleRatio > 0) {
            mOnScaleSelectedListener.onScaleSelected(mScaleRatio);
        }
    }

    public interface OnScaleSelectedListener {
        void onScaleSelected(float ratio);
    }
}
