package cn.prirenia.uikit.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * None of these builders set fillAfter, so by default a view returns to its original state when
 * the animation ends.
 */
public class AnimUtils {

    /**
     * 大小增减动画
     *
     * @param duration    持续时间
     * @param scale       最终比例
     * @param fromScale   初始比例
     * @param startOffset 开始时间偏移量
     * @return ScaleAnimation
     */
    public static ScaleAnimation scaleAnim(long duration,
                                           float fromScale,
                                           float scale,
                                           long startOffset) {
        // Scales both axes by the same factors around the view's center (0.5 of its own size).
        ScaleAnimation scaleAnim = new ScaleAnimation(
                fromScale, scale, fromScale,
                scale, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        // The offset delays the start. The duration does not include it.
        scaleAnim.setStartOffset(startOffset);
        scaleAnim.setInterpolator(new DecelerateInterpolator());
        scaleAnim.setDuration(duration);
        return scaleAnim;
    }

    /**
     * 旋转动画
     *
     * @param duration 动画持续时间
     * @param fromRota 开始角度
     * @param toRota   结束角度
     * @return 旋转动画
     */
    public static RotateAnimation rotateAnim(long duration,
                                             int fromRota,
                                             float toRota) {
        // fromRota is widened to float. The pivot is the view's center. No interpolator is set, so
        // Animation's default applies.
        RotateAnimation rotateAnimation = new RotateAnimation(fromRota, toRota,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(duration);
        return rotateAnimation;
    }

    /**
     * 移动动画
     *
     * @param duration    持续时间
     * @param fromXDelta  开始X
     * @param toXDelta    结束X
     * @param fromYDelta  开始Y
     * @param toYDelta    结束Y
     * @param startOffset 开始时间偏移
     * @return TranslateAnimation
     */
    public static TranslateAnimation translationAnim(long duration,
                                                     float fromXDelta,
                                                     float toXDelta,
                                                     float fromYDelta,
                                                     float toYDelta,
                                                     long startOffset) {
        // This constructor takes absolute pixel deltas from the view's layout position, not
        // fractions of its size.
        TranslateAnimation translateAnim = new TranslateAnimation(
                fromXDelta, toXDelta, fromYDelta, toYDelta);
        translateAnim.setDuration(duration);
        translateAnim.setInterpolator(new DecelerateInterpolator());
        translateAnim.setStartOffset(startOffset);
        return translateAnim;
    }

    /**
     * Y方向移动
     *
     * @param duration 持续时间
     * @param fromYDelta  开始Y
     * @param toYDelta    结束Y
     * @return TranslateAnimation
     */
    public static TranslateAnimation translateY(long duration, float fromYDelta, float toYDelta) {
        // Moves only vertically, with no start offset.
        return translationAnim(duration, 0, 0, fromYDelta, toYDelta, 0);
    }

    /**
     * 透明度变化动画
     *
     * @param fromAlpha   初始透明度
     * @param toAlpha     结束透明度
     * @param duration    持续时间
     * @param startOffset 开始时间偏移量
     * @return AlphaAnimation
     */
    public static AlphaAnimation alphaAnim(float fromAlpha, float toAlpha,
                                           long duration, long startOffset) {
        // 0 is fully transparent and 1 is opaque. No interpolator is set.
        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setStartOffset(startOffset);
        return alphaAnimation;
    }

}
