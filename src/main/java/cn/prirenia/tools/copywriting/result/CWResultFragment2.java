/*
 * Shows an extracted copywriting result as editable text, with one bottom button that copies the
 * current text to the clipboard. The result is passed through setArgResultData as a serializable
 * argument, read in onCreate, and written into the field in onViewCreated. The field loses focus
 * when the keyboard hides or the view disappears. This fragment uses its own layout and has no
 * video player.
 */
package cn.prirenia.tools.copywriting.result;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.data.NPPasteBoard;
import cn.prirenia.common.router.NPRouterExt;
import cn.prirenia.tools.R;
import cn.prirenia.tools.analytics.NPToolsEvent;
import cn.prirenia.tools.copywriting.viewdata.CWResultData;
import cn.prirenia.tools.router.NPToolsRouter;
import cn.prirenia.uikit.fragment.FragmentUtils;
import cn.prirenia.uikit.utils.StringUtils;

public class CWResultFragment2 extends BaseFragment {

    /**
     * Uses the same key string as the other result fragment, and is shared here by
     * setArgResultData and onCreate.
     */
    private static final String ARG_RESULT_DATA = "RESULT_DATA";
    private EditText mEditText;
    private CWResultData mResultData;

    public void setArgResultData(CWResultData resultData) {
        FragmentUtils.setArg(this, ARG_RESULT_DATA, resultData);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read only once, so a later setArgResultData call does not change the displayed text.
        mResultData = (CWResultData) FragmentUtils.getSerializableArg(this, ARG_RESULT_DATA);
    }

    @Override
    protected int layoutId() {
        return R.layout.cw_fragment_result_v2;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEditText = view.findViewById(R.id.cw_result_content_edit);

        // bottom copy btn.
        View bottomCopyBtn = view.findViewById(R.id.cw_bottom_copy_btn);
        bottomCopyBtn.setOnClickListener((_v) -> onBottomCopyClick(_v));

        // input data.
        if (mResultData != null) {
            // Without a result, the field keeps whatever the layout gives it.
            mEditText.setText(mResultData.contentText);
        }
    }

    @Override
    protected void onViewDisappeared() {
        // hide keyboard
        mEditText.clearFocus();
        // Focus is cleared first, then the keyboard is hidden, and only then does the base class
        // handle the disappearance.
        hideKeyboard();
        super.onViewDisappeared();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onKeyboardHide() {
        super.onKeyboardHide();
        // Drops focus from the text field each time the keyboard closes.
        mEditText.clearFocus();
    }

    private void onBottomCopyClick(View view) {
        // Blank text is ignored, so nothing is copied and no event is logged.
        if (StringUtils.isBlank(mEditText.getText())) return;

        String inputText = mEditText.getText().toString();
        NPPasteBoard.copyToPasteBoard(getContext(), inputText);
        // The action is logged only after the copy call returns.
        NPToolsEvent.onCWResultActionEvent("复制");
    }

    private void onBottomDubbingClick(View view) {
        if (StringUtils.isBlank(mEditText.getText())) return;

        String inputText = mEditText.getText().toString();
        Bundle args = new Bundle();
        args.putString("content", inputText);
        NPRouterExt.pushFragmentPage(self(), "/dubbing/edithome", args);
        NPToolsEvent.onCWResultActionEvent("文本转语音");
    }

    private void onBottomAddScriptClick(View view) {
        if (StringUtils.isBlank(mEditText.getText())) return;

        String inputText = mEditText.getText().toString();
        NPToolsRouter.gotoAddScriptPage(self(), inputText);
        NPToolsEvent.onCWResultActionEvent("添加台本");
    }

    @Override
    protected boolean preferredWatchKeyboard() {
        return true;
    }

}
