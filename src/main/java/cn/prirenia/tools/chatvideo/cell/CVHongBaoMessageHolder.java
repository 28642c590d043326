/*
 * Shows a HongBao message: it inflates its own content layout into the bubble, then after the
 * shared content setup swaps the icon, subtitle visibility and bubble background by the received
 * flag and direction.
 */
package cn.prirenia.tools.chatvideo.cell;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.prirenia.tools.R;

public class CVHongBaoMessageHolder extends CVContentMessageHolder {

    private ImageView mHongbaoIV;
    private TextView mTitleTV;
    private TextView mSubtitleTV;

    public CVHongBaoMessageHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected int getVariableLayout() {
        return R.layout.cv_message_item_layout_hongbao;
    }

    /**
     * Runs from the superclass constructor, so these fields are set before this constructor's
     * body.
     */
    @Override
    protected void onVariableLayoutInflated(View layout) {
        super.onVariableLayoutInflated(layout);
        mHongbaoIV = layout.findViewById(R.id.cv_hongbao_iv);
        mTitleTV = layout.findViewById(R.id.cv_hongbao_title_tv);
        mSubtitleTV = layout.findViewById(R.id.cv_hongbao_received_tv);
    }

    @Override
    public void setup(CVBaseMessageData cellData) {
        // super.setup must run first: it sets the generic bubble background, which the branches
        // below replace with the HongBao backgrounds.
        super.setup(cellData);
        CVHongBaoMessageData hongBaoCellData = (CVHongBaoMessageData)cellData;
        if (hongBaoCellData.received) {
            mHongbaoIV.setImageResource(R.drawable.cv_message_hongbao_ic_highlight);
        } else {
            mHongbaoIV.setImageResource(R.drawable.cv_message_hongbao_red);
        }

        // Example: an outgoing, received message shows the subtitle on
        // cv_hongbao_bg_right_highlight; an incoming, unreceived one hides it on
        // cv_hongbao_bg_left.
        if (hongBaoCellData.isSelf()) {
            if (hongBaoCellData.received) {
                mSubtitleTV.setVisibility(View.VISIBLE);
                msgBubbleFrame.setBackgroundResource(R.drawable.cv_hongbao_bg_right_highlight);
            } else {
                mSubtitleTV.setVisibility(View.GONE);
                msgBubbleFrame.setBackgroundResource(R.drawable.cv_hongbao_bg_right);
            }
        } else {
            if (hongBaoCellData.received) {
                mSubtitleTV.setVisibility(View.VISIBLE);
                msgBubbleFrame.setBackgroundResource(R.drawable.cv_hongbao_bg_left_highlight);
            } else {
                mSubtitleTV.setVisibility(View.GONE);
                msgBubbleFrame.setBackgroundResource(R.drawable.cv_hongbao_bg_left);
            }
        }
        mTitleTV.setText(hongBaoCellData.title);
    }
}
