/*
 * Horizontal, centered title bar that combines an animated loading indicator with a text title.
 * Every constructor runs init, which inflates the indicator and title children from the layout
 * resource into this view and fills the title from the optional title attribute. showLoading and
 * hideLoading then start and stop the indicator's animation. The getters hand out the same child
 * views so callers can style them further.
 */
package cn.prirenia.uikit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prirenia.uikit.R;
import cn.prirenia.uikit.graphics.IndicatorView;

public class NPLoadingTitleView extends LinearLayout {
    private IndicatorView mIndicatorView;
    private TextView mTitleTv;

    public NPLoadingTitleView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public NPLoadingTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public NPLoadingTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);

        // Inflating with this view as the root attaches the children directly to it, so the ids
        // below are searched inside this view.
        LayoutInflater.from(context).inflate(R.layout.np_loading_title_view, this);
        mIndicatorView = findViewById(R.id.np_loading_indicator_view);
        mTitleTv = findViewById(R.id.np_loading_title_tv);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NPLoadingTitleView, defStyleAttr, 0);
        // Without the attribute, the title keeps whatever text the layout gives it.
        if(typedArray.hasValue(R.styleable.NPLoadingTitleView_title)) {
            mTitleTv.setText(typedArray.getText(R.styleable.NPLoadingTitleView_title));
        }
        // The typed array must be recycled after reading so that its storage can be reused.
        typedArray.recycle();
    }

    public void setTitle(CharSequence title) {
        if(mTitleTv != null) {
            mTitleTv.setText(title);
        }
    }

    public void showLoading() {
        if(mIndicatorView != null) {
            mIndicatorView.startAnimating();
        }
    }

    public void hideLoading() {
        if(mIndicatorView != null) {
            mIndicatorView.stopAnimating();
        }
    }

    public TextView getTitleTextView() {
        return mTitleTv;
    }

    public IndicatorView getIndicatorView() {
        return mIndicatorView;
    }
}
