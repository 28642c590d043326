/*
 * Shows a horizontally scrolling strip of video thumbnails with a time ruler and a group of
 * time-range sliders laid over it, and turns scrolling into seek positions. setVideoPath reads
 * size and duration through a MediaMetadataRetriever, sizes the strip and its companions, and
 * starts a background thread that extracts one thumbnail per second and posts them to the adapter
 * in batches on the main thread. Each scroll of the RecyclerView is copied onto the ruler and
 * sliders with the same delta and reported to the seek listener. Playback drives the strip the
 * other way through updatePlayProgress, and destroy stops extraction before releasing the
 * retriever.
 */
package cn.prirenia.tools.videoremover.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.common.media.NPMediaUtil;
import cn.prirenia.common.media.NPVideoSize;
import cn.prirenia.tools.R;
import cn.prirenia.tools.videoremover.home.RecyclerContentInset;
import cn.prirenia.uikit.logger.Logger;
import cn.prirenia.uikit.utils.ResUtils;

import java.util.ArrayList;

/**
 * 预览视频帧列表 + 多个时间段滑块组合视图
 */
public class VRVideoTimeLineView extends FrameLayout {
    private final int mFrameSkip = 1000;
    private long mVideoDuration = 0;
    private long mCurrentPosition = 0;
    private int mFrameWidth = 0;
    private int mFrameHeight = 80;

    private VRVideoTimeIndicatorView mTimeIndicatorView;
    private VRTimeRangeSliderGroup mSliderGroup;
    private RecyclerView mRecyclerView;
    private VRVideoFramesAdapter mFramesAdapter = new VRVideoFramesAdapter();
    private final MediaMetadataRetriever mMetadataRetriever = new MediaMetadataRetriever();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Thread mExtractThread;
    private NPVideoSize mVideoSize = NPVideoSize.zero();
    /**
     * Strip width without insets, thumbnail count times thumbnail width; the denominator of every
     * scroll fraction.
     */
    private int mContentWidth = 0;
    private int mContentInset = 0;
    /**
     * Updated both by updatePlayProgress and by the scroll listener, so progress steps are
     * measured from the current scroll.
     */
    private float mLastPercent = 0;
    private OnSeekListener mOnSeekListener;

    public interface OnSeekListener {
        void onSeek(long position, long duration, float percent);
    }

    public VRVideoTimeLineView(Context context) {
        super(context);
        onInit(context);
    }

