/*
 * Shows a built-in sample text and colors it red up to the point matched by recognized words. init
 * must run first, because it builds the four-fold copy of the text that matchWords colors.
 * matchWords then walks the words forward through message and moves a single red span to cover
 * everything matched so far.
 */
package cn.prirenia.tools.teleprompter.lib.transcriber;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

public class AliTranscriberTextView extends AppCompatTextView {
    private static final String TAG = "AliTranscriberTextView";

    private String message = "今天给大家讲一部温情催泪电影寻梦环游记小飞出生在一个制鞋家庭他们一家人都善于制鞋但小飞却不同他偏偏热爱音乐可是不知为何家里人都不喜欢音乐以至于整个家里都不允许有音乐的存在小飞之所以喜欢音乐是因为他有一个崇拜的人那就是歌神歌神的每一首歌他都会弹唱甚至连弹奏时的指法都一模一样";

    private SpannableStringBuilder mSpannableStringBuilder;

    public AliTranscriberTextView(Context context) {
        super(context);
    }

    public AliTranscriberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AliTranscriberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init() {
        mSpannableStringBuilder = new SpannableStringBuilder();
        for (int i = 0; i < 4; i++) {
            mSpannableStringBuilder.append(message);
            mSpannableStringBuilder.append(".\n");
        }
        setText(mSpannableStringBuilder);
    }

    /**
     * passIndex only grows, so each search starts after the last match and the red span never
     * shrinks.
     */
    private int passIndex = 0;
    private int lastSenIndex = 0;
    private int lastWordIndex = 0;

    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);

    public boolean matchWords(int senIndex, List<AliTranscriberResult.Word> words) {
        if (words == null || words.isEmpty()) {
            return false;
        }

        int i = 0;
        // A new sentence index restarts at the first word. The same index resumes after the last
        // word already handled, so a repeated partial result only scans its newly added words.
        if (senIndex != lastSenIndex) {
            i = 0;
            lastWordIndex = i;
        } else {
            i = lastWordIndex + 1;
        }

        for (; i < words.size(); i++) {

            AliTranscriberResult.Word word = words.get(i);

            // A word not found from passIndex onward leaves passIndex unchanged. Searches run over
            // message rather than the builder, so only the first copy of the text gets colored.
            int ret = message.indexOf(word.text, passIndex);
            if (ret >= 0) {
                passIndex = ret + word.text.length();
            }
            Log.i(TAG, "index: " + senIndex + ", " + word.text);
        }

        // Setting the same span object again moves its range instead of adding a second span.
        mSpannableStringBuilder.setSpan(colorSpan, 0, passIndex, 0);
        setText(mSpannableStringBuilder);

        lastWordIndex = words.size() - 1;
        lastSenIndex = senIndex;

        return true;
    }


}
