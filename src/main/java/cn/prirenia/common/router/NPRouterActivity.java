/*
 * Activity container whose rootFragment returns null, so it supplies no root fragment of its own;
 * it also declares key names for a fragment path and its arguments.
 */
package cn.prirenia.common.router;

import androidx.annotation.Nullable;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.base.NPBaseWrapperActivity;

/**
 * Activity 启动容器
 */
public class NPRouterActivity extends NPBaseWrapperActivity {

    // 当前需要展示的Fragment
    private static final String ARG_FRAGMENT_PATH = "fragmentPath";

    // Fragment 所需参数
    private static final String ARG_ARGS = "args";


    @Nullable
    @Override
    protected BaseFragment rootFragment() {
        return null;
    }
}
