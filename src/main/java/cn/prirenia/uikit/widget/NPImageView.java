/*
 * ImageView that can set its height from its measured width by a width-to-height ratio. It has an
 * NPViewExtension tied to it, which reads its attributes after the ratio is read.
 */
package cn.prirenia.uikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import cn.prirenia.uikit.R;

public class NPImageView extends AppCompatImageView {

    private float mWhAspectRatio = 0.0f;
    private final NPViewExtension mViewExtension = new NPViewExtension(this);

    public NPImageView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public NPImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public NPImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        //读取宽高比
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NPImageView, defStyle, 0);
        if (ta.hasValue(R.styleable.NPImageView_np_wh_aspect_ratio)) {
            mWhAspectRatio = ta.getFloat(R.styleable.NPImageView_np_wh_aspect_ratio, 0.0f);
        }
        ta.recycle();
        //初始化
        mViewExtension.onInit(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // ImageView measures normally first and only the final size is overridden. Example: width
        // 360 and ratio 0.75 give h = 480.
        if (this.mWhAspectRatio > 0.0f) {
            int w = getMeasuredWidth();
            int h = (int) (w / mWhAspectRatio);
            setMeasuredDimension(w, h);
            // Records w and h as ImageView's max bounds, which its measure consults when
            // adjustViewBounds is on.
            setMaxWidth(w);
            setMaxHeight(h);
        }
    }

    public NPViewExtension getViewExtension() {
        return mViewExtension;
    }
}
