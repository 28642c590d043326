/*
 * Extends Toolbar to draw its own centered title and subtitle, a start-aligned row holding a back
 * button and a left button, and an end-aligned row holding a right button or custom views, unless
 * system style is chosen, in which case title calls go to Toolbar itself. Each setter stores its
 * value first. It then calls an enable method that builds, attaches, detaches or drops the
 * matching view depending on whether any text or drawable remains, and finally pushes the value to
 * the view if one exists. Center text views read the stored appearance, size and color when built,
 * and buttons read their stored color lists, so values set early still apply. Construction feeds
 * XML attributes through these same setters, and show and hide toggle visibility with a short
 * animation.
 */
package cn.prirenia.uikit.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import cn.prirenia.uikit.R;
import cn.prirenia.uikit.utils.AttributeUtils;
import cn.prirenia.uikit.view.StatusBarUtils;

/**
 * Built child views live in fields; when a disable path removes a view from its container it also
 * clears the field, so the next enable builds a fresh view from the stored values.
 */
public class NavigationBar extends Toolbar {

    /**
     * Size in sp for every button built by newActionButton, since setTextSize(float) treats its
     * argument as sp.
     */
    private static final int DEFAULT_ACTION_TEXT_SIZE = 17;

    /**
     * Shared by show and hide, which both lock this instance; it flips at the start of each call,
     * before any animation ends, so a quick hide then show leaves the bar visible.
     */
    private boolean mHidden = false;
    /**
     * Minimum height without the status bar, kept so setFillStatusBar can add and remove the
     * status bar height without accumulating it.
     */
    private int mDefaultMinHeight = 0;

    /**
     * Java runs explicit field initializers like this one after Toolbar's constructor returns, so
     * a value stored here by an overridden setter that the superclass constructor calls is cleared
     * again; initWithAttrs then sets the title anew from the attributes.
     */
    private CharSequence mCenterTitle = null;
    private CharSequence mCenterSubtitle;
    /**
     * Style resource id, 0 meaning none; read only when a new title view is built.
     */
    private int mTitleTextAppearance;
    /**
     * Center title size in sp, 0 meaning a new title view keeps the size from its appearance.
     */
    private int mCenterTitleTextSize = 0;
    private int mSubtitleTextAppearance;
    private int mCenterSubtitleTextSize = 0;

    private CharSequence mBackButtonTitle;
    private Drawable mBackButtonDrawable;
    private ColorStateList mBackButtonTextColors = null;

    private int mBackButtonDrawablePadding = 0;

    private CharSequence mLeftButtonTitle;
    private Drawable mLeftButtonDrawable;
    private ColorStateList mLeftButtonTextColors = null;

    private CharSequence mRightButtonTitle;
    private Drawable mRightButtonDrawable;
    private ColorStateList mRightButtonTextColors = null;

    /**
     * When true, title and subtitle calls go to Toolbar's own views and the should-enable checks
     * refuse every button; it is read at each call, so changing it does not by itself remove views
     * already built, but the next setter for a button then removes that button.
     */
    private boolean mUseSystemStyle = false;

    private AppCompatTextView mTitleTextView;
    private AppCompatTextView mSubtitleTextView;

    private AppCompatButton mBackButton;
    private AppCompatButton mLeftButton;
    /**
     * Created first in initWithAttrs because the back and left button paths add to it without a
     * null check.
     */
    private ActionLayout mLeftActionLayout;
    /**
     * Built lazily by the right-side paths and removed as a whole when the right button is
     * disabled.
     */
    private ActionLayout mRightActionLayout;
    private AppCompatButton mRightButton;

    private LinearLayout mTitleLayout;

    /**
     * setFillStatusBar returns early when this already matches, so the status bar height is never
     * added twice.
     */
    private boolean mFillStatusBar = false;
    /**
     * ARGB color read from XML, 0 meaning unset, so a fully transparent color given in XML is
     * treated as unset.
     */
    private int mTitleTextColor = 0;
    private int mSubtitleTextColor = 0;
    /**
     * Kept apart from the button so a back button built later starts with the right visibility
     * through applyCanBack.
     */
    private boolean mCanBack = true;

    public NavigationBar(Context context) {
        super(context);
        initWithAttrs(null, 0);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithAttrs(attrs, 0);
    }

