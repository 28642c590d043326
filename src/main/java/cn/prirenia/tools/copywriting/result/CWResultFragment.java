/*
 * Shows an extracted copywriting result: the text goes into an editable field, an optional video
 * goes into a 16:9 player, and bottom buttons copy the edited text, open a dubbing page with it,
 * or open an add-script page with it. The result arrives as a serializable argument set by
 * setArgResultData, is read once in onCreate, and is applied to the views in onViewCreated. The
 * MediaController is created lazily on the first play tap. When the view disappears, the
 * controller is hidden and the video paused. When the view is destroyed, playback is stopped and
 * the controller dropped.
 */
package cn.prirenia.tools.copywriting.result;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.data.NPPasteBoard;
import cn.prirenia.common.router.NPRouterExt;
import cn.prirenia.tools.R;
import cn.prirenia.tools.analytics.NPToolsEvent;
import cn.prirenia.tools.copywriting.viewdata.CWResultData;
import cn.prirenia.tools.router.NPToolsRouter;
import cn.prirenia.uikit.fragment.FragmentUtils;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.utils.StringUtils;

public class CWResultFragment extends BaseFragment {

    /**
     * Argument key shared by setArgResultData and onCreate; both must use it for the result to
     * round-trip.
     */
    private static final String ARG_RESULT_DATA = "RESULT_DATA";
    private TextView mExpandBtn;
    private EditText mEditText;
    /**
     * Null until the first play tap and reset to null in onDestroyView, so every other use must
     * null-check it.
     */
    private MediaController mMediaController;
    private FrameLayout mVideoLayout;
    private VideoView mVideoView;
    private ImageButton mVideoPlayBtn;
    /**
     * Stays null when no result was passed; onViewCreated then leaves the text field and video
     * unset.
     */
    private CWResultData mResultData;

    /**
     * Takes effect only if called before onCreate, because onCreate reads the argument a single
     * time.
     */
    public void setArgResultData(CWResultData resultData) {
        FragmentUtils.setArg(this, ARG_RESULT_DATA, resultData);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mResultData = (CWResultData) FragmentUtils.getSerializableArg(this, ARG_RESULT_DATA);
    }

    @Override
    protected int layoutId() {
        return R.layout.cw_fragment_result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // video components
        mVideoLayout = view.findViewById(R.id.cw_result_video_layout);
        mVideoView = view.findViewById(R.id.cw_result_video_view);
        mVideoView.requestFocus();
        ViewGroup.LayoutParams layoutParams = mVideoView.getLayoutParams();
        // The height follows the screen width at a 16:9 ratio with integer division; for example,
        // a width of 1080 gives 1080 * 9 / 16 = 607.
        layoutParams.height = ResUtils.screenWidth() * 9 / 16;
        mVideoView.setLayoutParams(layoutParams);
        mVideoPlayBtn = view.findViewById(R.id.cw_video_play_btn);
        // Playback starts only from this button, which hides itself on the first tap.
        mVideoPlayBtn.setOnClickListener((btnView) -> onVideoPlayClick(btnView));

        mExpandBtn = view.findViewById(R.id.cw_result_expand_btn);
        mExpandBtn.setOnClickListener((_v) -> onExpandClick(_v));
        // The button starts hidden, so the video layout keeps its layout-file visibility until
        // onExpandClick toggles it.
        mExpandBtn.setVisibility(View.GONE);

        mEditText = view.findViewById(R.id.cw_result_content_edit);

        // bottom views.
        View bottomCopyBtn = view.findViewById(R.id.cw_bottom_copy_btn);
        bottomCopyBtn.setOnClickListener((_v) -> onBottomCopyClick(_v));
        View bottomDubbingBtn = view.findViewById(R.id.cw_bottom_dubbing_btn);
        bottomDubbingBtn.setOnClickListener((_v) -> onBottomDubbingClick(_v));
        View bottomAddScriptBtn = view.findViewById(R.id.cw_bottom_add_script_btn);
        bottomAddScriptBtn.setOnClickListener((v) -> onBottomAddScriptClick(v));

        // input data.
        if (mResultData != null) {
            mEditText.setText(mResultData.contentText);

            // 视频展示
            if (StringUtils.isNotBlank(mResultData.videoPath)) {
                mVideoView.setVideoPath(mResultData.videoPath);
            }
        }
    }

    @Override
    protected void onViewDisappeared() {
        // hide keyboard
        mEditText.clearFocus();
        hideKeyboard();
        // The controller exists only after play has been tapped at least once.
        if (mMediaController != null) {
            mMediaController.hide();
        }
        // Pausing keeps the loaded video and its position, whereas onDestroyView stops playback
        // entirely.
        mVideoView.pause();
        super.onViewDisappeared();
    }

    @Override
    public void onDestroyView() {
        // Clearing the controller makes the next play tap build a fresh one for whatever VideoView
        // exists then.
        mVideoView.stopPlayback();
        mMediaController = null;

        super.onDestroyView();
    }

    @Override
    public void onKeyboardHide() {
        super.onKeyboardHide();
        // Focus is dropped from the text field whenever the keyboard closes.
        mEditText.clearFocus();
    }

    private void onVideoPlayClick(View view) {
        if (mMediaController == null) {
            mMediaController = new MediaController(getContext());
        }
        mVideoPlayBtn.setVisibility(View.GONE);
        // The controller is attached on every tap before starting, and playback uses the path set
        // in onViewCreated.
        mVideoView.setMediaController(mMediaController);
        mVideoView.start();
    }

    private void onExpandClick(View view) {
        // The selected state is flipped first, so the new state picks the branch: an unselected
        // button becomes selected, shows the video and switches its label.
        view.setSelected(!view.isSelected());

        if (view.isSelected()) {
            mExpandBtn.setText("隐藏视频");
            showVideoView();
        } else {
            mExpandBtn.setText("显示视频");
            hideVideoView();
        }
    }

    private void onBottomCopyClick(View view) {
        // Blank text is ignored, so nothing is copied and no event is logged.
        if (StringUtils.isBlank(mEditText.getText())) return;

        String inputText = mEditText.getText().toString();
        NPPasteBoard.copyToPasteBoard(getContext(), inputText);
        NPToolsEvent.onCWResultActionEvent("复制");
    }

    private void onBottomDubbingClick(View view) {
        if (StringUtils.isBlank(mEditText.getText())) return;

        String inputText = mEditText.getText().toString();
        Bundle args = new Bundle();
        args.putString("content", inputText);
        // The dubbing page receives the text under the "content" key; the event is logged after
        // the push call returns.
        NPRouterExt.pushFragmentPage(self(), "/dubbing/edithome", args);
        NPToolsEvent.onCWResultActionEvent("文本转语音");
    }

    private void onBottomAddScriptClick(View view) {
        if (StringUtils.isBlank(mEditText.getText())) return;

        String inputText = mEditText.getText().toString();
        // Same blank guard as the other actions; the event is logged after navigation is
        // requested.
        NPToolsRouter.gotoAddScriptPage(self(), inputText);
        NPToolsEvent.onCWResultActionEvent("添加台本");
    }

    private void showVideoView() {
        mVideoLayout.setVisibility(View.VISIBLE);
    }

    private void hideVideoView() {
        mVideoLayout.setVisibility(View.GONE);
    }

    @Override
    protected boolean preferredWatchKeyboard() {
        return true;
    }

}
