/*
 * Feeds a RecyclerView with script entries and keeps a test script at position 0 after
 * construction and after each setDataList. addDataList appends a page and deleteItem removes one
 * row, each with the matching range notification. Each view holder gets the delegate when it is
 * created and reports clicks on the row and its four buttons with this adapter and its current
 * binding position. ItemSeparator adds 10 dp gaps around the rows.
 */
package cn.prirenia.tools.teleprompter.page.script;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.tools.R;
import cn.prirenia.tools.teleprompter.data.TPScriptData;
import cn.prirenia.uikit.recyclerview.NPRecyclerView;
import cn.prirenia.uikit.utils.ResUtils;

import java.util.ArrayList;

public class TPScriptAdapter extends NPRecyclerView.NPAdapter<TPScriptAdapter.ScriptViewHolder> {


    public interface AdapterDelegate {
        void onItemClick(@NonNull TPScriptAdapter adapter, int position);
        void onItemDeleteClick(@NonNull TPScriptAdapter adapter, int position);
        void onItemBoardClick(@NonNull TPScriptAdapter adapter, int position);
        void onItemPipClick(@NonNull TPScriptAdapter adapter, int position);
        void onItemRecordingClick(@NonNull TPScriptAdapter adapter, int position);
    }

    /**
     * setDataList replaces this with the caller's list itself, not a copy, so later inserts and
     * deletes change that list too.
     */
    private ArrayList<TPScriptData> mDataList;
    private AdapterDelegate mAdapterDelegate;

    public TPScriptAdapter() {
        mDataList = new ArrayList<>();
        mDataList.add(TPScriptData.makeTestScript());
    }

    /**
     * Both the constructor and setDataList add the test script, so this is true only once
     * deleteItem has emptied the list.
     */
    public boolean isNeedRefresh() {
        // 判断是否需要重新刷新，一般是首次加载需要
        // 后续加载直接接着后面的内容
        return mDataList.size() < 1;
    }

    public void setAdapterDelegate(AdapterDelegate delegate) {
        mAdapterDelegate = delegate;
    }

    public void setDataList(ArrayList<TPScriptData> data) {
        mDataList = data;
        // 把测试口播稿插入到第一个
        data.add(0, TPScriptData.makeTestScript());
        notifyDataSetChanged();
    }

    public void addDataList(ArrayList<TPScriptData> data) {
        // Read before addAll. For example, 3 existing items plus 2 new gives an insert
        // notification at 3 with count 2.
        int startPosition = mDataList.size();
        int itemCount = data.size();
        mDataList.addAll(data);
        notifyItemRangeInserted(startPosition, itemCount);
    }

    public void deleteItem(int position) {
        // Out-of-range positions, including -1, are ignored. No check protects the test script at
        // 0; only its hidden delete button does.
        if (position >= 0 && position < mDataList.size()) {
            mDataList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public TPScriptData getItemData(int position) {
        // Returns null outside the range; onBindViewHolder then skips setup and the holder keeps
        // its old text.
        return (position >= 0 && position < mDataList.size()) ? mDataList.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @NonNull
    @Override
    public ScriptViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View itemView = inflater.inflate(R.layout.tp_script_cell, parent, false);
        ScriptViewHolder holder = new ScriptViewHolder(itemView);
        // The delegate is copied at creation, so a later setAdapterDelegate does not reach holders
        // that already exist.
        holder.mDelegate = mAdapterDelegate;
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ScriptViewHolder holder, int position) {
        TPScriptData data = getItemData(position);
        if (data != null) {
            holder.setup(data);
        }
    }

    public static class ItemSeparator extends RecyclerView.ItemDecoration {
        int spacing = ResUtils.dp2px(10);
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // The first row also gets top spacing. Rows with no adapter position, reported as -1,
            // get only the bottom gap.
            if (position == 0) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        }
    }

    public static class ScriptViewHolder extends NPRecyclerView.NPViewHolder {
        TextView mTitleTV;
        TextView mContentTV;
        TextView mTimeTV;
        ImageButton mDeleteBtn;
        AdapterDelegate mDelegate;

        public ScriptViewHolder(@NonNull View itemView) {
            super(itemView);

            mTitleTV = itemView.findViewById(R.id.tp_script_cell_title_tv);
            mDeleteBtn = itemView.findViewById(R.id.tp_script_cell_delete_btn);
            mContentTV = itemView.findViewById(R.id.tp_script_cell_content_tv);
            mTimeTV = itemView.findViewById(R.id.tp_script_cell_time_tv);

            mDeleteBtn.setOnClickListener(v->{
                onDeleteClick(v);
            });
            itemView.findViewById(R.id.tp_script_cell_board_btn).setOnClickListener(v->{
                onBoardClick(v);
            });
            itemView.findViewById(R.id.tp_script_cell_pip_btn).setOnClickListener(v->{
                onPipClick(v);
            });
            itemView.findViewById(R.id.tp_script_cell_recording_btn).setOnClickListener(v->{
                onRecordingClick(v);
            });
        }

        public void setup(TPScriptData data) {
            mTitleTV.setText(data.title);
            mContentTV.setText(data.content);
            mTimeTV.setText(data.addTime);

            // 测试文案不能删除也不显示时间
            if (data.isTest) {
                mDeleteBtn.setVisibility(View.GONE);
                mTimeTV.setVisibility(View.GONE);
            }
            else {
                mDeleteBtn.setVisibility(View.VISIBLE);
                mTimeTV.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            if (mDelegate != null) {
                // getBindingAdapterPosition can be NO_POSITION (-1) while a layout is pending, and
                // that value is passed on as is; getItemData returns null for it.
                mDelegate.onItemClick((TPScriptAdapter) getBindingAdapter(), getBindingAdapterPosition());
            }
        }
        private void onDeleteClick(View v) {
            if (mDelegate != null) {
                mDelegate.onItemDeleteClick((TPScriptAdapter) getBindingAdapter(), getBindingAdapterPosition());
            }
        }
        private void onBoardClick(View v) {
            if (mDelegate != null) {
                mDelegate.onItemBoardClick((TPScriptAdapter) getBindingAdapter(), getBindingAdapterPosition());
            }
        }
        private void onPipClick(View v) {
            if (mDelegate != null) {
                mDelegate.onItemPipClick((TPScriptAdapter) getBindingAdapter(), getBindingAdapterPosition());
            }
        }
        private void onRecordingClick(View v) {
            if (mDelegate != null) {
                mDelegate.onItemRecordingClick((TPScriptAdapter) getBindingAdapter(), getBindingAdapterPosition());
            }
        }

    }
}
