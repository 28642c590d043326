/*
 * A ScrollView wrapping one TextView that shows a script, colours the part already spoken red as
 * transcription results arrive, and scrolls itself at a speed derived from how far and how fast
 * the speaker moved. setText must supply non-null text before results are used, because it feeds
 * the same string to the span builder and to mWordsMapper. Each useful result highlights up to the
 * matched position, blends a new speed into mSpeed and starts a 50 ms Timer. The Timer's thread
 * only posts messages to mHandler, so scrolling runs on the handler's thread. An 800 ms cancel
 * message, re-armed on every result, stops scrolling once results stop coming.
 */
package cn.prirenia.tools.teleprompter.common;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import cn.prirenia.tools.teleprompter.lib.transcriber.AliTranscriberResult.Word;
import cn.prirenia.tools.teleprompter.lib.transcriber.AliTranscriberUtils;
import cn.prirenia.tools.teleprompter.lib.transcriber.ITranscriberTextView;
import cn.prirenia.tools.teleprompter.lib.transcriber.TPWordsMapper;
import cn.prirenia.uikit.logger.Logger;
import cn.prirenia.uikit.utils.ResUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TPContentTextView extends ScrollView implements ITranscriberTextView {
    private static final String TAG = "TPContentTextView";

    private TextView mTextView;

    private String mMessage;
    private SpannableStringBuilder mSpannableStringBuilder;

    private boolean mFlipped = false;

    /**
     * Given the script by setText; onTranscriberResult asks it where the spoken words land in that
     * script.
     */
    private final TPWordsMapper
            mWordsMapper = new TPWordsMapper(null);

    public TPContentTextView(Context context) {
        super(context);
        onInit(context);
    }

    public TPContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInit(context);
    }

    public TPContentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInit(context);
    }

    private void onInit(Context context) {
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setTextSize(32.0F);

        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT; the WRAP_CONTENT height is replaced below, so
        // both dimensions end up MATCH_PARENT.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(-1, -2);
        lp.width = -1;
        lp.height = -1;
        addView(mTextView, lp);
    }

    /**
     * Stops the Timer so its thread no longer posts scroll steps.
     */
    public void onStop(){
        stopScrollTimer();
    }


    /**
     * A new SpannableStringBuilder drops any earlier red highlight. With null text both fields
     * become null, and onTranscriberResult then ignores every result because it checks mMessage
     * first.
     */
    public void setText(CharSequence text){
        if(text != null){
            mMessage = text.toString();
            mSpannableStringBuilder = new SpannableStringBuilder();
            mSpannableStringBuilder.append(mMessage);

        }else{
            mMessage = null;
            mSpannableStringBuilder = null;
        }
        mTextView.setText(mSpannableStringBuilder);
        mWordsMapper.setText(mMessage);
    }

    public void setTextColor(@ColorInt int color){
        mTextView.setTextColor(color);
    }

    public void setTextSize(int textSize){
        mTextView.setTextSize(textSize);
    }

    public void setTextAlpha(float alpha){
        mTextView.setAlpha(alpha);
    }


    public boolean isFlipped(){
        return mFlipped;
    }

    /**
     * Only the inner TextView is mirrored horizontally; the scroll view and its padding are not.
     */
    public void setFlipped(boolean flipped){
        mFlipped = flipped;
        if(flipped){
            mTextView.setScaleX(-1.0f);
        }else{
            mTextView.setScaleX(1.0f);
        }
    }

    public void toggleFlip(){
        setFlipped(!mFlipped);
    }


    /**
     * The margin is taken in dp, converted to px, and applied to the left and right padding only;
     * top and bottom padding are kept.
     */
    public void setContentMargin(int margin){
        margin = ResUtils.dp2px(margin);
        setPadding(margin, getPaddingTop(), margin, getPaddingBottom());
    }


    /**
     * passIndex is the offset in mMessage up to which text counts as spoken. lastSenIndex and
     * lastWordIndex let matchWords skip words it already handled when the same sentence index
     * comes again with more words.
     */
    private int passIndex = 0;
    private int lastSenIndex = 0;
    private int lastWordIndex = 0 ;

    /**
     * Resumes after lastWordIndex if index repeats, else starts at word 0, and searches each word
     * from passIndex onward. A nearby hit jumps passIndex to the end of the hit: with passIndex 10
     * and "abc" at 15, 15+3-10=8<20, so passIndex becomes 18. A far hit at 40 gives 33, so
     * passIndex only advances by the word length, to 13. A miss changes nothing. Returns true when
     * passIndex moved; mMessage must be non-null.
     */
    public synchronized boolean matchWords(int index, List<Word> words) {
        if (words == null || words.isEmpty()) {
            return false;
        }

        int oldPassIndex = passIndex;
        int i = index != lastSenIndex? 0 : lastWordIndex+1;
        for(; i<words.size(); i++) {
            Word word = words.get(i);
            if(word.text == null){
                continue;
            }
            Log.w(TAG,"index: "+ index + ", word: " + word.text);
            int idx = mMessage.indexOf(word.text, passIndex);
            if(idx>=0){
                if(idx + word.text.length() - passIndex < 20) {
                    passIndex = idx + word.text.length();
                }else{
                    passIndex = passIndex + word.text.length();
                }
            }
            // Repaints after every word, so the highlight grows word by word within one call.
            updatePassIndex(passIndex);
        }
        lastWordIndex =(words.size() - 1);
        lastSenIndex = index;
        return oldPassIndex != passIndex;
    }

    /**
     * Clamps to the text length so the span never runs past the end. Setting the one shared
     * colorSpan again moves its range instead of stacking new spans. Re-setting the text makes the
     * TextView show the change.
     */
    private void updatePassIndex(int passIndex){
        int indexPlus = Math.min(passIndex, mMessage.length());
        mSpannableStringBuilder.setSpan(colorSpan, 0,indexPlus, 0);
        mTextView.setText(mSpannableStringBuilder);
    }

    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);


    private static final int MSG_ON_TIMER_STEP = 0x10;
    private static final int MSG_CANCEL_TIMER = 0x40;

    private Timer mTimer;

    /**
     * Created without a Looper argument, so it runs on the thread that built the view. Timer ticks
     * come here so scrollBy never runs on the Timer thread.
     */
    private final Handler mHandler = new Handler(msg -> {
        if(msg.what == MSG_ON_TIMER_STEP){
            onTimerStep();

        }else if(msg.what == MSG_CANCEL_TIMER){
            stopScrollTimer();
        }

        return true;
    });

    private class TPTimerTask extends TimerTask {

        @Override
        public void run() {
            mHandler.sendEmptyMessage(MSG_ON_TIMER_STEP);
        }
    }

    /**
     * Pixels scrolled per 50 ms tick; it is rounded in onTimerStep.
     */
    private double mSpeed = 1.0;

    /**
     * Only a match whose needScroll() is true moves the highlight and the scroll. The new speed is
     * averaged with the old one to smooth jumps: old 2.0 and new 6.0 give 4.0.
     */
    @Override
    public void onTranscriberResult(int index, String sentence, List<Word> words) {
        if(mMessage != null && !mMessage.isEmpty()){

            if(words != null && !words.isEmpty()){

                TPWordsMapper.MatchResult matchResult = mWordsMapper.matchWords(index,sentence,words);

                if(matchResult != null && matchResult.needScroll()){
                    updatePassIndex(matchResult.nowMatchPosition);
                    // Removing the pending cancel and sending a fresh one 800 ms later forms a
                    // rolling deadline. Scrolling continues only while results keep arriving
                    // within 800 ms of each other.
                    mHandler.removeMessages(MSG_CANCEL_TIMER);
                    mSpeed = (calcSpeed2(matchResult, words) + mSpeed)*0.5;

                    startScrollTimer();
                    mHandler.sendEmptyMessageDelayed(MSG_CANCEL_TIMER, 800);
                }
            }
        }
    }



    private double calcSpeed(List<Word> words){
        double rate = AliTranscriberUtils.calcSpeechRate(words);
        double timePerWord = rate/1000f;

        double charNumberPerLine;
        if (mTextView.getLineCount() > 0) {
            charNumberPerLine = ((double) mMessage.length())/ (double) mTextView.getLineCount();
        }else {
            charNumberPerLine = 0.0;
        }

        if(charNumberPerLine == 0) return 0.0;

        double lineHeight = mTextView.getLineHeight() + mTextView.getLineSpacingExtra();

        // A line break already passed counts as an extra line
        int index = mMessage.indexOf("\n", lineBreakIndex);
        if(index>0 && index < passIndex){
            lineHeight = lineHeight *2;
            lineBreakIndex = index+1;
        }

        double speed = lineHeight / (timePerWord * 16.0 * charNumberPerLine);

        return speed;
    }

    private int lineBreakIndex = 0;


    /**
     * Returns 0 when there is no forward movement or no laid-out lines yet. Example: 200 chars on
     * 10 lines is 20 chars per line. A passDistance of 30 gives lineNum=(int)(30/20+1.5)=3. With
     * lineHeight 60 and timePerWord 0.25, speed is 60*3*3/(0.25*16*20)=6.75 px per tick. The speed
     * grows with the square of lineNum.
     */
    private double calcSpeed2(TPWordsMapper.MatchResult matchResult, List<Word> words){

        int passDistance = matchResult.nowMatchPosition - matchResult.lastMatchPosition;
        if(passDistance <= 0){
            return 0.0;
        }

        double lineHeight = mTextView.getLineHeight() + mTextView.getLineSpacingExtra();
        if(lineHeight <= 0.0){
            return 0.0;
        }

        double lineCount = mTextView.getLineCount();
        if(lineCount <= 0.0){
            return 0.0;
        }

        double wordNumberPerLine = ((double) mMessage.length()) / (double) mTextView.getLineCount();

        if(wordNumberPerLine == 0) return 0.0;

        double rate = AliTranscriberUtils.calcSpeechRate(words);
        double timePerWord = rate/1000f;

        double wordPerLine =  mMessage.length()/lineCount;

        int lineNum = Math.max(1, (int) (passDistance/wordPerLine + 1.0 + 0.5));


        double speed = lineHeight*Math.max(lineNum, 1)*lineNum / (timePerWord * 16.0 * wordNumberPerLine);
        Logger.w("wordNumberPerLine"+wordPerLine + ", lineCount: " + lineNum+ ", passDistance: " + passDistance +", lineHeight: "+lineHeight + ", speed: "+speed);
        return speed;

    }

    /**
     * Rounds the speed to whole pixels, so 6.75 scrolls 7 px. The timer stops on reaching the
     * bottom.
     */
    private void onTimerStep() {
        scrollBy(0, (int)(mSpeed+0.5));

        if (!canScrollVertically(1)) {
            stopScrollTimer();
        }
    }


    /**
     * Does nothing when already at the bottom or when a timer is running. Otherwise it ticks every
     * 50 ms after a 50 ms delay, about 20 steps per second.
     */
    private void startScrollTimer() {
        if (!canScrollVertically(1)) {
            return;
        }
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TPTimerTask(), 50, 50);
        }

    }

    /**
     * Also drops tick messages already queued, so a tick posted just before cancel() cannot scroll
     * after the stop.
     */
    private void stopScrollTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;

            mHandler.removeMessages(MSG_ON_TIMER_STEP);
        }
    }
}
