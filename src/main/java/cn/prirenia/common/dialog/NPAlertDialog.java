/*
 * Shows an alert with an optional title, a message and a row of action buttons built from a list
 * of Action objects. Callers set the public fields and call addAction before show(), because
 * onCreate reads them once when it builds the views. The static alert helpers create, configure
 * and show a dialog with a single action in one call. Tapping an action dismisses the dialog first
 * and then calls that action's handler, if it has one.
 */
package cn.prirenia.common.dialog;

import android.content.Context;
import android.graphics.Color;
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

import cn.prirenia.common.R;
import cn.prirenia.uikit.utils.ResUtils;

import java.util.ArrayList;

public class NPAlertDialog extends AppCompatDialog {

    /**
     * Insertion order is the order in which setupActions adds the buttons.
     */
    private final ArrayList<Action> mActions = new ArrayList<>();
    public String dialogTitle;
    public int dialogTitleIconRes = 0;
    public String dialogMessage;
    public int messageGravity = Gravity.CENTER_HORIZONTAL;
    protected View mContentView;
    protected TextView mTitleTV;
    protected TextView mMessageTV;
    private LinearLayout mActionLayout;


    public NPAlertDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Adds one confirm action titled 好的; a null handler makes the button only dismiss the dialog.
     */
    public static NPAlertDialog alert(Context context, String title, String message, ActionHandler handler) {

        Action action = new Action("好的",handler);

        return alert2(context,title,message,action);
    }

    public static NPAlertDialog alert(Context context, String message, ActionHandler handler) {

        Action action = new Action("好的",handler);
        return alert2(context,null,message,action);
    }

    public static NPAlertDialog alert2(Context context, String title, String message, Action action) {

        NPAlertDialog dialog = new NPAlertDialog(context);
        dialog.dialogTitle = title;
        dialog.dialogMessage = message;
        dialog.addAction(action);
        // The dialog is shown here, so fields changed on the returned dialog after this no longer
        // reach its views.
        dialog.show();

        return dialog;
    }

    protected void setupWindow(Window window) {
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.common_dialog_alert,null);
        // onViewCreated fills the views from the public fields before setContentView attaches
        // them.
        onViewCreated(mContentView);
        setContentView(mContentView);

        Window window = getWindow();
        if (window != null) {
            setupWindow(window);
        }



    }

    private void onViewCreated(View view) {

        mTitleTV = view.findViewById(R.id.alert_dialog_tv_title);
        mMessageTV = view.findViewById(R.id.alert_dialog_tv_message);
        mActionLayout = view.findViewById(R.id.alert_dialog_li_action);

        // The icon is placed at the start of the title; the default 0 means no icon.
        if (dialogTitleIconRes != 0) {
            mTitleTV.setCompoundDrawablesWithIntrinsicBounds(dialogTitleIconRes,0,0,0);
        }

        mTitleTV.setText(dialogTitle);
        // A null title hides the title view; an empty string keeps it visible.
        if (dialogTitle == null) {
            mTitleTV.setVisibility(View.GONE);
        }else {
            mTitleTV.setVisibility(View.VISIBLE);
        }
        mMessageTV.setText(dialogMessage);
        mMessageTV.setGravity(messageGravity);

        setupActions();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void addAction(Action action) {
        mActions.add(action);
    }

    private void setupActions() {
        // With no actions the action layout is left exactly as inflated.
        if (mActions.size() == 0) {
            return;
        }

        // Clears existing buttons so that running this again does not duplicate them.
        mActionLayout.removeAllViews();

        for (int i = 0; i < mActions.size(); i++) {
            Action action = mActions.get(i);
            TextView actionBtn = makeActionBtn();
            actionBtn.setText(action.title);

            // A size of 0 or less and a color of 0 keep the look defined by the action button
            // layout.
            if (action.titleTextSize > 0) {
                actionBtn.setTextSize(action.titleTextSize);
            }

            if (action.titleTextColor != 0) {
                actionBtn.setTextColor(action.titleTextColor);
            }

            // The Action travels in the view's tag and is read back in the listener, so the
            // handler receives the instance this button was built from.
            actionBtn.setTag(action);
            actionBtn.setOnClickListener((btnV) -> {
                // dismiss runs before the handler, so anything the handler opens appears after
                // this dialog is closed.
                this.dismiss();

                Action tag = (Action) btnV.getTag();
                if (tag.handler != null) {
                    tag.handler.onActionClick(tag);
                }

            });

        }
    }

    private TextView makeActionBtn() {
        // Inflating with the parent but attachToRoot false applies the layout's LayoutParams, and
        // the button is then added explicitly.
        TextView actionBtn = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.common_dialog_alert_action, mActionLayout, false);
        mActionLayout.addView(actionBtn);
        return actionBtn;
    }

    public interface ActionHandler {
        void onActionClick(Action action);
    }

    public static class Action {

        /**
         * Shared static instance with no handler, so tapping it only dismisses; styling it through
         * the setters changes it for every dialog that uses it.
         */
        public static Action CANCEL = new Action("取消",null);

        public String title;
        // default size
        public int titleTextSize = 0;
        // default colors
        public int titleTextColor = 0;

        public ActionHandler handler;

        public Action() {

        }
        public Action(String title, ActionHandler handler) {
            this.title = title;
            this.handler = handler;
        }

        /**
         * positive style 统一使用 accent 颜色
         */
        public Action setPositiveStyle() {
            // The color is resolved now into a color int, stored in titleTextColor and applied
            // when setupActions builds the button.
            this.titleTextColor = ResUtils.getColor(R.color.color_accent);
            return this;
        }


        /**
         * destructive style 统一成 红色
         */
        public Action setDestructiveStyle() {
            this.titleTextColor = ResUtils.getColor(R.color.np_system_red);
            return this;
        }


        /**
         * destructive style 使用传入的颜色
         */
        public Action setDestructiveStyle(int colorRes) {
            this.titleTextColor = ResUtils.getColor(colorRes);
            return this;
        }

        /**
         * 负面的 title 统一样式 灰色
         */
        public Action setNegativeStyle() {
            this.titleTextColor = ResUtils.getColor(R.color.color_999);
            return this;
        }

    }
}
