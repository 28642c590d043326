// Stand-in for Tencent IM TUIKit's pop menu listener (com.tencent.qcloud.tim.uikit, not on Maven Central).
package com.tencent.qcloud.tim.uikit.component.action;

public interface PopActionClickListener {
    void onActionClick(int position, Object data);
}
