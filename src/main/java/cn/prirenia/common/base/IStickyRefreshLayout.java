/*
 * Declares one callback, onStickyRefresh, which is passed the SmartRefreshLayout involved.
 */
package cn.prirenia.common.base;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public interface IStickyRefreshLayout {
    void onStickyRefresh(SmartRefreshLayout refreshLayout);
}
