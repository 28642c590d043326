/*
 * A switch row that can replace its switch with a spinning indicator while a change is in
 * progress. A tap on the row toggles the switch, and setup binds the same
 * NPTableViewSwitchCellData used by the plain switch cell. A caller shows the indicator with
 * showLoading and ends it with hideLoading, which flips the switch back when the change failed.
 * showLoading and hideLoading use the cached views without a null check, so they need
 * onCreateContentView to have run first.
 */
package cn.prirenia.uikit.tableview.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import cn.prirenia.uikit.R;
import cn.prirenia.uikit.graphics.IndicatorView;
import cn.prirenia.uikit.tableview.NPTableViewCell;
import cn.prirenia.uikit.tableview.NPTableViewCellData;

public class NPTableViewSwitchCellLoading extends NPTableViewCell {
    public static final int VIEW_TYPE = View.generateViewId();

    private boolean interceptItemClick = false;

    private TextView mTitleTv;
    private SwitchCompat mSwitchCompat;
    private IndicatorView mLoadingView;

    public NPTableViewSwitchCellLoading(@NonNull Context context) {
        super(context);
    }

    public NPTableViewSwitchCellLoading(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NPTableViewSwitchCellLoading(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View onCreateContentView(@NonNull ViewGroup parent) {
        View content = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.np_tableview_cell_switch_loading, parent, false);

        mTitleTv = content.findViewById(R.id.np_tableview_cell_title_tv);
        mSwitchCompat = content.findViewById(R.id.np_tableview_cell_switch);
        mLoadingView = content.findViewById(R.id.np_tableview_cell_loading_view);

        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch is marked pressed while it is toggled, so the toggle happens in the
                // same pressed state a direct touch would give.
                mSwitchCompat.setPressed(true);
                mSwitchCompat.toggle();
                mSwitchCompat.setPressed(false);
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
        // Clearing the listener first keeps setChecked from notifying the listener left by a
        // previous binding.
        setOnCheckedChangeListener(null);
        setChecked(cellData.isChecked());

        if (mSwitchCompat != null) {
            mSwitchCompat.setOnCheckedChangeListener(cellData.onCheckedChangeListener);
        }
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        if (mSwitchCompat != null) {
            mSwitchCompat.setOnCheckedChangeListener(onCheckedChangeListener);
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

    public void setChecked(boolean checked) {
        if (mSwitchCompat != null) {
            mSwitchCompat.setChecked(checked);
        }
    }

    public void showLoading() {
        // INVISIBLE hides the switch but keeps its space in the layout, so the row does not shift
        // while the indicator spins.
        mLoadingView.startAnimating();
        mSwitchCompat.setVisibility(View.INVISIBLE);
    }

    public void hideLoading(boolean success) {
        mLoadingView.stopAnimating();
        mSwitchCompat.setVisibility(View.VISIBLE);
        // When the change fails, the switch is flipped back. For example, a tap turns it from on
        // to off, and a failure restores on. The bound listener is still attached at this point,
        // so this revert notifies it again with the restored value.
        if (!success) {
            mSwitchCompat.setChecked(!mSwitchCompat.isChecked());
        }
    }

    public TextView getTitleTv() {
        return mTitleTv;
    }

    public SwitchCompat getSwitchCompat() {
        return mSwitchCompat;
    }

}
