/*
 * A table cell for one payment method, showing an icon, a title, a check image that follows the
 * selection state, and a balance line. onCreateContentView supplies an inflated layout and points
 * the inherited title and detail views at its children. setPayMethod then decides whether the
 * balance line is shown.
 */
package cn.prirenia.common.features.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.prirenia.common.R;
import cn.prirenia.uikit.tableview.NPTableViewCell;
import cn.prirenia.uikit.utils.StringUtils;

public class NPPayMethodCell extends NPTableViewCell {

    private ImageView mCheckImgView;

    public NPPayMethodCell(@NonNull Context context) {
        super(context);
    }

    public NPPayMethodCell(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NPPayMethodCell(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View onCreateContentView(ViewGroup parent) {
        // Clears the inherited background and accessory type before the custom layout is inflated.
        setBackground(null);
        mAccessoryType = 0;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.common_pay_method_cell, parent, false);
        mTitleTextView = view.findViewById(R.id.common_pay_method_cell_name_tv);
        // This must be assigned here because setSelected dereferences mCheckImgView.
        mCheckImgView = view.findViewById(R.id.common_pay_method_cell_check_iv);
        mDetailTextView = view.findViewById(R.id.common_pay_method_cell_value_tv);
        return view;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Passing the state to the check image lets its drawable switch between checked and
        // unchecked.
        mCheckImgView.setSelected(selected);
    }

    public void setPayMethod(NPPayMethod payMethod) {
        setLeftImageRes(payMethod.iconRes());
        setTitle(payMethod.showName());
        // The detail line shows only for BALANCE. Other methods still receive balance text from
        // setBalance, but it stays hidden.
        mDetailTextView.setVisibility(payMethod == NPPayMethod.BALANCE
                ? View.VISIBLE : View.GONE);
    }

    public void setBalance(double balance) {
        // Formats to two decimals, so 12.5 shows as "当前可用余额: 12.50".
        mDetailTextView.setText(StringUtils.format("当前可用余额: %.2f", balance));
    }
}
