/*
 * A BottomSheetDialog that, when its window is created, clears the sheet container's background.
 * If preferredEditing is set, it also lets the window take focus and use the input method, and
 * asks for the soft keyboard to show.
 */
package cn.prirenia.common.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import cn.prirenia.common.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BaseBottomSheetDialog extends BottomSheetDialog {
    /**
     * Read only during onCreate, so it must be set before the dialog is first shown;
     * BaseBottomSheetDialogFragment sets it right after constructing the dialog.
     */
    public boolean preferredEditing = false;

    public BaseBottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            setupWindow(getWindow());
        }
    }

    private void setupWindow(Window window) {
        // design_bottom_sheet is the Material library's sheet container; when it is absent the
        // background step is skipped.
        View bottomSheetView = window.findViewById(R.id.design_bottom_sheet);
        if (bottomSheetView != null) {
            // 去除底部sheet的背景
            bottomSheetView.setBackground(new ColorDrawable(Color.TRANSPARENT));
        }
        // 需要输入时的窗口设置
        if (preferredEditing) {
            // 允许弹窗获取焦点并使用输入法
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // 自动显示软键盘
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }
}
