/*
 * The video-translation home screen. It collects every task option into one VTTaskAddReq that
 * lives as long as the fragment. Language pickers, three switches, and the anchor and music
 * pickers each write their choice into that request. On commit the anchor selection is checked,
 * and the shared request is passed to the embedded input fragment, which sends it through the
 * active link or album tab. The right navigation button opens the VIP page, and a task button
 * opens the task list.
 */
package cn.prirenia.tools.videotranslate.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.router.NPRouterExt;
import cn.prirenia.common.ui.widget.CircleAvatarView;
import cn.prirenia.tools.R;
import cn.prirenia.tools.router.NPToolsRouter;
import cn.prirenia.tools.videotranslate.ui.task.VTTaskFragment;
import cn.prirenia.tools.videotranslate.viewmodel.VTTaskAddReq;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;
import cn.prirenia.uikit.view.StatusBarUtils;
import cn.prirenia.uikit.widget.NPTextView;
import cn.prirenia.uikit.widget.NavigationBar;

public class VTHomeFragment extends BaseFragment {

    private VTHomeInputFragment mInputFragment;

    private NPTextView mOriginLanguageTV;
    private NPTextView mTargetLanguageTV;

    private TextView mBgmNameTV;
    private CircleAvatarView mAnchorAvatarView;
    private TextView mAnchorNameTV;
    private TextView mAnchorLanguageTV;

    /**
     * A single request object is reused for every commit and never reset. Earlier choices, and
     * fields filled in by the presenter, carry over to the next submission.
     */
    private final VTTaskAddReq mTaskReq = new VTTaskAddReq();
    /**
     * One picker is created lazily and shared by both language cells. Each click replaces its
     * listener, so the pick goes to whichever cell opened it.
     */
    private VtLanguagePickFragment mLanguagePickFragment;

