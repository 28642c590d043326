/*
 * Shows a tip message on the system layout, making the whole row clickable and long-clickable
 * through the adapter delegate.
 */
package cn.prirenia.tools.chatvideo.cell;

import android.view.View;
import android.widget.TextView;

import cn.prirenia.tools.R;

public class CVTipsMessageHolder extends CVBaseMessageHolder {
    private final TextView mTextView;

    public CVTipsMessageHolder(View itemView) {
        super(itemView);
        mTextView = itemView.findViewById(R.id.cv_tips_tv);
        itemView.setOnClickListener(v -> {
            if (mAdapterDelegate != null) {
                mAdapterDelegate.messageAdapterOnItemClick(itemView, getBindingAdapterPosition());
            }
        });
        itemView.setOnLongClickListener(v -> {
            if (mAdapterDelegate != null) {
                // The row itself is passed as the anchor view, where content holders pass their
                // bubble frame.
                mAdapterDelegate.messageAdapterOnItemLongClick(itemView, itemView, getBindingAdapterPosition());
                return true;
            }
            return false;
        });
    }

    @Override
    public void setup(CVBaseMessageData cellData) {
        // Direction, nickname and avatar are ignored; only tipMsg is displayed.
        if (cellData instanceof CVTipsMessageData) {
            mTextView.setText(((CVTipsMessageData)cellData).tipMsg);
        }
    }
}
