package cn.prirenia.uikit.actionsheet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import cn.prirenia.uikit.R;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom action sheet: an optional title and message above a list of actions. Cancel-style
 * actions are shown apart below the others. Tapping an action dismisses the sheet, then runs the
 * action's handler.
 */
public class ActionSheet extends AppCompatDialog {

    private final List<ActionSheetAction> mActions = new ArrayList<>();
    private CharSequence mTitle;
    private CharSequence mMessage;
    private boolean mAnimated = true;

    public ActionSheet(@NonNull Context context) {
        super(context);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    public void setMessage(CharSequence message) {
        mMessage = message;
    }

    public void addAlertAction(ActionSheetAction action) {
        mActions.add(action);
    }

    /**
     * @param animated whether the sheet slides in from the bottom
     */
    public void show(boolean animated) {
        mAnimated = animated;
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.uikit_action_sheet, null);
        setContentView(contentView);

        TextView titleTv = contentView.findViewById(R.id.uikit_action_sheet_title_tv);
        TextView messageTv = contentView.findViewById(R.id.uikit_action_sheet_message_tv);
        if (StringUtils.isNotBlank(mTitle)) {
            titleTv.setText(mTitle);
            titleTv.setVisibility(View.VISIBLE);
        }
        if (StringUtils.isNotBlank(mMessage)) {
            messageTv.setText(mMessage);
            messageTv.setVisibility(View.VISIBLE);
        }

        LinearLayout actionsLayout = contentView.findViewById(R.id.uikit_action_sheet_actions_layout);
        LinearLayout cancelLayout = contentView.findViewById(R.id.uikit_action_sheet_cancel_layout);
        for (ActionSheetAction action : mActions) {
            if (action.getStyle() == ActionSheetAction.STYLE_CANCEL) {
                cancelLayout.addView(makeActionButton(action));
                cancelLayout.setVisibility(View.VISIBLE);
            } else {
                actionsLayout.addView(makeActionButton(action));
            }
        }

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            if (mAnimated) {
                window.setWindowAnimations(R.style.uikit_action_sheet_animation);
            }
        }
    }

    private TextView makeActionButton(final ActionSheetAction action) {
        TextView button = new TextView(getContext());
        button.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ResUtils.dp2px(getContext(), 56)));
        button.setGravity(Gravity.CENTER);
        button.setTextSize(17);
        button.setText(action.getTitle());
        if (action.getStyle() == ActionSheetAction.STYLE_DESTRUCTIVE) {
            button.setTextColor(ResUtils.getColor(getContext(), R.color.np_system_red));
        } else {
            button.setTextColor(ResUtils.getColor(getContext(), R.color.uikit_action_sheet_text));
        }
        if (action.getStyle() == ActionSheetAction.STYLE_CANCEL) {
            button.setTypeface(Typeface.DEFAULT_BOLD);
        }
        button.setOnClickListener(v -> {
            dismiss();
            if (action.getHandler() != null) {
                action.getHandler().onActionClicked(this, action);
            }
        });
        return button;
    }
}
