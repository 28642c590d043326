/*
 * Shows a list of strings one at a time by making each a TextView child of a ViewFlipper and
 * flipping between them on a timer, with in and out animations loaded from resources. The
 * constructor reads text size and color from XML and sets the flip interval. startWithOptions
 * hands the list to _start, which stops flipping, drops the old children, reloads the animations,
 * adds one child per string and restarts flipping.
 */
package cn.prirenia.uikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.prirenia.uikit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 跑马灯效果
 */
public class AMarqueeView extends ViewFlipper {

    private       List<String> mOptions        = new ArrayList<>();
    /**
     * Flip interval in milliseconds, given to setFlipInterval once in _init.
     */
    private       int          mAnimInterval   = 2000;
    private       int          mAnimDuration   = 500;
    /**
     * Holds pixels once read from XML. The default 12 is also positive, so without the attribute
     * _makeTextView sets 12 pixels, not 12sp.
     */
    private       int          mTextSize       = 12;
    private       int          mTextColor      = Color.WHITE;

    public AMarqueeView(Context context) {
        this(context, null);
    }

    public AMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this._init(context, attrs);
    }

    private void _init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AMarqueeView, 0, 0);
        if (a.hasValue(R.styleable.AMarqueeView_android_textSize)) {
            // getDimensionPixelSize turns units such as sp into whole pixels; a result of 0 sends
            // _makeTextView to its 12sp fallback.
            mTextSize = a.getDimensionPixelSize(R.styleable.AMarqueeView_android_textSize, 0);
        }
        if (a.hasValue(R.styleable.AMarqueeView_android_textColor)) {
            mTextColor = a.getColor(R.styleable.AMarqueeView_android_textColor, mTextColor);
        }
        a.recycle();
        setFlipInterval(mAnimInterval);
    }

    /**
     * 设置轮播内容，并开始执行动画
     *
     * @param options 需要轮播的内容
     */
    public void startWithOptions(List<String> options) {
        // An empty list returns here and keeps the current items; a null list throws from size().
        if (options.size() == 0) {
            return;
        }
        // Stored without copying, so this is the caller's own list object.
        this.mOptions = options;
        this._start();
    }

    /**
     * 开始执行动画
     */
    private void _start() {
        if (mOptions == null || mOptions.size() == 0) {
            return;
        }
        //停止轮播
        stopFlipping();
        //清理轮播项
        removeAllViews();
        //重置动画
        _resetAnimation();
        //填充轮播项
        for (int i = 0; i < mOptions.size(); i++) {
            addView(this._makeTextView(mOptions.get(i)));
        }
        //开始轮播
        if (mOptions.size() > 1) {
            // With one string the single child stays shown and nothing flips.
            startFlipping();
        }
    }

    /**
     * 重置动画
     */
    private void _resetAnimation() {
        //停止动画
        clearAnimation();
        //创建动画
        Animation animIn = AnimationUtils.loadAnimation(getContext(), R.anim.anim_marquee_in);
        Animation animOut = AnimationUtils.loadAnimation(getContext(), R.anim.anim_marquee_out);
        //设置动画
        setInAnimation(animIn);
        setOutAnimation(animOut);
    }

    /**
     * 创建滚动项
     *
     * @param text 文本
     */
    private TextView _makeTextView(CharSequence text) {
        TextView textView = new TextView(getContext());
        if (mTextSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        } else {
            textView.setTextSize(12);
        }
        textView.setText(text);
        textView.setTextColor(mTextColor);
        return textView;
    }

}
