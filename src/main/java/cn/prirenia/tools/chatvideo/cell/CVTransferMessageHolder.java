/*
 * Binds a money-transfer style message into a chat cell. The base holder inflates the layout named
 * by getVariableLayout, and onVariableLayoutInflated keeps its icon and two text views. setup then
 * picks the icon and bubble background from whether the transfer was received and which side sent
 * it, and fills in the amount and subtitle.
 */
package cn.prirenia.tools.chatvideo.cell;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.prirenia.tools.R;

public class CVTransferMessageHolder extends CVContentMessageHolder {

    private ImageView mImageView;

    private TextView mTitleTv;

    private TextView mSubtitleTv;

    public CVTransferMessageHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected int getVariableLayout() {
        return R.layout.cv_message_item_layout_transfer;
    }

    @Override
    protected void onVariableLayoutInflated(View view) {
        super.onVariableLayoutInflated(view);
        mImageView = view.findViewById(R.id.cv_transfer_iv);
        mTitleTv = view.findViewById(R.id.cv_transfer_title_tv);
        mSubtitleTv = view.findViewById(R.id.cv_transfer_received_tv);
    }

    @Override
    public void setup(CVBaseMessageData cellData) {
        super.setup(cellData);

        // The cast assumes this holder is only bound to CVTransferMessageData; any other data type
        // throws ClassCastException here.
        CVTransferMessageData data = (CVTransferMessageData) cellData;

        if (data.received) {
            mImageView.setImageResource(R.drawable.cv_transfer_received_ic);
        } else {
            mImageView.setImageResource(R.drawable.cv_message_trans_ic_white);
        }

        // Four backgrounds cover sender side crossed with received state: isSelf picks the
        // right-hand variant, and received picks the highlight one. For example, an own received
        // transfer gets cv_hongbao_bg_right_highlight.
        if (data.isSelf()) {
            if (data.received) {
                msgBubbleFrame.setBackgroundResource(R.drawable.cv_hongbao_bg_right_highlight);
            } else {
                msgBubbleFrame.setBackgroundResource(R.drawable.cv_hongbao_bg_right);
            }

        } else {
            if (data.received) {
                msgBubbleFrame.setBackgroundResource(R.drawable.cv_hongbao_bg_left_highlight);
            } else {
                msgBubbleFrame.setBackgroundResource(R.drawable.cv_hongbao_bg_left);
            }
        }

        mTitleTv.setText(data.amount);
        mSubtitleTv.setText(data.showSubtitle());
    }
}
