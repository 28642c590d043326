/*
 * A dialog that only inflates its layout; onViewCreated binds no views and attaches no listeners,
 * so everything it shows comes from the layout.
 */
package cn.prirenia.tools.copywriting.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.prirenia.common.dialog.NPBaseDialog;
import cn.prirenia.tools.R;

public class CWExtractingDialog extends NPBaseDialog {

    public CWExtractingDialog(Context context) {
        super(context);
    }

    @Override
    protected int layoutId() {
        return R.layout.cw_extracting_dialog;
    }

    @Override
    protected void onViewCreated(View root, Bundle savedInstanceState) {

    }
}
