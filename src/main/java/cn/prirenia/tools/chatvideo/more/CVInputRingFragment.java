/*
 * Shows a five-column grid of rings for two roles, self and other, and reports the chosen ring's
 * file path to an OnRingSelectedListener. Both roles share one adapter: switching roles only moves
 * the highlight to the position saved for that role. Picking an item sends null for "none",
 * ignores custom entries, and plays and reports a cached ring. A ring that is not cached is
 * downloaded first, behind a waiting dialog. The ring list is pulled when the view appears, as
 * long as the adapter still holds only its "none" entry. One MediaPlayer is reused for every
 * preview.
 */
package cn.prirenia.tools.chatvideo.more;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.dialog.NPWaitingDialog;
import cn.prirenia.tools.R;
import cn.prirenia.tools.chatvideo.data.CVRingItemData;
import cn.prirenia.tools.chatvideo.data.CVRingManager;
import cn.prirenia.tools.chatvideo.edit.CVFileManager;
import cn.prirenia.uikit.recyclerview.NPRecyclerView2;
import cn.prirenia.uikit.utils.ToastUtils;
import cn.prirenia.uikit.widget.NPTextView;

import java.io.IOException;

public class CVInputRingFragment extends BaseFragment {

    private NPTextView mSelfBtn;
    private NPTextView mOtherBtn;

    /**
     * Decides which saved position onItemSelected updates and which role notifyRingSelected
     * reports.
     */
    private boolean isSelfRole = true;
    /**
     * Both positions start at 0, which the adapter always fills with the "none" entry. These
     * fields outlive the view, so a recreated view keeps the saved choices.
     */
    private int mSelfSelectedPosition = 0;
    private int mOtherSelectedPosition = 0;

    private CVRingAdapter mRingAdapter;
    private NPWaitingDialog mWaitingDialog;
    private MediaPlayer mMediaPlayer;

    @Override
    protected int layoutId() {
        return R.layout.cv_fragment_input_more_effects;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSelfBtn = view.findViewById(R.id.cv_self_btn);
        mOtherBtn = view.findViewById(R.id.cv_other_tv);

        // A new view always starts on the self role, whatever role was active before.
        isSelfRole = true;
        mSelfBtn.setSelected(true);
        mOtherBtn.setSelected(false);

        mSelfBtn.setOnClickListener(v -> {
            mSelfBtn.setSelected(true);
            mOtherBtn.setSelected(false);
            onRoleChange(true);
        });

        mOtherBtn.setOnClickListener(v -> {
            mSelfBtn.setSelected(false);
            mOtherBtn.setSelected(true);
            onRoleChange(false);
        });

        RecyclerView recyclerView = view.findViewById(R.id.cv_effects_recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        mRingAdapter = new CVRingAdapter();
        mRingAdapter.setAdapterDelegate2(mDelegate2);
        // Highlights the self role's saved position before the list is attached.
        mRingAdapter.setSelectedPosition(mSelfSelectedPosition);

        recyclerView.setAdapter(mRingAdapter);
    }

    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();

        // Only the adapter's list size decides this. If a pull returns an empty list, the next
        // appearance pulls again.
        if (mRingAdapter.isNeedPull()) {
            CVRingManager.pullFontConfig(requireContext(), dataList -> {
                for (CVRingItemData data : dataList) {
                    // Marks each item as cached or not, so onItemSelected knows whether to
                    // download it or play it directly.
                    data.exists = CVRingManager.isRingExits(requireContext(), data.filename);
                }
                mRingAdapter.setDataList(dataList);
            });
        }
    }

    public interface OnRingSelectedListener {
        void onRingSelected(boolean isSelf, String ringPath);
    }

    private OnRingSelectedListener mOnRingSelectedListener;

    public void setOnRingSelectedListener(OnRingSelectedListener onRingSelectedListener) {
        mOnRingSelectedListener = onRingSelectedListener;
    }

    /**
     * The adapter is shared by both roles, so only the highlighted position changes.
     * notifyDataSetChanged rebinds every item so the border moves to that position.
     */
    private void onRoleChange(boolean isSelfRole) {
        this.isSelfRole = isSelfRole;
        if (isSelfRole) {
            mRingAdapter.setSelectedPosition(mSelfSelectedPosition);
        } else {
            mRingAdapter.setSelectedPosition(mOtherSelectedPosition);
        }
        mRingAdapter.notifyDataSetChanged();
    }

    private final NPRecyclerView2.AdapterDelegate2 mDelegate2 = new NPRecyclerView2.AdapterDelegate2() {
        @Override
        public void onItemSelected(View itemView, int position) {
            CVRingItemData itemData = mRingAdapter.getItemData(position);
            // "None" reports a null path and returns early, so neither role's saved position
            // changes. Custom items also return without saving.
            if (itemData.isNone()) {
                notifyRingSelected(null);
                return;
            } else if (itemData.isCustom()) {
                return;
            } else {
                if (itemData.exists) {
                    // The path is the ring cache dir plus "/" plus the filename, the same path
                    // that downloadRing writes to.
                    String filepath = CVFileManager.getRingCacheDir(requireContext()) + "/" + itemData.filename;
                    playRing(filepath);
                    notifyRingSelected(filepath);
                } else {
                    // The position below is saved right away, even though the download has not
                    // finished.
                    downloadRing(itemData);
                }
            }

            if (isSelfRole) {
                mSelfSelectedPosition = position;
            } else {
                mOtherSelectedPosition = position;
            }
        }
    };

    private void downloadRing(CVRingItemData itemData) {
        // The dialog is created once and then reused. It cannot be cancelled, so the user waits
        // for the download to end.
        if (mWaitingDialog == null) {
            mWaitingDialog = new NPWaitingDialog(requireContext());
            mWaitingDialog.setMessage("正在下载...");
            mWaitingDialog.setCancelable(false);
        }
        mWaitingDialog.show();
        String filepath = CVFileManager.getRingCacheDir(requireContext()) + "/" + itemData.filename;
        // The result is moved onto the UI thread before it touches views. The "downloaded" toast
        // shows even on failure. On success, exists is set so the next pick plays the file
        // directly.
        CVRingManager.downloadRingAsync(filepath, itemData.fileUrl, ok -> runOnUiThread(() -> {
            mWaitingDialog.dismiss();
            ToastUtils.toast("已下载");
            if (ok) {
                itemData.exists = true;
                playRing(filepath);
                notifyRingSelected(filepath);
            }
        }));
    }

    /**
     * A playing player is stopped, then reset back to idle, which makes setDataSource legal again.
     * The completion listener resets the player once playback ends.
     */
    private void playRing(String filepath) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.reset();
                }
            });
        } else {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();
        }

        try {
            mMediaPlayer.setDataSource(filepath);
            // prepare() is synchronous, so the file is loaded before start() runs. A bad file
            // lands in the catch and shows a toast.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            ToastUtils.toast("播放失败");
        }
    }

    private void notifyRingSelected(String ringPath) {
        if (mOnRingSelectedListener != null) {
            mOnRingSelectedListener.onRingSelected(isSelfRole, ringPath);
        }
    }
}
