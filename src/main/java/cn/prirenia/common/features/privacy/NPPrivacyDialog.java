/*
 * Shows a privacy consent dialog that cannot be cancelled and turns a fixed policy sentence into
 * two tappable links. The welcome and message texts come from setters. onCreateContentView
 * inflates the layout, fills in those texts, wires the agree and disagree buttons and calls
 * setupSpannable. Each link span opens a URL read from NPCommonConfig. A button click reports true
 * or false to the callback, and the dialog dismisses itself only when no callback is set.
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
import cn.prirenia.common.data.NPCommonConfig;
import cn.prirenia.common.dialog.CommonModalDialog;
import cn.prirenia.common.router.NPRouterExt;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.view.NPClickableSpan;

/**
 * 隐私条约对话框
 */
public class NPPrivacyDialog extends CommonModalDialog {

    /**
     * These text fields are read only in onCreateContentView, so the setters take effect only if
     * they are called before the content view is built.
     */
    private String mWelcomeText;
    private String mMessageText;
    private int mMessageResId;

    private final NPClickableSpan mProtocolClickSpan = new NPClickableSpan() {
        @Override
        public void onClick(View widget) {
            NPRouterExt.openUrlOutside(getContext(), NPCommonConfig.getUserProtocolURL());
        }
    };

    private final NPClickableSpan mPrivacyClickSpan = new NPClickableSpan() {
        @Override
        public void onClick(View widget) {
            NPRouterExt.openUrlOutside(getContext(), NPCommonConfig.getUserPrivacyURL());
        }
    };

    public interface OnCallback {
        void onCallback(NPPrivacyDialog dlg, boolean agree);
    }

    /**
     * When a callback is set, it is responsible for closing the dialog, because the button
     * handlers then skip dismiss.
     */
    public OnCallback callback;

    public NPPrivacyDialog(@NonNull Context context) {
        super(context);

        // The dialog is not cancelable, so a back press or a tap outside does not close it and
        // only the two buttons lead out.
        setCancelable(false);
    }

    @Override
    protected View onCreateContentView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.common_dialog_privacy, null);

        TextView tvWelcome = contentView.findViewById(R.id.privacy_dialog_welcome_tv);
        tvWelcome.setText(mWelcomeText);

        TextView tvMessage = contentView.findViewById(R.id.privacy_dialog_message_tv);
        // Literal text wins over the resource id. With neither set (an id of 0 or less), the
        // layout's own text stays.
        if (mMessageText != null) {
            tvMessage.setText(mMessageText);
        } else if (mMessageResId > 0) {
            tvMessage.setText(mMessageResId);
        }

        contentView.findViewById(R.id.privacy_dialog_btn_agree).setOnClickListener(v -> {
            onAgreeClick();
        });

        contentView.findViewById(R.id.privacy_dialog_btn_disagree).setOnClickListener(v -> {
            onDisagreeClick();
        });

        setupSpannable(contentView.findViewById(R.id.privacy_protocol_tv));

        return contentView;
    }

    private void setupSpannable(TextView messageTv) {
        final int colorAccent = ResUtils.getColor(R.color.color_accent);
        // The span offsets below are character indices into this exact string, so any edit to the
        // sentence means recounting them.
        SpannableString spannableString = new SpannableString("您可以通过阅读完整版《用户协议》和《隐私政策》来了解个人信息类型与用途的对应关系等更加详细的个人信息处理规则。");

        // 《用户协议》
        spannableString.setSpan(new ForegroundColorSpan(colorAccent), 10, 16, 0);
        // Counting from 0, the opening bracket sits at index 10 and the closing one at 15. The
        // end-exclusive range 10 to 16 therefore covers the whole bracketed title for both the
        // colour span and the click span.
        spannableString.setSpan(mProtocolClickSpan, 10, 16, 0);

        // 《隐私政策》
        spannableString.setSpan(new ForegroundColorSpan(colorAccent), 17, 23, 0);
        // Likewise, 17 to 23 covers the second bracketed title, which starts right after the
        // single character 和 at index 16.
        spannableString.setSpan(mPrivacyClickSpan, 17, 23, 0);

        messageTv.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps to the clickable spans.
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * With a callback, agreeing reports true and leaves dismissal to the callback. Without one,
     * the dialog simply closes, and onDisagreeClick mirrors this with false.
     */
    private void onAgreeClick() {
        if (callback != null) {
            callback.onCallback(this, true);
        } else {
            dismiss();
        }
    }

    private void onDisagreeClick() {
        if (callback != null) {
            callback.onCallback(this, false);
        } else {
            dismiss();
        }
    }

    public void setCallback(OnCallback callback) {
        this.callback = callback;
    }

    public void setWelcomeText(String welcomeText) {
        mWelcomeText = welcomeText;
    }

    public void setMessageText(String messageText) {
        mMessageText = messageText;
    }

    public void setMessageResId(int messageResId) {
        mMessageResId = messageResId;
    }
}
