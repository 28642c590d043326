/*
 * A table row that shows a title and a switch, where a tap anywhere on the row flips the switch.
 * onCreateContentView inflates the layout, caches the title and switch views, and installs the
 * row's own click handler. setup then copies the title, checked state and listener from a
 * NPTableViewSwitchCellData. The setters and isChecked check the cached views for null, so calls
 * made before the content view exists do nothing or return false.
 */
package cn.prirenia.uikit.tableview.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import cn.prirenia.uikit.R;
import cn.prirenia.uikit.tableview.NPTableViewCell;
import cn.prirenia.uikit.tableview.NPTableViewCellData;

public class NPTableViewSwitchCell extends NPTableViewCell {
    /**
     * The value is generated once, when the class loads. NPTableViewSwitchCellData uses it as its
     * view type so that its rows are built with this cell.
     */
    public static final int VIEW_TYPE = View.generateViewId();

    /**
     * When true, setOnClickListener drops listeners passed in from outside, so the row keeps its
     * toggle handler. It only affects calls made after it is set.
     */
    private boolean interceptItemClick = false;

    private TextView mTitleTv;
    private SwitchCompat mSwitchCompat;

    public NPTableViewSwitchCell(@NonNull Context context) {
        super(context);
    }

    public NPTableViewSwitchCell(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NPTableViewSwitchCell(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View onCreateContentView(@NonNull ViewGroup parent) {
        View content = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.np_tableview_cell_switch, parent, false);

        mTitleTv = content.findViewById(R.id.np_tableview_cell_title_tv);
        mSwitchCompat = content.findViewById(R.id.np_tableview_cell_switch);

        // This calls the parent's method directly, so the override below, with its intercept
        // check, is skipped for the built-in handler.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchCompat.toggle();
            }
        });

        return content;
    }


    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        if (interceptItemClick) {
            return;
        }

        super.setOnClickListener(l);
    }

    @Override
    public void setup(NPTableViewCellData cellData) {
        super.setup(cellData);

        if (cellData instanceof NPTableViewSwitchCellData) {
            applyCellData((NPTableViewSwitchCellData) cellData);
        }
    }

    private void applyCellData(@NonNull NPTableViewSwitchCellData cellData) {
        setTitle(cellData.getTitle());
        if (mSwitchCompat != null) {
            // Detaching the listener first keeps setChecked from firing the listener left by an
            // earlier binding when a cell is rebound. The data's own listener is attached only
            // after the state is set.
            mSwitchCompat.setOnCheckedChangeListener(null);
        }
        setChecked(cellData.isChecked());

        if (mSwitchCompat != null) {
            mSwitchCompat.setOnCheckedChangeListener(cellData.onCheckedChangeListener);
        }
    }

    public void setInterceptItemClick(boolean interceptItemClick) {
        this.interceptItemClick = interceptItemClick;
    }

    @Override
    public void setTitle(CharSequence text) {
        if (mTitleTv != null) {
            mTitleTv.setText(text);
        }
    }

    public boolean isChecked() {
        if (mSwitchCompat == null) {
            return false;
        }
        return mSwitchCompat.isChecked();
    }

    public void setChecked(boolean checked) {
        if (mSwitchCompat != null) {
            mSwitchCompat.setChecked(checked);
        }
    }

    public TextView getTitleTv() {
        return mTitleTv;
    }

    public SwitchCompat getSwitchCompat() {
        return mSwitchCompat;
    }
}
