/*
 * Supplies a RecyclerView subclass with base holder, adapter and listener types for simple lists.
 * Each holder makes itself its item view's click listener and forwards the view and its current
 * adapter position to an OnItemClickListener. That listener has to be set on each holder, or
 * clicks are dropped. Static helpers set a vertical linear layout and full-width, wrap-height
 * layout params.
 */
package cn.prirenia.uikit.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class NPRecyclerView extends RecyclerView {

    /**
     * NPViewHolder
     */
    public static abstract class NPViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected OnItemClickListener mItemClickListener;

        public NPViewHolder(View itemView) {
            super(itemView);

            // Registering in the constructor means every holder created through this base reacts
            // to clicks on its whole item view.
            itemView.setOnClickListener(this);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.mItemClickListener = listener;
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time, so it follows later moves; it can be
            // NO_POSITION, and that value is passed on as is.
            int position = getBindingAdapterPosition();
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(view, position);
            }
        }
    }

    /**
     * NPAdapter
     */
    public static abstract class NPAdapter<VH extends NPViewHolder> extends RecyclerView.Adapter<VH> {
        /**
         * True when the adapter reports zero items, whatever the cause.
         */
        public boolean isEmpty() {
            return getItemCount() == 0;
        }
    }

    /**
     * OnItemClickListener
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }


    public NPRecyclerView(Context context) {
        super(context);
    }

    public NPRecyclerView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public NPRecyclerView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    /**
     * Replaces any layout manager the view already had.
     */
    public static void setupVerticalLayout(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * LayoutParams here is RecyclerView.LayoutParams, inherited as a member class.
     */
    public static LayoutParams makeDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

}
