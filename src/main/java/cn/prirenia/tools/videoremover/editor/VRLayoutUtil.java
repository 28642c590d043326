/*
 * Sizes views so a video of the given pixel size fits a box as wide as the screen with a 1.33
 * width-to-height ratio. calcVideoLayout fits the video inside the box minus 8 dp of padding on
 * each side, keeping its aspect ratio; calcCropLayout gives the frame around that video, one
 * padding wider or taller on each side. Both write into the view's existing FrameLayout params.
 */
package cn.prirenia.tools.videoremover.editor;

import android.view.View;
import android.widget.FrameLayout;

import cn.prirenia.uikit.logger.Logger;
import cn.prirenia.uikit.utils.ResUtils;

public class VRLayoutUtil {

    private static final float LAYOUT_WH_RATIO = 1.33f;


    public static void calcVideoLayout(View view, int video_w, int video_h) {
        int server_w2h = ResUtils.screenWidth();
        int server_h2w = (int) (server_w2h / LAYOUT_WH_RATIO);
        int boxPadding = ResUtils.dp2px(8);

        float videoScale = video_w / (float) video_h;
        Logger.d("videoScale: " + videoScale);

        FrameLayout.LayoutParams imgParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Videos narrower than the box ratio are fitted by height, wider ones by width. Example
        // with a 1080 px screen and 24 px padding: the box is 812 px high, and a 1080x1920 video
        // gets height 764 and width 764*1080/1920 = 429.
        if (videoScale < LAYOUT_WH_RATIO) {
            imgParams.height = server_h2w - boxPadding * 2;
            imgParams.width = imgParams.height * video_w / video_h;
        } else {
            imgParams.width = server_w2h - boxPadding * 2;
            imgParams.height = imgParams.width * video_h / video_w;
        }
        view.setLayoutParams(imgParams);
    }

    public static void calcCropLayout(View view, int video_w, int video_h) {
        int server_w2h = ResUtils.screenWidth();
        int server_h2w = (int) (server_w2h / LAYOUT_WH_RATIO);
        int boxPadding = ResUtils.dp2px(8);

        float videoScale = video_w / (float) video_h;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (videoScale < LAYOUT_WH_RATIO) {
            // Adding the padding back gives a frame that wraps the video layout from
            // calcVideoLayout: with the example above, width 429 + 48 = 477 and height 812.
            layoutParams.height = server_h2w;
            layoutParams.width = (server_h2w - boxPadding * 2)  * video_w / video_h + boxPadding * 2;
        } else {
            layoutParams.width = server_w2h;
            layoutParams.height = (server_w2h - boxPadding * 2)  * video_h / video_w + boxPadding * 2;
        }
        view.setLayoutParams(layoutParams);
    }
}
