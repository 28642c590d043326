/*
 * Navigation and dialog helpers for the membership page and the recording-saved notice.
 * Fragment-based callers get TPVipFragment pushed onto their navigation fragment, and
 * Activity-based callers get TPVipActivity started. Each alertVipRequire overload routes its
 * confirm button through the matching path, so the membership page opens the same way the caller
 * is hosted.
 */
package cn.prirenia.tools.teleprompter.common;

import android.app.Activity;
import android.content.Intent;

import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.tools.R;
import cn.prirenia.tools.teleprompter.page.vip.TPVipActivity;
import cn.prirenia.tools.teleprompter.page.vip.TPVipFragment;
import cn.prirenia.uikit.fragment.UIFragment;
import cn.prirenia.uikit.utils.NPAlbumUtils;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;

public class TPRouter {

	public static void pushVipPage(UIFragment fragment) {
		TPVipFragment ret = new TPVipFragment();
		fragment.requireNavigationFragment().pushFragment(ret,true);
	}

	public static void startVipPage(Activity activity) {
		Intent intent = new Intent(activity, TPVipActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * When the activity is null, finishing or destroyed, only a toast is shown and the album is
	 * not refreshed. Otherwise the album is refreshed for videoPath before the dialog appears.
	 */
	public static void alertRecordingFinish(Activity activity, String videoPath) {
		if(activity == null || activity.isFinishing() || activity.isDestroyed()){
			ToastUtils.toast("视频已保存至相册");
			return;
		}

		NPAlbumUtils.refreshAlbum(activity, videoPath);
		NPAlertDialog.alert(activity, "温馨提示", "视频已保存至相册", null);
	}

	/**
	 * A blank tips string is replaced by the default prompt. The first action has no callback. The
	 * second is styled with the accent colour through setDestructiveStyle and pushes the VIP
	 * fragment.
	 */
	public static void alertVipRequire(UIFragment fragment, String tips){
		if(StringUtils.isBlank(tips)) tips = "需要开通会员才可继续使用，是否立即开通？";
		NPAlertDialog dialog = new NPAlertDialog(fragment.getContext());
		dialog.dialogTitle = "温馨提示";
		dialog.dialogMessage = tips;
		dialog.addAction( new NPAlertDialog.Action("放弃", null) );
		dialog.addAction( new NPAlertDialog.Action("立即开通", action->{
			pushVipPage(fragment);
		}).setDestructiveStyle(R.color.ai_face_color_accent));

		dialog.show();
	}

	/**
	 * Same dialog as the fragment overload, but confirming starts TPVipActivity from this
	 * activity.
	 */
	public static void alertVipRequire(Activity activity, String tips){
		if(StringUtils.isBlank(tips)) tips = "需要开通会员才可继续使用，是否立即开通？";
		NPAlertDialog dialog = new NPAlertDialog(activity);
		dialog.dialogTitle = "温馨提示";
		dialog.dialogMessage = tips;
		dialog.addAction( new NPAlertDialog.Action("放弃", null) );
		dialog.addAction( new NPAlertDialog.Action("立即开通", action->{
			startVipPage(activity);
		} ).setDestructiveStyle(R.color.ai_face_color_accent));

		dialog.show();
	}
}
