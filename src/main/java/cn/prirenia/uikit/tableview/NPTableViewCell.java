/*
 * Provides the abstract base for a table-style row: a FrameLayout holding one horizontal
 * LinearLayout that lines up an optional left icon, a content view supplied by a subclass, and an
 * optional right accessory icon. Construction runs init, which builds the row, asks the subclass
 * for its content view through onCreateContentView, and then applies XML attributes through the
 * public setters. Those setters reach only the TextViews the subclass assigned. The icon and
 * accessory views are created or removed on demand by their setters, and setup copies the
 * accessory type from an NPTableViewCellData.
 */
package cn.prirenia.uikit.tableview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prirenia.uikit.R;
import cn.prirenia.uikit.utils.ResUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Subclasses must assign mTitleTextView, and mDetailTextView when they show a detail, inside
 * onCreateContentView. While the matching field is null, each text setter does nothing and each
 * text getter returns null.
 */
public abstract class NPTableViewCell extends FrameLayout {

    /**
     * 附加视图(AccessoryView)类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AccessoryType {
        /**
         * These are plain ints. With SOURCE retention, nothing checks at run time that a passed
         * type is one of them, and applyAccessory treats an unmatched value as a visible accessory
         * whose image it leaves unchanged.
         */
        int none = 0; // 不显示
        int custom = 1; // 在AccessoryView设置自定义的 Drawable
        int disclosure = 3; // 自动箭头图标
        int checkMark = 4; // 自动对勾图标
    }

    /**
     * Left icon. It stays null until setLeftImageRes or a non-null setLeftImageDrawable creates
     * it, and returns to null when a null drawable removes it.
     */
    protected ImageView mImageView;
    protected TextView mTitleTextView;
    protected TextView mDetailTextView;
    /**
     * Right accessory icon. It is null while the type is none; otherwise applyAccessory creates it
     * and places it last in mForegroundLayout.
     */
    protected ImageView mAccessoryView;
    /**
     * Horizontal row that fills the cell and holds the icon, the content view and the accessory in
     * that order, inside the content padding.
     */
    protected LinearLayout mForegroundLayout;

    /**
     * Defaults to disclosure, so a cell shows an arrow unless XML, setup or setAccessoryType
     * changes it. This initializer runs before the constructor body, so init can read it.
     */
    protected int mAccessoryType = AccessoryType.disclosure; // 附加视图(AccessoryView)类型
    /**
     * Image shown only when the type is custom.
     */
    private Drawable mAccessoryDrawable;
    /**
     * Left margin given to the accessory view when it is created.
     */
    private int mAccessoryPadding; // 附加视图 Left Margin

    private int mContentPaddingTop;
    private int mContentPaddingRight;
    private int mContentPaddingBottom;
    private int mContentPaddingLeft;

    public NPTableViewCell(Context context) {
        super(context);
        init(context, null, 0);
    }

    public NPTableViewCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public NPTableViewCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Order matters here. The padding fields must be filled before initForegroundLayout reads
     * them, and the row must exist before onCreateContentView so the subclass can inflate against
     * it. The content view and its TextViews must exist before the attributes are applied, because
     * each setter ignores a null TextView. This runs from the base constructor, before any
     * subclass constructor body.
     */
    protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mContentPaddingLeft = mContentPaddingRight = ResUtils.dp2px(context, 15);
        mContentPaddingTop = mContentPaddingBottom = ResUtils.dp2px(context, 12);
        mAccessoryPadding = ResUtils.dp2px(context, 12);
        setBackgroundResource(R.drawable.np_tableview_cell_bg_default);
        initForegroundLayout(context);
        initContentView(context);
        // Passing 0 as defStyleRes means only the XML attributes and the theme style named by
        // defStyleAttr supply values. Each attribute is applied only when present, so unset ones
        // keep the inflated layout's own styling.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NPTableViewCell, defStyleAttr, 0);
        if (ta.hasValue(R.styleable.NPTableViewCell_np_tvc_accessory_style)) {
            // The raw int is stored without any check; applyAccessory below renders it.
            mAccessoryType = ta.getInt(R.styleable.NPTableViewCell_np_tvc_accessory_style, mAccessoryType);
        }
        if (ta.hasValue(R.styleable.NPTableViewCell_np_tvc_title)) {
            setTitle(ta.getText(R.styleable.NPTableViewCell_np_tvc_title));
        }
        if (ta.hasValue(R.styleable.NPTableViewCell_np_tvc_title_hint)) {
            setTitleHint(ta.getText(R.styleable.NPTableViewCell_np_tvc_title_hint));
        }
        if (ta.hasValue(R.styleable.NPTableViewCell_np_tvc_title_text_size)) {
            int textSize = ta.getDimensionPixelSize(R.styleable.NPTableViewCell_np_tvc_title_text_size, 0);
            // A size that resolves to zero is skipped, so the title keeps the size from its
            // layout.
            if (textSize > 0) {
                setTitleTextSize(textSize);
            }
        }
        if (ta.hasValue(R.styleable.NPTableViewCell_np_tvc_title_text_color)) {
            setTitleTextColor(ta.getColor(R.styleable.NPTableViewCell_np_tvc_title_text_color, 0));
        }

        if (ta.hasValue(R.styleable.NPTableViewCell_np_tvc_detail)) {
            setDetail(ta.getText(R.styleable.NPTableViewCell_np_tvc_detail));
        }
        if (ta.hasValue(R.styleable.NPTableViewCell_np_tvc_detail_text_size)) {
            int textSize = ta.getDimensionPixelSize(R.styleable.NPTableViewCell_np_tvc_detail_text_size, 0);
            setDetailTextSize(textSize);
        }
        if (ta.hasValue(R.styleable.NPTableViewCell_np_tvc_detail_text_color)) {
            setDetailTextColor(ta.getColor(R.styleable.NPTableViewCell_np_tvc_detail_text_color, 0));
        }

        if (ta.hasValue(R.styleable.NPTableViewCell_np_tvc_detail_hint)) {
            setDetailHint(ta.getText(R.styleable.NPTableViewCell_np_tvc_detail_hint));
        }
        if (ta.hasValue(R.styleable.NPTableViewCell_np_tvc_image)) {
            // A null drawable here removes the icon instead of creating an empty one.
            setLeftImageDrawable(ta.getDrawable(R.styleable.NPTableViewCell_np_tvc_image));
        }
        // All values have been read by this point; the TypedArray must not be touched after it is
        // recycled.
        ta.recycle();

        // This call is needed even when the type kept its default, because setAccessoryType acts
        // only on a change and nothing has built the accessory view yet.
        applyAccessory();
        // Makes the whole cell receive clicks and keyboard focus, not just its children.
        setClickable(true);
        setFocusable(true);
    }

    private void initForegroundLayout(Context context) {
        mForegroundLayout = new LinearLayout(context);
        mForegroundLayout.setOrientation(LinearLayout.HORIZONTAL);
        mForegroundLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Relative padding puts the left value on the start side and the right value on the end
        // side, so the row mirrors in right-to-left layouts.
        mForegroundLayout.setPaddingRelative(mContentPaddingLeft, mContentPaddingTop,
                mContentPaddingRight, mContentPaddingBottom);
        // -1 is MATCH_PARENT for both width and height.
        LayoutParams layoutParams = new LayoutParams(-1, -1);
        addView(mForegroundLayout, layoutParams);
    }

    private void initContentView(Context context) {
        View contentView = onCreateContentView(mForegroundLayout);
        if (contentView != null) {
            LinearLayout.LayoutParams layoutParams;
            if (contentView.getLayoutParams() != null) {
                layoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
                // Width 0 with weight 1 makes the content take all horizontal space left over by
                // the icon and the accessory, which keeps the accessory at the end. A view
                // inflated with this row as its parent already carries LinearLayout params, and
                // its own height is kept.
                layoutParams.width = 0; // 关键配置
            } else {
                // Without params of its own, the content view fills the row's height (-1 is
                // MATCH_PARENT).
                layoutParams = new LinearLayout.LayoutParams(0, -1); // 关键配置
            }
            layoutParams.weight = 1;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            mForegroundLayout.addView(contentView, layoutParams);
        }
    }

    /**
     * Must return the content view without attaching it to parent, and must assign the TextViews
     * it contains. It is called during base construction.
     */
    protected abstract View onCreateContentView(ViewGroup parent);

    /**
     * A null data leaves the cell unchanged. NPTableViewCellData defaults to none, so setup with
     * untouched data removes the accessory even though a new cell starts with disclosure.
     */
    public void setup(NPTableViewCellData data) {
        if (data != null) {
            this.setAccessoryType(data.getAccessoryType());
        }
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public CharSequence getTitle() {
        return mTitleTextView != null ? mTitleTextView.getText() : null;
    }

    public CharSequence getTitleHint() {
        return mTitleTextView != null ? mTitleTextView.getHint() : null;
    }

    public void setTitle(CharSequence title) {
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
    }

    public void setTitleHint(CharSequence titleHint) {
        if (mTitleTextView != null) {
            mTitleTextView.setHint(titleHint);
        }
    }

    public void setTitleTextSize(int sizeInPx) {
        if (mTitleTextView != null) {
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeInPx);
        }
    }

    public void setTitleTextColor(int color) {
        if (mTitleTextView != null) {
            mTitleTextView.setTextColor(color);
        }
    }

    public TextView getDetailTextView() {
        return mDetailTextView;
    }

    /**
     * Converts the text to a String, which drops any spans, whereas getTitle returns the
     * CharSequence as the view holds it.
     */
    public String getDetail() {
        return mDetailTextView != null && mDetailTextView.getText() != null ?
                mDetailTextView.getText().toString() : null;
    }

    public void setDetail(CharSequence detail) {
        if (mDetailTextView != null) {
            mDetailTextView.setText(detail);
        }
    }

    public void setDetailTextSize(int sizeInPx) {
        if (mDetailTextView != null) {
            mDetailTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeInPx);
        }
    }

    public void setDetailTextColor(int color) {
        if (mDetailTextView != null) {
            mDetailTextView.setTextColor(color);
        }
    }

    public CharSequence getDetailHint() {
        return mDetailTextView == null ? null : mDetailTextView.getHint();
    }

    public void setDetailHint(CharSequence detailHint) {
        if (mDetailTextView != null) {
            mDetailTextView.setHint(detailHint);
        }
    }

    /**
     * 设置左侧图标, 传入 0 将隐藏左侧图标
     *
     * @param leftImageRes 图片资源
     */
    public void setLeftImageRes(int leftImageRes) {
        enableImageView(true);
        if (mImageView != null) {
            mImageView.setImageResource(leftImageRes);
        }
    }

    /**
     * 设置左侧图标, 传入 null 将隐藏左侧图标
     *
     * @param drawable drawable
     */
    public void setLeftImageDrawable(Drawable drawable) {
        // Null removes the icon view from the row. Any non-null drawable first creates the view if
        // needed, so the null check below then passes.
        if (drawable == null) {
            enableImageView(false);
        } else {
            enableImageView(true);
        }
        if (mImageView != null) {
            mImageView.setImageDrawable(drawable);
        }
    }

    private void enableImageView(boolean enable) {
        if (enable) {
            // Created once and inserted at index 0, so it sits before the content view. The CENTER
            // scale type draws the image unscaled in the middle of the view.
            if (mImageView == null) {
                mImageView = new ImageView(getContext());
                mImageView.setBackground(null);
                mImageView.setScaleType(ImageView.ScaleType.CENTER);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                mForegroundLayout.addView(mImageView, 0, layoutParams);
            }
        } else {
            if (mImageView != null) {
                // The view is removed only if it is still inside the row, then dropped, so a later
                // enable builds a fresh view.
                if (mImageView.getParent() == mForegroundLayout) {
                    mForegroundLayout.removeView(mImageView);
                }
                mImageView = null;
            }
        }
    }

    /**
     * 根据节点类型自动构造显示图标的样式
     *
     * @param accessoryType {@link AccessoryType}
     */
    public void setAccessoryType(int accessoryType) {
        // Only a change triggers applyAccessory, so setting the same type twice does no work.
        // setAccessoryDrawable depends on this and refreshes the view itself when the type is
        // already custom.
        int oldType = this.mAccessoryType;
        this.mAccessoryType = accessoryType;
        if (oldType != accessoryType) {
            applyAccessory();
        }
    }

    public void setAccessoryPadding(int padding) {
        // When no accessory view exists, the call returns without storing the value, so a view
        // created later still uses the previous margin. Calls with the same value skip the layout
        // update.
        if (mAccessoryView != null && mAccessoryPadding != padding) {
            mAccessoryPadding = padding;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mAccessoryView.getLayoutParams();
            layoutParams.leftMargin = mAccessoryPadding;
            mAccessoryView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置 AccessoryType 为 {@link AccessoryType#custom} 以显示自定义 Drawable
     *
     * @param drawable 自定义 Drawable
     */
    public void setAccessoryDrawable(Drawable drawable) {
        // Example: the type is disclosure and setAccessoryDrawable(d) is called; it stores d, and
        // setAccessoryType(custom) sees a change and applies it. If the type was already custom,
        // setAccessoryType sees no change, so the explicit applyAccessory shows the new d. The
        // drawable is stored first so that either path reads it.
        int oldType = this.mAccessoryType;
        this.mAccessoryDrawable = drawable;
        setAccessoryType(AccessoryType.custom);
        if (oldType == AccessoryType.custom) {
            applyAccessory();
        }
    }

    private void applyAccessory() {
        // none removes the accessory view. Every other value makes sure the view exists and then
        // sets its image.
        if (mAccessoryType == AccessoryType.none) {
            enableAccessoryView(false);
        } else {
            enableAccessoryView(true);
            if (mAccessoryView == null) {
                return;
            }

            if (mAccessoryType == AccessoryType.disclosure) {
                mAccessoryView.setImageResource(R.drawable.np_tableview_cell_accessory_disclosure);
            } else if (mAccessoryType == AccessoryType.checkMark) {
                mAccessoryView.setImageResource(R.drawable.np_tableview_cell_accessory_checkmark);
            } else if (mAccessoryType == AccessoryType.custom) {
                // A null custom drawable leaves a visible accessory view with no image, which
                // still takes its left margin.
                mAccessoryView.setImageDrawable(mAccessoryDrawable);
            }
        }
    }

    private void enableAccessoryView(boolean enable) {
        if (enable) {
            if (mAccessoryView == null) {
                // Appended after the content view, so it sits at the end of the row, with
                // mAccessoryPadding as its left margin.
                mAccessoryView = new ImageView(getContext());
                mAccessoryView.setBackground(null);
                mAccessoryView.setScaleType(ImageView.ScaleType.CENTER);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                layoutParams.leftMargin = mAccessoryPadding;
                mForegroundLayout.addView(mAccessoryView, layoutParams);
            }
        } else {
            if (mAccessoryView != null) {
                if (mAccessoryView.getParent() == mForegroundLayout) {
                    mForegroundLayout.removeView(mAccessoryView);
                }
                mAccessoryView = null;
            }
        }
    }
}
