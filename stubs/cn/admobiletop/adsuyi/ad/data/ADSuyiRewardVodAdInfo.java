// Stand-in for the ADSuyi ad SDK's ADSuyiRewardVodAdInfo (vendor SDK, not on Maven Central): shows a blank full-screen "video"; watched to the end it rewards, closing ends it.
package cn.admobiletop.adsuyi.ad.data;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.admobiletop.adsuyi.ad.listener.ADSuyiRewardVodAdListener;

public class ADSuyiRewardVodAdInfo extends ADSuyiAdInfo {

    /**
     * How long the blank video plays before it counts as watched.
     */
    public static final long VIDEO_MILLIS = 3000;

    private final ADSuyiRewardVodAdListener listener;
    private boolean completed;

    public ADSuyiRewardVodAdInfo(ADSuyiRewardVodAdListener listener) {
        this.listener = listener;
    }

    public void showRewardVod(Activity activity) {
        if (isReleased() || activity == null || activity.isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View blank = new View(activity);
        blank.setBackgroundColor(Color.DKGRAY);
        blank.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(blank);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        dialog.setOnDismissListener(d -> {
            release();
            if (listener != null) {
                listener.onAdClose(this);
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onAdExpose(this);
        }

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!dialog.isShowing() || completed) {
                return;
            }
            completed = true;
            if (listener != null) {
                listener.onVideoComplete(this);
                listener.onReward(this);
            }
        }, VIDEO_MILLIS);
    }
}
