/*
 * Supplies a row with a title TextView and a detail TextView, plus one extra XML attribute for the
 * spacing between them. The base constructor inflates the content first; then each constructor
 * calls onInit, which reads the spacing and writes it as the detail's left margin. setup fills in
 * the texts after the base copies the accessory type.
 */
package cn.prirenia.uikit.tableview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prirenia.uikit.R;
import cn.prirenia.uikit.utils.ResUtils;

public class NPTableViewCellValue2 extends NPTableViewCell {

    public final static int VIEW_TYPE = View.generateViewId();

    public NPTableViewCellValue2(Context context) {
        super(context);
        onInit(context, null, 0);
    }

    public NPTableViewCellValue2(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInit(context, attrs, 0);
    }

    public NPTableViewCellValue2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInit(context, attrs, defStyleAttr);
    }

    /**
     * Runs after the super constructor, so mDetailTextView already exists. A second
     * obtainStyledAttributes reads this class's own styleable from the same attribute set and
     * default style attribute that the base used.
     */
    private void onInit(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NPTableViewCellValue2, defStyleAttr, 0);
        if (ta.hasValue(R.styleable.NPTableViewCellValue2_np_tvc_title_detail_spacing)) {
            // The 15dp value is only the fallback passed to getDimensionPixelSize after hasValue
            // has passed. When the attribute is absent, the layout's own margin stays.
            int defSpace = ResUtils.dp2px(context, 15);
            int titleDetailSpacing = ta.getDimensionPixelSize(R.styleable.NPTableViewCellValue2_np_tvc_title_detail_spacing, defSpace);
            // The margin is applied only when the detail view's params are LinearLayout params;
            // otherwise the attribute is ignored.
            if (mDetailTextView != null && mDetailTextView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mDetailTextView.getLayoutParams();
                layoutParams.leftMargin = titleDetailSpacing;
                // The params are passed back through setLayoutParams so the changed margin leads
                // to a new layout.
                mDetailTextView.setLayoutParams(layoutParams);
            }
        }
        ta.recycle();
    }

    @Override
    protected View onCreateContentView(ViewGroup parent) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.np_tableview_cell_value2, parent, false);
        mTitleTextView = (TextView) contentView.findViewById(R.id.np_tableview_cell_title_tv);
        mDetailTextView = (TextView) contentView.findViewById(R.id.np_tableview_cell_detail_tv);
        return contentView;
    }

    @Override
    public void setup(NPTableViewCellData cellData) {
        // cellData must not be null, because its getters are called directly after the base call.
        super.setup(cellData);
        setTitle(cellData.getTitle());
        setDetail(cellData.getDetail());
        setDetailHint(cellData.getDetailHint());
    }

}
