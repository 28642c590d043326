package cn.prirenia.tools.chatvideo.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.prirenia.common.data.BitmapHelper;
import cn.prirenia.tools.R;
import cn.prirenia.tools.chatvideo.cell.CVBaseMessageData;
import cn.prirenia.tools.chatvideo.cell.CVBaseMessageHolder;
import cn.prirenia.tools.chatvideo.cell.CVContentMessageData;
import cn.prirenia.tools.chatvideo.cell.CVMessageDirection;
import cn.prirenia.tools.chatvideo.cell.CVVoiceMessageData;
import cn.prirenia.tools.chatvideo.data.CVFrameItemData;
import cn.prirenia.tools.chatvideo.data.CVSettingData;
import cn.prirenia.uikit.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Off-screen chat screen that the export draws frame by frame: title bar, messages and input bar,
 * at the video's ratio. Frame n shows the first n + 1 messages, newest at the bottom.
 */
public class CVMonitorLayout extends LinearLayout {

    private final View mTitleBar;
    private final TextView mTitleTV;
    private final ScrollView mScrollView;
    private final LinearLayout mMessageLayout;
    private final View mInputBar;

    public CVMonitorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.cv_monitor_layout, this, true);
        mTitleBar = findViewById(R.id.cv_monitor_title_bar);
        mTitleTV = findViewById(R.id.cv_monitor_title_tv);
        mScrollView = findViewById(R.id.cv_monitor_scroll_view);
        mMessageLayout = findViewById(R.id.cv_monitor_message_ll);
        mInputBar = findViewById(R.id.cv_monitor_input_bar);
    }

    /**
     * Renders one frame per message into settings.frameImagePath as cvbmp000.jpg, cvbmp001.jpg, ...
     * The export reads one image per second, so a frame is written once per second it stays: the
     * message interval rounded (at least 1 s), or longer for a voice message that lasts longer.
     *
     * @return per frame, when it starts in the video, the ring of its sender's side (content
     * messages only) and the voice message's audio
     */
    public ArrayList<CVFrameItemData> setup(CVSettingData settings, List<CVBaseMessageData> messages) {
        int width = getResources().getDisplayMetrics().widthPixels / 2 * 2;
        int height = Math.round(width * settings.videoScale) / 2 * 2;

        mTitleTV.setText(settings.chatTitle);
        mTitleBar.setVisibility(settings.showTitleBar ? VISIBLE : GONE);
        mInputBar.setVisibility(settings.showInputBar ? VISIBLE : GONE);
        Drawable background = StringUtils.isNotBlank(settings.chatBackgroundImg)
                ? Drawable.createFromPath(settings.chatBackgroundImg) : null;
        if (background != null) {
            mScrollView.setBackground(background);
        } else if (settings.chatBackgroundColor != null) {
            mScrollView.setBackgroundColor(settings.chatBackgroundColor);
        }

        ArrayList<CVFrameItemData> frameList = new ArrayList<>();
        long intervalSeconds = Math.max(1, Math.round(settings.messageInterval));
        int imageIndex = 0;
        long startTime = 0;
        for (CVBaseMessageData data : messages) {
            CVBaseMessageHolder holder = CVBaseMessageHolder.Factory.getViewHolder(mMessageLayout, data.messageType, null);
            holder.setup(data);
            mMessageLayout.addView(holder.itemView);

            CVFrameItemData frame = new CVFrameItemData();
            frame.startTimeInMillis = startTime;
            if (data instanceof CVContentMessageData) {
                frame.ringPath = data.messageDirection == CVMessageDirection.incoming ? settings.incomingRing : settings.outgoingRing;
            }
            long seconds = intervalSeconds;
            if (data instanceof CVVoiceMessageData) {
                CVVoiceMessageData voice = (CVVoiceMessageData) data;
                frame.audioPath = voice.audioPath;
                frame.audioDuration = voice.durationMillis;
                seconds = Math.max(seconds, (voice.durationMillis + 999) / 1000);
            }
            frameList.add(frame);

            Bitmap bitmap = render(width, height);
            for (int i = 0; i < seconds; i++) {
                BitmapHelper.saveBitmap2Path(bitmap, settings.frameImagePath + StringUtils.format("/cvbmp%03d.jpg", imageIndex++));
            }
            bitmap.recycle();
            startTime += seconds * 1000;
        }
        return frameList;
    }

    /**
     * Lays the screen out at width x height with the newest message at the bottom and draws it.
     */
    private Bitmap render(int width, int height) {
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        layout(0, 0, width, height);
        mScrollView.scrollTo(0, mMessageLayout.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        return bitmap;
    }
}
