/*
 * Dialog fragment base that wraps subclass content in a shared card frame. onCreateDialog builds
 * an NPDialog, inflates the common frame layout into it, then inflates layoutId() into the card
 * and passes the result to onViewCreated. The frame's close button dismisses the dialog, and the
 * soft keyboard is hidden on dismiss and on pause.
 */
package cn.prirenia.common.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import cn.prirenia.common.R;
import cn.prirenia.common.dialog.NPDialog;

public abstract class NPBaseDialogFragmentV1 extends DialogFragment {
    protected ImageButton mCloseBtn;

    private CardView mCardView;

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // With no context no custom dialog can be built, so the default DialogFragment dialog is
        // returned.
        if (getContext() == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        Dialog dlg = new NPDialog(getContext());
        // A zero layoutId leaves the NPDialog empty; the frame is not inflated and mCloseBtn stays
        // null.
        if (layoutId() != 0) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            ViewGroup contentRoot = (ViewGroup) inflater.inflate(contentLayoutId(), null, false);
            // Inflated with a null parent, the root has no layout params, so MATCH_PARENT is set
            // explicitly.
            contentRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dlg.setContentView(contentRoot);

            mCardView = contentRoot.findViewById(R.id.dialog_card_layout);
            mCloseBtn = contentRoot.findViewById(R.id.dialog_close_btn);
            mCloseBtn.setOnClickListener(this::onCloseClick);
            // With attachToRoot true the subclass layout is added to the card, and inflate returns
            // the card itself rather than the subclass's root view.
            onViewCreated(inflater.inflate(layoutId(), mCardView, true), savedInstanceState);
        }

        return dlg;
    }

    public void showAt(Fragment fragment) {
        // Shown only when the fragment is attached to a manager; the tag is this base class's
        // simple name for every subclass.
        if (fragment.getFragmentManager() != null) {
            this.show(fragment.getFragmentManager(), NPBaseDialogFragmentV1.class.getSimpleName());
        }
    }

    protected void onCloseClick(View view) {
        dismiss();
    }

    private int contentLayoutId() {
        return R.layout.common_dialog_base_style_v1;
    }

    protected abstract int layoutId();


    @Override
    public void dismiss() {
        // The keyboard is hidden first, while getActivity() still returns the host.
        hideKeyboard();
        super.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
    }

    protected void hideKeyboard() {
        Activity activity = getActivity();
        // Does nothing when detached, finishing or destroyed; the hide call itself is also wrapped
        // so that any failure is only printed.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activity.isDestroyed()) {
            return;
        }
        try {

            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Uses the activity's decor view token rather than the dialog window's.
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
