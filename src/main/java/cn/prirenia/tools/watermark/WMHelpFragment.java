/*
 * Fragment that shows only the static watermark help layout.
 */
package cn.prirenia.tools.watermark;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.tools.R;

public class WMHelpFragment extends BaseFragment {

    @Override
    protected int layoutId() {
        return R.layout.wm_fragment_help;
    }

}
