/*
 * Shows a script preview and lets the user float it over other apps as an overlay board. setup
 * builds the board view, a minimized float button and a settings layout, and wires the board's
 * buttons back to this activity. Starting first checks overlay permission on API 23 and later; if
 * it is missing, the system settings screen opens, and onActivityResult resumes the start once
 * permission is granted. Starting shows the board and then sends the user to the home screen,
 * leaving the board over other apps. Minimizing swaps the board for the float button, and closing
 * removes the board from the window manager and fires a custom intent action.
 */
package cn.prirenia.tools.teleprompter.page.pip;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import cn.prirenia.common.base.NPBaseActivity;
import cn.prirenia.tools.R;
import cn.prirenia.tools.teleprompter.common.TPContentTextView;
import cn.prirenia.tools.teleprompter.data.TPScriptData;
import cn.prirenia.tools.teleprompter.model.TPNuiConfigRes;
import cn.prirenia.tools.teleprompter.page.board.TPNuiConfigPresenter;
import cn.prirenia.uikit.utils.ToastUtils;

public class TPPipActivity extends NPBaseActivity implements TPNuiConfigPresenter.TPNuiConfigView {
    /**
     * The code ties the overlay settings screen's result back to onActivityResult.
     */
    private static final int REQUEST_SETTINGS = 0xa;

    private static final String ARG_SCRIPT_DATA = "SCRIPT_DATA";
    private TPScriptData mScriptData;
    TPPipBoardView mPipBoardView;
    TPPipFloatButton mPipFloatButton;
    TPPipSettingLayout mPipSettingLayout;
    WindowManager windowManager;

    public static void startPipActivity(Context context, TPScriptData scriptData) {
        Intent intent = new Intent(context, TPPipActivity.class);
        intent.putExtra(ARG_SCRIPT_DATA, scriptData);
        context.startActivity(intent);
    }


    @Override
    public int layoutId() {
        return R.layout.tp_activity_pip;
    }

    @Override
    protected void willCreateView() {
        super.willCreateView();

        if (getIntent() != null) {
            // The script can stay null, and then both the preview and the board are left without
            // content.
            mScriptData = (TPScriptData) getIntent().getSerializableExtra(ARG_SCRIPT_DATA);
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // ui
        findViewById(R.id.tp_pip_start_btn).setOnClickListener(this::onStartPipClick);
        TPContentTextView contentTextView = (TPContentTextView) findViewById(R.id.tp_pip_preview_tv);

        // 预览内容
        if (mScriptData != null) {
            contentTextView.setTextSize(17);
            contentTextView.setTextColor(Color.parseColor("#666666"));
            contentTextView.setText(mScriptData.content);
        }

        // 设置悬浮窗口 台板 悬浮按钮 设置页面
        setup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPipBoardView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPipBoardView.onPause();
    }

    // setup
    private void setup() {
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // 加载台板视图
        mPipBoardView = new TPPipBoardView(this);
        mPipBoardView.mCloseButton.setOnClickListener(this::onBoardCloseClick);
        mPipBoardView.mRotateButton.setOnClickListener(this::onRotateClick);
        mPipBoardView.mMinimizeButton.setOnClickListener(this::onBoardMinimizeClick);
        mPipBoardView.mSettingButton.setOnClickListener(this::onSettingClick);

        if (mScriptData != null) {
            mPipBoardView.setupContent(mScriptData.content);
        }

        // 加载最小化的小按钮
        mPipFloatButton = new TPPipFloatButton(this);
        mPipFloatButton.setOnClickListener(this::onFloatButtonClick);

        // 加载设置页面
        mPipSettingLayout = new TPPipSettingLayout(this);
        // The board itself is the settings delegate, so changes made in the settings layout are
        // applied directly to it.
        mPipSettingLayout.setSettingDelegate(mPipBoardView);

    }

    // pip 台板显示的通用处理
    private void startPip() {
        mPipBoardView.show();

        // Launching the home screen moves this activity to the background, leaving only the
        // overlay board visible over the launcher.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    // 检测权限
    private boolean hasPermission() {
        // API 23 小于的,可以不用权限 默认为true
        // API 大于 23 的 需要获取悬浮窗口权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without permission, the settings page for this package opens and false is returned,
            // so the start waits for onActivityResult instead.
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_SETTINGS);
                ToastUtils.toastLong("悬浮提词需要您开启桌面悬浮权限");
                return false;
            }
            return true;
        }

        return true;
    }

    // 获取悬浮窗口权限返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SETTINGS) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            } else {
                // 是否获取倒悬浮窗口权限了
                if (Settings.canDrawOverlays(this)) {
                    startPip();
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    private void onFloatButtonClick(View view) {
        // The float button is hidden before the board is shown, so only one of the two overlays is
        // visible at a time.
        mPipFloatButton.hide();
        mPipBoardView.show();
    }

    private void onStartPipClick(View view) {
        if (!hasPermission()) {
            // 没有权限 检测权限
            return;
        }

        startPip();
    }


    private void onBoardCloseClick(View view) {
        // 关闭 PIP
        windowManager.removeView(mPipBoardView);

        // 通过 tppip action 打开对应页面
        Intent intent = new Intent();
        // This intent names an action but no component, so it opens whichever activity declares
        // that action.
        intent.setAction("prirenia.intent.action.tppip");
        startActivity(intent);
    }

    private void onBoardMinimizeClick(View view) {
        // 隐藏台板,显示悬浮按钮
        mPipBoardView.hide();
        mPipFloatButton.show();
    }

    private void onRotateClick(View view) {
        mPipBoardView.toggleLandscape();
    }

    private void onSettingClick(View view) {
        // The current board orientation is passed so the settings layout can be shown to match it.
        mPipSettingLayout.show(mPipBoardView.isLandscape());
    }

    @Override
    public boolean onRequestFailed(int reqCode, int errCode, String errMsg) {
        return true;
    }

    @Override
    public void onGetConfig(TPNuiConfigRes.TPNuiConfigModel config) {
        // NOP
    }
}
