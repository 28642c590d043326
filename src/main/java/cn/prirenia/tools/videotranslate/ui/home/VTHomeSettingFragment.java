/*
 * Supplies only the layout resource for a settings fragment; BaseFragment does the rest.
 */
package cn.prirenia.tools.videotranslate.ui.home;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.tools.R;

public class VTHomeSettingFragment extends BaseFragment {
    
    @Override
    protected int layoutId() {
        return R.layout.vt_fragment_setting;
    }
    
}
