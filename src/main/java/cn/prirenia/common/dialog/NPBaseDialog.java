/*
 * Base for dialogs built from a layout resource. Subclasses give layoutId and bind their views in
 * onViewCreated, and onCreate then positions and sizes the window. The preferred* hooks let
 * subclasses change the background, the gravity and whether the window accepts keyboard input.
 */
package cn.prirenia.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

public abstract class NPBaseDialog extends AppCompatDialog {


    @LayoutRes
    protected abstract int layoutId();

    protected abstract void onViewCreated(View view, Bundle savedInstanceState);


    public NPBaseDialog(@NonNull Context context) {
        super(context);
    }

    public NPBaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected NPBaseDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated without a parent, so the root's layout_ attributes are dropped; the size comes
        // from setupWindow instead.
        View contentView = LayoutInflater.from(getContext()).inflate(layoutId(),null);
        setContentView(contentView);
        // Runs after setContentView, so subclasses can also look views up on the dialog itself.
        onViewCreated(contentView, savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            setupWindow(window);
        }
    }


    protected Drawable preferredBackground() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    protected int preferredGravity() {
        return Gravity.CENTER;
    }

    protected boolean preferredEditing() {
        return false;
    }

    protected void setupWindow(Window window) {

        // preferredBackground is called twice, so an override creates two drawables; returning
        // null keeps the theme background.
        if (preferredBackground() != null) {
            window.setBackgroundDrawable(preferredBackground());
        }
        window.setGravity(preferredGravity());

        WindowManager.LayoutParams params = window.getAttributes();
        // The window spans the full width and wraps its content in height.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        // Clearing these flags lets the window take focus and show the input method, and
        // SOFT_INPUT_STATE_VISIBLE requests the keyboard when the dialog opens.
        if (preferredEditing()) {
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
            );

            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

    }

}
