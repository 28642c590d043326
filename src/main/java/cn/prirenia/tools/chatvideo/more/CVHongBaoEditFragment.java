/*
 * Lets the user type a red packet title and returns it to the opener as a fragment result. The
 * result uses key "hongbao" and holds the text under "title", which CVInputHongBaoFragment listens
 * for.
 */
package cn.prirenia.tools.chatvideo.more;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.tools.R;
import cn.prirenia.uikit.utils.StringUtils;

/**
 * 发送红包内容编辑
 */
public class CVHongBaoEditFragment extends BaseFragment {
    private EditText mEditText;

    @Override
    protected int layoutId() {
        return R.layout.cv_fragment_hongbao_edit;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEditText = view.findViewById(R.id.cv_title_et);
        view.findViewById(R.id.cv_send_btn).setOnClickListener(this::onSendClick);
    }

    @Override
    protected void onViewDisappeared() {
        super.onViewDisappeared();
        hideKeyboard();
    }

    private void onSendClick(View view) {
        String title;
        // Empty or blank input falls back to the hint text as the title.
        if (StringUtils.isBlank(mEditText.getText())) {
            title = (String) mEditText.getHint();
        } else {
            title = mEditText.getText().toString();
        }

        // The page is popped before the result is set. The fragment result API delivers the result
        // once the listener's lifecycle owner is at least started.
        requireNavigationFragment().popFragment(false);

        Bundle resultBundle = new Bundle();
        resultBundle.putString("title", title);
        getParentFragmentManager().setFragmentResult("hongbao", resultBundle);
    }
}
