/*
 * Shows a help page built only from its layout.
 */
package cn.prirenia.tools.copywriting;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.tools.R;

public class CWHelpFragment extends BaseFragment {

    @Override
    protected int layoutId() {
        return R.layout.cw_fragment_help;
    }
}
