/*
 * Supplies timeline preview frames as bitmaps to a RecyclerView, one ImageView cell per bitmap.
 * setFrameSize fixes the size of cells created after it is called, so it belongs before the first
 * layout. setPreviewBitmaps swaps in a whole list and redraws everything, while addPreviewBitmaps
 * appends and reports only the inserted range so existing cells are not rebound.
 */
package cn.prirenia.tools.videoremover.editor;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.common.util.NPArrays;
import cn.prirenia.tools.R;

import java.util.ArrayList;

public class VRVideoFramesAdapter extends RecyclerView.Adapter<VRVideoFramesAdapter.FramesViewHolder> {

    /**
     * The item count and every bind read this list, so it must only change together with a notify
     * call.
     */
    ArrayList<Bitmap> mPreviewBitmaps = new ArrayList<>();
    private int mFrameWidth = 0;
    private int mFrameHeight = 0;

    public boolean isEmpty() {
        return mPreviewBitmaps.isEmpty();
    }

    public void setFrameSize(int width, int height) {
        mFrameWidth = width;
        mFrameHeight = height;
    }

    public void clear() {
        mPreviewBitmaps.clear();
        notifyDataSetChanged();
    }

    public void setPreviewBitmaps(ArrayList<Bitmap> previewBitmaps) {
        // The caller's list object itself is stored, so later clear and addPreviewBitmaps calls
        // change that same list.
        mPreviewBitmaps = previewBitmaps;
        notifyDataSetChanged();
    }

    public void addPreviewBitmaps(ArrayList<Bitmap> previewBitmaps) {
        // The insert starts at the old size: with 10 frames shown and 5 added, items 10 to 14 are
        // reported as new.
        int position = mPreviewBitmaps.size();
        int count = previewBitmaps.size();
        mPreviewBitmaps.addAll(previewBitmaps);
        notifyItemRangeInserted(position, count);
    }

    @NonNull
    @Override
    public FramesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vr_timeline_frame_item_cell, parent, false);
        // A non-positive width or height keeps the layout params inflated from the cell layout.
        if (mFrameWidth > 0 && mFrameHeight > 0) {
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(mFrameWidth, mFrameHeight);
            rootView.setLayoutParams(layoutParams);
        }
        return new FramesViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull FramesViewHolder holder, int position) {
        Bitmap bitmap = NPArrays.getItemData(mPreviewBitmaps, position);
        // A null bitmap leaves the cell's image as it was.
        if (bitmap != null) {
            holder.setup(bitmap);
        }
    }

    @Override
    public int getItemCount() {
        return mPreviewBitmaps.size();
    }


    public static class FramesViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImageView;

        public FramesViewHolder(@NonNull View itemView) {
            super(itemView);

            mImageView = itemView.findViewById(R.id.vr_frame_iv);
        }

        public void setup(Bitmap bitmap) {
            mImageView.setImageBitmap(bitmap);
        }
    }
}
