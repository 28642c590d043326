/*
 * Shows a piece of text with fill, stroke and font styling, plus a delete button, a resize handle
 * and an overlay that is visible only while the box is selected. Touches are handled in two ways.
 * A drag that starts inside the box, at least 8dp from its edges, moves it by rewriting its
 * FrameLayout margins, kept within the parent bounds. A drag that starts on the resize handle
 * scales the text size. onInterceptTouchEvent records where each gesture starts and takes over the
 * gesture once scaling begins. onTouchEvent sends each action to the move and scale helpers. The
 * move and scale state stays set until the finger lifts or the gesture is cancelled.
 */
package cn.prirenia.tools.triptych.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.prirenia.tools.R;
import cn.prirenia.tools.triptych.data.TCTextSpan;
import cn.prirenia.uikit.logger.Logger;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.widget.NPStrokeTextView;

/**
 * 可编辑文字框
 */
public class TCEditorTextBox extends ConstraintLayout {
    /**
     * Caller-assigned position of this box, handed back unchanged through
     * OnDeleteListener.onDelete.
     */
    private int index = 0;
    private ImageButton mDeleteBtn;
    private ImageView mScaleBtn;
    private FrameLayout mOverlayLayout;
    private OnDeleteListener mOnDeleteListener;
    // 内容有关数据
    private NPStrokeTextView mStrokeTextView;
    /**
     * Minimum drag distance in pixels before a move begins; onInit replaces the default with the
     * system's scaled touch slop.
     */
    private int mTouchSlop = 3;
    private Typeface mTypeface = Typeface.DEFAULT;
    /**
     * Bounds used to clamp moving and scaling; onInit recomputes the height from the screen width
     * rather than keeping the screen height.
     */
    private int mParentWidth = ResUtils.screenWidth();
    private int mParentHeight = ResUtils.screenHeight();
    private final int mMinimumWidth = ResUtils.dp2px(10);
    private final int minimumHeight = ResUtils.dp2px(10);

    // 移动相关
    private boolean isMoving = false;
    /**
     * Point where the current move was grabbed, in the box's own coordinates; onMoving measures
     * the finger's offset from it.
     */
    private int mLastMovingX = 0;
    private int mLastMovingY = 0;
    private final Rect mMovingTouchRect = new Rect();

    // 缩放相关
    private boolean isScaling = false;
    /**
     * Last finger position seen while scaling; updated after each scale step, so each step uses
     * only the change since the previous event.
     */
    private int mLastScaleX = 0;
    private int mLastScaleY = 0;
    private final Rect mScaleTouchRect = new Rect();

    /**
     * Current text size in pixels, kept here so onScaling can multiply it step by step without
     * reading it back from the text view.
     */
    private float mTextSizeInPx = ResUtils.dp2px(15);

    public TCEditorTextBox(Context context) {
        super(context);
        onInit(context);
    }

