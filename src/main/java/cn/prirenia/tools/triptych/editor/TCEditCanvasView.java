/*
 * Hosts a set of editable text boxes plus optional bottom number labels on a frame layout. Boxes
 * are added blank or from item data and tracked in a list whose order matches each box's stored
 * index; mSelectedIndex points into that list or is NO_SELECTION. The update methods apply a style
 * change only to the selected box, so they do nothing while no box is selected. Clicking a box
 * changes the selection and notifies the listener, and deleting one reindexes the rest and clears
 * the selection.
 */
package cn.prirenia.tools.triptych.editor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.prirenia.common.util.NPArrays;
import cn.prirenia.tools.triptych.data.TCFontManager;
import cn.prirenia.tools.triptych.data.TCTextItemData;
import cn.prirenia.uikit.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class TCEditCanvasView extends FrameLayout {
    /**
     * Value of mSelectedIndex when no box is selected; the update methods then find no selected
     * box and return.
     */
    public static final int NO_SELECTION = -1;

    public interface OnSelectionChangeListener {
        void onSelectionChanged(TCEditCanvasView canvasView);
    }

    private OnSelectionChangeListener mOnSelectionChangeListener;

    /**
     * Each box's index equals its position here; selectTextBox and deletion depend on that.
     */
    private final List<TCEditorTextBox> mTextBoxList = new ArrayList<>();

    // n宫格
    private int mOffsetY = 0;
    private boolean mNumberEnable = false;
    private final List<TextView> mNumberTextViewList = new ArrayList<>();

    private int mSelectedIndex = NO_SELECTION;

    public TCEditCanvasView(Context context) {
        super(context);
        onInit(context);
    }

    public TCEditCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInit(context);
    }

    public TCEditCanvasView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInit(context);
    }

    private void onInit(Context context) {
        // Uses the screen width until the first layout supplies the view's own width; children
        // added before layout keep margins computed from this value.
        mOffsetY = (int) ((ResUtils.screenWidth() / 3) * 0.43999994f * 0.5f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Recomputed on every layout, but margins already assigned to existing children are not
        // updated.
        mOffsetY = (int) ((getWidth() / 3) * 0.43999994f * 0.5f);
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener onSelectionChangeListener) {
        mOnSelectionChangeListener = onSelectionChangeListener;
    }

    /**
     * 当前选中对象的字体变化
     *
     * @param typeface 字体
     */
    public void updateTypeface(Typeface typeface) {
        TCEditorTextBox editorTextBox = getSelectedTextBox();
        if (editorTextBox != null) {
            editorTextBox.setTypeface(typeface);
        }
    }

    /**
     * 当前选中对象的文字变化
     *
     * @param text 文字
     */
    public void updateText(CharSequence text) {
        TCEditorTextBox editorTextBox = getSelectedTextBox();
        if (editorTextBox != null) {
            editorTextBox.setText(text, null);
        }
    }

    /**
     * 当前选中对象文字方向变化
     *
     * @param vertical 是否竖排
     */
    public void updateTextDirection(boolean vertical) {
        TCEditorTextBox editorTextBox = getSelectedTextBox();
        if (editorTextBox != null) {
            editorTextBox.setVertical(vertical);
        }
    }

    /**
     * 当前选中对象颜色变化
     *
     * @param color 颜色
     */
    public void updateTextColor(int color) {
        TCEditorTextBox editorTextBox = getSelectedTextBox();
        if (editorTextBox != null) {
            editorTextBox.setTextColor(color);
        }
    }

    /**
     * 当前选中对象外描边颜色变化
     *
     * @param strokeColor 颜色
     */
    public void updateTextStrokeColor(int strokeColor) {
        TCEditorTextBox editorTextBox = getSelectedTextBox();
        if (editorTextBox != null) {
            editorTextBox.setStrokeColor(strokeColor);
        }
    }

    /**
     * 当前选中对象文字尺寸变化
     *
     * @param sp 单位sp
     */
    public void updateTextSize(int sp) {
        TCEditorTextBox editorTextBox = getSelectedTextBox();
        if (editorTextBox != null) {
            editorTextBox.setTextSize(sp);
        }
    }

    /**
     * 当前选中对象外描边宽度变化
     *
     * @param width 宽度
     */
    public void updateTextStrokeWidth(int width) {
        TCEditorTextBox editorTextBox = getSelectedTextBox();
        if (editorTextBox != null) {
            editorTextBox.setStrokeWidth(width);
        }
    }

    /**
     * n 宫格使能
     *
     * @param enable 是否启用
     */
    public void setNumberEnable(boolean enable) {
        // Repeat calls with the same value return here, so labels are never added twice.
        if (mNumberEnable == enable) {
            return;
        }

        mNumberEnable = enable;
        if (enable) {
            // Three labels split the width into equal columns, numbered 3, 2, 1 from left to right
            // and centered at w*(i+0.5); e.g. width 1080 gives centers 180, 540 and 900. Positions
            // use the width at the moment of enabling.
            float w = getWidth() / 3f;
            for (int i = 0; i < 3; ++i) {
                TCNumberTextView textView = makeNumberTextView(3 - i);
                textView.setCenterX((int) (w * (i + 0.5f)));
                mNumberTextViewList.add(textView);
            }
        } else {
            for (TextView textView : mNumberTextViewList) {
                removeView(textView);
            }
            mNumberTextViewList.clear();
        }
    }

    /**
     * n 宫格文字颜色
     *
     * @param color 颜色
     */
    public void setNumberTextColor(int color) {
        for (TextView textView : mNumberTextViewList) {
            textView.setTextColor(color);
        }
    }

    /**
     * n 宫格文字尺寸
     *
     * @param sp 单位sp
     */
    public void setNumberTextSize(int sp) {
        for (TextView textView : mNumberTextViewList) {
            textView.setTextSize(sp);
        }
    }

    /**
     * n 宫格文字和底部距离
     *
     * @param dp 单位dp
     */
    public void setNumberTextMargin(int dp) {
        for (TextView textView : mNumberTextViewList) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
            // Replaces the default 15 dp margin; the vertical offset is added again so it is kept.
            layoutParams.bottomMargin = ResUtils.dp2px(dp) + mOffsetY;
            textView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Creates a white, bold, 20 sp label, adds it as a bottom-aligned child 15 dp plus the
     * vertical offset above the bottom, and returns it so the caller can set its horizontal
     * center.
     */
    private TCNumberTextView makeNumberTextView(int num) {
        TCNumberTextView textView = new TCNumberTextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(20);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setText(String.valueOf(num));

        FrameLayout.LayoutParams layoutParams = generateDefaultLayoutParams();

        layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;

        layoutParams.bottomMargin = mOffsetY + ResUtils.dp2px(15);

        addView(textView, layoutParams);

        return textView;
    }

    /**
     * 清除选择
     */
    public void clearTextBoxSelection() {
        TCEditorTextBox editorTextBox = getSelectedTextBox();
        // Only acts when a box is selected; no listener is notified here.
        if (editorTextBox != null) {
            editorTextBox.setSelected(false);
            mSelectedIndex = NO_SELECTION;
        }
    }

    /**
     * 清除所有模板
     */
    public void clearAllTemplates() {
        // Removes every box from the view and the list; number labels stay.
        for (TCEditorTextBox view : mTextBoxList) {
            removeView(view);
        }
        mTextBoxList.clear();
        mSelectedIndex = NO_SELECTION;
    }

    /**
     * 新增文本框
     */
    public void addTextBox() {
        // Adds a blank box centered in the canvas and selects it; its click listener always
        // selects, whereas boxes built from item data toggle their selection.
        TCEditorTextBox textBox = new TCEditorTextBox(getContext());
        LayoutParams layoutParams = generateDefaultLayoutParams();

        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;

        addView(textBox, layoutParams);

        textBox.setOnDeleteListener((v, index) -> {
            onDeleteTextBox(v, index);
        });

        textBox.setOnClickListener((v) -> {
            TCEditorTextBox editorTextBox = (TCEditorTextBox) v;
            selectTextBox(editorTextBox.getIndex());
            if (mOnSelectionChangeListener != null) {
                mOnSelectionChangeListener.onSelectionChanged(self());
            }
        });

        // The index is set before adding so it equals the new list position, which selectTextBox
        // then uses to find the box.
        textBox.setIndex(mTextBoxList.size());
        mTextBoxList.add(textBox);

        selectTextBox(textBox.getIndex());
    }

    /**
     * 添加文本框
     */
    public void addTextList(List<TCTextItemData> templateList) {
        for (TCTextItemData itemData : templateList) {
            addTextBox(itemData);
        }
    }

    /**
     * 添加文本框
     *
     * @param textItemData 文本框
     */
    public void addTextBox(TCTextItemData textItemData) {
        TCEditorTextBox textBox = new TCEditorTextBox(getContext());

        textBox.setVertical(textItemData.vertical);
        textBox.setTextSize(textItemData.fontSize);
        // Color.parseColor throws IllegalArgumentException for an unparseable textColor, and the
        // exception propagates out of addTextList, leaving later items unadded.
        textBox.setTextColor(Color.parseColor(textItemData.textColor));

        // Stroke is applied only with both a color and a positive width; otherwise the box keeps
        // its default stroke.
        if (textItemData.strokeColor != null && textItemData.strokeWidth > 0) {
            textBox.setStrokeWidth(textItemData.strokeWidth);
            textBox.setStrokeColor(Color.parseColor(textItemData.strokeColor));
        }

        textBox.setTypeface(TCFontManager.getTypeface(getContext(), textItemData.fontFileName, textItemData.italic));

        textBox.setTextGravity(textItemData.textGravity);
        textBox.setLineSpacing(textItemData.lineSpacing);

        textBox.setText(textItemData.text, textItemData.textSpan);

        FrameLayout.LayoutParams layoutParams = generateDefaultLayoutParams();

        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        // Gravity starts empty and gains one bit per defined side; e.g. left 10 and top 20 give
        // START|TOP with leftMargin dp2px(10) and topMargin dp2px(20) plus the vertical offset.
        // Sides left as UNDEFINED add nothing.
        layoutParams.gravity = Gravity.NO_GRAVITY;

        if (textItemData.left != TCTextItemData.UNDEFINED) {
            layoutParams.leftMargin = ResUtils.dp2px(textItemData.left);
            layoutParams.gravity |= Gravity.START;
        }
        if (textItemData.top != TCTextItemData.UNDEFINED) {
            layoutParams.topMargin = ResUtils.dp2px(textItemData.top) + mOffsetY;
            layoutParams.gravity |= Gravity.TOP;
        }
        if (textItemData.right != TCTextItemData.UNDEFINED) {
            layoutParams.rightMargin = ResUtils.dp2px(textItemData.right);
            layoutParams.gravity |= Gravity.END;
        }
        if (textItemData.bottom != TCTextItemData.UNDEFINED) {
            layoutParams.bottomMargin = ResUtils.dp2px(textItemData.bottom) + mOffsetY;
            layoutParams.gravity |= Gravity.BOTTOM;
        }

        if (textItemData.centerX) {
            layoutParams.gravity |= Gravity.CENTER_HORIZONTAL;
        }
        if (textItemData.centerY) {
            layoutParams.gravity |= Gravity.CENTER_VERTICAL;
        }

        addView(textBox, layoutParams);

        textBox.setOnDeleteListener((v, index) -> {
            onDeleteTextBox(v, index);
        });

        textBox.setOnClickListener((v) -> {
            TCEditorTextBox editorTextBox = (TCEditorTextBox) v;

            int index = editorTextBox.getIndex();
            // Clicking the selected box deselects it; clicking another box moves the selection.
            // The listener is notified in both cases.
            if (index == mSelectedIndex) {
                editorTextBox.setSelected(false);
                mSelectedIndex = NO_SELECTION;
            } else {
                selectTextBox(index);
            }

            if (mOnSelectionChangeListener != null) {
                mOnSelectionChangeListener.onSelectionChanged(self());
            }
        });

        textBox.setIndex(mTextBoxList.size());
        mTextBoxList.add(textBox);

        selectTextBox(textBox.getIndex());
    }

    /**
     * Looks up mSelectedIndex in the box list through NPArrays.getItemData; callers treat a null
     * result as no selection.
     */
    public TCEditorTextBox getSelectedTextBox() {
        return NPArrays.getItemData(mTextBoxList, mSelectedIndex);
    }

    /**
     * Does nothing for the already-selected index; otherwise deselects the previous box before
     * marking the new one, so at most one box shows as selected. index must be a valid list
     * position, since get throws otherwise.
     */
    private void selectTextBox(int index) {
        if (mSelectedIndex == index) {
            return;
        }

        if (mSelectedIndex != NO_SELECTION) {
            mTextBoxList.get(mSelectedIndex).setSelected(false);
        }

        mSelectedIndex = index;
        mTextBoxList.get(index).setSelected(true);
    }

    /**
     * Runs from a box's delete callback with that box's own index. The selection is cleared
     * afterwards, so update methods do nothing until a box is selected again.
     */
    private void onDeleteTextBox(TCEditorTextBox textBox, int index) {
        removeView(textBox);
        mTextBoxList.remove(index);
        // keep each remaining box's index equal to its list position
        for (int i = index; i < mTextBoxList.size(); i++) {
            mTextBoxList.get(i).setIndex(i);
        }
        mSelectedIndex = NO_SELECTION;
    }

    private TCEditCanvasView self() {
        return this;
    }
}
