/*
 * A two-state recording button that shows one of two child views from its inflated layout: a
 * normal view when unselected and a recording view when selected. Selection state is kept by the
 * standard View selected flag, and setSelected swaps which child is visible.
 */
package cn.prirenia.tools.teleprompter.page.recording;

import android.content.Context;
import android.util.AttributeSet;

import cn.prirenia.tools.R;
import cn.prirenia.uikit.widget.NPFrameLayout;
import cn.prirenia.uikit.widget.NPView;

public class TPRecordingButton extends NPFrameLayout {


    public TPRecordingButton(Context context) {
        super(context);
    }

    public TPRecordingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TPRecordingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private NPView mNormalView;
    private NPView mRecordingView;

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
        super.init(context, attrs, defStyleAttr);
        inflate(context, R.layout.tp_recording_button, this);
        mNormalView = findViewById(R.id.tp_recording_btn_normal_view);
        mRecordingView = findViewById(R.id.tp_recording_btn_selected_view);
    }

    /**
     * The two views are toggled as a pair, so exactly one is visible after any call. GONE also
     * removes the hidden view from layout.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            mNormalView.setVisibility(GONE);
            mRecordingView.setVisibility(VISIBLE);
        } else {
            mNormalView.setVisibility(VISIBLE);
            mRecordingView.setVisibility(GONE);
        }
    }
}