    public NavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWithAttrs(attrs, defStyleAttr);
    }

    /**
     * Runs in a fixed order: left row, colors and sizes, titles, button attributes, background,
     * then the captured minimum height. Sizes and colors come before the title so a title view
     * built by setCenterTitle picks them up when it is created.
     */
    private void initWithAttrs(AttributeSet attrs, int defStyleAttr) {
        enableLeftActionLayout(true);
        setPopupTheme(R.style.ASNavigationBarPopupTheme);
        // Resolved up front but used only when the XML gives no background, so an explicit
        // background attribute wins.
        int defaultBackgroundColor = AttributeUtils.fetchAttributeColor(getContext(), R.attr.colorPrimary);
        boolean hasBackground = false;
        if (attrs != null) {
            // With defStyleRes 0, only the default style attribute and the theme supply values not
            // set in XML.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.NavigationBar,
                    defStyleAttr, 0);
            mUseSystemStyle = typedArray.getBoolean(R.styleable.NavigationBar_useSystemStyle,
                    mUseSystemStyle);
            hasBackground = typedArray.hasValue(R.styleable.NavigationBar_android_background);
            mTitleTextAppearance = typedArray.getResourceId(R.styleable.NavigationBar_titleTextAppearance, 0);
            mSubtitleTextAppearance = typedArray.getResourceId(R.styleable.NavigationBar_subtitleTextAppearance, 0);
            mTitleTextColor = typedArray.getColor(R.styleable.NavigationBar_titleTextColor, 0);
            mSubtitleTextColor = typedArray.getColor(R.styleable.NavigationBar_subtitleTextColor, 0);
            // Toolbar's constructor has already made the center title view when a title is given,
            // so only a color that is set is passed on; 0 would make that title transparent.
            // Views made later take mTitleTextColor and mSubtitleTextColor when created.
            if (mTitleTextColor != 0) {
                setTitleTextColor(mTitleTextColor);
            }
            if (mSubtitleTextColor != 0) {
                setSubtitleTextColor(mSubtitleTextColor);
            }
            // getDimensionPixelSize returns pixels while the size setters expect sp, so the value
            // goes through px2sp; 54 px at a scaled density of 3.0 becomes 18 sp. Sizes of 0 or
            // less are skipped.
            if (typedArray.hasValue(R.styleable.NavigationBar_titleTextSize)) {
                int centerTitleTextSize = typedArray.getDimensionPixelSize(R.styleable.NavigationBar_titleTextSize, 0);
                if (centerTitleTextSize > 0) {
                    setCenterTitleTextSize(px2sp(centerTitleTextSize));
                }
            }
            if (typedArray.hasValue(R.styleable.NavigationBar_subtitleTextSize)) {
                int centerSubtitleTextSize = typedArray.getDimensionPixelSize(R.styleable.NavigationBar_subtitleTextSize, 0);
                if (centerSubtitleTextSize > 0) {
                    setCenterSubtitleTextSize(px2sp(centerSubtitleTextSize));
                }
            }

            // Both attributes feed the same setter; when both are present, the title attribute
            // runs second and wins.
            if (typedArray.hasValue(R.styleable.NavigationBar_centerTitle)) {
                setCenterTitle(typedArray.getText(R.styleable.NavigationBar_centerTitle));
            }
            if (typedArray.hasValue(R.styleable.NavigationBar_title)) {
                setCenterTitle(typedArray.getText(R.styleable.NavigationBar_title));
            }

            // Button attributes are read only for the custom style; under system style they are
            // ignored, as the should-enable checks would refuse them anyway.
            if (!mUseSystemStyle) {

                // getIndexCount and getIndex visit only attributes that have values, so unset ones
                // trigger no setter and build no view.
                int indexCount = typedArray.getIndexCount();
                for (int i = 0; i < indexCount; i++) {
                    int attr = typedArray.getIndex(i);
                    if (attr == R.styleable.NavigationBar_backButtonTitle) {
                        setBackButtonTitle(typedArray.getText(attr));
                    } else if (attr == R.styleable.NavigationBar_backButtonDrawable) {
                        setBackButtonDrawable(typedArray.getDrawable(attr));
                    } else if (attr == R.styleable.NavigationBar_backButtonTextColor) {
                        setBackButtonTextColors(typedArray.getColorStateList(attr));
                    } else if (attr == R.styleable.NavigationBar_menu) {
                        // A resource id of 0 is skipped; inflateMenu fills Toolbar's own menu, not
                        // the custom rows.
                        int menuRes = typedArray.getResourceId(attr, 0);
                        if (menuRes != 0) {
                            inflateMenu(menuRes);
                        }
                    } else if (attr == R.styleable.NavigationBar_rightButtonTitle) {
                        setRightButtonTitle(typedArray.getText(attr));
                    } else if (attr == R.styleable.NavigationBar_rightButtonDrawable) {
                        setRightButtonDrawable(typedArray.getDrawable(attr));
                    } else if (attr == R.styleable.NavigationBar_rightButtonTextColor) {
                        setRightButtonTextColors(typedArray.getColorStateList(attr));
                    } else if (attr == R.styleable.NavigationBar_leftButtonTitle) {
                        setLeftButtonTitle(typedArray.getText(attr));
                    } else if (attr == R.styleable.NavigationBar_leftButtonDrawable) {
                        setLeftButtonDrawable(typedArray.getDrawable(attr));
                    } else if (attr == R.styleable.NavigationBar_leftButtonTextColor) {
                        setLeftButtonTextColors(typedArray.getColorStateList(attr));
                    }
                }
            }
            // Recycled once all reads are done; nothing below reads the array.
            typedArray.recycle();
        }
        if (!hasBackground) {
            setBackgroundColor(defaultBackgroundColor);
        }
        // Read after the attributes are applied and before any setFillStatusBar call, so it
        // excludes the status bar.
        mDefaultMinHeight = getMinimumHeight();
        // White matches the default white text of action buttons; if no overflow icon is set this
        // does nothing.
        setOverFlowIconColor(Color.WHITE);
    }

    public void setUseSystemStyle(boolean useSystemStyle) {
        mUseSystemStyle = useSystemStyle;
    }

    public boolean isHidden() {
        return mHidden;
    }

    /**
     * Makes the bar visible at once and, when animated, runs the animator from minus the current
     * height to 0; calling it while already shown does nothing.
     */
    public synchronized void show(boolean animated) {
        if (!mHidden) {
            return;
        }
        mHidden = false;
        setVisibility(VISIBLE);
        if (animated) {
            animateWithOffset(-getHeight(), 0, null);
        }
    }

    /**
     * Marks the bar hidden immediately; without animation it goes GONE now, with animation only
     * when the animator ends.
     */
    public synchronized void hide(boolean animated) {
        if (mHidden) {
            return;
        }
        mHidden = true;
        if (animated) {
            animateWithOffset(0, -getHeight(), new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Checked again at the end because show may have run during the 200 ms
                    // animation, in which case the bar stays visible.
                    if (mHidden) {
                        setVisibility(GONE);
                    }
                }
            });
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Builds and starts a fresh 200 ms float animator over the given range; the listener, when
     * given, is added before start so its end callback is not missed.
     */
    private void animateWithOffset(float start, float end, Animator.AnimatorListener animatorListener) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        if (animatorListener != null) {
            valueAnimator.addListener(animatorListener);
        }
        valueAnimator.start();
    }

    /**
     * Builds the vertical container on first use with centered gravity so it sits in the middle of
     * the bar; a container that was detached is re-added with default layout params instead of the
     * centered ones.
     */
    private void ensureCenterView() {
        if (mTitleLayout == null) {
            mTitleLayout = new LinearLayout(getContext());
            mTitleLayout.setOrientation(LinearLayout.VERTICAL);
            mTitleLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            LayoutParams layoutParams = generateDefaultLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
            addView(mTitleLayout, layoutParams);
        } else if (mTitleLayout.getParent() == null) {
            addView(mTitleLayout);
        }
    }

    /**
     * Applies the appearance first, then the explicit size, then the explicit color, so explicit
     * values override what the appearance sets.
     */
    private AppCompatTextView newTitleTextView() {
        AppCompatTextView textView = new AppCompatTextView(getContext());
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine(true);
        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER_HORIZONTAL);

        if (mTitleTextAppearance != 0) {
            textView.setTextAppearance(getContext(), mTitleTextAppearance);
        }

        if (mCenterTitleTextSize != 0) {
            textView.setTextSize(mCenterTitleTextSize);
        }

        if (mTitleTextColor != 0) {
            textView.setTextColor(mTitleTextColor);
        }

        return textView;
    }

    /**
     * Starts from light gray so the subtitle reads apart from the title, then lets an appearance
     * and an explicit color override that gray in turn.
     */
    private AppCompatTextView newSubtitleTextView() {
        AppCompatTextView subtitleTextView = new AppCompatTextView(getContext());
        subtitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleTextView.setSingleLine(true);
        subtitleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        subtitleTextView.setTextColor(Color.LTGRAY);

        if (mSubtitleTextAppearance != 0) {
            subtitleTextView.setTextAppearance(getContext(), mSubtitleTextAppearance);
        }

        if (mCenterSubtitleTextSize > 0) {
            subtitleTextView.setTextSize(mCenterSubtitleTextSize);
        }

        if (mSubtitleTextColor != 0) {
            subtitleTextView.setTextColor(mSubtitleTextColor);
        }

        return subtitleTextView;
    }

    /**
     * Disabling removes the view and drops the field, so the next enable builds a new view that
     * reads the current appearance, size and color; a view whose parent is not the container is
     * left as is.
     */
    private void enableCenterTitleTextView(boolean enable) {
        if (enable) {
            ensureCenterView();
            if (mTitleTextView == null) {
                mTitleTextView = newTitleTextView();
            }
            if (mTitleTextView.getParent() == null) {
                // Wrap-content keeps the title as wide as its text, centered by the container's
                // horizontal gravity.
                mTitleLayout.addView(mTitleTextView,
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
            }
        } else if (mTitleTextView != null) {
            ViewParent parent = mTitleTextView.getParent();
            if (parent == mTitleLayout) {
                mTitleLayout.removeView(mTitleTextView);
                mTitleTextView = null;
            }
        }
    }

    public CharSequence getCenterTitle() {
        return mCenterTitle;
    }

    public void setCenterTitle(@StringRes int textRes) {
        setCenterTitle(getContext().getText(textRes));
    }

    /**
     * The same reference returns early, while equal but distinct text still goes through. Empty or
     * null text removes the title view, yet the stored value keeps that text for getCenterTitle.
     */
    public void setCenterTitle(CharSequence textValue) {
        if (mCenterTitle == textValue) {
            return;
        }
        mCenterTitle = textValue;
        enableCenterTitleTextView(!TextUtils.isEmpty(textValue));
        if (mTitleTextView != null) {
            mTitleTextView.setText(mCenterTitle);
        }
    }

    /**
     * Stored even when no view exists so a later title view uses it; values of 0 or less are
     * stored but not pushed to an existing view.
     */
    public void setCenterTitleTextSize(int textSize) {
        if (mCenterTitleTextSize == textSize) {
            return;
        }
        mCenterTitleTextSize = textSize;
        if (mTitleTextView != null && textSize > 0) {
            mTitleTextView.setTextSize(textSize);
        }
    }

    /**
     * Mirrors enableCenterTitleTextView; the subtitle is added after the title when both exist, so
     * it sits below it in the vertical container.
     */
    private void enableSubtitleTextView(boolean enable) {
        if (enable) {
            ensureCenterView();
            if (mSubtitleTextView == null) {
                mSubtitleTextView = newSubtitleTextView();
            }
            if (mSubtitleTextView.getParent() == null) {
                mTitleLayout.addView(mSubtitleTextView);
            }
        } else if (mSubtitleTextView != null) {
            ViewParent parent = mSubtitleTextView.getParent();
            if (parent == mTitleLayout) {
                mTitleLayout.removeView(mSubtitleTextView);
                mSubtitleTextView = null;
            }
        }
    }

    public CharSequence getCenterSubtitle() {
        return mCenterSubtitle;
    }

    public void setCenterSubtitle(int subtitleId) {
        setCenterSubtitle(getResources().getText(subtitleId));
    }

    /**
     * Follows the same reference check and empty-text removal as setCenterTitle.
     */
    public void setCenterSubtitle(CharSequence subtitleText) {
        if (mCenterSubtitle == subtitleText) {
            return;
        }
        mCenterSubtitle = subtitleText;
        enableSubtitleTextView(!TextUtils.isEmpty(subtitleText));
        if (mSubtitleTextView != null) {
            mSubtitleTextView.setText(mCenterSubtitle);
            mSubtitleTextView.requestLayout();
            mSubtitleTextView.invalidate();
        }
    }

    /**
     * New subtitle views apply this size only when it is greater than 0.
     */
    public void setCenterSubtitleTextSize(int textSize) {
        if (mCenterSubtitleTextSize == textSize) {
            return;
        }
        mCenterSubtitleTextSize = textSize;
        if (mSubtitleTextView != null && textSize > 0) {
            mSubtitleTextView.setTextSize(textSize);
        }
    }

    /**
     * The row is anchored at the start edge and centered vertically; the disable branch removes
     * only a row this bar actually holds.
     */
    private void enableLeftActionLayout(boolean enable) {
        if (enable) {
            if (mLeftActionLayout == null) {
                mLeftActionLayout = new ActionLayout(getContext());
                Toolbar.LayoutParams lp = generateDefaultLayoutParams();
                lp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                addView(mLeftActionLayout, lp);
            }
        } else if (mLeftActionLayout != null && mLeftActionLayout.getParent() == this) {
            removeView(mLeftActionLayout);
            mLeftActionLayout = null;
        }
    }

    /**
     * Right-to-left direction makes the row lay out its children from the end edge, so the first
     * child sits nearest the right side and later ones extend toward the center. The 16 dp right
     * margin is 44 px at density 2.75.
     */
    private void enableRightActionLayout(boolean enable) {
        if (enable) {
            if (mRightActionLayout == null) {
                mRightActionLayout = new ActionLayout(getContext());
                mRightActionLayout.setLayoutDirection(LAYOUT_DIRECTION_RTL);
                Toolbar.LayoutParams lp = generateDefaultLayoutParams();
                lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                lp.rightMargin = dp2px(16);
                addView(mRightActionLayout, lp);
            }
        } else if (mRightActionLayout != null && mRightActionLayout.getParent() == this) {
            removeView(mRightActionLayout);
            mRightActionLayout = null;
        }
    }

    /**
     * Public so callers can build buttons styled like the built-in ones for addLeftButton or
     * addRightButton. Background, minimum sizes and padding are cleared so the button wraps only
     * its text and drawable; both min-width and min-height setter pairs are called because
     * TextView and View each keep their own minimum.
     */
    public AppCompatButton newActionButton() {
        AppCompatButton button = new AppCompatButton(getContext());
        button.setBackgroundDrawable(null);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setMinHeight(0);
        button.setMinimumHeight(0);
        button.setPadding(0, 0, 0, 0);
        button.setSingleLine();
        button.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        button.setAllCaps(false);
        button.setTextColor(Color.WHITE);
        button.setTextSize(DEFAULT_ACTION_TEXT_SIZE);
        return button;
    }

    /**
     * Inserting at index 0 keeps the back button ahead of any left button already in the row.
     * applyCanBack runs on every enable, so the current back state holds whether the button is new
     * or reused.
     */
    private void enableBackButton(boolean enable) {
        if (enable) {
            if (mBackButton == null) {
                mBackButton = newActionButton();
                mBackButton.setCompoundDrawablePadding(mBackButtonDrawablePadding);

                // 15 dp on the left, top and bottom and half on the right; at density 3.0 that is
                // 45 px with 22 px on the right, the half rounded down by integer division.
                int padding = dp2px(15);
                mBackButton.setPadding(padding, padding, padding / 2, padding);

                if (!TextUtils.isEmpty(mBackButtonTitle)) {
                    mBackButton.setText(mBackButtonTitle);
                }
                if (mBackButtonTextColors != null) {
                    mBackButton.setTextColor(mBackButtonTextColors);
                }
                LinearLayoutCompat.LayoutParams layoutParams =
                        new LinearLayoutCompat.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                mLeftActionLayout.addView(mBackButton, 0, layoutParams);
            }
            applyCanBack();
        } else if (mBackButton != null) {
            ViewParent parent = mBackButton.getParent();
            if (parent == mLeftActionLayout) {
                mLeftActionLayout.removeView(mBackButton);
                mBackButton = null;
            }
        }
    }

    /**
     * True only for the custom style with a title or a drawable present; clearing both removes the
     * button.
     */
    private boolean shouldEnableBackButton() {
        return !mUseSystemStyle
                && (!TextUtils.isEmpty(mBackButtonTitle) || mBackButtonDrawable != null);
    }

    private void applyCanBack() {
        if (mBackButton != null) {
            // GONE rather than INVISIBLE, so a hidden back button frees its space in the row.
            mBackButton.setVisibility(mCanBack ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Stored even before a back button exists; the value is applied when the button is built.
     */
    public void setCanBack(boolean canBack) {
        mCanBack = canBack;
        applyCanBack();
    }

    public AppCompatButton getBackButton() {
        return mBackButton;
    }

    public CharSequence getBackButtonTitle() {
        return mBackButtonTitle;
    }

    public void setBackButtonTitle(CharSequence backButtonTitle) {
        if (mBackButtonTitle != backButtonTitle) {
            mBackButtonTitle = backButtonTitle;
            enableBackButton(shouldEnableBackButton());
            if (mBackButton != null) {
                mBackButton.setText(mBackButtonTitle);
            }
        }
    }

    /**
     * Returns null while no back button is built, even if a drawable is stored, such as under
     * system style.
     */
    public Drawable getBackButtonDrawable() {
        if (mBackButton == null) {
            return null;
        }
        return mBackButtonDrawable;
    }

    public void setBackButtonDrawable(@DrawableRes int backButtonDrawable) {
        if (backButtonDrawable != 0) {
            setBackButtonDrawable(ContextCompat.getDrawable(getContext(), backButtonDrawable));
        }
    }

    /**
     * Bounds are set before setCompoundDrawables because that method draws with the drawable's
     * current bounds; a null drawable clears the left compound drawable.
     */
    public void setBackButtonDrawable(Drawable backButtonDrawable) {
        if (mBackButtonDrawable != backButtonDrawable) {
            mBackButtonDrawable = backButtonDrawable;
            enableBackButton(shouldEnableBackButton());
            if (mBackButton != null) {
                if (mBackButtonDrawable != null) {
                    configDrawableBounds(mBackButtonDrawable);
                }
                mBackButton.setCompoundDrawables(mBackButtonDrawable, null, null, null);
            }
        }
    }

    /**
     * A null list is stored but leaves the current button's color unchanged.
     */
    public void setBackButtonTextColors(ColorStateList colorStateList) {
        if (mBackButtonTextColors != colorStateList) {
            mBackButtonTextColors = colorStateList;
            if (mBackButton != null && colorStateList != null) {
                mBackButton.setTextColor(colorStateList);
            }
        }
    }

    /**
     * Applies only to an existing button and is not stored, so a rebuilt button returns to 17 sp.
     */
    public void setBackButtonTextSize(float textSizeSp) {
        if (mBackButton != null) {
            mBackButton.setTextSize(textSizeSp);
        }
    }

    /**
     * Attaches to the current button only; if the button is removed and built again, the new one
     * has no listener until this is called again.
     */
    public void setOnBackClickListener(OnClickListener onBackClickListener) {
        if (mBackButton != null) {
            mBackButton.setOnClickListener(onBackClickListener);
        }
    }

    /**
     * Unlike the back button, the left button is appended, so it follows the back button in the
     * row.
     */
    private void enableLeftButton(boolean enable) {
        if (enable) {
            if (mLeftButton == null) {
                mLeftButton = newActionButton();
                if (mLeftButtonTextColors != null) {
                    mLeftButton.setTextColor(mLeftButtonTextColors);
                }
                addLeftButton(mLeftButton);
            }
        } else if (mLeftButton != null) {
            ViewParent parent = mLeftButton.getParent();
            if (parent == mLeftActionLayout) {
                mLeftActionLayout.removeView(mLeftButton);
                mLeftButton = null;
            }
        }
    }

    private boolean shouldEnableLeftButton() {
        return !mUseSystemStyle &&
                (!TextUtils.isEmpty(mLeftButtonTitle) || mLeftButtonDrawable != null);
    }

    /**
     * ActionMenuView.LayoutParams extends LinearLayoutCompat.LayoutParams, so the row accepts
     * them; each call appends another view, and views added by callers are not tracked in any
     * field.
     */
    public void addLeftButton(AppCompatButton button) {
        LinearLayoutCompat.LayoutParams layoutParams =
                new ActionMenuView.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        mLeftActionLayout.addView(button, layoutParams);
    }

    public AppCompatButton getLeftButton() {
        return mLeftButton;
    }

    public CharSequence getLeftButtonTitle() {
        return mLeftButtonTitle;
    }

    /**
     * Text is pushed after enabling because a button built by enableLeftButton carries no text.
     */
    public void setLeftButtonTitle(CharSequence leftButtonTitle) {
        if (mLeftButtonTitle != leftButtonTitle) {
            mLeftButtonTitle = leftButtonTitle;
            enableLeftButton(shouldEnableLeftButton());
            if (mLeftButton != null) {
                mLeftButton.setText(leftButtonTitle);
            }
        }
    }

    public void setLeftButtonDrawable(Drawable leftButtonDrawable) {
        if (mLeftButtonDrawable != leftButtonDrawable) {
            mLeftButtonDrawable = leftButtonDrawable;
            enableLeftButton(shouldEnableLeftButton());
            if (mLeftButton != null) {
                if (leftButtonDrawable != null) {
                    configDrawableBounds(leftButtonDrawable);
                }
                mLeftButton.setCompoundDrawables(leftButtonDrawable, null, null, null);
            }
        }
    }

    /**
     * Resolves the color resource and applies it to the current button only; it is not stored, so
     * a rebuilt button reverts to the stored color list or white.
     */
    public void setLeftButtonTextColor(@ColorRes int textColor) {
        if (mLeftButton != null) {
            int color = getResources().getColor(textColor);
            mLeftButton.setTextColor(color);
        }
    }

    public void setLeftButtonTextColors(ColorStateList colorStateList) {
        if (mLeftButtonTextColors != colorStateList) {
            mLeftButtonTextColors = colorStateList;
            if (mLeftButton != null && colorStateList != null) {
                mLeftButton.setTextColor(colorStateList);
            }
        }
    }

    public void setLeftButtonTextSize(float textSizeSp) {
        if (mLeftButton != null) {
            mLeftButton.setTextSize(textSizeSp);
        }
    }

    public void setLeftButtonOnClickListener(OnClickListener listener) {
        if (mLeftButton != null) {
            mLeftButton.setOnClickListener(listener);
        }
    }

    /**
     * Enabling first ensures the right row exists. Disabling removes the button and then the whole
     * right row, including any views added through addRightButton or addRightCustomView.
     */
    private void enableRightButton(boolean enable) {
        if (enable) {
            enableRightActionLayout(true);
            if (mRightButton == null) {
                mRightButton = newActionButton();
                if (mRightButtonTextColors != null) {
                    mRightButton.setTextColor(mRightButtonTextColors);
                }
                addRightButton(mRightButton);
            }
        } else {
            if (mRightButton != null && mRightButton.getParent() == mRightActionLayout) {
                mRightActionLayout.removeView(mRightButton);
                mRightButton = null;
            }
            enableRightActionLayout(false);
        }
    }

    private boolean shouldEnableRightButton() {
        return !mUseSystemStyle &&
                (!TextUtils.isEmpty(mRightButtonTitle) || mRightButtonDrawable != null);
    }

    /**
     * Because the row lays out right to left, each new button lands further from the right edge
     * than the ones before it.
     */
    public void addRightButton(AppCompatButton button) {
        enableRightActionLayout(true);
        LinearLayoutCompat.LayoutParams layoutParams =
                new ActionMenuView.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        mRightActionLayout.addView(button, layoutParams);
    }

    /**
     * Custom views share the right row with buttons and go away with it when the right button is
     * disabled.
     */
    public void addRightCustomView(View view) {
        enableRightActionLayout(true);
        LinearLayoutCompat.LayoutParams layoutParams =
                new ActionMenuView.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        mRightActionLayout.addView(view, layoutParams);
    }

    public CharSequence getRightButtonTitle() {
        return mRightButtonTitle;
    }

    public AppCompatButton getRightButton() {
        return mRightButton;
    }

    /**
     * Text is pushed after enabling because a button built by enableRightButton carries no text.
     */
    public void setRightButtonTitle(CharSequence rightButtonTitle) {
        if (mRightButtonTitle != rightButtonTitle) {
            mRightButtonTitle = rightButtonTitle;
            enableRightButton(shouldEnableRightButton());
            if (mRightButton != null) {
                mRightButton.setText(mRightButtonTitle);
            }
        }
    }

    public void setRightButtonDrawable(Drawable rightButtonDrawable) {
        if (mRightButtonDrawable != rightButtonDrawable) {
            mRightButtonDrawable = rightButtonDrawable;
            enableRightButton(shouldEnableRightButton());
            if (mRightButton != null) {
                if (rightButtonDrawable != null) {
                    configDrawableBounds(rightButtonDrawable);
                }
                mRightButton.setCompoundDrawables(mRightButtonDrawable, null, null, null);
            }
        }
    }

    public void setRightButtonTextColor(@ColorRes int textColor) {
        if (mRightButton != null) {
            int color = getResources().getColor(textColor);
            mRightButton.setTextColor(color);
        }
    }

    public void setRightButtonTextColors(ColorStateList colorStateList) {
        if (mRightButtonTextColors != colorStateList) {
            mRightButtonTextColors = colorStateList;
            if (mRightButton != null && colorStateList != null) {
                mRightButton.setTextColor(colorStateList);
            }
        }
    }

    public void setRightButtonTextSize(float textSize) {
        if (mRightButton != null) {
            mRightButton.setTextSize(textSize);
        }
    }

    public void setRightButtonOnClickListener(OnClickListener onClickListener) {
        if (mRightButton != null) {
            mRightButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * A nonzero title resource takes priority over the plain title, and getIcon likewise prefers
     * an icon resource; a null option returns null without touching the menu.
     */
    public MenuItem addMenuItem(MenuItemOption menuItemOption) {
        if (menuItemOption == null) {
            return null;
        }
        MenuItem menuItem = getMenu()
                .add(menuItemOption.getGroupId(), menuItemOption.getItemId(),
                        menuItemOption.getOrder(), menuItemOption.getTitleRes() != 0
                                ? getContext().getText(menuItemOption.getTitleRes())
                                : menuItemOption.getTitle());
        menuItem.setShowAsAction(menuItemOption.getShowAsAction());
        menuItem.setIcon(menuItemOption.getIcon(getContext()));
        return menuItem;
    }

    public void setOverFlowIconColor(int color) {
        if (getOverflowIcon() != null) {
            DrawableCompat.setTint(getOverflowIcon(), color);
        }
    }


    /**
     * Writes the left padding and keeps the other three sides.
     */
    public void setPaddingStart(int paddingStart) {
        setPadding(paddingStart,
                getPaddingTop(),
                getPaddingRight(),
                getPaddingBottom());
    }

    /**
     * Used by setFillStatusBar to push the content below the status bar.
     */
    public void setPaddingTop(int paddingTop) {
        setPadding(getPaddingLeft(),
                paddingTop,
                getPaddingRight(),
                getPaddingBottom());
    }

    /**
     * Growing the minimum height and the top padding by the same amount keeps the content area at
     * its former height; a 168 px minimum with a 72 px status bar becomes 240 px with 72 px top
     * padding. Turning it off sets the top padding to 0, not to any padding set earlier.
     */
    public void setFillStatusBar(boolean fillStatusBar) {
        if (mFillStatusBar != fillStatusBar) {
            mFillStatusBar = fillStatusBar;
            if (fillStatusBar) {
                int stBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
                setMinimumHeight(mDefaultMinHeight + stBarHeight);
                setPaddingTop(stBarHeight);
            } else {
                setMinimumHeight(mDefaultMinHeight);
                setPaddingTop(0);
            }
        }
    }

    /**
     * The custom style reports the value last passed to setCenterTitle.
     */
    @Override
    public CharSequence getTitle() {
        if (mUseSystemStyle) {
            return super.getTitle();
        }
        return getCenterTitle();
    }

    @Override
    public void setTitle(int resId) {
        if (mUseSystemStyle) {
            super.setTitle(resId);
        } else {
            setCenterTitle(resId);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (mUseSystemStyle) {
            super.setTitle(title);
        } else {
            setCenterTitle(title);
        }
    }

    /**
     * Updates Toolbar's own title and the center view if it exists; mTitleTextAppearance is not
     * changed, so a title view built later still uses the XML appearance.
     */
    @Override
    public void setTitleTextAppearance(Context context, @StyleRes int resId) {
        super.setTitleTextAppearance(context, resId);
        if (mTitleTextView != null) {
            mTitleTextView.setTextAppearance(context, resId);
        }
    }

    /**
     * Also called from initWithAttrs with the XML color; mTitleTextColor is not updated here, so a
     * rebuilt title view takes the XML color rather than this one.
     */
    @Override
    public void setTitleTextColor(int color) {
        super.setTitleTextColor(color);
        if (mTitleTextView != null) {
            mTitleTextView.setTextColor(color);
        }
    }

    @Override
    public CharSequence getSubtitle() {
        if (mUseSystemStyle) {
            return super.getSubtitle();
        }
        return getCenterSubtitle();
    }

    @Override
    public void setSubtitle(int resId) {
        if (mUseSystemStyle) {
            super.setSubtitle(resId);
        } else {
            setCenterSubtitle(resId);
        }
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        if (mUseSystemStyle) {
            super.setSubtitle(subtitle);
        } else {
            setCenterSubtitle(subtitle);
        }
    }

    /**
     * mSubtitleTextColor is not updated here, so a rebuilt subtitle view takes the XML color
     * rather than this one.
     */
    @Override
    public void setSubtitleTextColor(int color) {
        super.setSubtitleTextColor(color);
        if (mSubtitleTextView != null) {
            mSubtitleTextView.setTextColor(color);
        }
    }

    /**
     * mSubtitleTextAppearance is not changed, so a subtitle view built later still uses the XML
     * appearance.
     */
    @Override
    public void setSubtitleTextAppearance(Context context, @StyleRes int resId) {
        super.setSubtitleTextAppearance(context, resId);
        if (mSubtitleTextView != null) {
            mSubtitleTextView.setTextAppearance(context, resId);
        }
    }

    /**
     * Rounds to the nearest pixel: 16 dp at density 2.75 gives 44 px.
     */
    private int dp2px(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()));
    }

    /**
     * Truncates toward zero: 50 px at a scaled density of 3.0 gives 16 sp, not 17.
     */
    private int px2sp(int px) {
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        return (int) (px / scaledDensity);
    }

    /**
     * Uses the intrinsic size; drawables without one report -1, which yields empty bounds.
     */
    private void configDrawableBounds(Drawable drawable) {
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    /**
     * Uses the resource-only overload from API 23 onward and the Context overload before it.
     */
    private void setTextAppearanceCompat(TextView textView, int textAppearance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextAppearance(textAppearance);
        } else {
            textView.setTextAppearance(getContext(), textAppearance);
        }
    }

    /**
     * Inner row type kept horizontal by every constructor so the buttons line up side by side.
     */
    class ActionLayout extends LinearLayoutCompat {

        public ActionLayout(Context context) {
            super(context);
            init();
        }

        public ActionLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public ActionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
        }

        private void init() {
            setOrientation(HORIZONTAL);
        }
    }

    /**
     * Holds menu item settings read by addMenuItem; group, item id and order default to 0.
     */
    public static class MenuItemOption {

        private int mGroupId;
        private int mItemId;
        private int mOrder;
        private int mTitleRes;
        private CharSequence mTitle;
        /**
         * Lets the item show in the bar when space allows and in overflow otherwise.
         */
        private int mShowAsAction = MenuItem.SHOW_AS_ACTION_IF_ROOM;
        private int mIconRes;
        private Drawable mIcon;

        public MenuItemOption() {
        }

        public MenuItemOption(int id, int titleRes, int iconRes) {
            mItemId = id;
            mTitleRes = titleRes;
            mIconRes = iconRes;
        }

        public MenuItemOption(int id, CharSequence title, Drawable icon) {
            mItemId = id;
            mTitle = title;
            mIcon = icon;
        }

        public int getGroupId() {
            return mGroupId;
        }

        public void setGroupId(int groupId) {
            mGroupId = groupId;
        }

        public int getItemId() {
            return mItemId;
        }

        public void setItemId(int itemId) {
            mItemId = itemId;
        }

        public int getOrder() {
            return mOrder;
        }

        public void setOrder(int order) {
            mOrder = order;
        }

        public int getTitleRes() {
            return mTitleRes;
        }

        public void setTitleRes(int titleRes) {
            mTitleRes = titleRes;
        }

        public CharSequence getTitle() {
            return mTitle;
        }

        public void setTitle(CharSequence title) {
            mTitle = title;
        }

        public int getShowAsAction() {
            return mShowAsAction;
        }

        public void setShowAsAction(int showAsAction) {
            mShowAsAction = showAsAction;
        }

        public int getIconRes() {
            return mIconRes;
        }

        public void setIconRes(int iconRes) {
            mIconRes = iconRes;
        }

        /**
         * A nonzero resource id wins over a stored drawable and is loaded again on each call.
         */
        public Drawable getIcon(Context context) {
            if (mIconRes != 0) {
                return ContextCompat.getDrawable(context, mIconRes);
            }
            return mIcon;
        }

        public void setIcon(Drawable icon) {
            mIcon = icon;
        }
    }
}
