/*
 * Shows the three payment methods as a fixed single-choice list. It tracks which row is selected
 * and the balance shown on the balance row. A click moves the selection and refreshes only the old
 * and new rows, and getSelectedPayMethod reads the current choice.
 */
package cn.prirenia.common.features.pay;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.prirenia.uikit.recyclerview.NPRecyclerView;
import cn.prirenia.uikit.utils.ResUtils;

public class NPPayMethodAdapter extends NPRecyclerView.NPAdapter<NPPayMethodAdapter.NPPayMethodViewHolder> {

    public static class NPPayMethodViewHolder extends NPRecyclerView.NPViewHolder {
        NPPayMethodCell mPayMethodCell;

        public NPPayMethodViewHolder(View itemView) {
            super(itemView);
            // The cast relies on the item view being an NPPayMethodCell, which is what
            // onCreateViewHolder creates.
            mPayMethodCell = (NPPayMethodCell) itemView;
        }

        public void setup(NPPayMethod payMethod, double balance) {
            mPayMethodCell.setPayMethod(payMethod);
            mPayMethodCell.setBalance(balance);
        }

        public void setSelected(boolean selected) {
            mPayMethodCell.setSelected(selected);
        }
    }

    /**
     * This order fixes the positions. BALANCE has to stay at index 0 because setBalance refreshes
     * only row 0.
     */
    private final NPPayMethod[] mPayMethods = {
            NPPayMethod.BALANCE,
            NPPayMethod.ALIPAY,
            NPPayMethod.WXPAY
    };
    /**
     * Starting at 0 means BALANCE is selected before any click.
     */
    private int mSelectedPosition = 0;
    private double mBalance = 0;

    public void setBalance(double balance) {
        mBalance = balance;
        notifyItemChanged(0);
    }

    public NPPayMethod getSelectedPayMethod() {
        return mPayMethods[mSelectedPosition];
    }

    @Override
    public int getItemCount() {
        return mPayMethods.length;
    }

    @NonNull
    @Override
    public NPPayMethodViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        NPPayMethodCell cell = new NPPayMethodCell(parent.getContext());
        cell.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ResUtils.dp2px(54)));
        NPPayMethodViewHolder viewHolder = new NPPayMethodViewHolder(cell);
        viewHolder.setOnItemClickListener(this::onItemClick);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull NPPayMethodViewHolder holder, int position) {
        // Every row receives the balance, but the cell makes it visible only for BALANCE.
        holder.setup(mPayMethods[position], mBalance);
        holder.setSelected(position == mSelectedPosition);
    }

    private void onItemClick(View itemView, int position) {
        // Clicking the row that is already selected returns early, so nothing is rebound.
        if (mSelectedPosition == position) {
            return;
        }
        int oldPos = mSelectedPosition;
        mSelectedPosition = position;
        // Both rows are rebound. For example, moving from 0 to 2 clears the check on row 0 and
        // sets it on row 2.
        notifyItemChanged(oldPos);
        notifyItemChanged(position);
    }
}
