/*
 * Shows a notice dialog for the AI face feature until the user opts out. showIfNeed reads a
 * persisted flag that defaults to true, and only builds and shows the dialog while that flag
 * holds. The dialog's check box writes the inverse of its checked state back under the same key.
 * The done button only dismisses, so the opt-out is saved as soon as the box changes, not when the
 * dialog closes.
 */
package cn.prirenia.tools.aiface;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import cn.prirenia.common.data.UserDefaults;
import cn.prirenia.common.dialog.NPBaseDialog;
import cn.prirenia.tools.R;
import cn.prirenia.uikit.utils.NPColor;

public class AFNoticeDialog extends NPBaseDialog {

    /**
     * A missing key counts as true, so the dialog appears on first use.
     */
    private static boolean isNeedShow() {
        return UserDefaults.boolValue("af_notice_need_show", true);
    }

    private static void setNeedShow(boolean needShow) {
        UserDefaults.put("af_notice_need_show", needShow);
    }

    public static void showIfNeed(Context context) {
        if (isNeedShow()) {
            new AFNoticeDialog(context).show();
        }
    }

    public AFNoticeDialog(Context context) {
        super(context);
    }

    @Override
    protected int layoutId() {
        return R.layout.ai_face_dialog_notice;
    }

    @Override
    protected void onViewCreated(View view, Bundle savedInstanceState) {

        view.findViewById(R.id.notice_dialog_done_btn).setOnClickListener(v -> {
            dismiss();
        });

        CheckBox checkBox = view.findViewById(R.id.notice_check_box);
        checkBox.setTextColor(NPColor.color_666());
        // Checking the box stores false and unchecking it again stores true, so whatever state the
        // box has last counts.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setNeedShow(!isChecked);
        });
    }
}
