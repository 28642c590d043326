/*
 * Dialog that shows an UpgradeData's update text and either closes or starts a background
 * download. onCreate inflates the layout, binds views and click handlers in onViewCreated, fills
 * the text and cancel rules from the data, then widens the window. Binding must come first because
 * setup writes to the bound views. A forced upgrade makes the dialog non-cancelable and turns the
 * cancel button into one that ends the process.
 */
package cn.prirenia.common.features.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.prirenia.common.R;
import cn.prirenia.uikit.logger.Logger;
import cn.prirenia.uikit.utils.PermissionHelper;
import cn.prirenia.uikit.utils.StringUtils;

public class UpgradeDialog extends Dialog {

    private final UpgradeData mUpgradeData;
    protected TextView mTitleTv;
    protected TextView mMessageTv;
    protected TextView mCancelBtn;
    protected TextView mDoneBtn;

    public UpgradeDialog(Context context, UpgradeData data) {
        super(context);
        this.mUpgradeData = data;
    }

    /**
     * Runs after the content view is set; being protected, a subclass can change the placement.
     */
    protected void setupWindow(Window window) {
        // 设置对话框背景为透明，并设置位置和尺寸
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // 宽度铺满屏幕
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

        // 高度随内容自适应
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // 应用布局参数
        window.setAttributes(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置对话框的布局文件
        setContentView(R.layout.common_dialog_upgrade);

        onViewCreated();

        // With null data the layout's default text stays and the dialog keeps its default
        // cancelable setting.
        if (mUpgradeData != null) {
            setup(mUpgradeData);
        }

        if (getWindow() != null) {
            setupWindow(getWindow());
        }
    }

    private void onViewCreated() {
        this.mTitleTv = findViewById(R.id.upgrade_tv_title);
        this.mMessageTv = findViewById(R.id.upgrade_tv_message);
        this.mCancelBtn = findViewById(R.id.upgrade_tv_cancel);
        this.mDoneBtn = findViewById(R.id.upgrade_tv_download);

        this.mCancelBtn.setOnClickListener(this::onCancelClick);
        this.mDoneBtn.setOnClickListener(this::onUpgradeClick);
    }

    private void setup(UpgradeData upgradeData) {
        mMessageTv.setText(upgradeData.getUpdateContent());

        // Forced upgrades block back and outside-touch dismissal and relabel cancel as exiting the
        // app; otherwise the dialog can be dismissed freely.
        if (upgradeData.isForceUpgrade()) {
            setCancelable(false);
            mCancelBtn.setText("退出应用");
        } else {
            setCancelable(true);
        }
    }

    private void onCancelClick(View view) {
        // When forced, cancel kills this app's own process instead of dismissing, since the dialog
        // offers no other way out besides upgrading.
        if (mUpgradeData.isForceUpgrade()) {
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            dismiss();
        }
    }

    private void onUpgradeClick(View view) {
        // 点击立即升级，直接调用本地的后台下载任务
        dismiss();
        startDownload();
    }

    /**
     * Unwraps one ContextThemeWrapper layer so the permission helper receives the wrapped context
     * rather than the themed wrapper.
     */
    private Context getBaseContext() {
        Context context = getContext();
        if (context instanceof ContextThemeWrapper) {
            context = ((ContextThemeWrapper) context).getBaseContext();
        }
        return context;
    }

    private void startDownload() {
        String url = mUpgradeData.getDownloadUrl();
        if (StringUtils.isBlank(url)) {
            // 下载链接为空
            Logger.d("更新失败: 下载链接为空");
            return ;
        }
        // The file name is the text after the last slash, e.g. ".../dl/app.apk" gives "app.apk". A
        // URL ending in "/" gives an empty name and stops here, and with no slash lastIndexOf is
        // -1, so the whole URL is used.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        if (StringUtils.isBlank(fileName)) {
            Logger.d("更新失败: 无法获取文件名");
            return ;
        }

        // The download service is started only when requireExternalPermissions returns true;
        // otherwise nothing further happens here.
        if (PermissionHelper.requireExternalPermissions(getBaseContext(), true)) {
            NPDownloadService.startDownload(getContext(), url, fileName);
        }
    }
}
