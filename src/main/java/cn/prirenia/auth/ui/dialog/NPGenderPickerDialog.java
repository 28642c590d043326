/*
 * Shows a centered white rounded card holding two full-width buttons stacked vertically, labelled
 * 男 and 女, and reports the tapped one as code 1 or 2 through the public selectListener before
 * dismissing itself. onCreate builds the card through loadSubview, which reads the public gender
 * field once to mark the matching button selected, so gender has to be set before the dialog is
 * first shown.
 */
package cn.prirenia.auth.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import cn.prirenia.auth.R;
import cn.prirenia.uikit.utils.DrawableUtils;
import cn.prirenia.uikit.utils.ResUtils;

public class NPGenderPickerDialog extends AppCompatDialog
{
    public NPGenderPickerDialog(Context context) {
        super(context);
    }

    public NPGenderPickerDialog(Context context, int theme) {
        super(context, theme);
    }


    /*
    =====================================================================
    生命周期方法
    ---------------------------------------------------------------------
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(loadSubview(getContext()));

        // When getWindow returns null the dialog keeps its default window size and position.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width  = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // horizontalMargin is a fraction of the screen width, not pixels, so the 30 dp margin
            // is divided by widthPixels; the float cast stops integer division from rounding it to
            // 0. For example, 90 px on a 1080 px wide screen gives about 0.083.
            attributes.horizontalMargin = (float) ResUtils.dp2px(30) / getContext().getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(attributes);
        }
    }


    /*
    =====================================================================
    自定义方法
    ---------------------------------------------------------------------
     */

    private Button mMaleBtn;
    private Button mFemaleBtn;
    /**
     * Preselected choice: 1 marks the male button, 2 the female one, and any other value marks
     * neither. Clicking does not update this field; the choice goes only to selectListener.
     */
    public int gender = 1;

    @NonNull
    private ViewGroup loadSubview(Context context) {
        // Root card is a vertical LinearLayout at full width that wraps its buttons, with 10 dp
        // padding above and below and a white background with a 10 dp corner radius.
        LinearLayout subview = new LinearLayout(context);
        subview.setOrientation(LinearLayout.VERTICAL);
        subview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int vgap = ResUtils.dp2px(10);
        subview.setPadding(0, vgap, 0, vgap);

        subview.setBackground(DrawableUtils.newRoundCornerColorDrawable(Color.WHITE, ResUtils.dp2px(10)));

        mMaleBtn = makeButton("男");
        mMaleBtn.setOnClickListener(mMaleClickListener);
        subview.addView(mMaleBtn);
        mMaleBtn.setSelected(gender == 1);

        mFemaleBtn = makeButton("女");
        mFemaleBtn.setOnClickListener(mFemaleClickListener);
        subview.addView(mFemaleBtn);
        mFemaleBtn.setSelected(gender == 2);

        return subview;
    }

    /**
     * Every option button gets the same cell background and text color and fills the card's width;
     * the caller adds click handling and selection.
     */
    private Button makeButton(String title) {
        Button btn = new Button(getContext());
        btn.setBackgroundResource(R.drawable.np_tableview_cell_bg_default);
        btn.setTextColor(getContext().getResources().getColor(R.color.color_333));
        btn.setText(title);
        btn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return btn;
    }

    /**
     * Each listener reports its fixed code (1 here, 2 below) only when a listener is set, then
     * dismisses in every case, so a tap closes the dialog even with no listener.
     */
    private final View.OnClickListener mMaleClickListener = v->{
        if (this.selectListener != null) {
            this.selectListener.onSelected(1);
        }
        dismiss();
    };
    private final View.OnClickListener mFemaleClickListener = v->{
        if (this.selectListener != null) {
            this.selectListener.onSelected(2);
        }
        dismiss();
    };



    /*
    =====================================================================
    接口方法
    ---------------------------------------------------------------------
     */

    public OnSelectListener selectListener;
    /**
     * Receives 1 or 2 from the buttons; the click handlers read the field at tap time, so it can
     * be set any time before the user taps.
     */
    public interface OnSelectListener
    {
        void onSelected(int gender);
    }

}