    public TCEditorTextBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInit(context);
    }

    public TCEditorTextBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInit(context);
    }

    private void onInit(Context context) {
        inflate(context, R.layout.tc_editor_text_box, this);
        mDeleteBtn = findViewById(R.id.tc_textbox_delete_btn);
        mDeleteBtn.setOnClickListener(v -> onDeleteClick(v));
        mScaleBtn = findViewById(R.id.tc_textbox_scale_btn);
        // The handle is disabled; drags on it are found from its bounds in startScaling.
        mScaleBtn.setEnabled(false);
        mStrokeTextView = findViewById(R.id.tc_textbox_stroke_tv);
        mOverlayLayout = findViewById(R.id.tc_textbox_overlay);

        setTextSize(20);
        mParentWidth = ResUtils.screenWidth();
        // The width is divided by 3 in integers before the multiply, e.g. width 1080 gives 360 *
        // 1.78 = 640.8, plus 0.5 gives 641.
        mParentHeight = (int) ((mParentWidth / 3 * 1.78f) + 0.5f);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();


    }

    public void setText(CharSequence text){
        this.setText(text,null);
    }

    public void setText(CharSequence text, TCTextSpan textSpan) {
        // Blank text shows a placeholder instead, and any span is ignored in that case.
        if (StringUtils.isBlank(text)) {
            mStrokeTextView.setText("请输入文案");
        } else {
            if (textSpan == null) {
                mStrokeTextView.setText(text);
            } else {
                // Both spans cover the same start..end range with flags 0; that range must lie
                // inside the text, or setSpan throws.
                SpannableString spannableString = new SpannableString(text);
                if (textSpan.colorPan != null) {
                    spannableString.setSpan(textSpan.colorPan, textSpan.start, textSpan.end, 0);
                }
                if (textSpan.fontSpan != null) {
                    spannableString.setSpan(textSpan.fontSpan, textSpan.start, textSpan.end, 0);
                }
                mStrokeTextView.setText(spannableString);
            }
            mStrokeTextView.requestLayout();
            mStrokeTextView.invalidate();
        }
    }

    public void setTypeface(Typeface typeface) {
        // Null falls back to the default typeface; setting an equal typeface again does nothing.
        if (typeface == null) typeface = Typeface.DEFAULT;

        if (mTypeface.equals(typeface)) {
            return;
        }

        mTypeface = typeface;
        mStrokeTextView.setTypeface(mTypeface);
    }

    public void setVertical(boolean vertical) {
        mStrokeTextView.setVertical(vertical);
    }

    public void setTextColor(int fillColor) {
        mStrokeTextView.setFillColor(fillColor);
    }

    public void setStrokeColor(int strokeColor) {
        mStrokeTextView.setStrokeColor(strokeColor);
    }

    public void setStrokeWidth(int strokeWidth) {
        // The argument is treated as dp and converted to pixels before being applied.
        strokeWidth = ResUtils.dp2px(strokeWidth);
        mStrokeTextView.setStrokeWidth(strokeWidth);
    }

    public void setTextSize(int sizeInSp) {
        // The value is converted with dp2px and cached, so later handle drags scale from this new
        // base.
        mTextSizeInPx = ResUtils.dp2px(getContext(), sizeInSp);
        mStrokeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,mTextSizeInPx);
    }

    public void setLineSpacing(int lineSpacing) {
        // Zero or negative values leave the current spacing unchanged; positive values are added
        // as extra spacing with a multiplier of 1.
        if (lineSpacing > 0) {
            mStrokeTextView.setLineSpacing(lineSpacing, 1);
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        mOnDeleteListener = listener;
    }

    public void setTextGravity(int gravity) {
        // A gravity of 0 (no gravity) is ignored, so the previous gravity stays.
        if (gravity != 0) {
            mStrokeTextView.setGravity(gravity);
        }
    }

    private void onDeleteClick(View v) {
        if (mOnDeleteListener != null) {
            mOnDeleteListener.onDelete(TCEditorTextBox.this, index);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            mOverlayLayout.setVisibility(VISIBLE);
        } else {
            mOverlayLayout.setVisibility(GONE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every down event resets both the move and scale anchors here, before any child sees it,
        // so a gesture never continues from an old position.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            onTouchDown(ev);
        }
        // Once scaling has begun, the rest of the gesture is taken from the children and comes to
        // onTouchEvent.
        if (isScaling) {
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(ev);
                break;
            case MotionEvent.ACTION_UP:
                handled = onTouchEnd(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
                onTouchCancel(ev);
                break;
        }

        // The event is consumed while moving or scaling, or when ACTION_UP ended one of those
        // gestures. Only plain taps reach super, so a drag never also fires a click.
        return !isMoving && !isScaling && !handled ? super.onTouchEvent(ev) : true;
    }

    private void onTouchDown(MotionEvent ev) {
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();

        mLastMovingX = x;
        mLastMovingY = y;

        mLastScaleX = x;
        mLastScaleY = y;
    }

    private void onTouchMove(MotionEvent ev) {
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();

        // Scaling is checked before moving, so a drag that starts on the handle resizes even
        // though the handle also lies inside the move area.
        startScaling(x, y);
        if (isScaling) {
            onScaling(x, y);
            return;
        }

        startMoving(x, y);
        if (isMoving) {
            onMoving(x, y);
            return;
        }
    }

    private boolean onTouchEnd(MotionEvent ev) {
        // Returns true only when a move or scale was in progress, which tells onTouchEvent to keep
        // the UP from super.
        if (isMoving) {
            onMoveEnd();
            return true;
        }

        if (isScaling) {
            onScaleEnd();
            return true;
        }

        return false;
    }

    private void onTouchCancel(MotionEvent ev) {
        if (isMoving) {
            onMoveEnd();
        }

        if (isScaling) {
            onScaleEnd();
        }
    }

    private int maximumWidth() {
        return maximumRight() - minimumLeft();
    }

    private int maximumHeight() {
        return maximumBottom() - minimumTop();
    }

    private int minimumLeft() {
        return 0;
    }

    private int minimumTop() {
        return 0;
    }

    private int maximumRight() {
        return mParentWidth;
    }

    private int maximumBottom() {
        return mParentHeight;
    }

    /**
     * The box can be dragged only while selected and only from inside a rect inset 8dp from each
     * edge. The move starts once either axis passes the touch slop. The grab point is then reset
     * to the current finger position so the box does not jump by the slop distance.
     */
    private void startMoving(final int x, final int y) {
        if (isMoving) {
            return;
        }
        int touchOffset = ResUtils.dp2px(8);
        mMovingTouchRect.left = touchOffset;
        mMovingTouchRect.top = touchOffset;
        mMovingTouchRect.right = getWidth() - touchOffset;
        mMovingTouchRect.bottom = getHeight() - touchOffset;

        final int moveDisX = Math.abs(x - mLastMovingX);
        final int moveDisY = Math.abs(y - mLastMovingY);
        if (mMovingTouchRect.contains(x, y) && isSelected()) {
            if (moveDisX > mTouchSlop || moveDisY > mTouchSlop) {
                isMoving = true;
                mLastMovingX = x;
                mLastMovingY = y;
            }
        }
    }

    /**
     * x and y are relative to the box, which travels with the finger, so the offset from the grab
     * point is added to the current left and top. Horizontal example: a parent 1080 wide and a box
     * 300 wide allow lefts from 0 to 780, so a target of 800 becomes 780 and -20 becomes 0.
     * Vertically the floor of 0 is applied last, so a box taller than the parent stays at top 0.
     */
    private void onMoving(final int x, final int y) {
        final int disX = x - mLastMovingX;
        final int disY = y - mLastMovingY;
        int targetLeft = getLeft() + disX;
        int targetTop = getTop() + disY;
        // 最大高度，高度超出范围后，禁止下移
        int maxTop = mParentHeight - getHeight();
        int targetX = Math.min(maximumRight() - getWidth(), Math.max(minimumLeft(), targetLeft));
        int targetY = Math.max(minimumTop(), Math.min(targetTop, maxTop));
        Logger.d("maxTop: " + maxTop + ", targetTop: " + targetY);

        // Assumes the parent is a FrameLayout, or the cast throws. Gravity is cleared and only the
        // left and top margins are kept, so the position comes from the margins alone.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.gravity = Gravity.NO_GRAVITY;
        params.leftMargin = targetX;
        params.topMargin = targetY;
        params.rightMargin = 0;
        params.bottomMargin = 0;
        setLayoutParams(params);
    }

    private void onMoveEnd() {
        isMoving = false;
        mLastMovingX = 0;
        mLastMovingY = 0;
    }

    private void startScaling(int x, int y) {
        if (isScaling) {
            return;
        }

        // The hit area is the handle's bounds widened by 8 pixels on each side, in this box's
        // coordinates. Scaling starts at once when the finger is in that area while selected, with
        // no slop check.
        int touchOffset = 8;
        mScaleTouchRect.left = mScaleBtn.getLeft() - touchOffset;
        mScaleTouchRect.top = mScaleBtn.getTop() - touchOffset;
        mScaleTouchRect.right = mScaleBtn.getRight() + touchOffset;
        mScaleTouchRect.bottom = mScaleBtn.getBottom() + touchOffset;
        if (mScaleTouchRect.contains(x, y) && isSelected()) {
            isScaling = true;
            mLastScaleX = x;
            mLastScaleY = y;
        }
    }

    /**
     * The finger delta is added to the box's current size and clamped between 10dp and the parent
     * bounds, and the smaller of the two ratios scales the text size. Example: a 200x100 box
     * dragged by (+20, +5) gives 220x105, ratios 1.1 and 1.05, scale 1.05, so 40px text becomes
     * 42px. Only the text size is set here; the box's own width and height are never assigned.
     */
    private void onScaling(int x, int y) {
        int deltaX = x - mLastScaleX;
        int deltaY = y - mLastScaleY;

        int destWidth = getWidth() + deltaX;
        int destHeight = getHeight() + deltaY;
        // 约束在范围内
        destWidth = Math.max(mMinimumWidth, destWidth);
        destWidth = Math.min(destWidth, maximumWidth());
        destHeight = Math.max(minimumHeight, destHeight);
        destHeight = Math.min(destHeight, maximumHeight());
        float scaleX = destWidth / (float) getWidth();
        float scaleY = destHeight / (float) getHeight();
        // 取最小值以保证不变形
        float scale = Math.min(scaleX, scaleY);

        // 更新字体大小
        float newTextSizeInPx = mTextSizeInPx * scale;
        mStrokeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,newTextSizeInPx);
        mTextSizeInPx = newTextSizeInPx;

        mLastScaleX = x;
        mLastScaleY = y;
    }

    private void onScaleEnd() {
        isScaling = false;
        mLastScaleX = 0;
        mLastScaleY = 0;
    }

    /**
     * Called from the delete button with this box and its index.
     */
    public interface OnDeleteListener {
        void onDelete(TCEditorTextBox view, int index);
    }
}
