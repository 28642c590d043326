/*
 * Renders a voice message cell. setup sizes the bubble from the clip duration, mirrors the play
 * icon to the sender's side and shows the whole seconds. It also installs a click handler that
 * plays the file through the shared AudioPlayer with an animated icon and restores the idle icon
 * when playback completes. It puts an onAnimateListener on the data, so other code can step the
 * icon through its three frames by calling setAnimateIndex on the message.
 */
package cn.prirenia.tools.chatvideo.cell;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirenia.tools.R;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;

import com.tencent.qcloud.tim.uikit.component.AudioPlayer;

public class CVVoiceMessageHolder extends CVContentMessageHolder {

    /**
     * Bubble width bounds in pixels, converted from dp once when the class loads.
     */
    private static final int AUDIO_MIN_WIDTH = ResUtils.dp2px(60);
    private static final int AUDIO_MAX_WIDTH = ResUtils.dp2px(250);

    private TextView audioTimeText;
    private ImageView audioPlayImage;
    private LinearLayout audioContentView;

    public CVVoiceMessageHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected int getVariableLayout() {
        return R.layout.cv_message_item_layout_voice;
    }

    @Override
    protected void onVariableLayoutInflated(View view) {
        audioTimeText = view.findViewById(com.tencent.qcloud.tim.uikit.R.id.audio_time_tv);
        audioPlayImage = view.findViewById(com.tencent.qcloud.tim.uikit.R.id.audio_play_iv);
        audioContentView = view.findViewById(com.tencent.qcloud.tim.uikit.R.id.audio_content_ll);
    }

    @Override
    public void setup(CVBaseMessageData cellData) {
        super.setup(cellData);

        CVVoiceMessageData msg = (CVVoiceMessageData) cellData;

        // Whole seconds, rounded down and never below 1: 500 ms gives 1, 2500 ms gives 2, and 0
        // gives 1.
        long durationSec = Math.max(1, msg.durationMillis / 1000);

        ViewGroup.LayoutParams lp = msgBubbleFrame.getLayoutParams();
        // Width grows 6 dp per second over the 60 dp minimum and is capped at 250 dp. A 10 s clip
        // gives 60 + 60 = 120 dp, and from about 32 s on every clip gets the cap.
        lp.width = AUDIO_MIN_WIDTH + ResUtils.dp2px(durationSec * 6);
        if (lp.width > AUDIO_MAX_WIDTH) {
            lp.width = AUDIO_MAX_WIDTH;
        }
        msgBubbleFrame.setLayoutParams(lp);

        // Content is centred vertically and pinned to the edge on the sender's side; the 24 margin
        // is raw pixels, not dp.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        if (cellData.isSelf()) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.rightMargin = 24;
            // For own messages the icon is turned 180 degrees and moved to the end of the row; for
            // others it goes first at rotation 0. It is removed before re-adding because addView
            // throws for a view that already has a parent.
            audioPlayImage.setImageResource(com.tencent.qcloud.tim.uikit.R.drawable.voice_msg_playing_3);
            audioPlayImage.setRotation(180);
            audioContentView.removeView(audioPlayImage);
            audioContentView.addView(audioPlayImage);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.leftMargin = 24;
            audioPlayImage.setImageResource(com.tencent.qcloud.tim.uikit.R.drawable.voice_msg_playing_3);
            audioPlayImage.setRotation(0);
            audioContentView.removeView(audioPlayImage);
            audioContentView.addView(audioPlayImage, 0);
        }
        audioContentView.setLayoutParams(params);


        // Seconds are followed by two single quotes, so 3 s shows as 3''.
        audioTimeText.setText(durationSec + "''");
        msgBubbleFrame.setOnClickListener(v -> {
            // With a blank path the handler only shows a toast and plays nothing.
            if (StringUtils.isBlank(msg.audioPath)) {
                ToastUtils.toast("语音文件为空");
                return;
            }

            this.audioPlayImage.setImageResource(com.tencent.qcloud.tim.uikit.R.drawable.play_voice_message);
            if (cellData.isSelf()) {
                this.audioPlayImage.setRotation(180);
            } else {
                this.audioPlayImage.setRotation(0);
            }

            // The cast relies on play_voice_message being an animation drawable; the same instance
            // is captured so the completion callback stops the animation that was started.
            final AnimationDrawable animationDrawable = (AnimationDrawable) this.audioPlayImage.getDrawable();
            animationDrawable.start();
            AudioPlayer.getInstance().startPlay(msg.audioPath, new AudioPlayer.Callback() {
                @Override
                public void onCompletion(Boolean success) {
                    // The reset is posted to the image view so it runs on the UI thread, whatever
                    // thread AudioPlayer calls back on.
                    CVVoiceMessageHolder.this.audioPlayImage.post(() -> {
                        animationDrawable.stop();
                        CVVoiceMessageHolder.this.audioPlayImage.setImageResource(com.tencent.qcloud.tim.uikit.R.drawable.voice_msg_playing_3);
                        if (msg.isSelf()) {
                            CVVoiceMessageHolder.this.audioPlayImage.setRotation(180);
                        } else {
                            CVVoiceMessageHolder.this.audioPlayImage.setRotation(0);
                        }
                    });
                }
            });
        });

        msg.onAnimateListener = index -> {
            // Reduces any index to one of three frames, for example 4 becomes 1 and shows
            // playing_2. A negative index keeps its sign under %, so -1 falls through to
            // playing_3.
            index %= 3;
            if (index == 0) {
                CVVoiceMessageHolder.this.audioPlayImage.setImageResource(com.tencent.qcloud.tim.uikit.R.drawable.voice_msg_playing_1);
            } else if (index == 1) {
                CVVoiceMessageHolder.this.audioPlayImage.setImageResource(com.tencent.qcloud.tim.uikit.R.drawable.voice_msg_playing_2);
            } else {
                CVVoiceMessageHolder.this.audioPlayImage.setImageResource(com.tencent.qcloud.tim.uikit.R.drawable.voice_msg_playing_3);
            }
            // Rotation is reapplied so the new frame keeps the sender-side mirroring.
            if (msg.isSelf()) {
                CVVoiceMessageHolder.this.audioPlayImage.setRotation(180);
            } else {
                CVVoiceMessageHolder.this.audioPlayImage.setRotation(0);
            }
        };
    }
}
