// Stand-in for Tencent IM TUIKit's pop menu entry (com.tencent.qcloud.tim.uikit, not on Maven Central).
package com.tencent.qcloud.tim.uikit.component.action;

/**
 * One named entry of a pop menu and what a tap on it does.
 */
public class PopMenuAction {

    private String mActionName;
    private PopActionClickListener mActionClickListener;

    public String getActionName() {
        return mActionName;
    }

    public void setActionName(String actionName) {
        mActionName = actionName;
    }

    public PopActionClickListener getActionClickListener() {
        return mActionClickListener;
    }

    public void setActionClickListener(PopActionClickListener actionClickListener) {
        mActionClickListener = actionClickListener;
    }
}
