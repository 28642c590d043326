/*
 * Horizontal color picker bar: a title, a swatch showing the current color and a scrolling row of
 * fixed color cells. Tapping a cell flows from the adapter's click listener into onItemClick,
 * which updates the swatch and reports the color to an OnColorSelectedListener. setCurrentColor
 * only repaints the swatch, so restoring a saved color from code raises no callback. The color
 * list is built once in the adapter's constructor and never changes afterwards.
 */
package cn.prirenia.tools.teleprompter.page.setting;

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

public class TPColorPickerBar extends LinearLayout {
    private TextView mTitleTV;
    private NPView mColorView;
    private TPColorAdapter mColorAdapter;

    private OnColorSelectedListener mOnColorSelectedListener;

    public TPColorPickerBar(Context context) {
        super(context);
        init(context, null, 0);
    }

    public TPColorPickerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TPColorPickerBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Every constructor path ends here. The layout is inflated into this bar before any
     * findViewById call, so the lookups below resolve against the children it adds.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);

        inflate(context, R.layout.tp_setting_color_picker_bar, this);

        mTitleTV = findViewById(R.id.tp_color_title_tv);
        mColorView = findViewById(R.id.tp_color_display_view);


        RecyclerView recyclerView = findViewById(R.id.tp_color_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        mColorAdapter = new TPColorAdapter();
        // Each view holder takes the adapter's click listener when it is created. So the listener
        // is set before setAdapter, before any holder can exist.
        mColorAdapter.setOnItemClickListener((v, position) -> TPColorPickerBar.this.onItemClick(v, position));
        recyclerView.setAdapter(mColorAdapter);

        // The optional tp_color_title attribute overrides the title text from the layout. Without
        // it, the layout's own text stays. The TypedArray is recycled right after the single read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TPColorPickerBar);
        if (typedArray.hasValue(R.styleable.TPColorPickerBar_tp_color_title))
            mTitleTV.setText(typedArray.getText(R.styleable.TPColorPickerBar_tp_color_title));
        typedArray.recycle();
    }

    public void setOnColorSelectedListener(OnColorSelectedListener onColorSelectedListener) {
        mOnColorSelectedListener = onColorSelectedListener;
    }

    /**
     * Updates only the swatch and does not notify the listener, so the settings screen can apply
     * stored values without sending them back out as user choices.
     */
    public void setCurrentColor(int color)
    {
        mColorView.setNpBackgroundColor(color);
    }

    /**
     * Position maps straight to an index in the adapter's list, so a click on the fourth cell
     * reports the fourth color in the string below.
     */
    private void onItemClick(View v, int position) {
        int color = mColorAdapter.getColor(position);
        mColorView.setNpBackgroundColor(color);
        if (mOnColorSelectedListener != null)
            mOnColorSelectedListener.onColorSelected(this, color);
    }

    public interface OnColorSelectedListener {
        void onColorSelected(TPColorPickerBar colorPickerBar, int color);
    }

    /**
     * Fixed palette adapter: each item is a plain square View painted with one color, and
     * positions index directly into mColorList.
     */
    private static class TPColorAdapter extends NPRecyclerView.NPAdapter<TPColorViewHolder> {
        /**
         * Comma-separated hex color list: 26 entries, in the order the cells appear from left to
         * right.
         */
        private final String colors = "#ffffff,#606c6b,#000000,#ff1525,#ff2f74,#ffa0a1,#ff7a4a,#fef285,#ffb631,#a46833,#ffd3e3,#ff5390,#ff1f72,#871a41,#bcbafa,#8471dc,#392d8b,#7aa0ee,#3591ed,#006cf6,#264586,#a9f3c5,#4ceea6,#00e370,#007e7b,#bac84a";
        private final ArrayList<Integer> mColorList = new ArrayList<>();
        private NPRecyclerView.OnItemClickListener mOnItemClickListener;

        /**
         * Each entry goes through Color.parseColor. A malformed entry would throw here, when the
         * picker bar is built.
         */
        public TPColorAdapter() {
            String[] colorStrings = this.colors.split(",");
            for (String colorName : colorStrings) {
                mColorList.add(Color.parseColor(colorName));
            }
        }

        public void setOnItemClickListener(NPRecyclerView.OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        public int getColor(int position) {
            return mColorList.get(position);
        }

        @Override
        public int getItemCount() {
            return mColorList.size();
        }

        @Override
        public TPColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Cells are bare Views 25dp square, with no layout file. onBindViewHolder only sets
            // their background color.
            View itemView = new View(parent.getContext());
            int itemViewSize = ResUtils.dp2px(25);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(itemViewSize, itemViewSize));
            TPColorViewHolder viewHolder = new TPColorViewHolder(itemView);
            // Copies the listener current at creation time, so replacing it later does not reach
            // holders that already exist.
            viewHolder.setOnItemClickListener(mOnItemClickListener);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(TPColorViewHolder holder, int position) {
            int color = mColorList.get(position);
            holder.itemView.setBackgroundColor(color);
        }
    }

    private static class TPColorViewHolder extends NPRecyclerView.NPViewHolder {

        public TPColorViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
