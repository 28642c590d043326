/*
 * Supplies a row whose inflated layout holds a title TextView and a detail TextView. setup copies
 * the accessory type, title, detail and detail hint. The text setters behave as the base ones do,
 * and setDetailMinHeight lets callers enlarge the detail area.
 */
package cn.prirenia.uikit.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.prirenia.uikit.R;

public class NPTableViewCellRequire extends NPTableViewCell {

    public final static int VIEW_TYPE = View.generateViewId();

    public NPTableViewCellRequire(Context context) {
        super(context);
    }

    public NPTableViewCellRequire(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NPTableViewCellRequire(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View onCreateContentView(ViewGroup parent) {
        // Inflates with the cell's own context instead of the parent's; both are the context the
        // cell was constructed with.
        View contentView = LayoutInflater.from(getContext()).inflate(
                R.layout.np_tableview_cell_require, parent, false);
        mTitleTextView = (TextView) contentView.findViewById(R.id.np_tableview_cell_title_tv);
        mDetailTextView = (TextView) contentView.findViewById(R.id.np_tableview_cell_detail_tv);
        return contentView;
    }

    @Override
    public void setup(NPTableViewCellData cellData) {
        // cellData must not be null: the base call allows null, but the getters below are called
        // on it directly.
        super.setup(cellData);
        setTitle(cellData.getTitle());
        setDetail(cellData.getDetail());
        setDetailHint(cellData.getDetailHint());
    }

    @Override
    public void setTitle(CharSequence title) {
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
    }

    @Override
    public void setDetail(CharSequence detail) {
        if (mDetailTextView != null) {
            mDetailTextView.setText(detail);
        }
    }

    @Override
    public void setDetailHint(CharSequence detailHint) {
        if (mDetailTextView != null) {
            mDetailTextView.setHint(detailHint);
        }
    }

    /**
     * The value is in pixels. TextView.setMinHeight sets the text view's own minimum height, and
     * View.setMinimumHeight sets the minimum used when the view is measured; both receive the same
     * value.
     */
    public void setDetailMinHeight(int minHeightInPx) {
        if (mDetailTextView != null) {
            mDetailTextView.setMinHeight(minHeightInPx);
            mDetailTextView.setMinimumHeight(minHeightInPx);
        }
    }
}
