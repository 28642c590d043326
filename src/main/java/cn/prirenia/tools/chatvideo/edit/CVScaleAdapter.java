package cn.prirenia.tools.chatvideo.edit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.prirenia.tools.R;
import cn.prirenia.uikit.recyclerview.NPRecyclerView2;

/**
 * The video aspect ratios on offer, one cell each, single select. A ratio is height / width, so
 * 9:16 portrait is 1.7778.
 */
public class CVScaleAdapter extends NPRecyclerView2.Adapter2<CVScaleAdapter.ScaleHolder> {

    private static final String[] NAMES = {"9:16", "3:4", "1:1", "4:3", "16:9"};
    private static final float[] SCALES = {16f / 9f, 4f / 3f, 1f, 3f / 4f, 9f / 16f};

    public CVScaleAdapter() {
        setSingleSelectEnable(true);
        setDeselectWhenReselect(false);
    }

    /**
     * Selects the cell whose ratio is within 0.01 of the given one, or none.
     */
    public void setSelectedRatio(float ratio) {
        int position = -1;
        for (int i = 0; i < SCALES.length; i++) {
            if (Math.abs(SCALES[i] - ratio) < 0.01f) {
                position = i;
                break;
            }
        }
        setSelectedPosition(position);
    }

    public float getScale(int position) {
        return SCALES[position];
    }

    @Override
    public int getItemCount() {
        return SCALES.length;
    }

    @NonNull
    @Override
    public ScaleHolder onCreateViewHolder2(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cv_scale_item_layout, parent, false);
        return new ScaleHolder(itemView);
    }

    @Override
    public void onBindViewHolder2(@NonNull ScaleHolder holder, int position) {
        holder.setup(NAMES[position], SCALES[position]);
    }

    public static class ScaleHolder extends NPRecyclerView2.ViewHolder2 {
        private final CVScaleView mScaleView;
        private final TextView mNameTV;

        public ScaleHolder(@NonNull View itemView) {
            super(itemView);
            mScaleView = itemView.findViewById(R.id.cv_scale_view);
            mNameTV = itemView.findViewById(R.id.cv_scale_name_tv);
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            mScaleView.setSelected(selected);
            mNameTV.setSelected(selected);
        }

        public void setup(String name, float scale) {
            mNameTV.setText(name);
            mScaleView.setScaleRatio(scale);
        }
    }
}
