/*
 * Compound title bar that inflates its layout into itself from every constructor and keeps
 * references to the title text and the close button for subclasses. It uses the
 * comm_dialog_tv_title and comm_dialog_btn_close ids, which CommonModalDialog.setupTitleBar also
 * searches for.
 */
package cn.prirenia.common.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.prirenia.common.R;

public class NPBottomSheetDialogTitleBar extends RelativeLayout {

    protected TextView mTitleTV;
    protected ImageButton mCloseBtn;


    public NPBottomSheetDialogTitleBar(Context context) {
        super(context);
        onInit(context,null,0);
    }

    public NPBottomSheetDialogTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        onInit(context,attrs,0);
    }

    public NPBottomSheetDialogTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInit(context,attrs,defStyleAttr);
    }

    protected void onInit(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        // The layout is attached to this RelativeLayout, so findViewById on this view finds the
        // inflated children.
        inflate(context, R.layout.common_bottomsheet_dialog_title_bar,this);
        this.mTitleTV = findViewById(R.id.comm_dialog_tv_title);
        this.mCloseBtn = findViewById(R.id.comm_dialog_btn_close);

    }
}
