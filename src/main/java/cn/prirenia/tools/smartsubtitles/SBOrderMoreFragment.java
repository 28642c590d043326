/*
 * Bottom sheet of actions for one order row. The row position is stored in the fragment arguments
 * before the sheet is shown and read back in onCreate. Each action button dismisses the sheet and
 * sends the position and an action code to the target fragment's onActivityResult inside an
 * Intent. The static helpers read those values back out, and the cancel button only dismisses.
 */
package cn.prirenia.tools.smartsubtitles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.prirenia.common.base.BaseBottomSheetDialogFragment;
import cn.prirenia.tools.R;
import cn.prirenia.uikit.fragment.FragmentUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SBOrderMoreFragment extends BaseBottomSheetDialogFragment {
    private static final String ARG_ITEM_POSITION = "itemPosition";
    /**
     * -1 means no position was set, and it is passed back unchanged.
     */
    private int mItemPosition = -1;

    /**
     * Must be called before the sheet is created, so the value is already in the arguments when
     * onCreate reads it.
     */
    public void setArgItemPosition(int position) {
        FragmentUtils.setArg(this, ARG_ITEM_POSITION, position);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mItemPosition = FragmentUtils.getIntArg(this, ARG_ITEM_POSITION, -1);
    }

    @Override
    protected int layoutId() {
        return R.layout.sb_order_more_dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SBOrderMoreFragment self = this;
        view.findViewById(R.id.sb_order_more_dialog_cancel_btn).setOnClickListener(v -> self.onCancelClick(v));
        view.findViewById(R.id.sb_order_more_dialog_detail_btn).setOnClickListener(v -> self.onDetailClick(v));
        view.findViewById(R.id.sb_order_more_dialog_download_btn).setOnClickListener(v -> self.onDownloadClick(v));
        view.findViewById(R.id.sb_order_more_dialog_delete_btn).setOnClickListener(v -> self.onDeleteClick(v));
        view.findViewById(R.id.sb_order_more_dialog_share_btn).setOnClickListener(v -> self.onShareClick(v));
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    private void onDetailClick(View v) {
        dismiss();
        notifyActionResult(ACTION_COPY_LINK);
    }

    private void onDownloadClick(View v) {
        dismiss();
        notifyActionResult(ACTION_DOWNLOAD);
    }

    private void onDeleteClick(View v) {
        dismiss();
        notifyActionResult(ACTION_DELETE);
    }

    private void onShareClick(View v) {
        dismiss();
        notifyActionResult(ACTION_SHARE);
    }

    public static final int ACTION_DOWNLOAD = 0;
    public static final int ACTION_COPY_LINK = 1;
    public static final int ACTION_DELETE = 2;
    public static final int ACTION_SHARE = 3;

    @IntDef({ACTION_DOWNLOAD, ACTION_COPY_LINK, ACTION_DELETE, ACTION_SHARE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {
    }

    /**
     * Without a target fragment the choice is dropped. The result code is always RESULT_OK, and
     * the "position" and "action" keys must match the readers below.
     */
    private void notifyActionResult(@Action int action) {
        if (getTargetFragment() == null) return;

        Intent data = new Intent();
        data.putExtra("position", mItemPosition);
        data.putExtra("action", action);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
    }

    /**
     * A missing extra gives -1, which the list's getItemData treats as no row.
     */
    public static int itemPositionFromData(Intent data) {
        return data.getIntExtra("position", -1);
    }

    @Action
    public static int actionFromData(Intent data) {
        // A missing extra gives -1, which matches none of the action constants.
        return data.getIntExtra("action", -1);
    }

}
