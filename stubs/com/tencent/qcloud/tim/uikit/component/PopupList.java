// Stand-in for Tencent IM TUIKit's long-press menu (com.tencent.qcloud.tim.uikit, not on Maven Central).
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * A dark row of text items shown above (or, without room, below) an anchor view. A tap on an item
 * closes the row and reports the item's index.
 */
public class PopupList {

    public interface PopupListListener {
        /**
         * Return false to keep the list from showing.
         */
        boolean showPopupList(View adapterView, View contextView, int contextPosition);

        void onPopupListClick(View contextView, int contextPosition, int position);
    }

    private final Context mContext;
    private PopupWindow mPopupWindow;

    public PopupList(Context context) {
        mContext = context;
    }

    public void show(View anchorView, List<String> popupItemList, PopupListListener popupListListener) {
        int contextPosition = 0;
        if (popupListListener != null && !popupListListener.showPopupList(anchorView, anchorView, contextPosition)) {
            return;
        }
        hidePopupListWindow();

        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE6333333);
        background.setCornerRadius(dp(6));
        row.setBackground(background);
        for (int i = 0; i < popupItemList.size(); i++) {
            final int position = i;
            TextView item = new TextView(mContext);
            item.setText(popupItemList.get(i));
            item.setTextColor(Color.WHITE);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setPadding(dp(12), dp(8), dp(12), dp(8));
            item.setOnClickListener(v -> {
                hidePopupListWindow();
                if (popupListListener != null) {
                    popupListListener.onPopupListClick(anchorView, contextPosition, position);
                }
            });
            row.addView(item);
        }

        row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = row.getMeasuredWidth();
        int popupHeight = row.getMeasuredHeight();
        mPopupWindow = new PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.setOutsideTouchable(true);

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int x = location[0] + (anchorView.getWidth() - popupWidth) / 2;
        int y = location[1] - popupHeight;
        if (y < 0) {
            y = location[1] + anchorView.getHeight();
        }
        mPopupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, Math.max(0, x), y);
    }

    public void hidePopupListWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mPopupWindow = null;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }
}
