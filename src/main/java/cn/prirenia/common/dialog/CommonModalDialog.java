/*
 * Base for modal dialogs whose subclasses build the content view. onCreate asks the subclass for
 * the view, wires an optional title bar found by fixed ids, sets the content, then sizes the
 * window. Subclasses tune the result by overriding the preferred* hooks and the click callbacks.
 * Dismissing hides the soft keyboard before closing.
 */
package cn.prirenia.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import cn.prirenia.common.R;
import cn.prirenia.uikit.graphics.IndicatorView;

public abstract class CommonModalDialog extends AppCompatDialog {


    protected TextView mTitleTV;
    protected Button mCompleteBtn;
    protected View mContentView;
    protected IndicatorView mIndicatorView;


    public CommonModalDialog(@NonNull Context context) {
        super(context);
    }

    public CommonModalDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CommonModalDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view must exist before setupTitleBar, which searches it by id, and before
        // setContentView.
        mContentView = onCreateContentView(getContext());
        setupTitleBar();
        setContentView(mContentView);
        Window window = getWindow();
        if (window != null) {
            setupWindow(window);
        }
    }

    protected abstract View onCreateContentView(Context context);

    protected String preferredTitle() {
        return "";
    }

    protected void setupTitleBar() {

        // Layouts without the title bar id skip all title-bar wiring, leaving mTitleTV,
        // mCompleteBtn and mIndicatorView null.
        if (mContentView.findViewById(R.id.comm_dialog_title_bar) == null) {
            return;
        }

        View closeBtn = mContentView.findViewById(R.id.comm_dialog_btn_close);
        if (closeBtn != null) {
            closeBtn.setOnClickListener((v -> {
                onCloseClick();
            }));
        }

        // Unlike the close and complete buttons, the title view has no null check, so a layout
        // that contains the title bar must also contain comm_dialog_tv_title.
        mTitleTV = mContentView.findViewById(R.id.comm_dialog_tv_title);
        mTitleTV.setText(preferredTitle());

        mCompleteBtn = mContentView.findViewById(R.id.comm_dialog_btn_complete);
        if (mCompleteBtn != null) {
            mCompleteBtn.setOnClickListener((v -> {
                onCompleteClick();
            }));
        }

        mIndicatorView = mContentView.findViewById(R.id.comm_dialog_indicatorView);

    }

    protected void onCloseClick() {
        dismiss();
    }

    protected void onCompleteClick() {

    }

    protected Drawable preferredBgDrawable() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    protected int preferredGravity() {
        return Gravity.CENTER;
    }

    protected boolean preferredEditing() {
        return false;
    }

    protected void setupWindow(Window window) {

        // preferredBgDrawable is called twice, so an override creates two drawables; returning
        // null keeps the theme's window background.
        if (preferredBgDrawable() != null) {
            window.setBackgroundDrawable(preferredBgDrawable());
        }
        window.setGravity(preferredGravity());

        WindowManager.LayoutParams params = window.getAttributes();
        // Width fills the screen and height wraps the content, so any side margins must come from
        // the layout or the background.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        // Clearing these flags lets the window take focus and show the input method;
        // SOFT_INPUT_STATE_VISIBLE requests the keyboard when the dialog appears.
        if (preferredEditing()) {
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
            );

            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before super.dismiss, while the decor view still has its window
        // token.
        hideKeyboard();
        super.dismiss();
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (getWindow() == null) {
            return;
        }
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

}
