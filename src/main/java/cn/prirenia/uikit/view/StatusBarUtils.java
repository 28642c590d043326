/*
 * Controls the status bar's colour, transparency, icon style and visibility for an activity across
 * platform levels. From Lollipop on, it sets window flags and the status bar colour directly. On
 * KitKat the bar is made translucent instead, and a StatusBarBackgroundView of status bar height
 * is placed at the top of the decor view, found again later by a fixed generated id. The last
 * transparency choice is kept in a static field shared by every activity.
 */
package cn.prirenia.uikit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.prirenia.uikit.R;
import cn.prirenia.uikit.utils.AttributeUtils;

@SuppressWarnings("APIBeyondCheck")
public class StatusBarUtils {
    /**
     * Generated once when the class loads, so every activity looks up its background view with the
     * same id.
     */
    public static final int VIEW_ID_STATUS_BAR_BACKGROUND = View.generateViewId();

    // 缓存状态栏高度
    private static int statusBarHeight = -1;
    /**
     * Caches the system status_bar_height dimension in the static field after the first successful
     * lookup. When the dimension is missing, the field stays -1, so -1 is returned and the lookup
     * is repeated on the next call.
     */
    public static int getStatusBarHeight(Context context) {
        // 已有缓存值，直接返回
        if (statusBarHeight != -1) {
            return statusBarHeight;
        }

        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            // 缓存结果
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }

