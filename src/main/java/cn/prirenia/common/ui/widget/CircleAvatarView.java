/*
 * Circular avatar image with a small mark icon layered on it, both inflated from one layout. XML
 * attributes set the avatar border and can fix the mark's size. Otherwise onMeasure sizes the mark
 * as a fraction of the incoming measure size. setAvatar loads a path through Glider with a
 * placeholder, and at runtime the mark stays hidden until setMarkEnable(true).
 */
package cn.prirenia.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.prirenia.common.R;
import cn.prirenia.common.libs.glide.Glider;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.widget.CircleImageView;

public class CircleAvatarView extends FrameLayout {
    protected CircleImageView mCircleImageView;
    protected CircleImageView mMarkIV;
    /**
     * Fraction of the spec size used for any mark side whose fixed size is 0. It is read on each
     * measure pass, so setMarkScale takes effect at the next pass.
     */
    protected float markScale = 0.3f;
    /**
     * A value of 0 means no fixed size was set, so that side falls back to markScale.
     */
    protected int mMarkIconWidth = 0;
    protected int mMarkIconHeight = 0;

    public CircleAvatarView(@NonNull Context context) {
        super(context);
        init(context, null, 0);
    }

    public CircleAvatarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CircleAvatarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        inflate(context, R.layout.common_circle_avatar_view, this);
        mCircleImageView = findViewById(R.id.comm_avatar_circle_iv);
        mMarkIV = findViewById(R.id.comm_avatar_iv_mark);
        // The mark stays visible in the layout editor so it can be previewed there.
        if (!isInEditMode()) {
            mMarkIV.setVisibility(GONE);
        }

        if(attrs != null){
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleAvatarView, defStyleAttr, 0);

            if(array.hasValue(R.styleable.CircleAvatarView_avatar_border_color)){
                mCircleImageView.setBorderColor(array.getColor(R.styleable.CircleAvatarView_avatar_border_color, Color.WHITE));
            }
            if(array.hasValue(R.styleable.CircleAvatarView_avatar_border_width)){
                mCircleImageView.setBorderWidth(array.getDimensionPixelSize(R.styleable.CircleAvatarView_avatar_border_width, 0));
            }
            if(array.hasValue(R.styleable.CircleAvatarView_avatar_mark_icon_width)){
                mMarkIconWidth = array.getDimensionPixelSize(R.styleable.CircleAvatarView_avatar_mark_icon_width, 0);
            }
            if(array.hasValue(R.styleable.CircleAvatarView_avatar_mark_icon_height)){
                mMarkIconHeight = array.getDimensionPixelSize(R.styleable.CircleAvatarView_avatar_mark_icon_height, 0);
            }

            // Returns the TypedArray for reuse, so it must not be read after this point.
            array.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec sizes are used whatever the measure mode. For example, a 100px width with the
        // default scale gives (int)(100 * 0.3) = 30px for the mark.
        int innerWidth = MeasureSpec.getSize(widthMeasureSpec);
        int innerHeight = MeasureSpec.getSize(heightMeasureSpec);

        // 更新mark标识的尺寸
        LayoutParams layoutParams = (LayoutParams) mMarkIV.getLayoutParams();
        if(layoutParams != null){
            if(mMarkIconWidth != 0){
                layoutParams.width = mMarkIconWidth;
            }else{
                layoutParams.width = (int) (innerWidth * markScale);
            }
            if(mMarkIconHeight != 0){
                layoutParams.height = mMarkIconHeight;
            }else {
                layoutParams.height = (int) (innerHeight * markScale);
            }
            // The mark's size is set before super.onMeasure, so the children are measured with the
            // new size in the same pass.
            mMarkIV.setLayoutParams(layoutParams);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAvatar(String avatarPath){
        // Blank paths show the placeholder drawable directly and skip the image loader.
        if(StringUtils.isBlank(avatarPath)){
            mCircleImageView.setImageResource(R.drawable.common_plh_ic_avatar);
        }else{
            Glider.setImage(mCircleImageView, avatarPath, R.drawable.common_plh_ic_avatar);
        }
    }

    public void setMarkScale(float scale){
        markScale = scale;
    }

    public void setMarkEnable(boolean enable){
        if(enable){
            mMarkIV.setVisibility(VISIBLE);
        }else {
            mMarkIV.setVisibility(GONE);
        }
    }

    public void setMarkImageRes(int imageRes){
        mMarkIV.setImageResource(imageRes);
    }
}
