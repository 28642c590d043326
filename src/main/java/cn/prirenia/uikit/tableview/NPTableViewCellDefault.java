/*
 * Supplies the simplest row, whose content view carries only a title TextView. On this cell the
 * detail setters do nothing and the detail getters return null, and setup copies the accessory
 * type and the title.
 */
package cn.prirenia.uikit.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.prirenia.uikit.R;

public class NPTableViewCellDefault extends NPTableViewCell {

    /**
     * Taken from View.generateViewId when the class loads, so it differs from other generated ids
     * in the process. It is not a compile-time constant, so it cannot be used as a switch case
     * label.
     */
    public final static int VIEW_TYPE = View.generateViewId();

    public NPTableViewCellDefault(Context context) {
        super(context);
    }

    public NPTableViewCellDefault(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NPTableViewCellDefault(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View onCreateContentView(ViewGroup parent) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.np_tableview_cell_default, parent, false);
        mTitleTextView = (TextView) contentView.findViewById(R.id.np_tableview_cell_title_tv);
        return contentView;
    }

    @Override
    public void setup(NPTableViewCellData cellData) {
        super.setup(cellData);
        // cellData must not be null here: the base setup allows null, but getTitle is called on it
        // directly.
        setTitle(cellData.getTitle());
    }
}
