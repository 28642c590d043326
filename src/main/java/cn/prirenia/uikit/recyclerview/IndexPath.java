package cn.prirenia.uikit.recyclerview;

import androidx.annotation.NonNull;

/**
 * Position of an item in a sectioned list: a section and a row in it. Row -1 stands for the
 * section's header and row -2 for its footer.
 */
public class IndexPath {
    public static final int ROW_HEADER = -1;
    public static final int ROW_FOOTER = -2;

    public final int section;
    public final int row;

    public IndexPath(int section, int row) {
        this.section = section;
        this.row = row;
    }

    public boolean isSectionHeader() {
        return row == ROW_HEADER;
    }

    public boolean isSectionFooter() {
        return row == ROW_FOOTER;
    }

    @NonNull
    @Override
    public String toString() {
        return "IndexPath{section=" + section + ", row=" + row + "}";
    }
}
