/*
 * A FrameLayout overlay that lets the user switch background music on or off and pick a song.
 * showAt adds it over a UIFragment's root view, and setup preloads the current choice. The select
 * button pushes CVBgmSelectFragment, whose result comes back through onBgmSelected. Done checks
 * the choice, reports it as CVBgmData to the listener, and dismiss removes the overlay.
 */
package cn.prirenia.tools.chatvideo.more;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import cn.prirenia.tools.R;
import cn.prirenia.tools.chatvideo.data.CVBgmData;
import cn.prirenia.uikit.fragment.UIFragment;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;
import cn.prirenia.uikit.widget.NPTextView;
import cn.prirenia.uikit.widget.NPView;

public class CVBgmSettingFragment extends FrameLayout {
    /**
     * Host set by showAt and cleared by dismiss. onSelectClick does nothing while it is null.
     */
    public UIFragment fragment;
    private OnSettingListener mOnSettingListener;
    private SwitchCompat mSwitchCompat;
    private TextView mMusicNameTV;
    private NPTextView mMusicSelectBtn;
    private String bgmName, bgmFilePath;

    public CVBgmSettingFragment(@NonNull Context context) {
        super(context);
        onInit(context);
    }

    public CVBgmSettingFragment(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        onInit(context);
    }

    public CVBgmSettingFragment(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInit(context);
    }

    /**
     * All three constructors end here, and the layout is inflated into this FrameLayout itself.
     */
    private void onInit(Context context) {
        View view = inflate(context, R.layout.cv_fragment_bgm_setting, this);
        mSwitchCompat = view.findViewById(R.id.music_switch);
        mMusicNameTV = view.findViewById(R.id.music_name_tv);
        mMusicSelectBtn = view.findViewById(R.id.music_select_btn);
        mMusicSelectBtn.setOnClickListener(this::onSelectClick);

        // A tap on the root backdrop closes the overlay without reporting anything, the same as
        // the close button.
        view.setOnClickListener(v -> dismiss());
        view.findViewById(R.id.cv_dialog_close_btn).setOnClickListener(v -> {
            dismiss();
        });
        view.findViewById(R.id.cv_dialog_done_btn).setOnClickListener(this::onDoneClick);
    }

    public void setOnSettingListener(OnSettingListener listener) {
        this.mOnSettingListener = listener;
    }

    public void setup(boolean enable, CVBgmData bgmData) {
        mSwitchCompat.setChecked(enable);
        // A null bgmData keeps whatever name and path were already held.
        if (bgmData != null) {
            onBgmSelected(bgmData.getBgmName(), bgmData.getBgmFilePath());
        }
    }

    public void showAt(UIFragment fragment) {
        this.fragment = fragment;
        // The overlay is attached only when the host's root view is a FrameLayout, filling it at
        // -1 (MATCH_PARENT) in both directions. Otherwise nothing is shown, but the host is still
        // stored.
        View fv = fragment.getView();
        if (fv instanceof FrameLayout) {
            ((FrameLayout) fv).addView(this, -1, -1);
        }
    }

    public void dismiss() {
        fragment = null;
        NPView.removeFromParent(this);
    }

    private void onBgmSelected(String title, String filepath) {
        this.bgmName = title;
        this.bgmFilePath = filepath;
        mMusicNameTV.setText(title);
    }

    private void onSelectClick(View view) {
        if (fragment == null || !fragment.isAttachedToNavigationFragment()) {
            return;
        }

        CVBgmSelectFragment selectFragment = new CVBgmSelectFragment();
        selectFragment.setOnBgmSelectListener(this::onBgmSelected);
        fragment.requireNavigationFragment().pushFragment(selectFragment, true);
    }

    private void onDoneClick(View view) {
        boolean enable = mSwitchCompat.isChecked();
        // A blank path blocks Done only when music is enabled. With the switch off, the current
        // name and path are reported as they are.
        if (enable && StringUtils.isBlank(bgmFilePath)) {
            ToastUtils.toast("请选择一个背景音乐");
            return;
        }
        if (mOnSettingListener != null) {
            // Built fresh from the fields each time, so it carries either the latest pick or the
            // values from setup.
            CVBgmData data = new CVBgmData();
            data.setBgmName(bgmName);
            data.setBgmFilePath(bgmFilePath);
            mOnSettingListener.onBgmSetting(enable, data);
        }
        this.dismiss();
    }

    public interface OnSettingListener {
        void onBgmSetting(boolean enable, CVBgmData bgmData);
    }
}
