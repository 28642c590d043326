/*
 * Supplies the share grid with a fixed, ordered list of targets chosen by constructor, and binds
 * each one to a text cell showing its name and icon. The click listener is handed to each holder
 * as the holder is created, so it must be set before the adapter is attached, as
 * NPShareDialogFragment does.
 */
package cn.prirenia.common.features.share;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.common.R;
import cn.prirenia.uikit.recyclerview.NPRecyclerView;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareViewHolder> {

    public static class ShareViewHolder extends NPRecyclerView.NPViewHolder {
        TextView mTextView;

        public ShareViewHolder(@NonNull View itemView) {
            super(itemView);
            // The root of the cell layout must be a TextView, because the whole item view is cast
            // to one.
            mTextView = (TextView) itemView;
        }

        public void setPlatform(SharePlatform platform) {
            mTextView.setText(platform.showName());
            // The icon is drawn above the label.
            mTextView.setCompoundDrawablesWithIntrinsicBounds(null, platform.getDrawable(), null, null);
        }
    }

    /**
     * A position in the grid equals the index in this array, and getItemData relies on that
     * mapping.
     */
    private SharePlatform[] mPlatforms;
    private NPRecyclerView.OnItemClickListener mItemClickListener;

    public ShareAdapter() {
        mPlatforms = new SharePlatform[] {
                SharePlatform.wx,
                SharePlatform.wx_pyq,
                SharePlatform.sina,
                SharePlatform.qq,
                SharePlatform.copy,
                SharePlatform.system
        };
    }

    /**
     * Appends one last entry for the collect state: true shows the collected entry and false the
     * collect entry, giving seven targets instead of six.
     */
    public ShareAdapter(boolean collected) {
        if (collected) {
            mPlatforms = new SharePlatform[] {
                    SharePlatform.wx,
                    SharePlatform.wx_pyq,
                    SharePlatform.sina,
                    SharePlatform.qq,
                    SharePlatform.copy,
                    SharePlatform.system,
                    SharePlatform.collected
            };
        } else {
            mPlatforms = new SharePlatform[] {
                    SharePlatform.wx,
                    SharePlatform.wx_pyq,
                    SharePlatform.sina,
                    SharePlatform.qq,
                    SharePlatform.copy,
                    SharePlatform.system,
                    SharePlatform.collect
            };
        }
    }

    public void setItemClickListener(NPRecyclerView.OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return mPlatforms.length;
    }

    public SharePlatform getItemData(int position) {
        return mPlatforms[position];
    }

    @NonNull
    @Override
    public ShareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.common_share_platform_cell_layout, parent, false);
        ShareViewHolder vh = new ShareViewHolder(itemView);
        // Holders keep the listener they received here, so replacing it later does not reach cells
        // that already exist.
        vh.setOnItemClickListener(mItemClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ShareViewHolder holder, int position) {
        // An out-of-range position leaves the holder unbound instead of indexing past the array.
        if (position < getItemCount() && position >= 0) {
            holder.setPlatform(mPlatforms[position]);
        }
    }
}
