/*
 * Row with three insert buttons, left, right and tip, each reporting a fixed code through
 * messageAdapterOnAddMessage. It is a plain RecyclerView holder, not built by
 * CVBaseMessageHolder.Factory, so the delegate must be supplied through setAdapterDelegate; until
 * then clicks do nothing.
 */
package cn.prirenia.tools.chatvideo.cell;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.tools.R;
import cn.prirenia.tools.chatvideo.edit.CVMessageAdapter;
import cn.prirenia.uikit.widget.NPTextView;

public class CVInsertHolder extends RecyclerView.ViewHolder {
    private FrameLayout mLeftAddFL;
    private FrameLayout mRightAddFL;
    private NPTextView mTipTV;
    private CVMessageAdapter.AdapterDelegate mAdapterDelegate;

    public void setAdapterDelegate(CVMessageAdapter.AdapterDelegate delegate) {
        mAdapterDelegate = delegate;
    }

    public CVInsertHolder(View itemView) {
        super(itemView);
        mLeftAddFL = itemView.findViewById(R.id.cv_message_insert_left_fl);
        mLeftAddFL.setOnClickListener(this::onLeftAddClick);
        mRightAddFL = itemView.findViewById(R.id.cv_message_insert_right_fl);
        mRightAddFL.setOnClickListener(this::onRightAddClick);
        mTipTV = itemView.findViewById(R.id.cv_message_insert_tips_tv);
        mTipTV.setOnClickListener(this::onTipAddClick);
    }

    // 插入类型：1 左侧消息，2 右侧消息，3 提示消息
    private void onLeftAddClick(View view) {
        if (mAdapterDelegate != null) {
            // Code 1 is the value CVBaseMessageData.applyInsertType turns into an incoming
            // message; codes 2 and 3 both give outgoing.
            mAdapterDelegate.messageAdapterOnAddMessage(1);
        }
    }

    private void onRightAddClick(View view) {
        if (mAdapterDelegate != null) {
            mAdapterDelegate.messageAdapterOnAddMessage(2);
        }
    }

    private void onTipAddClick(View view) {
        if (mAdapterDelegate != null) {
            mAdapterDelegate.messageAdapterOnAddMessage(3);
        }
    }
}