    public VRVideoTimeLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        onInit(context);
    }

    public VRVideoTimeLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInit(context);
    }

    private void onInit(Context context) {
        // Thumbnails start square at the configured height; setVideoPath later recomputes the
        // width from the video's aspect ratio.
        mFrameWidth = context.getResources().getDimensionPixelOffset(R.dimen.vr_eidtor_frame_height);
        mFrameHeight = mFrameWidth;
        // Half the screen width pads both ends of the strip, and the same inset goes to the ruler
        // and slider group so their content lines up with the thumbnails.
        mContentInset = ResUtils.screenWidth() / 2;

        inflate(context, R.layout.vr_timeline_layout, this);

        mTimeIndicatorView = findViewById(R.id.vr_timeline_indicator_view);
        mSliderGroup = findViewById(R.id.vr_timeline_slider_group);
        mRecyclerView = findViewById(R.id.vr_timeline_frames_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        RecyclerContentInset itemDecoration = new RecyclerContentInset();
        itemDecoration.setInsetLeft(mContentInset);
        itemDecoration.setInsetRight(mContentInset);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setAdapter(mFramesAdapter);

        mRecyclerView.addOnScrollListener(mScrollListener);
    }

    public void destroy() {
        try {
            // Stops the extraction thread and waits for it before releasing the retriever that
            // thread reads frames from; an InterruptedException from join is rethrown unchecked.
            if (mExtractThread != null && mExtractThread.isAlive()) {
                mExtractThread.interrupt();
                mExtractThread.join();
                mExtractThread = null;
            }
            mMetadataRetriever.release();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public void setOnSeekListener(OnSeekListener onSeekListener) {
        mOnSeekListener = onSeekListener;
    }

    public void reset() {
        mLastPercent = 0;
        mCurrentPosition = 0;
        // The ruler and sliders move only by scroll deltas, so they are put back to zero directly.
        mRecyclerView.scrollToPosition(0);
        mSliderGroup.scrollTo(0, 0);
        mTimeIndicatorView.scrollTo(0, 0);
        if (mOnSeekListener != null) {
            mOnSeekListener.onSeek(0, mVideoDuration, 0);
        }
    }

    public void updatePlayProgress(float percent) {
        // Scrolls only once the change reaches a whole pixel, leaving mLastPercent alone otherwise
        // so small steps add up: on a 1200 px strip, going from 0.1 to 0.1005 is 0.6 px and is
        // skipped, while a later 0.102 gives 2 px. A lower percent gives a negative offset and
        // never scrolls back.
        int offset = (int) ((percent - mLastPercent) * mContentWidth);
        if (offset >= 1) {
            mRecyclerView.smoothScrollBy(offset, 0, new LinearInterpolator());
            mLastPercent = percent;
        }
    }

    /**
     * Estimates the scrolled distance, assuming every thumbnail has the width of the first visible
     * one. Unscrolled, item 0 sits at its left inset, so this returns -mContentInset, which the
     * scroll listener adds back.
     */
    private int getScrollXDistance() {
        if (mFramesAdapter.isEmpty()) {
            return 0;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleItemView = layoutManager.findViewByPosition(position);
        if (firstVisibleItemView == null) {
            return 0;
        } else {
            return position * firstVisibleItemView.getWidth() - firstVisibleItemView.getLeft();
        }
    }

    public void setVideoPath(String videoPath) {
        // A fresh adapter is installed so batches the previous extraction thread still posts go to
        // its own adapter, not the new one.
        mFramesAdapter.clear();
        mFramesAdapter = new VRVideoFramesAdapter();
        mRecyclerView.setAdapter(mFramesAdapter);

        // The old thread is stopped and joined before setDataSource so it is not reading from the
        // retriever while the source changes.
        if (mExtractThread != null) {
            mExtractThread.interrupt();
            try {
                mExtractThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mExtractThread = null;
        }
        mMetadataRetriever.setDataSource(videoPath);
        mVideoSize = NPMediaUtil.getVideoSize(mMetadataRetriever);
        // Keeps the aspect ratio at the fixed height: 80 px high for 1920x1080 gives 80 * 1920 /
        // 1080 = 142 px wide.
        mFrameWidth = mFrameHeight * mVideoSize.getWidth() / mVideoSize.getHeight();

        mFramesAdapter.setFrameSize(mFrameWidth, mFrameHeight);
        mVideoDuration = NPMediaUtil.getVideoDuration(mMetadataRetriever);
        startExtractPreviewFramesAsync();
    }

    public void setBoxManager(VRBoxManager boxManager) {
        mSliderGroup.setBoxManager(boxManager);
    }

    public void addTimeSlider(VRBoxItemModel boxItemModel) {
        mSliderGroup.addTimeSlider(boxItemModel);
    }

    public void removeTimeSlider(VRBoxItemModel boxItemModel) {
        mSliderGroup.removeBox(boxItemModel);
    }

    public void removeAllTimeSlider() {
        mSliderGroup.removeAllSlider();
    }

    private void startExtractPreviewFramesAsync() {
        // Truncated to whole seconds, so a 15500 ms video gets 15 thumbnails and, with 142 px
        // frames, a 2130 px strip.
        final long maxCount =  mVideoDuration / mFrameSkip;
        mContentWidth = (int) (mFrameWidth * maxCount);
        // The ruler needs its inset before its width, which adds the inset on both sides, and its
        // frame skip before the duration, from which it counts labels.
        mTimeIndicatorView.setContentInset(mContentInset);
        mTimeIndicatorView.setContentWidth(mContentWidth);
        mTimeIndicatorView.setFrameWidth(mFrameWidth);
        mTimeIndicatorView.setFrameSkip(mFrameSkip);
        mTimeIndicatorView.setVideoDuration(mVideoDuration);
        mSliderGroup.setContentWidth(mContentWidth);
        mSliderGroup.setContentInset(mContentInset);

        final long startTimeMills = System.currentTimeMillis();
        // Captured so the thread keeps posting to the adapter that was current when it started.
        final VRVideoFramesAdapter adapter = mFramesAdapter;
        Logger.d("extract preview bitmaps start");
        mExtractThread = new Thread(() -> {
            ArrayList<Bitmap> frames = new ArrayList<>();
            for (long index = 0; index < maxCount; index++) {
                // Milliseconds to the microseconds getFrameAtTime expects: index 3 is 3,000,000
                // us.
                long timeUs = index * mFrameSkip * 1000L;
                Bitmap bitmap = mMetadataRetriever.getFrameAtTime(timeUs);
                if (bitmap != null) {
                    // createScaledBitmap can hand back the same bitmap when no scaling is needed,
                    // so the source is recycled only when a new one was made. Frames the retriever
                    // can't return are skipped, so the adapter may get fewer than maxCount.
                    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, mFrameWidth, mFrameHeight, true);
                    if (scaled != bitmap) {
                        bitmap.recycle();
                    }
                    frames.add(scaled);
                }
                if (Thread.currentThread().isInterrupted()) {
                    Logger.d("extract preview bitmaps interrupted!");
                    break;
                }
                // Hands frames to the adapter on the main thread in batches of ten. Each batch is
                // copied before posting, so the list is cleared here right away.
                if (frames.size() >= 10) {
                    final ArrayList<Bitmap> batch = new ArrayList<>(frames);
                    frames.clear();
                    mHandler.post(() -> {
                        adapter.addPreviewBitmaps(batch);
                    });
                }
            }
            // The last partial batch is delivered only when extraction ran to the end; the logged
            // latency is in whole seconds.
            if (!Thread.currentThread().isInterrupted()) {
                if (frames.size() > 0) {
                    mHandler.post(() -> {
                        adapter.addPreviewBitmaps(frames);
                        frames.clear();
                    });
                }
                Logger.d("extract preview bitmaps completed, latency: " + (System.currentTimeMillis() - startTimeMills) / 1000);
            }
        });
        mExtractThread.start();
    }

    public NPVideoSize getVideoSize() {
        return mVideoSize;
    }

    public int getVideoWidth() {
        return mVideoSize.getWidth();
    }

    public int getVideoHeight() {
        return mVideoSize.getHeight();
    }

    public long getVideoDuration() {
        return mVideoDuration;
    }

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Applies the strip's own delta to the ruler and sliders so all three stay aligned.
            mSliderGroup.scrollBy(dx, dy);
            mTimeIndicatorView.scrollBy(dx, dy);
            // Scrolled pixels over strip width, clamped to 0..1: 600 px of a 1200 px strip gives
            // 0.5, which for a 15000 ms video reports position 7500.
            float percent = Math.max(0, Math.min((float) (getScrollXDistance() + mContentInset)/ mContentWidth, 1f));
            mCurrentPosition = (long) (mVideoDuration * percent);
            mLastPercent = percent;
            if (mOnSeekListener != null) {
                mOnSeekListener.onSeek(mCurrentPosition, mVideoDuration, percent);
            }
        }
    };
}
