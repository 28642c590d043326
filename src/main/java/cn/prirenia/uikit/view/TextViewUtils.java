package cn.prirenia.uikit.view;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewUtils {

    /**
     * Shows the text on one line that scrolls as a marquee, repeating forever. The view is
     * selected, because a marquee only runs on a selected or focused TextView.
     */
    public static void setTextViewEllipsizeMarque(TextView textView) {
        if (textView == null) {
            return;
        }
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setMarqueeRepeatLimit(-1);
        textView.setHorizontallyScrolling(true);
        textView.setSelected(true);
    }
}
