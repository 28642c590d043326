/*
 * Fragment base that remembers, through a weak reference, the refresh layout that drives it, and
 * runs doRefresh whenever that layout asks for a sticky refresh. The first layout recorded, via
 * setStickRefreshHeader or onStickyRefresh, is kept and later ones are ignored.
 */
package cn.prirenia.common.base;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.lang.ref.WeakReference;

public abstract class StickyFragment extends BaseFragment implements IStickyRefreshLayout {

    private WeakReference<SmartRefreshLayout> mRefreshHeader;

    public void setStickRefreshHeader(@NonNull SmartRefreshLayout refreshHeader) {
        if (mRefreshHeader == null) {
            mRefreshHeader = new WeakReference<>(refreshHeader);
        }
    }

    public boolean hasRefreshHeader() {
        // False before any layout is recorded and after the recorded one has been garbage
        // collected.
        return mRefreshHeader != null && mRefreshHeader.get() != null;
    }

    public SmartRefreshLayout stickyRefreshHeader() {
        return mRefreshHeader.get();
    }

    @CallSuper
    @Override
    public void onStickyRefresh(SmartRefreshLayout layoutHeader) {
        if (mRefreshHeader == null) {
            mRefreshHeader = new WeakReference<>(layoutHeader);
        }

        doRefresh();
    }

    public abstract void doRefresh();

}
