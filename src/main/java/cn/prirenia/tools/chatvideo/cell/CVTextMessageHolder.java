/*
 * Shows a text message by filling a text view inflated into the bubble.
 */
package cn.prirenia.tools.chatvideo.cell;

import android.view.View;
import android.widget.TextView;

import cn.prirenia.tools.R;

/**
 * 文字消息
 */
public class CVTextMessageHolder extends CVContentMessageHolder {

    private TextView mMsgTextView;

    public CVTextMessageHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected int getVariableLayout() {
        return R.layout.cv_message_item_layout_text;
    }

    @Override
    protected void onVariableLayoutInflated(View layout) {
        // Skips super, whose body is empty, and only captures the text view.
        mMsgTextView = layout.findViewById(R.id.message_text_tv);
    }

    public void setup(CVBaseMessageData cellData) {
        super.setup(cellData);
        // Other data types keep the base bubble and leave the previous text in place.
        if (cellData instanceof CVTextMessageData) {
            mMsgTextView.setText(((CVTextMessageData)cellData).text);
        }
    }
}
