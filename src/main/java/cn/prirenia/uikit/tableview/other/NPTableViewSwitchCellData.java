/*
 * Holds the state for a switch row: a checked flag, false by default, and a listener that the cell
 * attaches to its switch. Both constructors set the view type to the plain switch cell's
 * VIEW_TYPE.
 */
package cn.prirenia.uikit.tableview.other;

import android.widget.CompoundButton;

import cn.prirenia.uikit.tableview.NPTableViewCellData;

public class NPTableViewSwitchCellData extends NPTableViewCellData {
    private boolean checked = false;
    public CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    public NPTableViewSwitchCellData() {
        setViewType(NPTableViewSwitchCell.VIEW_TYPE);
    }

    public NPTableViewSwitchCellData(int cellId) {
        super(cellId);
        setViewType(NPTableViewSwitchCell.VIEW_TYPE);
    }


    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
