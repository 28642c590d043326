/*
 * Shows an OCR result as editable text, with the source image that can be shown or hidden. The
 * result arrives as a fragment argument and is read in onCreate, before the view is built. Copy,
 * dubbing and add-script send on whatever text the box holds now. The line-break toggle rebuilds
 * the text from the original result. Each action logs an analytics event named after the action.
 */
package cn.prirenia.tools.ocr;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.base.NPApplicationBase;
import cn.prirenia.common.data.NPPasteBoard;
import cn.prirenia.common.router.NPRouterExt;
import cn.prirenia.tools.R;
import cn.prirenia.tools.analytics.NPToolsEvent;
import cn.prirenia.tools.router.NPToolsRouter;
import cn.prirenia.uikit.fragment.FragmentUtils;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.widget.NPImageView;

public class OCRResultFragment extends BaseFragment {

    /**
     * Key shared by setArgResultData and onCreate; the data is only read if setArgResultData was
     * called before the fragment was created.
     */
    private static final String ARG_RESULT_DATA = "RESULT_DATA";

    private OCRResultData mResultData;

    private NPImageView mImageView;
    private TextView mExpandBtn;
    private EditText mEditText;

    public void setArgResultData(OCRResultData resultData) {
        FragmentUtils.setArg(this, ARG_RESULT_DATA, resultData);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mResultData = (OCRResultData) FragmentUtils.getSerializableArg(this, ARG_RESULT_DATA);
    }

    @Override
    protected int layoutId() {
        return R.layout.ocr_fragment_result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mImageView = view.findViewById(R.id.ocr_result_image_view);
        mExpandBtn = view.findViewById(R.id.ocr_result_expand_btn);
        mExpandBtn.setOnClickListener(this::onExpandClick);
        mEditText = view.findViewById(R.id.ocr_result_content_edit);
        view.findViewById(R.id.ocr_bottom_copy_btn).setOnClickListener(this::onBottomCopyClick);
        view.findViewById(R.id.ocr_bottom_dubbing_btn).setOnClickListener(this::onBottomDubbingClick);
        view.findViewById(R.id.ocr_bottom_add_script_btn).setOnClickListener(this::onBottomAddScriptClick);
        view.findViewById(R.id.ocr_bottom_delete_break_btn).setOnClickListener(this::onBottomDeleteBreakClick);

        // With no result data the image and text stay empty; the image is loaded only when a
        // non-blank path was attached, parsed as a URI.
        if (mResultData != null) {
            if (StringUtils.isNotBlank(mResultData.imageFilePath)) {
                Uri uri = Uri.parse(mResultData.imageFilePath);
                mImageView.setImageURI(uri);
            }
            mEditText.setText(mResultData.contentText);
        }
    }

    private void onExpandClick(View view) {
        // Selected means the image is shown; the label always names the opposite action.
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            mExpandBtn.setText("隐藏图片");
            showImageView();
        } else {
            mExpandBtn.setText("显示图片");
            hideImageView();
        }
    }

    private void onBottomCopyClick(View view) {
        // Copy, dubbing and add-script do nothing on blank text and use the edited text, not the
        // original result.
        if (StringUtils.isBlank(mEditText.getText())) {
            return;
        }
        String text = mEditText.getText().toString();
        NPPasteBoard.copyToPasteBoard(NPApplicationBase.getInstance(), text);
        NPToolsEvent.onOcrResultActionEvent("复制");
    }

    private void onBottomDeleteBreakClick(View view) {
        // Both branches rebuild from the original result, so edits in the box are replaced on each
        // toggle. When unselected, line breaks are removed: "ab", newline, "cd", newline becomes
        // "abcd"; the next click restores the original.
        if (mResultData == null || mResultData.contentText == null) {
            return;
        }

        if (view.isSelected()) {
            if (view instanceof TextView) {
                ((TextView) view).setText("删除换行");
            }
            mEditText.setText(mResultData.contentText);
        } else {
            if (view instanceof TextView) {
                ((TextView) view).setText("恢复换行");
            }
            String text = mResultData.contentText.replace("\n", "");
            mEditText.setText(text);
        }
        // The state flips after the label is set, so the logged event carries the new label, which
        // names the next action.
        view.setSelected(!view.isSelected());
        if (view instanceof TextView) {
            NPToolsEvent.onOcrResultActionEvent((String) ((TextView) view).getText());
        }
    }

    private void onBottomDubbingClick(View view) {
        if (StringUtils.isBlank(mEditText.getText())) {
            return;
        }
        String text = mEditText.getText().toString();
        Bundle args = new Bundle();
        // The dubbing page receives the text under the "content" key.
        args.putString("content", text);
        NPRouterExt.pushFragmentPage(self(), "/dubbing/edithome", args);
        NPToolsEvent.onOcrResultActionEvent("文本转语音");
    }

    private void onBottomAddScriptClick(View view) {
        if (StringUtils.isBlank(mEditText.getText())) {
            return;
        }
        String text = mEditText.getText().toString();
        NPToolsRouter.gotoAddScriptPage(self(), text);
        NPToolsEvent.onOcrResultActionEvent("添加台本");
    }

    private void showImageView() {
        mImageView.setVisibility(View.VISIBLE);
    }

    private void hideImageView() {
        mImageView.setVisibility(View.GONE);
    }

}
