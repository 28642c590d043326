/*
 * Waiting dialog with an animated indicator and an optional message line; the indicator starts
 * animating as soon as the view is created. A message stored before the view exists is shown only
 * if it has non-whitespace text; otherwise the line is hidden. Calling setMessage after creation
 * shows whatever text it is given.
 */
package cn.prirenia.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.prirenia.common.R;
import cn.prirenia.uikit.graphics.IndicatorView;

public class NPWaitingDialog extends NPBaseDialog {

    private TextView mMessageTv;
    private IndicatorView mIndicatorView;
    private String mMessage;

    public NPWaitingDialog(Context context) {
        super(context);
    }

    @Override
    protected int layoutId() {
        return R.layout.common_dialog_waiting;
    }

    @Override
    protected void onViewCreated(View view, Bundle savedInstanceState) {
        mMessageTv = view.findViewById(R.id.waiting_dialog_message_tv);
        mIndicatorView = view.findViewById(R.id.waiting_dialog_indicator_view);
        mIndicatorView.startAnimating();

        // A null or whitespace-only message hides the line with GONE, so it takes no space in the
        // layout.
        if (mMessage != null && !mMessage.trim().isEmpty()) {
            mMessageTv.setVisibility(View.VISIBLE);
            mMessageTv.setText(mMessage);
        } else {
            mMessageTv.setVisibility(View.GONE);
        }
    }

    public void setMessage(String message) {
        mMessage = message;
        if (mMessageTv != null) {
            mMessageTv.setVisibility(View.VISIBLE);
            mMessageTv.setText(message);
        }
    }


}
