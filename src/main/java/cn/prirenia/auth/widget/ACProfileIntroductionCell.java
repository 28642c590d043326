/*
 * Table cell for a profile introduction row that only supplies its own layout. onCreateContentView
 * inflates that layout and binds the inherited title and detail text-view fields to views with the
 * shared table-cell IDs. Any NPTableViewCell code that uses those fields therefore acts on this
 * layout.
 */
package cn.prirenia.auth.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.prirenia.auth.R;
import cn.prirenia.uikit.tableview.NPTableViewCell;

public class ACProfileIntroductionCell extends NPTableViewCell {

    public ACProfileIntroductionCell(Context context) {
        super(context);
    }

    public ACProfileIntroductionCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ACProfileIntroductionCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View onCreateContentView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ac_profile_introduction_cell, parent, false);
        // The layout has to contain views with these IDs; otherwise findViewById returns null and
        // the fields stay null.
        this.mTitleTextView = view.findViewById(R.id.np_tableview_cell_title_tv);
        this.mDetailTextView = view.findViewById(R.id.np_tableview_cell_detail_tv);

        return view;
    }
}
