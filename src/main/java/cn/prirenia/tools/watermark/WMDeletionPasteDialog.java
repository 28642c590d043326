/*
 * Shows clipboard text and, when a URL can be pulled from it, lets the user send that URL back to
 * the target fragment. The text arrives through fragment arguments set by setArgContent before
 * showing and is read in onCreate. onViewCreated then extracts the URL and sets up the button.
 * Pressing the button dismisses the dialog and calls the target fragment's onActivityResult with
 * the URL in an Intent extra, which videoUrlFromData reads back.
 */
package cn.prirenia.tools.watermark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.prirenia.common.base.NPBaseDialogFragmentV1;
import cn.prirenia.tools.R;
import cn.prirenia.uikit.fragment.FragmentUtils;
import cn.prirenia.uikit.utils.StringUtils;

public class WMDeletionPasteDialog extends NPBaseDialogFragmentV1 {

    private static final String ARG_CONTENT = "CONTENT";
    private static final String EXTRA_VIDEO_URL = "VIDEO_URL";

    private String mContent;

    /**
     * Must be called before the dialog is created, since onCreate reads this argument.
     */
    public void setArgContent(String content) {
        FragmentUtils.setArg(this, ARG_CONTENT, content);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContent = FragmentUtils.getStringArg(this, ARG_CONTENT, null);
    }

    private TextView mContentTV;
    private Button mCompleteBtn;

    /**
     * Set only when a URL was matched; onCompleteClick returns nothing while it is null.
     */
    private String mVideoUrl;

    // LayoutID

    @Override
    protected int layoutId() {
        return R.layout.wm_dialog_paste;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContentTV = view.findViewById(R.id.wm_paste_content_tv);

        mCompleteBtn = view.findViewById(R.id.wm_paste_complete_btn);
        mCompleteBtn.setOnClickListener((v) -> onCompleteClick(v));

        if (StringUtils.isNotBlank(mContent)) {
            String url = StringUtils.matchUrlFromText(mContent);
            // With a URL, only the URL is shown and the button is enabled. Without one, the full
            // text is shown and the button is disabled.
            if (StringUtils.isNotBlank(url)) {
                mVideoUrl = url;
                // 显示内容
                mContentTV.setText(url);
                // 启用按钮
                mCompleteBtn.setEnabled(true);
            } else {
                // 显示内容
                mContentTV.setText(mContent);
                // 禁用按钮
                mCompleteBtn.setEnabled(false);
                mCompleteBtn.setText("长按复制视频链接");
            }
        } else {
            // Blank content hides the button, so the dialog cannot return a link.
            mCompleteBtn.setVisibility(View.GONE);
        }

    }

    // 按钮事件

    private void onCompleteClick(View v) {
        // 关闭弹窗
        dismiss();
        if (StringUtils.isNotBlank(mVideoUrl)) {
            notifyResult(mVideoUrl);
        }
    }

    // 图层通信

    private void notifyResult(String videoUrl) {
        if (getTargetFragment() == null) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra(EXTRA_VIDEO_URL, videoUrl);
        // Calls the target directly with RESULT_OK and the request code given to
        // setTargetFragment.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
    }

    public static String videoUrlFromData(Intent data) {
        return data.getStringExtra(EXTRA_VIDEO_URL);
    }

}
