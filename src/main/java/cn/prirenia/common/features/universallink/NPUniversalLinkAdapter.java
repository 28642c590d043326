/*
 * Backs the link test list with nine fixed name/link pairs built in the constructor, shown one per
 * row as a 44dp NPTableViewCellDefault titled with the entry's name. A row click goes from the
 * holder's listener to onItemClick, which looks up the entry at the clicked position and forwards
 * it to the AdapterDelegate. With no delegate set, clicks do nothing. The list is never changed
 * after construction, so the item count stays fixed.
 */
package cn.prirenia.common.features.universallink;

import android.view.View;
import android.view.ViewGroup;

import cn.prirenia.common.util.NPArrays;
import cn.prirenia.uikit.recyclerview.NPRecyclerView;
import cn.prirenia.uikit.tableview.NPTableViewCellDefault;
import cn.prirenia.uikit.utils.ResUtils;

import java.util.ArrayList;

/**
 * 通用链接列表 Adapter
 */
public class NPUniversalLinkAdapter extends NPRecyclerView.NPAdapter<NPUniversalLinkAdapter.LinkViewHolder> {

    public interface AdapterDelegate {

        void onItemClick(NPUniversalLinkItemData itemData);
    }

    /**
     * Filled once in the constructor; insertion order is the row order on screen.
     */
    private ArrayList<NPUniversalLinkItemData> mDataList = new ArrayList<>();
    private AdapterDelegate mAdapterDelegate;

    public NPUniversalLinkAdapter() {
        mDataList.add(new NPUniversalLinkItemData("弹窗消息", "prirenia://alert?title=弹框标题&message=弹框消息内容"));
        mDataList.add(new NPUniversalLinkItemData("网页跳转", "prirenia://web?title=邀请好友&url=https://www.app.example/pull_new.html"));
        mDataList.add(new NPUniversalLinkItemData("积分明细", "prirenia://account/points/detail"));
        mDataList.add(new NPUniversalLinkItemData("积分兑换", "prirenia://account/points/exchange"));
        mDataList.add(new NPUniversalLinkItemData("个人认证", "prirenia://account/authorize"));

        mDataList.add(new NPUniversalLinkItemData("文案提取", "prirenia://tools/copywriting"));
        mDataList.add(new NPUniversalLinkItemData("图片转文字", "prirenia://tools/ocr"));
        mDataList.add(new NPUniversalLinkItemData("智能字幕", "prirenia://tools/smartSubtitles"));
        mDataList.add(new NPUniversalLinkItemData("提词器", "prirenia://tools/teleprompter"));
    }

    public void setAdapterDelegate(AdapterDelegate delegate) {
        mAdapterDelegate = delegate;
    }

    /**
     * Position lookup shared by binding and click handling, delegated to NPArrays.getItemData.
     */
    public NPUniversalLinkItemData getItemData(int position) {
        return NPArrays.getItemData(mDataList, position);
    }

    @Override
    public LinkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NPTableViewCellDefault cell = new NPTableViewCellDefault(parent.getContext());
        // Full parent width, and a fixed 44dp height converted to pixels for the parent's context.
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ResUtils.dp2px(parent.getContext(), 44)));

        LinkViewHolder holder = new LinkViewHolder(cell);
        // Every holder reports clicks back to this adapter, which turns the reported position into
        // data at click time.
        holder.setOnItemClickListener(this::onItemClick);
        return holder;
    }

    @Override
    public void onBindViewHolder(LinkViewHolder holder, int position) {
        holder.setup(getItemData(position));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    protected void onItemClick(View itemView, int position) {
        // Without a delegate the click is dropped silently.
        if (mAdapterDelegate != null) {
            mAdapterDelegate.onItemClick(getItemData(position));
        }
    }

    public static class LinkViewHolder extends NPRecyclerView.NPViewHolder {

        public LinkViewHolder(View itemView) {
            super(itemView);
        }

        public void setup(NPUniversalLinkItemData itemData) {
            // The cast holds for holders made by onCreateViewHolder, which always wraps an
            // NPTableViewCellDefault.
            NPTableViewCellDefault cell = (NPTableViewCellDefault) itemView;
            cell.setTitle(itemData.name);
        }
    }
}
