/*
 * Horizontal row with a title, a swatch showing the current colour and a scrollable strip of fixed
 * colour swatches. Tapping a swatch goes from the adapter's click listener into onItemClick, which
 * updates the display swatch and then notifies the registered listener. setCurrentColor changes
 * the display alone and notifies no one. The title can come from the tc_color_title attribute or
 * from setTitle.
 */
package cn.prirenia.tools.triptych.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.tools.R;
import cn.prirenia.uikit.recyclerview.NPRecyclerView;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.widget.NPView;

import java.util.ArrayList;

public class TCColorPicker extends LinearLayout {

    private TextView mTitleTV;
    private NPView mColorView;
    private TCColorAdapter mColorAdapter;
    private OnColorSelectedListener mOnColorSelectedListener;

    public TCColorPicker(Context context) {
        super(context);

        init(context, null, 0);
    }

    public TCColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs, 0);
    }

    public TCColorPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        // The layout's children are added directly to this view, and the findViewById calls below
        // rely on that.
        inflate(context, R.layout.tc_setting_color_picker, this);

        mTitleTV = findViewById(R.id.tc_color_title_tv);
        mColorView = findViewById(R.id.tc_color_display_view);
        
        RecyclerView recyclerView = findViewById(R.id.tc_color_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        
        mColorAdapter = new TCColorAdapter();
        // The click listener must be on the adapter before any holders are created, because each
        // holder copies it at creation time.
        mColorAdapter.setOnItemClickListener(this::onItemClick);
        recyclerView.setAdapter(mColorAdapter);

        // With no attrs, as from the one-argument constructor, the title attribute is absent and
        // the title keeps whatever the layout sets.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TCColorPicker,
                defStyleAttr, 0);

        if (ta.hasValue(R.styleable.TCColorPicker_tc_color_title)) {
            mTitleTV.setText(ta.getText(R.styleable.TCColorPicker_tc_color_title));
        }

        // The TypedArray is recycled once read and must not be used afterwards.
        ta.recycle();
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        mOnColorSelectedListener = listener;
    }

    public void setTitle(CharSequence title) {
        mTitleTV.setText(title);
    }

    public void setCurrentColor(int color) {
        mColorView.setNpBackgroundColor(color);
    }

    private void onItemClick(View view, int position) {
        // position comes from the clicked holder and indexes the adapter's colour list.
        int color = mColorAdapter.getColor(position);
        mColorView.setNpBackgroundColor(color);

        if (mOnColorSelectedListener != null) {
            mOnColorSelectedListener.onColorSelected(this, color);
        }
    }

    public interface OnColorSelectedListener {
        void onColorSelected(TCColorPicker colorPickerBar, int color);
    }

    /**
     * Plain holder; the swatch view itself carries the colour as its background.
     */
    private static class TCColorViewHolder extends NPRecyclerView.NPViewHolder {

        public TCColorViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }

    private static class TCColorAdapter extends NPRecyclerView.NPAdapter<TCColorViewHolder> {

        /**
         * Filled once in the constructor with parsed ARGB ints and never changed afterwards.
         */
        private final ArrayList<Integer> mColorList = new ArrayList<>();
        private NPRecyclerView.OnItemClickListener mOnItemClickListener;

        public TCColorAdapter() {
            String[] colorStrList = new String[]{
                    "#FFFFFF", "#D9D9D9", "#878787", "#535353", "#272727",
                    "#93bcfe", "#0c349c", "#1558fe", "#4c8dfe",
                    "#2badab", "#3bedeb", "#7cf5f3", "#1c7070",
                    "#88eec8", "#3ce29e", "#2bae70", "#1c6f4a",
                    "#AFde97", "#76c351", "#4d972a", "#32601d",
                    "#def286", "#c4e835", "#9abd13", "#61770e",
                    "#feef7a", "#fde025", "#d2b306", "#847103",
                    "#fbd07b", "#f92ca6", "#d18004", "#845204",
                    "#fab485", "#f77d36", "#ea4c08", "#8e3104",
                    "#f89ea1", "#f35c61", "#ec0a1e", "#9b000b",
                    "#f295c5", "#f35c61", "#dd0070", "#870044",
                    "#df99df", "#c951ca", "#aa16ab", "#68aa6a",
                    "#9196f1", "#454ae7", "#1209d0", "#0d097f"
            };

            for (String colorStr : colorStrList) {
                // Color.parseColor throws IllegalArgumentException on a malformed string, so
                // construction succeeds only if every entry is a valid hex colour.
                mColorList.add(Color.parseColor(colorStr));
            }
        }

        public void setOnItemClickListener(NPRecyclerView.OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        /**
         * Throws IndexOutOfBoundsException for a position outside the list.
         */
        public int getColor(int position) {
            return mColorList.get(position);
        }

        @Override
        public int getItemCount() {
            return mColorList.size();
        }

        @NonNull
        @Override
        public TCColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each swatch is a bare View 25dp wide and 40dp tall; its colour is applied in
            // onBindViewHolder.
            View view = new View(parent.getContext());
            int width = ResUtils.dp2px(parent.getContext(), 25);
            int height = ResUtils.dp2px(parent.getContext(), 40);
            view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            TCColorViewHolder viewHolder = new TCColorViewHolder(view);
            // The listener current at creation is copied into the holder, so replacing it later
            // reaches only holders created after that.
            viewHolder.setOnItemClickListener(mOnItemClickListener);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull TCColorViewHolder holder, int position) {
            int color = mColorList.get(position);
            holder.itemView.setBackgroundColor(color);
        }
    }

}
