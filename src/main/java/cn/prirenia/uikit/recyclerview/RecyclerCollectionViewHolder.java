package cn.prirenia.uikit.recyclerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of RecyclerCollectionAdapter. A tap on the item view goes to the listener the adapter
 * sets on each bind, with the holder's current adapter position.
 */
public class RecyclerCollectionViewHolder extends RecyclerView.ViewHolder {

    RecyclerCollectionAdapter.CollectionItemClickListener mItemClickListener;

    public RecyclerCollectionViewHolder(@NonNull View itemView) {
        super(itemView);
        itemView.setOnClickListener(v -> {
            int position = getBindingAdapterPosition();
            if (mItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mItemClickListener.onItemClick(v, position);
            }
        });
    }
}
