/*
 * Bottom sheet for choosing a time range of a background music file and cutting it out. The caller
 * sets bgmFilePath and a clip listener before showing it. onViewCreated loads the file into a
 * player without auto play and into the range slider, and the player's prepared callback supplies
 * the duration that turns slider fractions into milliseconds. Play previews the range, and
 * progress updates move the slider and pause at the range end. Done either returns the original
 * file or clips it with CVFFmpeg, then reports the path and the length.
 */
package cn.prirenia.tools.chatvideo.more;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.prirenia.common.base.BaseBottomSheetDialogFragment;
import cn.prirenia.common.dialog.NPWaitingDialog;
import cn.prirenia.common.media.NPAudioPlayer;
import cn.prirenia.tools.R;
import cn.prirenia.tools.chatvideo.edit.CVFFmpeg;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;

import java.util.UUID;

public class CVBgmClipDialog extends BaseBottomSheetDialogFragment {

    /**
     * Must be set before the view is created. When it is blank, no player is created, so play and
     * pause do nothing.
     */
    public String bgmFilePath;
    private TextView mDurationTV;
    private TextView mStartTimeTV;
    private TextView mEndTimeTV;
    private ImageButton mPlayButton;
    private ImageButton mPauseButton;
    private CVBgmRangeSlider mRangeSlider;

    private CVFFmpeg mFmpeg;
    private NPWaitingDialog mWaitingDialog;
    private boolean isPlaying;

    /**
     * All three values are in milliseconds. They stay zero until the player reports its duration,
     * so a slider move before that gives a 0 to 0 range.
     */
    private long mDurationMillis;
    private long mStartMillis;
    private long mEndMillis;

    private OnClipResult mOnClipListener;
    private NPAudioPlayer mAudioPlayer;

    private final NPAudioPlayer.AudioDelegate mAudioDelegate = new NPAudioPlayer.AudioDelegate() {
        @Override
        public void onPreparedPlay(NPAudioPlayer audioPlayer) {
            // 缓冲完成后得到音频时长
            initDuration(audioPlayer.getDuration());
        }

        @Override
        public void onProgressUpdate(NPAudioPlayer audioPlayer, float scale, int time, int duration) {
            mRangeSlider.setProgress(scale);

            // Pausing here keeps the preview from running past the end of the chosen range.
            if (time >= mEndMillis) {
                mAudioPlayer.pause();
            }
        }

        @Override
        public void onPlayerStatusChange(NPAudioPlayer.AudioPlayerStatus status) {
            if (status == NPAudioPlayer.AudioPlayerStatus.PLAYING) {
                setPlaying(true);
            } else {
                setPlaying(false);
            }
        }

        @Override
        public void onPlayCompleted(NPAudioPlayer audioPlayer) {
            setPlaying(false);
        }
    };

    @Override
    protected int layoutId() {
        return R.layout.cv_fragment_bgm_clip;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.cv_dialog_close_btn).setOnClickListener(v -> dismiss());

        mDurationTV = view.findViewById(R.id.cv_audio_duration_tv);
        mStartTimeTV = view.findViewById(R.id.cv_audio_start_tv);
        mEndTimeTV = view.findViewById(R.id.cv_audio_end_tv);

        mPlayButton = view.findViewById(R.id.cv_audio_play_btn);
        mPlayButton.setOnClickListener(this::onPlayClick);

        mPauseButton = view.findViewById(R.id.cv_audio_pause_btn);
        mPauseButton.setOnClickListener(this::onPauseClick);

        mRangeSlider = view.findViewById(R.id.cv_audio_range_slider);
        mRangeSlider.setDelegate(slider -> {
            if (mAudioPlayer != null) {
                mAudioPlayer.pause();
            }
            // Slider values are fractions of the whole file. With 180000 ms and a range of 0.25 to
            // 0.5, the range becomes 45000 to 90000 ms. Playback is paused first so it does not
            // run past an end that has just moved.
            updateClipRange((long) (mDurationMillis * slider.getStartValue()),
                    (long) (mDurationMillis * slider.getEndValue()));
        });

        view.findViewById(R.id.cv_dialog_done_btn).setOnClickListener(this::onDoneClick);

        if (StringUtils.isNotBlank(bgmFilePath)) {
            mAudioPlayer = new NPAudioPlayer();
            // With auto play off, the file is only prepared; playback starts from onPlayClick
            // after a seek into the range.
            mAudioPlayer.setAutoPlay(false);
            mAudioPlayer.play(bgmFilePath, mAudioDelegate);

            // The slider receives the same file the player loads.
            mRangeSlider.setAudioFile(bgmFilePath);
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the player together with the view; only onViewCreated creates it again.
        if (mAudioPlayer != null) {
            mAudioPlayer.destroy();
        }
        super.onDestroyView();
    }

