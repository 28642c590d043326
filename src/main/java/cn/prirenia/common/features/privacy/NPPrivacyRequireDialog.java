/*
 * Asks for privacy consent once and stores the answer in UserDefaults, so later calls can skip the
 * dialog. requirePrivacy is the entry point: if consent is already stored, it reports agreement at
 * once; otherwise it builds, configures and shows the dialog. The message text comes from the
 * layout, and setupSpannable finds the bracketed titles in it and makes them open their policy
 * pages. Either button stores the choice, dismisses the dialog, then notifies the callback.
 */
package cn.prirenia.common.features.privacy;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.prirenia.common.R;
import cn.prirenia.common.data.UserDefaults;
import cn.prirenia.common.dialog.CommonModalDialog;
import cn.prirenia.common.router.NPRouterExt;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.view.NPClickableSpan;

/**
 * 隐私条约对话框（强制同意）
 *
 * 用法：
 * <code>
 *     NPPrivacyRequireDialog.requirePrivacy(this, new NPPrivacyRequireDialog.OnCallback() {
 *         @Override
 *         public void onCallback(NPPrivacyRequireDialog dlg, boolean agree) {
 *             if (agree) {
 *                 init setup
 *             } else {
 *                 finish();
 *             }
 *         }
 *     });
 * </code>
 */
public class NPPrivacyRequireDialog extends CommonModalDialog {

    /**
     * This flag chooses the disagree button label when onCreateContentView runs, so it must be set
     * before the content view is built.
     */
    private boolean mRequire = true;

    private TextView mDisagreeBtn;

    private final NPClickableSpan mProtocolClickSpan = new NPClickableSpan() {
        @Override
        public void onClick(View widget) {
            NPRouterExt.openUrlOutside(getContext(), "https://www.app-vendor.example/yx.html");
        }

    };

    private final NPClickableSpan mPrivacyClickSpan = new NPClickableSpan() {
        @Override
        public void onClick(View widget) {
            NPRouterExt.openUrlOutside(getContext(), "https://www.app-vendor.example/ys.html");
        }
    };

    /**
     * Reads the stored flag that onAgreeClick and onDisagreeClick write.
     */
    public static boolean isPrivacyAgree() {
        return UserDefaults.isAgreePrivacy();
    }

    public interface OnCallback {
        void onCallback(NPPrivacyRequireDialog dlg, boolean agree);
    }

    public OnCallback callback;

    /**
     * When consent is already stored, the callback runs synchronously with a null dialog, so
     * callbacks must not use dlg in that case. The callback itself must be non-null, since it is
     * called without a check.
     */
    public static void requirePrivacy(Context context, OnCallback callback) {
        if (isPrivacyAgree()) {
            callback.onCallback(null, true);
        } else {
            NPPrivacyRequireDialog dlg = new NPPrivacyRequireDialog(context);
            dlg.setRequire(true);
            dlg.callback = callback;
            dlg.show();
        }
    }

    public NPPrivacyRequireDialog(@NonNull Context context) {
        super(context);

        setCancelable(false);
    }

    @Override
    protected View onCreateContentView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.common_dialog_privacy_require, null);

        contentView.findViewById(R.id.privacy_dialog_btn_agree).setOnClickListener(v -> {
            onAgreeClick();
        });

        mDisagreeBtn = contentView.findViewById(R.id.privacy_dialog_btn_disagree);
        mDisagreeBtn.setOnClickListener(v -> {
            onDisagreeClick();
        });

        if (mRequire) {
            mDisagreeBtn.setText(R.string.common_privacy_btn_disagree_finish);
        } else {
            mDisagreeBtn.setText(R.string.common_privacy_btn_scan_only);
        }

        setupSpannable(contentView.findViewById(R.id.privacy_dialog_tv_message));

        return contentView;
    }

    public void setRequire(boolean require) {
        mRequire = require;
    }

    /**
     * The links are found by searching for brackets, not by fixed offsets. The layout string can
     * change as long as its first bracketed title is the user agreement and its last one is the
     * privacy policy.
     */
    private void setupSpannable(TextView messageTv) {
        final int colorAccent = ResUtils.getColor(R.color.color_accent);
        String text = String.valueOf(messageTv.getText());

        SpannableString spannableString = new SpannableString(text);

        // 《用户协议》
        int pos1 = text.indexOf("《");
        // The +1 makes the end-exclusive bound include the closing bracket. For 《ab》 starting at
        // 0, indexOf returns 3 and the span runs from 0 to 4.
        int pos2 = text.indexOf("》") + 1;
        spannableString.setSpan(new ForegroundColorSpan(colorAccent), pos1, pos2, 0);
        spannableString.setSpan(mProtocolClickSpan, pos1, pos2, 0);

        // 《隐私政策》
        pos1 = text.lastIndexOf("《");
        // lastIndexOf picks the final pair of brackets. If the text held only one pair, both links
        // would cover the same range.
        pos2 = text.lastIndexOf("》") + 1;
        spannableString.setSpan(new ForegroundColorSpan(colorAccent), pos1, pos2, 0);
        spannableString.setSpan(mPrivacyClickSpan, pos1, pos2, 0);

        messageTv.setText(spannableString);
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The choice is stored before dismissing and notifying, so a callback that calls
     * isPrivacyAgree already sees the new value.
     */
    private void onAgreeClick() {
        UserDefaults.setAgreePrivacy(true);

        dismiss();

        if (callback != null) {
            callback.onCallback(this, true);
        }
    }

    /**
     * Storing false means requirePrivacy shows the dialog again the next time it is called.
     */
    private void onDisagreeClick() {
        UserDefaults.setAgreePrivacy(false);

        dismiss();

        if (callback != null) {
            callback.onCallback(this, false);
        }
    }
}