        return statusBarHeight;
    }

    public static boolean hasStatusBarBackgroundView(final Activity activity) {
        return getStatusBarBackgroundView(activity) != null;
    }

    /**
     * Returns null when no background view has been added to this activity's decor view.
     */
    static StatusBarBackgroundView getStatusBarBackgroundView(final Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        return decorView.findViewById(VIEW_ID_STATUS_BAR_BACKGROUND);
    }

    /**
     * Creates the background view on first use, full width and status bar height, pinned to the
     * top of the decor view, which is cast to a ViewGroup. Later calls return that same view, so
     * it is added at most once.
     */
    static StatusBarBackgroundView ensureStatusBackgroundView(final Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        StatusBarBackgroundView view = decorView.findViewById(VIEW_ID_STATUS_BAR_BACKGROUND);
        if (view == null) {
            ViewGroup decor = (ViewGroup)decorView;
            view = new StatusBarBackgroundView(decorView.getContext());
            view.setId(VIEW_ID_STATUS_BAR_BACKGROUND);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight(decorView.getContext()));
            lp.gravity = Gravity.TOP;
            view.setLayoutParams(lp);
            decor.addView(view);
        }
        return view;
    }

    public static void removeStatusBarBackgroundView(final Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        View view = decorView.findViewById(VIEW_ID_STATUS_BAR_BACKGROUND);
        // Does nothing if no background view was added.
        if (view != null) {
            ViewGroup decor = (ViewGroup)decorView;
            decor.removeView(view);
        }
    }

    private static boolean transparent = false;

    public static void setStatusBarTransparent(final Activity activity, boolean transparent) {
        Window window = activity.getWindow();
        // This early return also skips recording the choice, so isTransparent keeps its old value
        // when the activity has no window.
        if(window == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(transparent) {
                // Transparent mode lays content out behind the status bar and clears the bar
                // colour; the opaque path resets all system UI flags and restores the theme's
                // colorPrimaryDark.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
            else {
                // Resetting to 0 also drops any light status bar flag set by setStatusBarStyle.
                window.getDecorView().setSystemUiVisibility(0);
                window.setStatusBarColor(AttributeUtils.fetchAttributeColor(window.getContext(), R.attr.colorPrimaryDark));
            }
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat, an existing background view carries the colour: it is shown and
            // recoloured at once. Only when there is no such view is the translucent window flag
            // toggled.
            StatusBarBackgroundView view = getStatusBarBackgroundView(activity);
            if(view != null) {
                view.setHidden(false, false);
                if(transparent) {
                    view.setBackgroundColor(Color.TRANSPARENT, false);
                }
                else {
                    view.setBackgroundColor(AttributeUtils.fetchAttributeColor(window.getContext(), R.attr.colorPrimaryDark), false);
                }
            }
            else {
                if(transparent) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
                else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            }
        }

        // Recorded at every platform level, even below KitKat where nothing above changes.
        StatusBarUtils.transparent = transparent;
    }

    public static boolean isTransparent() {
        return transparent;
    }

    /**
     * Below KitKat this does nothing.
     */
    public static void setStatusBarColor(final Activity activity, int color, boolean animated) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Drawing system bar backgrounds must be on, and translucency off, for
            // setStatusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if(animated) {
                int st = window.getStatusBarColor();
                // Animates from the current bar colour to the target over 200 ms, with
                // ArgbEvaluator blending each channel; from black to white, for example, the
                // midpoint is roughly mid grey.
                ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), st, color);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        window.setStatusBarColor((int)animator.getAnimatedValue());
                    }
                });
                animator.setDuration(200);
                animator.start();
            }
            else {
                window.setStatusBarColor(color);
            }
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat the bar is made translucent so the background view behind it shows
            // through, and that view fades or jumps to the new colour.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            StatusBarBackgroundView view = StatusBarUtils.ensureStatusBackgroundView(activity);
            view.setBackgroundColor(color, animated);
        }
    }

    public static void setStatusBarStyle(final Activity activity, boolean light) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 23) {
            // The light flag, available from API 23, gives dark status bar icons. It replaces all
            // other system UI flags, so it also clears the layout flags set by
            // setStatusBarTransparent.
            window.getDecorView().setSystemUiVisibility(light ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0);
        }
    }

    public static void setStatusBarHidden(Activity activity, boolean hidden) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 19) {
            if(hidden) {
                // FLAG_FORCE_NOT_FULLSCREEN would override FLAG_FULLSCREEN, so it is cleared
                // before fullscreen is added, and set again when the bar is shown.
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                window.getDecorView().setSystemUiVisibility(0);
            }
        }
        // Only on API 19 is the background view hidden or shown along with the bar, and without
        // animation.
        if (Build.VERSION.SDK_INT == 19) {
            StatusBarBackgroundView view = getStatusBarBackgroundView(activity);
            if(view != null) {
                view.setHidden(hidden, false);
            }
        }
    }

    /**
     * Plain view painted behind the translucent KitKat status bar; it can slide off the top and
     * fade between colours, each over ANIM_DUR milliseconds.
     */
    static class StatusBarBackgroundView extends View {

        public final static int ANIM_DUR = 200;

        boolean mHidden = false;

        public StatusBarBackgroundView(Context context) {
            super(context);
        }

        public void setHidden(boolean hidden, boolean animated) {
            // Repeated calls with the same state do nothing, so animations are not restarted.
            if(mHidden == hidden)
                return;
            mHidden = hidden;

            if(hidden) {
                if(animated) {
                    // Slides up by its own height and becomes GONE only when the animation ends,
                    // so it stays visible while it moves.
                    animateToOffsetY(-getHeight(), new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            setVisibility(GONE);
                        }
                    });
                } else {
                    setY(-getHeight());
                    setVisibility(GONE);
                }
            }
            else {
                // Made visible before moving back so that the slide down can be seen.
                setVisibility(VISIBLE);
                if(animated) {
                    animateToOffsetY(0, null);
                } else {
                    // 已经是0，则不设置就可以避免view通知更新
                    if (getY() != 0) {
                        setY(0);
                    }
                }
            }
        }

        public void setBackgroundColor(int color, boolean animated) {
            if(!animated) {
                super.setBackgroundColor(color);
            }
            else {
                animateBackgroundColor(color);
            }
        }

        /**
         * Fades only from a ColorDrawable background, whose colour gives the starting point; any
         * other or missing background jumps straight to the target colour.
         */
        public void animateBackgroundColor(int targetColor) {
            Drawable drawable = getBackground();
            if(drawable != null && drawable instanceof ColorDrawable) {
                int curColor = ((ColorDrawable)drawable).getColor();
                ValueAnimator anim = ValueAnimator.ofObject(new ArgbEvaluator(), curColor, targetColor);
                anim.setDuration(ANIM_DUR);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Uses the one-argument View method, so each frame sets the colour without
                        // starting a new animation.
                        StatusBarBackgroundView.this.setBackgroundColor((Integer) animation.getAnimatedValue());
                    }
                });
                anim.start();
            }
            else {
                setBackgroundColor(targetColor);
            }
        }

        public void animateToOffsetY(int offsetY, Animator.AnimatorListener animatorListener) {
            // With a single value given, the animation runs from the current y to offsetY.
            ObjectAnimator anim = ObjectAnimator.ofFloat(this, "y", new float[]{offsetY});
            anim.setDuration(ANIM_DUR);
            // The start delay equals the duration, so the move begins 200 ms after the call and
            // finishes at 400 ms.
            anim.setStartDelay(ANIM_DUR);
            if(animatorListener != null)
                anim.addListener(animatorListener);
            anim.start();
        }
    }

}
