/*
 * Mine tab showing the user's avatar and name, a membership card and settings cells, switching
 * between logged-in and logged-out layouts. Each time the view appears, setup paints from local
 * state: login flag, notification status, cache size and version tips. Then MinePresenter and
 * CWVipInfoPresenter are asked for fresh data, and they answer through onGetUserinfo and
 * onGetVipInfo. Both presenters are attached to this fragment in onViewCreated and detached in
 * onDestroyView.
 */
package cn.prirenia.extract.business.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.prirenia.auth.data.AccountManager;
import cn.prirenia.auth.model.ACSimpleUserinfoRes;
import cn.prirenia.auth.router.ACRouter;
import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.data.NPFileManager;
import cn.prirenia.common.data.NPNotificationManager;
import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.common.features.upgrade.NPUpgradeManager;
import cn.prirenia.common.ui.widget.CircleAvatarView;
import cn.prirenia.extract.R;
import cn.prirenia.tools.copywriting.viewdata.CWVipInfoData;
import cn.prirenia.tools.copywriting.vip.CWVipInfoPresenter;
import cn.prirenia.tools.router.NPToolsRouter;
import cn.prirenia.uikit.tableview.NPTableViewCell;
import cn.prirenia.uikit.view.TextViewUtils;
import cn.prirenia.uikit.view.ViewUtils;

/**
 我的
 <p>
 */
public class MineFragment extends BaseFragment implements MinePresenter.MineView, CWVipInfoPresenter.IVipInfoView {
    private CircleAvatarView mAvatarView;
    private TextView mUsernameTV;

    private FrameLayout mVipCardView;
    private ImageView mVipIconIV;
    private TextView mVipTitleTV;
    private TextView mVipSubtitleTv;
    private TextView mVipAccessoryBtn;

    private NPTableViewCell mEditInfoCell;
    private NPTableViewCell mSecurityCell;
    private NPTableViewCell mPushCell;
    private NPTableViewCell mClearCacheCell;
    private NPTableViewCell mVersionCell;
    private NPTableViewCell mLoginOutCell;

    private MinePresenter mMinePresenter;

    private CWVipInfoPresenter mVipInfoPresenter;