    public void setOnClipListener(OnClipResult listener) {
        mOnClipListener = listener;
    }

    private void initDuration(long durationMillis) {
        mDurationMillis = durationMillis;
        long durationSeconds = durationMillis / 1000;
        mDurationTV.setText(StringUtils.format("音频时长: %ds", durationSeconds));

        // The range starts as the whole file, so pressing Done without moving the slider returns
        // the file unclipped.
        updateClipRange(0, durationMillis);
    }

    private void updateClipRange(long start, long end) {
        mStartMillis = start;
        mEndMillis = end;

        mStartTimeTV.setText(formatTime(mStartMillis));
        mEndTimeTV.setText(formatTime(mEndMillis));
    }

    private String formatTime(long timeMillis) {
        // Example: 125400 ms gives 125 s, shown as 02:05; the part under one second is dropped.
        long timeSeconds = timeMillis / 1000;
        long minutes = timeSeconds / 60;
        long seconds = timeSeconds % 60;
        return StringUtils.format("%02d:%02d", minutes, seconds);
    }

    private void onPlayClick(View view) {
        if (mAudioPlayer == null || !mAudioPlayer.isPrepared()) {
            return;
        }
        // The preview resumes at the slider's progress, a fraction of the full duration, or at the
        // range start when that progress lies outside the range.
        long seekMills = (long) (mRangeSlider.getProgress() * mDurationMillis);
        // Example with 180000 ms and progress 0.1: the seek is 18000. With a range of 45000 to
        // 90000 that lies before the start, so playback begins at 45000. The end counts as
        // outside, so progress resting exactly on the end also restarts at the start.
        if (seekMills < mStartMillis || seekMills >= mEndMillis) {
            seekMills = mStartMillis;
        }
        mAudioPlayer.seekTo(seekMills);
        mAudioPlayer.start();
    }

    private void onPauseClick(View view) {
        if (mAudioPlayer != null) {
            mAudioPlayer.pause();
        }
    }

    private void setPlaying(boolean playing) {
        // Repeat calls are skipped, so the status and completion callbacks can both report the
        // same state without changing visibility again.
        if (playing == isPlaying) {
            return;
        }

        if (playing) {
            mPlayButton.setVisibility(View.GONE);
            mPauseButton.setVisibility(View.VISIBLE);
        } else {
            mPlayButton.setVisibility(View.VISIBLE);
            mPauseButton.setVisibility(View.GONE);
        }
        isPlaying = playing;
    }

    private void onDoneClick(View view) {
        if (mFmpeg == null) {
            mFmpeg = new CVFFmpeg();
        }
        if (mWaitingDialog == null) {
            mWaitingDialog = new NPWaitingDialog(requireContext());
        }

        // A random UUID with its dashes removed gives each clip its own output name, with a .wav
        // extension.
        String clipFileName = UUID.randomUUID().toString().replace("-", "");
        clipFileName = clipFileName + ".wav";

        final long duration = mEndMillis - mStartMillis;

        // 如果裁剪部分小于一秒则不裁剪
        if (mDurationMillis - duration < 1000) {
            notifyResult(bgmFilePath, duration);
            return;
        }

        mFmpeg.clipAudio(requireContext(), bgmFilePath, clipFileName, mStartMillis, duration, new CVFFmpeg.OnClipListener() {
            @Override
            public void onClipProgress() {
                // The waiting dialog is shown on the first progress callback and stays up until
                // completion.
                if (!mWaitingDialog.isShowing()) {
                    mWaitingDialog.show();
                }
            }

            @Override
            public void onClipCompletion(boolean success, String filepath) {
                // On failure the sheet stays open and no result is reported.
                mWaitingDialog.dismiss();
                if (success) {
                    ToastUtils.toast("裁剪成功");
                    notifyResult(filepath, duration);
                } else {
                    ToastUtils.toast("裁剪失败");
                }
            }
        });
    }

    private void notifyResult(String filepath, long duration) {
        // The sheet is dismissed only when a listener is set; without one, Done neither reports
        // nor closes.
        if (mOnClipListener != null) {
            mOnClipListener.onClipResult(filepath, duration);
            dismiss();
        }
    }

    public interface OnClipResult {
        /**
         * 音频裁切结果
         * @param filepath 裁切完成的音频文件地址
         * @param duration 音频时长(毫秒)
         */
        void onClipResult(String filepath, long duration);
    }

}
