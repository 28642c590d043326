/*
 * Shows a bottom-anchored dialog with a horizontal list of camera filters and reports the tapped
 * one to a listener. onViewCreated connects the layout's RecyclerView to the adapter created along
 * with the dialog and installs a selection delegate. On a tap, the delegate fetches the item data
 * at that position, resolves its DynamicColor with the dialog's context, and passes the color and
 * its name to whatever listener is set at that moment.
 */
package cn.prirenia.tools.teleprompter.lib.camera;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.common.dialog.NPBaseDialog;
import cn.prirenia.tools.R;
import cn.prirenia.uikit.recyclerview.NPRecyclerView2;

import com.bokecc.camerafilter.glfilter.color.bean.DynamicColor;

public class TPFilterDialog extends NPBaseDialog {

    /**
     * Receives the resolved color together with the name it was looked up by; it is not called
     * when no item data exists at the tapped position.
     */
    public interface OnFilterSelectedListener {
        void onFilterSelected(DynamicColor dynamicColor, String dynamicColorName);
    }

    private OnFilterSelectedListener mOnFilterSelectedListener;
    private final TPFilterAdapter mFilterAdapter = new TPFilterAdapter();

    public TPFilterDialog(Context context) {
        super(context);
    }

    @Override
    protected int layoutId() {
        return R.layout.tp_dialog_filter;
    }

    @Override
    protected void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView mFilterListView = view.findViewById(R.id.rv_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Horizontal orientation lays the filter thumbnails out in a single row that scrolls
        // sideways.
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mFilterListView.setLayoutManager(layoutManager);
        mFilterListView.setAdapter(mFilterAdapter);

        mFilterAdapter.setAdapterDelegate2(new NPRecyclerView2.AdapterDelegate2() {
            @Override
            public void onItemSelected(View view, int position) {
                TPFilterItemData itemData = mFilterAdapter.getItemData(position);
                if (itemData != null) {
                    if (mOnFilterSelectedListener != null) {
                        mOnFilterSelectedListener.onFilterSelected(itemData.getDynamicColor(getContext()), itemData.dynamicColorName);
                    }
                }
            }
        });
    }

    public void setOnFilterSelectedListener(OnFilterSelectedListener onFilterSelectedListener) {
        mOnFilterSelectedListener = onFilterSelectedListener;
    }

    @Override
    protected int preferredGravity() {
        return Gravity.BOTTOM;
    }
}