    @Override
    protected int layoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.db_mine_user_info_layout);
        mAvatarView = (CircleAvatarView) view.findViewById(R.id.db_mine_avatarView);
        mUsernameTV = (TextView) view.findViewById(R.id.db_mine_username_tv);
        layout.setOnClickListener(this::onUserInfoLayoutClick);

        mVipCardView = (FrameLayout) view.findViewById(R.id.db_mine_vip_card_view);
        mVipIconIV = (ImageView) view.findViewById(R.id.db_mine_vip_card_icon_iv);
        mVipTitleTV = (TextView) view.findViewById(R.id.db_mine_vip_card_title_tv);
        mVipSubtitleTv = (TextView) view.findViewById(R.id.db_mine_vip_card_subtitle_tv);
        mVipAccessoryBtn = (TextView) view.findViewById(R.id.db_mine_vip_card_open_btn);
        TextViewUtils.setTextViewEllipsizeMarque(mVipSubtitleTv);
        mVipCardView.setOnClickListener(this::onVipCardClick);

        mEditInfoCell = view.findViewById(R.id.settings_edit_info_cell);
        mEditInfoCell.setOnClickListener(v -> onCellClick(v));
        mSecurityCell = view.findViewById(R.id.settings_security_cell);
        mSecurityCell.setOnClickListener(v -> onCellClick(v));
        mPushCell = view.findViewById(R.id.settings_push_cell);
        mPushCell.setOnClickListener(v -> onCellClick(v));
        mClearCacheCell = view.findViewById(R.id.settings_clear_cache_cell);
        mClearCacheCell.setOnClickListener(v -> onCellClick(v));
        mVersionCell = view.findViewById(R.id.settings_version_cell);
        mVersionCell.setOnClickListener(v -> onCellClick(v));
        view.findViewById(R.id.settings_about_cell).setOnClickListener(v -> onCellClick(v));
        mLoginOutCell = view.findViewById(R.id.settings_login_out_cell);
        mLoginOutCell.setOnClickListener(v -> onCellClick(v));

        // Presenters are created with the hosting activity and attached here; onViewAppeared
        // relies on them already existing.
        mMinePresenter = new MinePresenter(getActivity());
        mMinePresenter.attachView(this);

        mVipInfoPresenter = new CWVipInfoPresenter(getActivity());
        mVipInfoPresenter.attachView(this);
    }

    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();

        // setup runs before the requests, so the page first shows local state and the callbacks
        // overwrite it when they arrive; this repeats on every appearance.
        setup();
        mMinePresenter.getSimpleUserinfo();
        mVipInfoPresenter.getVipInfo(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mMinePresenter != null) {
            mMinePresenter.detachView();
        }

        if (mVipInfoPresenter != null) {
            mVipInfoPresenter.detachView();
        }
    }

    private void setup() {
        setLogin(NPAccountManager.isLogin());

        // 消息通知判断
        if (NPNotificationManager.isNotificationOpen()) {
            mPushCell.setDetail("已开启");
        } else {
            mPushCell.setDetail("未开启");
        }
        // The cache size text comes from NPFileManager here, and onCellClick replaces it with "0M"
        // after clearing.
        mClearCacheCell.setDetail(NPFileManager.showCacheSize(getContext()));
        mVersionCell.setDetail(NPUpgradeManager.getNewVersionTips());
    }

    private void setLogin(boolean isLogin) {
        // Logged in shows the stored avatar and name and the account cells. Logged out clears the
        // avatar, hides the edit, security, logout and push cells and also resets the membership
        // card.
        if (isLogin) {
            mAvatarView.setAvatar(AccountManager.userAvatarLink());
            mUsernameTV.setText(AccountManager.userName());

            mEditInfoCell.setVisibility(View.VISIBLE);
            mSecurityCell.setVisibility(View.VISIBLE);
            mLoginOutCell.setVisibility(View.VISIBLE);
            mPushCell.setVisibility(View.VISIBLE);
        } else {
            mAvatarView.setAvatar(null);
            mUsernameTV.setText(R.string.mine_not_login_msg);

            resetVipCard();

            mEditInfoCell.setVisibility(View.GONE);
            mSecurityCell.setVisibility(View.GONE);
            mLoginOutCell.setVisibility(View.GONE);
            mPushCell.setVisibility(View.GONE);
        }
    }

    /**
     * Default card look, used both when logged out and when the membership data says the user is
     * not a member.
     */
    private void resetVipCard() {
        // 恢复默认会员卡片
        mVipCardView.setBackgroundResource(R.drawable.shape_vip_card_bg_none);
        mVipIconIV.setImageResource(R.drawable.ic_vip_none);
        mVipTitleTV.setText(R.string.mine_vip_card_title_default);
        mVipSubtitleTv.setText(R.string.mine_vip_card_subtitle_default);
        mVipAccessoryBtn.setText(R.string.mine_vip_card_accessory_open);
    }

    private void onUserInfoLayoutClick(View view) {
        // Tapping the header opens login only when logged out; when logged in it does nothing.
        if (!NPAccountManager.isLogin()) {
            ACRouter.goToLogin();
        }
    }

    private void onVipCardClick(View view) {
        NPToolsRouter.gotoCopyWritingVipPage(self());
    }

    private void onCellClick(View view) {
        // Taps that ViewUtils.isFastClick flags are ignored before any cell action runs.
        if (ViewUtils.isFastClick(view)) {
            return;
        }

        switch (view.getId()) {
            case R.id.settings_edit_info_cell:
                ACRouter.gotoProfileEditPage(self());
                break;
            case R.id.settings_clear_cache_cell:
                NPFileManager.clearAllCache(getContext());
                // The label is set to "0M" directly rather than measuring the cache again.
                mClearCacheCell.setDetail("0M");
                break;
            case R.id.settings_security_cell:
                ACRouter.gotoAccountSecurityPage(self());
                break;
            case R.id.settings_version_cell:
                NPUpgradeManager.checkNewVersionManual(getActivity());
                break;
            case R.id.settings_about_cell:
                AboutFragment fragment = new AboutFragment();
                // About is pushed onto the stack of the UINavigationFragment that hosts this tab.
                requireNavigationFragment().pushFragment(fragment, true);
                break;
            case R.id.settings_login_out_cell:
                alertToSignOut();
                break;
        }
    }

    private void alertToSignOut() {
        // No dialog is built when isActivityEnable reports the activity unusable.
        if (!isActivityEnable()) {
            return;
        }

        NPAlertDialog dialog = new NPAlertDialog(getActivity());
        dialog.dialogTitle = "退出登录";
        dialog.dialogMessage = "退出登录后，观看视频将无法获得积分\n确认退出登录吗?";
        // Confirming logs out through AccountManager and then switches this page to the logged-out
        // layout; the cancel action is added with no handler.
        NPAlertDialog.Action okAction = new NPAlertDialog.Action("退出", alertAction -> {
            AccountManager.loginOut(getContext());
            setLogin(false);
        });
        okAction.setDestructiveStyle();

        dialog.addAction(new NPAlertDialog.Action("取消", null));
        dialog.addAction(okAction);
        dialog.show();
    }

    // region MineView

    @Override
    public void onGetUserinfo(ACSimpleUserinfoRes.SimpleUserinfo userinfo) {
        // The fetched info is saved first so that setLogin(true) reads the new avatar and name
        // from AccountManager.
        AccountManager.updateUserinfo(userinfo);

        // 登录
        setLogin(true);
    }

    // endregion

    // region IVipInfoView

    @Override
    public void onGetVipInfo(CWVipInfoData vipInfoData) {
        // Members get the ordinary card style and the expiry text from expireDesc; anything else
        // falls back to the default card.
        if (vipInfoData.isVip) {
            // 普通会员
            mVipCardView.setBackgroundResource(R.drawable.shape_vip_card_bg_ordinary);
            mVipIconIV.setImageResource(R.drawable.ic_vip_ordinary);
            mVipTitleTV.setText("您已开通文案提取会员");
            mVipSubtitleTv.setText(String.format("到期: %s", vipInfoData.expireDesc));
            mVipAccessoryBtn.setText(R.string.mine_vip_card_accessory_view);
        } else {
            resetVipCard();
        }
    }

    // endregion
}
