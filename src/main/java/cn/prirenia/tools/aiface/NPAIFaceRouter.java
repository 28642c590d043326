/*
 * Static helpers that push AI face screens onto the navigation stack of the calling fragment. Each
 * helper builds a fresh fragment, sets its arguments before pushing, and passes true as the push's
 * second argument. alertVipRequire ties into these helpers by offering pushVipPage from a
 * two-button alert, so a denied action can lead straight to purchase.
 */
package cn.prirenia.tools.aiface;

import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.tools.R;
import cn.prirenia.tools.aiface.task.AFTaskFragment;
import cn.prirenia.tools.aiface.template.AFSuccessFragment;
import cn.prirenia.tools.aiface.template.AFTemplatesFragment;
import cn.prirenia.tools.aiface.template.AFWaitingFragment;
import cn.prirenia.tools.aiface.vip.AFVipFragment;
import cn.prirenia.uikit.fragment.UIFragment;

/**
 * AI换脸路由工具
 */
public class NPAIFaceRouter {

    /**
     * 跳转到AI换脸模板列表页面
     */
    public static void pushAIFaceTemplatesPage(UIFragment fromFragment) {
        AFTemplatesFragment templatesFrag = new AFTemplatesFragment();
        fromFragment.requireNavigationFragment().pushFragment(templatesFrag, true);
    }

    /**
     * 跳转到VIP购买页面
     */
    public static void pushVipPage(UIFragment fromFragment) {
        AFVipFragment vipFragment = new AFVipFragment();
        fromFragment.requireNavigationFragment().pushFragment(vipFragment, true);
    }

    /**
     * 跳转到AI换脸等待页面
     */
    public static void pushWaitingPage(UIFragment fromFragment, String taskId, String videoPath) {
        AFWaitingFragment waitingFragment = new AFWaitingFragment();
        // Arguments are set before the push so that the fragment already holds them when it is
        // shown.
        waitingFragment.setArgTaskId(taskId);
        waitingFragment.setArgVideoPath(videoPath);
        fromFragment.requireNavigationFragment().pushFragment(waitingFragment, true);
    }

    /**
     * 跳转到AI换脸成功页面
     */
    public static void pushSuccessPage(UIFragment fromFragment, String videoPath, boolean backEnable) {
        AFSuccessFragment successFragment = new AFSuccessFragment();
        // backEnable is a public field assigned directly, unlike the video path, which goes
        // through a setter.
        successFragment.backEnable = backEnable;
        successFragment.setArgVideoPath(videoPath);
        fromFragment.requireNavigationFragment().pushFragment(successFragment, true);
    }

    /**
     * 跳转任务列表页面
     */
    public static void pushTaskPage(UIFragment fromFragment) {
        AFTaskFragment taskFragment = new AFTaskFragment();
        fromFragment.requireNavigationFragment().pushFragment(taskFragment, true);
    }

    /**
     * 弹出需要开通VIP的提示
     */
    public static void alertVipRequire(UIFragment fromFragment, String content) {
        // getContext() is null once a fragment is detached, so this should be called while
        // fromFragment is attached.
        NPAlertDialog dialog = new NPAlertDialog(fromFragment.getContext());
        dialog.dialogTitle = "温馨提示";
        dialog.dialogMessage = content;
        // The give-up action passes no handler.
        dialog.addAction(new NPAlertDialog.Action("放弃", null));
        // The lambda captures fromFragment, so the VIP page is pushed onto the same navigation
        // stack that raised the alert; the action is tinted with the feature's accent colour.
        dialog.addAction(new NPAlertDialog.Action("立即开通", a -> {
            NPAIFaceRouter.pushVipPage(fromFragment);
        }).setDestructiveStyle(R.color.ai_face_color_accent));
        dialog.show();
    }
}
