/*
 * Shows cached face image paths as circular avatars with single selection, where tapping the
 * selected item again clears it. The owner supplies the paths through setFaceCacheList, which
 * redraws the list and selects the first entry. Long clicks go to an optional delegate, and
 * deleteItem keeps the list, the selection and the row animation in step when a face is removed.
 */
package cn.prirenia.tools.aiface.template;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.prirenia.common.libs.glide.Glider;
import cn.prirenia.common.util.NPArrays;
import cn.prirenia.tools.R;
import cn.prirenia.uikit.recyclerview.NPRecyclerView2;
import cn.prirenia.uikit.utils.NPColor;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.widget.CircleImageView;

import java.util.ArrayList;

public class AFFaceAdapter extends NPRecyclerView2.Adapter2<AFFaceAdapter.FaceViewHolder> {

    /**
     * With these two settings at most one face is selected and a second tap on it clears the
     * selection, so a caller can find that nothing is selected.
     */
    public AFFaceAdapter() {
        setSingleSelectEnable(true);
        setDeselectWhenReselect(true);
    }

    public void setAdapterDelegate(AdapterDelegate delegate) {
        mAdapterDelegate = delegate;
    }

    /**
     * The caller's list is kept by reference, so later edits the caller makes to it appear here
     * only after a notify call.
     */
    public void setFaceCacheList(ArrayList<String> faceCacheList) {
        mFaceCacheList = faceCacheList;
        notifyDataSetChanged();
        selectFirst();
    }

    /**
     * An empty list leaves the selection as it was.
     */
    public void selectFirst() {
        if (mFaceCacheList.size() > 0) {
            setSelectedPosition(0);
        }
    }

    public String getItemData(int position) {
        return NPArrays.getItemData(mFaceCacheList, position);
    }

    public String getSelectedFacePath() {
        int position = getSelectedPosition();
        return NPArrays.getItemData(mFaceCacheList, position);
    }

    /**
     * Out-of-range positions are ignored. For example, deleting position 2 of 5 while 2 is
     * selected leaves 4 items and no selection, and only that row is animated out.
     */
    public void deleteItem(int position) {
        if (position < 0 || position >= mFaceCacheList.size()) {
            return;
        }
        mFaceCacheList.remove(position);
        if (position == getSelectedPosition()) {
            deselectItem(position, false);
        }
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return mFaceCacheList.size();
    }

    @Override
    public FaceViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.ai_face_avatar_item_layout, parent, false);
        return new FaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder2(FaceViewHolder holder, int position) {
        holder.setup(mFaceCacheList.get(position));
    }

    /**
     * The delegate's return value reports whether it consumed the long click; without a delegate,
     * the base class decides.
     */
    @Override
    protected boolean onItemLongClickInternal(View v, int position) {
        if (mAdapterDelegate != null) {
            return mAdapterDelegate.onItemLongClick(this, position);
        } else {
            return super.onItemLongClickInternal(v, position);
        }
    }

    public static class FaceViewHolder extends NPRecyclerView2.ViewHolder2 {
        private final CircleImageView mCircleImageView;

        public FaceViewHolder(View view) {
            super(view);
            // The item layout's root must itself be a CircleImageView, because the view is cast
            // directly.
            mCircleImageView = (CircleImageView) view;
        }

        /**
         * Selection is shown only by the border colour: the accent colour when selected and the
         * NPColor neutral otherwise.
         */
        @Override
        public void setSelected(boolean selected) {
            if (selected) {
                mCircleImageView.setBorderColor(ResUtils.getColor(R.color.ai_face_color_accent));
            } else {
                mCircleImageView.setBorderColor(NPColor.color_666());
            }
        }

        public void setup(String facePath) {
            Glider.setImage(mCircleImageView, facePath);
        }
    }

    public interface AdapterDelegate {
        boolean onItemLongClick(AFFaceAdapter adapter, int position);
    }

    private ArrayList<String> mFaceCacheList = new ArrayList<>();
    private AdapterDelegate mAdapterDelegate;
}
