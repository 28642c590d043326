/*
 * Hosts the VIP page by giving the wrapper activity a new TPVipFragment as its root fragment.
 */
package cn.prirenia.tools.teleprompter.page.vip;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.base.NPBaseWrapperActivity;

public class TPVipActivity extends NPBaseWrapperActivity {

    @Override
    protected BaseFragment rootFragment() {
        return new TPVipFragment();
    }
}
