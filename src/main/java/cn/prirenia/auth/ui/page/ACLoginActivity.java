/*
 * Hosts ACLoginFragment as its root page, and every finish() sets RESULT_OK for the caller before
 * closing.
 */
package cn.prirenia.auth.ui.page;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.base.NPBaseWrapperActivity;

public class ACLoginActivity extends NPBaseWrapperActivity {

    @Override
    protected BaseFragment rootFragment() {
        return new ACLoginFragment();
    }

    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }
}
