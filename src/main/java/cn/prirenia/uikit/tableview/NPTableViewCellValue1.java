/*
 * Supplies a row whose inflated layout holds a title TextView and a detail TextView. After the
 * base copies the accessory type, setup fills in the title, the detail and the detail hint.
 */
package cn.prirenia.uikit.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.prirenia.uikit.R;

public class NPTableViewCellValue1 extends NPTableViewCell {

    public final static int VIEW_TYPE = View.generateViewId();

    public NPTableViewCellValue1(Context context) {
        super(context);
    }

    public NPTableViewCellValue1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NPTableViewCellValue1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View onCreateContentView(ViewGroup parent) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.np_tableview_cell_value1, parent, false);
        mTitleTextView = (TextView) contentView.findViewById(R.id.np_tableview_cell_title_tv);
        mDetailTextView = (TextView) contentView.findViewById(R.id.np_tableview_cell_detail_tv);
        // The layout editor shows a placeholder title. The XML title attribute, applied later by
        // the base init, replaces it when present.
        if (isInEditMode()) {
            setTitle("Title");
        }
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
