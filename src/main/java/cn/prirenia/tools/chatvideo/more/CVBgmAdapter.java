/*
 * RecyclerView adapter that lists background music entries, each row with a name, a duration, and
 * download, apply, play and pause controls. Each holder gets the adapter's single audio player and
 * a private action listener when it is created. Download and apply taps go through that listener,
 * which adds the adapter and the tapped position and forwards both to the delegate the caller
 * sets. Play and pause are handled inside the holder against the shared player.
 */
package cn.prirenia.tools.chatvideo.more;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.prirenia.common.media.NPAudioPlayer;
import cn.prirenia.common.util.NPArrays;
import cn.prirenia.tools.R;
import cn.prirenia.tools.chatvideo.model.CVMusicRes;
import cn.prirenia.uikit.recyclerview.NPRecyclerView;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.widget.NPTextView;

import java.util.ArrayList;

public class CVBgmAdapter extends NPRecyclerView.NPAdapter<CVBgmAdapter.CVBgmHolder> {

    private CVBgmAdapterDelegate mAdapterDelegate;
    /**
     * One player serves all rows, so playback started from any row goes through this instance, and
     * stopPlay stops it.
     */
    private final NPAudioPlayer mAudioPlayer = new NPAudioPlayer();

    public void setAdapterDelegate(CVBgmAdapterDelegate adapterDelegate) {
        mAdapterDelegate = adapterDelegate;
    }

    private ArrayList<CVMusicRes.CVMusicItemModel> mDataList = new ArrayList<>();

    public void setDataList(ArrayList<CVMusicRes.CVMusicItemModel> dataList) {
        // The list is kept by reference, not copied, so a later addDataList appends into the
        // caller's list. It must not be null, because getItemCount reads its size.
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public void addDataList(ArrayList<CVMusicRes.CVMusicItemModel> dataList) {
        int oldCount = mDataList.size();
        int addCount = dataList.size();
        mDataList.addAll(dataList);
        // Only the appended range is announced, starting at the old size. For example, 10 existing
        // items plus 5 new ones inserts positions 10 to 14.
        notifyItemRangeInserted(oldCount, addCount);
    }

    public void stopPlay() {
        mAudioPlayer.stop();
    }

    public CVMusicRes.CVMusicItemModel getItemData(int position) {
        // onBindViewHolder skips binding when this returns null.
        return NPArrays.getItemData(mDataList, position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public CVBgmHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cv_bgm_cell, parent, false);
        CVBgmHolder viewHolder = new CVBgmHolder(view);
        // Holders are wired once at creation rather than at bind, so a recycled holder keeps the
        // same listener and player for its whole life.
        viewHolder.mOnActionListener = mActionListener;
        viewHolder.mAudioPlayer = mAudioPlayer;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CVBgmHolder holder, int position) {
        CVMusicRes.CVMusicItemModel itemData = getItemData(position);
        if (itemData != null) {
            holder.setup(itemData);
        }
    }

    /**
     * Bridges holders and the public delegate. Holders know only positions, and the adapter adds
     * itself before it calls out.
     */
    private interface OnActionListener {
        void onDownloadClick(int position);
        void onApplyClick(int position);
    }

    private final OnActionListener mActionListener = new OnActionListener() {
        @Override
        public void onDownloadClick(int position) {
            // Taps are dropped silently when no delegate has been set.
            if (mAdapterDelegate != null) {
                mAdapterDelegate.onDownloadBgm(CVBgmAdapter.this, position);
            }
        }

        @Override
        public void onApplyClick(int position) {
            if (mAdapterDelegate != null) {
                mAdapterDelegate.onApplyBgm(CVBgmAdapter.this, position);
            }
        }
    };

    public interface CVBgmAdapterDelegate {
        void onDownloadBgm(CVBgmAdapter adapter, int position);
        void onApplyBgm(CVBgmAdapter adapter, int position);
    }

    public static class CVBgmHolder extends NPRecyclerView.NPViewHolder {

        private TextView mNameTV;
        private TextView mDurationTV;
        private ImageButton mDownloadBtn;
        private NPTextView mApplyBtn;
        private ImageButton mPlayBtn;
        private ImageButton mPauseBtn;

        private NPAudioPlayer mAudioPlayer;
        private String mAudioPath;

        private OnActionListener mOnActionListener;

        public CVBgmHolder(View itemView) {
            super(itemView);

            mNameTV = itemView.findViewById(R.id.cv_music_name_tv);
            mDurationTV = itemView.findViewById(R.id.cv_music_duration_tv);
            mDownloadBtn = itemView.findViewById(R.id.cv_music_download_btn);
            mApplyBtn = itemView.findViewById(R.id.cv_music_apply_btn);
            mPlayBtn = itemView.findViewById(R.id.cv_music_play_btn);
            mPauseBtn = itemView.findViewById(R.id.cv_music_pause_btn);

            mDownloadBtn.setOnClickListener(v -> {
                if (mOnActionListener != null) {
                    // The position is read at tap time, not at bind time, so it stays correct
                    // after items are inserted. It is NO_POSITION (-1) while the holder is not
                    // bound, and that value is passed on as it is.
                    mOnActionListener.onDownloadClick(getBindingAdapterPosition());
                }
            });
            mApplyBtn.setOnClickListener(v -> {
                if (mOnActionListener != null) {
                    mOnActionListener.onApplyClick(getBindingAdapterPosition());
                }
            });
            mPlayBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows whose mp3Path returned null or blank ignore the play button.
                    if (StringUtils.isNotBlank(mAudioPath)) {
                        mAudioPlayer.playSingle(mAudioPath, mAudioDelegate);
                    }
                }
            });
            mPauseBtn.setOnClickListener(v -> {
                mAudioPlayer.stop();
            });
        }

        /**
         * Button visibility follows the player's callbacks, so the pause button appears only once
         * playback is prepared, not on the tap itself.
         */
        private final NPAudioPlayer.AudioDelegate mAudioDelegate = new NPAudioPlayer.AudioDelegate() {
            @Override
            public void onPreparedPlay(NPAudioPlayer audioPlayer) {
                setPlaying(true);
            }

            @Override
            public void onPlayCompleted(NPAudioPlayer audioPlayer) {
                setPlaying(false);
            }
        };

        private void setPlaying(boolean playing) {
            if (playing) {
                mPlayBtn.setVisibility(View.GONE);
                mPauseBtn.setVisibility(View.VISIBLE);
            } else {
                mPlayBtn.setVisibility(View.VISIBLE);
                mPauseBtn.setVisibility(View.GONE);
            }
        }

        public void setup(CVMusicRes.CVMusicItemModel itemData) {
            mNameTV.setText(itemData.title);
            mDurationTV.setText(itemData.time);
            // Resets the buttons, because a recycled holder may still show the pause state from
            // the row it displayed before.
            setPlaying(false);

            // Kept for the play button; it may be null.
            mAudioPath = itemData.mp3Path();
        }
    }

}
