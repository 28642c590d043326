/*
 * Shows media images, each with a download button that passes the image URL to a delegate. The
 * owner supplies the delegate and the data list. Each view holder keeps the delegate it received
 * at creation and the URL of the item it last bound, and the button's click uses both.
 */
package cn.prirenia.tools.watermark.v2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.prirenia.common.libs.glide.Glider;
import cn.prirenia.common.util.NPArrays;
import cn.prirenia.tools.R;
import cn.prirenia.tools.watermark.WMDeletionRes;
import cn.prirenia.uikit.recyclerview.NPRecyclerView;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.widget.NPTextView;

import java.util.ArrayList;

public class WMImageAdapter extends NPRecyclerView.NPAdapter<WMImageAdapter.WMImageViewHolder> {

    private WMImageAdapterDelegate mAdapterDelegate;
    private ArrayList<WMDeletionRes.WMMediasItem> mDataList = new ArrayList<>();

    /**
     * Set this before any holder is created: onCreateViewHolder copies the delegate into each
     * holder once, so later changes don't reach holders that already exist.
     */
    public void setAdapterDelegate(WMImageAdapterDelegate adapterDelegate) {
        mAdapterDelegate = adapterDelegate;
    }

    /**
     * Keeps the caller's list reference and sends no change notification, so the caller has to
     * refresh the adapter. A null list would make getItemCount throw.
     */
    public void setDataList(ArrayList<WMDeletionRes.WMMediasItem> dataList) {
        mDataList = dataList;
    }

    public WMDeletionRes.WMMediasItem getItemData(int position) {
        return NPArrays.getItemData(mDataList, position);
    }

    @NonNull
    @Override
    public WMImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wm_image_cell, parent, false);
        WMImageViewHolder viewHolder = new WMImageViewHolder(itemView);
        viewHolder.mAdapterDelegate = mAdapterDelegate;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull WMImageViewHolder holder, int position) {
        WMDeletionRes.WMMediasItem itemData = getItemData(position);
        // A null item skips setup, so a recycled holder keeps its previous image and URL.
        if (itemData != null) {
            holder.setup(itemData);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public static class WMImageViewHolder extends NPRecyclerView.NPViewHolder {

        /**
         * Updated on every bind, so the click listener set once in the constructor always acts on
         * the item currently bound.
         */
        private String imageUrl;
        private WMImageAdapterDelegate mAdapterDelegate;
        private final ImageView mImageView;

        public WMImageViewHolder(@NonNull View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.wm_image_view);
            NPTextView downloadBtn = itemView.findViewById(R.id.wm_image_download_btn);
            downloadBtn.setOnClickListener(v -> {
                // A blank URL or a missing delegate makes the tap do nothing.
                if (StringUtils.isNotBlank(imageUrl) && mAdapterDelegate != null) {
                    mAdapterDelegate.onDownloadImageItem(imageUrl);
                }
            });
        }

        public void setup(WMDeletionRes.WMMediasItem mediasItem) {
            // The same resource_url feeds both the download and the displayed image.
            imageUrl = mediasItem.resource_url;
            Glider.setImage(mImageView, mediasItem.resource_url);
        }

    }

    public interface WMImageAdapterDelegate {
        void onDownloadImageItem(String imageUrl);
    }
}