    @Override
    protected int layoutId() {
        return R.layout.vt_fragment_home;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FrameLayout inputFragmentFrame = view.findViewById(R.id.vt_input_frame_layout);
        // The existing child is looked up first, so a fragment restored by the child manager after
        // recreation is reused instead of a second copy being added.
        mInputFragment = (VTHomeInputFragment) getChildFragmentManager().findFragmentById(inputFragmentFrame.getId());
        if (mInputFragment == null) {
            mInputFragment = new VTHomeInputFragment();
            // The commit is synchronous so mInputFragment is attached before any commit click can
            // reach it. Allowing state loss avoids an exception if the state was already saved.
            getChildFragmentManager().beginTransaction().add(inputFragmentFrame.getId(), mInputFragment).commitNowAllowingStateLoss();
        }

        mOriginLanguageTV = view.findViewById(R.id.vt_origin_language_tv);
        mTargetLanguageTV = view.findViewById(R.id.vt_target_language_tv);
        mOriginLanguageTV.setOnClickListener(this::onOriginLanguageClick);
        mTargetLanguageTV.setOnClickListener(this::onTargetLanguageClick);

        ((SwitchCompat) view.findViewById(R.id.subtitle_switch)).setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The switches write to the request only when toggled, so an untouched switch leaves
            // the request's own default in place.
            mTaskReq.setSubtitle(isChecked);
        });
        ((SwitchCompat) view.findViewById(R.id.mute_switch)).setOnCheckedChangeListener((buttonView, isChecked) -> {
            mTaskReq.setMute(isChecked);
        });
        ((SwitchCompat) view.findViewById(R.id.remover_switch)).setOnCheckedChangeListener((buttonView, isChecked) -> {
            mTaskReq.setEfface(isChecked);
        });

        mBgmNameTV = view.findViewById(R.id.vt_bgm_name_tv);
        view.findViewById(R.id.vt_bgn_cell).setOnClickListener(this::onBgmCellClick);
        view.findViewById(R.id.vt_anchor_cell).setOnClickListener(this::onAnchorCellClick);
        mAnchorAvatarView = view.findViewById(R.id.vt_anchor_avatar_view);
        mAnchorNameTV = view.findViewById(R.id.vt_anchor_name_tv);
        mAnchorLanguageTV = view.findViewById(R.id.vt_anchor_language_tv);

        view.findViewById(R.id.vt_home_commit_btn).setOnClickListener(this::onCommitClick);

        view.findViewById(R.id.vt_home_task_btn).setOnClickListener(this::onTaskClick);
    }

    @Override
    protected void onNavigationBarCreated(NavigationBar navigationBar) {
        super.onNavigationBarCreated(navigationBar);
        navigationBar.setRightButtonOnClickListener(v -> {
            NPToolsRouter.gotoVideoTranslateVipPage(this.self());
        });
    }

    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();
        // The transparent status bar is applied only while this screen is visible and is undone
        // when it disappears.
        StatusBarUtils.setStatusBarTransparent(getActivity(), true);
    }

    @Override
    protected void onViewDisappeared() {
        super.onViewDisappeared();
        StatusBarUtils.setStatusBarTransparent(getActivity(), false);
    }

    private void onOriginLanguageClick(View view) {
        if (mLanguagePickFragment == null) {
            mLanguagePickFragment = new VtLanguagePickFragment();
        }
        mLanguagePickFragment.showAt(self());
        mLanguagePickFragment.setOnLanguagePickListener((id, name) -> {
            mTaskReq.original_language = id;
            mOriginLanguageTV.setText(name);
        });
    }

    private void onTargetLanguageClick(View view) {
        if (mLanguagePickFragment == null) {
            mLanguagePickFragment = new VtLanguagePickFragment();
        }
        mLanguagePickFragment.showAt(self());
        mLanguagePickFragment.setOnLanguagePickListener((id, name) -> {
            mTaskReq.target_language = id;
            mTargetLanguageTV.setText(name);
            // The target language name is also shown as the anchor's language, since the anchor
            // list is picked per target language.
            mAnchorLanguageTV.setText(name);
        });
    }

    private void onAnchorCellClick(View view) {
        Bundle bundle = new Bundle();
        // The anchor picker is filtered by the current target language. Changing the target
        // language later does not clear template_id, so an earlier anchor stays selected.
        bundle.putString("LANGUAGE_ID", String.valueOf(mTaskReq.target_language));
        // Request code 1 matches the anchor branch in onActivityResult, and code 2 below matches
        // the music branch.
        NPRouterExt.pushFragmentForResult(self(), "/dubbing/vt_anchor_picker", 1, bundle);
    }

    private void onBgmCellClick(View view) {
        NPRouterExt.pushFragmentForResult(self(), "/dubbing/bgmPicker", 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null intent are checked; resultCode is ignored.
        if (requestCode == 1 && data != null) {
            String avatar = data.getStringExtra("avatar");
            String templateId = data.getStringExtra("templateId");
            String templateName = data.getStringExtra("templateName");

            mAnchorAvatarView.setAvatar(avatar);
            mAnchorNameTV.setText(templateName);

            // A template id stored here is what lets onCommitClick pass its check.
            mTaskReq.template_id = templateId;
        }
        if (requestCode == 2 && data != null) {
            String selectedBgmId = data.getStringExtra("selectedBgmId");
            String selectedBgmName = data.getStringExtra("selectedBgmName");

            mBgmNameTV.setText(selectedBgmName);

            mTaskReq.bgm_id = selectedBgmId;
        }
    }

    private void onCommitClick(View view) {

        // Only the anchor is validated here. The video source is checked by the tab that receives
        // the commit.
        if (StringUtils.isBlank(mTaskReq.template_id)) {
            ToastUtils.toast("请选择配音主播");
            return;
        }

        // The shared request goes to the input container, which forwards it to the current tab.
        mInputFragment.commit(mTaskReq);
    }

    private void onTaskClick(View view) {
        VTTaskFragment fragment = new VTTaskFragment();
        requireNavigationFragment().pushFragment(fragment, true);
    }
}
