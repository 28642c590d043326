/*
 * Adapter for the script list in the settings sheet. Its first row is always a test script from
 * TPScriptData.makeTestScript, and real scripts follow it. setDataList replaces the contents and
 * re-adds that first row. addDataList appends further pages. Clicks reach the listener through
 * each view holder, and callers map positions back with getItemData.
 */
package cn.prirenia.tools.teleprompter.page.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.prirenia.tools.R;
import cn.prirenia.tools.teleprompter.data.TPScriptData;
import cn.prirenia.uikit.recyclerview.NPRecyclerView;

import java.util.ArrayList;

public class TPSettingScriptAdapter extends NPRecyclerView.NPAdapter<TPSettingScriptAdapter.ScriptViewHolder> {
    private ArrayList<TPScriptData> mDataList;
    private NPRecyclerView.OnItemClickListener mOnItemClickListener;

    /**
     * Starts with only the test script, so the list is never empty before any data arrives.
     */
    public TPSettingScriptAdapter() {
        mDataList = new ArrayList<>();
        mDataList.add(TPScriptData.makeTestScript());
    }

    /**
     * True while at most the test script is present, which tells the owner no real scripts have
     * been loaded yet.
     */
    public boolean isNeedRefresh()
    {
        return mDataList.size()  < 2;
    }

    public void setOnItemClickListener(NPRecyclerView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Keeps the caller's list object itself and inserts the test script at index 0 of that list.
     * The caller's list therefore changes, and later edits to it show through this adapter.
     */
    public void setDataList(ArrayList<TPScriptData> dataList)
    {
        mDataList = dataList;
        mDataList.add(0, TPScriptData.makeTestScript());
        notifyDataSetChanged();
    }

    /**
     * Appends after the current rows and reports only the new range. Example: with 3 rows, adding
     * 2 notifies positions 3 to 4.
     */
    public void addDataList(ArrayList<TPScriptData> dataList)
    {
        int befCount = mDataList.size();
        int addCount = dataList.size();
        mDataList.addAll(dataList);

        notifyItemRangeInserted(befCount, addCount);
    }

    /**
     * Returns null for an out-of-range position instead of throwing, and onBindViewHolder skips
     * such a row.
     */
    public TPScriptData getItemData(int position) {
        if (position < 0 || position >= mDataList.size())
            return null;
        return mDataList.get(position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @NonNull
    @Override
    public ScriptViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tp_setting_script_cell, parent, false);
        ScriptViewHolder viewHolder = new ScriptViewHolder(itemView);
        viewHolder.setOnItemClickListener(mOnItemClickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ScriptViewHolder holder, int position) {
        TPScriptData scriptData = getItemData(position);
        if (scriptData != null) {
            holder.setup(scriptData);
        }
    }

    public static class ScriptViewHolder extends NPRecyclerView.NPViewHolder {
        TextView mTitleTV;

        public ScriptViewHolder(@NonNull View itemView) {
            super(itemView);
            mTitleTV = itemView.findViewById(R.id.tp_setting_script_cell_title_tv);
        }

        public void setup(TPScriptData scriptData) {
            mTitleTV.setText(scriptData.title);
        }
    }
}
