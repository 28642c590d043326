/*
 * Maps a sectioned data set onto flat RecyclerView positions. resetSectionInfo asks the DataSource
 * for sections, header titles and row counts, builds one SectionHolder per section with its start
 * position, and totals the item count. It must run, through setDataSource or reloadData, before
 * positions are resolved. getIndexPath turns a flat position into a section and row, using row -1
 * for a header and -2 for a footer. View types, binding, click handling and the grid span lookup
 * all use it, while indexPathToPosition maps the other way.
 */
package cn.prirenia.uikit.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * 按章节（section）组织 item 的 RecyclerView 适配器
 */
public class RecyclerCollectionAdapter extends RecyclerView.Adapter<RecyclerCollectionViewHolder> {
    /**
     * Used as the row value of a header in an IndexPath, and as the value of an unset position.
     */
    public static final int NO_POSITION = -1;
    public static final int VIEW_TYPE_CELL = 0;
    public static final int UNDEFINED = -7;
    public static final int VIEW_TYPE_FOOTER = -9;
    public static final int VIEW_TYPE_HEADER = -8;

    private Delegate mDelegate;

    private DataSource mDataSource;

    private int mItemCount = 0;//当前RecyclerView的 item 总项数

    /**
     * 章节信息数组
     */
    private ArrayList<RecyclerCollectionAdapter.SectionHolder> mSectionHolderList = new ArrayList<>();
    /**
     * Shared by every bound holder. It resolves the clicked flat position to an IndexPath and
     * passes only cells with row 0 or more to the Delegate, so header and footer clicks reach no
     * one.
     */
    private CollectionItemClickListener mItemClickListener = new CollectionItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
            IndexPath indexPath = getIndexPath(position);

            if (mDelegate != null && indexPath.row >= 0) {
                mDelegate.onCollectionCellClick(itemView, indexPath);
            }  else if (indexPath.row == NO_POSITION) {

            }
        }
    };

    public interface DataSource {
        int numberOfSections();

        int numberOfRowsInSection(int section);

        /**
         * 某章节头的标题, 返回null则无头
         */
        String titleForHeaderInSection(int section);

        void onBindSectionHeader(RecyclerCollectionViewHolder holder, int section);

        void onBindCell(RecyclerCollectionViewHolder holder, IndexPath indexPath);

        View viewForViewType(ViewGroup parent, int viewType);

        int viewTypeForCell(IndexPath indexPath);

        int viewTypeForSectionHeader(int section);

    }

    public interface Delegate {
        void onCollectionCellClick(View itemView, IndexPath indexPath);
    }

    interface CollectionItemClickListener {
        void onItemClick(View itemView, int position);
    }


    /**
     * Rebuilds the section layout before notifying, so the RecyclerView's new count and position
     * queries see the new sections.
     */
    public void reloadData() {
        resetSectionInfo();
        notifyDataSetChanged();
    }

    /**
     * Recomputes the layout but sends no change notification; reloadData does both.
     */
    public void setDataSource(DataSource datasource) {
        mDataSource = datasource;
        resetSectionInfo();
    }

    public void setDelegate(Delegate delegate) {
        this.mDelegate = delegate;
    }


    /**
     * Example: section 0 has a title and 3 rows, section 1 has no title and 2 rows. Section 0
     * starts at 0, with its header at 0 and cells at 1-3. Section 1 starts at 4 with cells at 4-5,
     * for a total of 6. Footers stay disabled here.
     */
    private void resetSectionInfo() {
        // Without a DataSource the previous layout and count stay as they are.
        if (mDataSource == null) {
            return;
        }
        mItemCount = 0;
        mSectionHolderList.clear();
        int sectionCount = mDataSource.numberOfSections();
        for (int i = 0; i < sectionCount; i++) {

            SectionHolder sectionHolder = new SectionHolder();

            mSectionHolderList.add(sectionHolder);

            // The start is taken before the header is counted, so the header holds the section's
            // first position.
            sectionHolder.sectionStartPosition = mItemCount;

            RecyclerCollectionAdapter.HeaderFooterModel header = sectionHolder.headerModel;

            String title = mDataSource.titleForHeaderInSection(i);

            if (title != null) { //有头
                header.setEnabled(true);
                header.setPosition(mItemCount);
                mItemCount++;
            } else {
                header.setEnabled(false);
            }
            int rowsCount = mDataSource.numberOfRowsInSection(i);
            sectionHolder.numOfRowsInSection = rowsCount;

            mItemCount += rowsCount;

        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The cast requires a GridLayoutManager, and it must be set before attaching. Headers and
        // footers then span the full row, while each cell takes one span.
        if (recyclerView.getLayoutManager() == null) return;

        final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (isSectionHeaderFooter(position)) {
                    return layoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return mItemCount;
    }

    @Override
    public int getItemViewType(int position) {

        IndexPath indexPath = getIndexPath(position);

        if (indexPath.row == NO_POSITION) {
            return mDataSource.viewTypeForSectionHeader(indexPath.section);
        } else if (indexPath.row == -2) {//底部
            return VIEW_TYPE_FOOTER;
        }
        return mDataSource.viewTypeForCell(indexPath);
    }


    @Override
    public RecyclerCollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        itemView = mDataSource.viewForViewType(parent, viewType);

        return new RecyclerCollectionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerCollectionViewHolder holder, int position) {

        // Set on every bind, so recycled holders also route their clicks through this adapter.
        holder.mItemClickListener = mItemClickListener;


        IndexPath indexPath = getIndexPath(position);

        if (indexPath.row == NO_POSITION) {//绑定头
            mDataSource.onBindSectionHeader(holder, indexPath.section);
        } else if (indexPath.row != -2) {//footer 不绑定

            mDataSource.onBindCell(holder, indexPath);
        }
    }


    /**
     * 根据  position 定位，头的 row 为 -1，尾的 row 为 -2
     */
    public IndexPath getIndexPath(int position) {
        // Sections are scanned in order. For each one, its header and footer positions are checked
        // first, then whether the position falls before the section's end (start plus rows plus
        // header and footer). Example with the layout above: position 5 is not below 0+4; in
        // section 1 (start 4), 5 < 6 gives row 1, making (1,1). A position past every section
        // returns null.
        if(NO_POSITION==position) return null ;
        IndexPath indexPath = null;
        int numSections = mSectionHolderList.size();

        for (int i = 0; i < numSections; i++) {

            RecyclerCollectionAdapter.SectionHolder section = mSectionHolderList.get(i);
            if (position == section.headerPosition()) {
                return new IndexPath(i, NO_POSITION);
            } else if (position == section.footerPosition()) {
                return new IndexPath(i, -2);
            }

            int s = section.sectionStartPosition;

            // Sections are ascending, so the first section whose end lies beyond the position
            // contains it.
            if (position < s + section.getAllRowsInSection()) {

                int row = position - s;
                // The header takes the section's first slot, so cell rows start one position
                // later.
                if (section.hasHeader()) {
                    row -= 1;
                }
                indexPath = new IndexPath(i, row);
                break;
            }

        }
        return indexPath;
    }


    public int indexPathToPosition(IndexPath indexPath) {
        if (indexPath == null) return NO_POSITION;
        int section = indexPath.section;
        // A section or row past the end gives NO_POSITION.
        if (section > mSectionHolderList.size() - 1) {//大于章节个数
            return NO_POSITION;
        }
        SectionHolder sectionHolder = mSectionHolderList.get(indexPath.section);
        int row = indexPath.row;
        if (row > sectionHolder.numOfRowsInSection - 1) {
            return NO_POSITION;
        }

        // Example: section 0 with a header starting at 0, row 2 maps to 0 + 1 + 2 = 3.
        return sectionHolder.positionForRow(row);
    }


    /**
     * Used by the span lookup to give headers and footers the full grid width.
     */
    public boolean isSectionHeaderFooter(int position) {
        IndexPath indexPath = getIndexPath(position);
        return indexPath.row == NO_POSITION || indexPath.row == -2;
    }

    /**
     * 某节中的信息
     */
    class SectionHolder {

        /**
         * Flat position of the section's first item, which is its header when that is enabled.
         */
        int sectionStartPosition;
        int numOfRowsInSection = 0;

        HeaderFooterModel headerModel;
        HeaderFooterModel footerModel;

        SectionHolder() {
            headerModel = new RecyclerCollectionAdapter.HeaderFooterModel();
            footerModel = new RecyclerCollectionAdapter.HeaderFooterModel();
        }

        boolean hasHeader() {
            return headerModel.isEnabled();
        }

        boolean hasFooter() {
            return footerModel.isEnabled();
        }

        int getAllRowsInSection() {
            int rows = numOfRowsInSection;
            if (hasHeader()) {
                rows += 1;
            }
            if (hasFooter()) {
                rows += 1;
            }
            return rows;
        }

        /**
         * Cells begin one past the start when a header holds sectionStartPosition.
         */
        int positionForRow(int row) {
            int position = sectionStartPosition;

            if (hasHeader()) position += 1;

            return position + row;
        }

        int headerPosition() {
            if (!headerModel.isEnabled()) {
                return NO_POSITION;
            }
            return sectionStartPosition;
        }

        /**
         * Returns the stored position, unlike headerPosition, which derives from the section
         * start; resetSectionInfo sets only header positions.
         */
        int footerPosition() {
            if (!footerModel.isEnabled()) {
                return NO_POSITION;
            }
            return footerModel.getPosition();
        }

    }

    /**
     * 章节的头或尾
     */
    private class HeaderFooterModel {

        private boolean mEnabled = false;

        private int mPosition = NO_POSITION;

        private int viewType = -1;

        public int height = UNDEFINED;

        HeaderFooterModel() {
        }

        boolean isEnabled() {
            return mEnabled;
        }

        void setEnabled(boolean enable) {
            this.mEnabled = enable;
        }

        public int getPosition() {
            return mPosition;
        }

        void setPosition(int position) {
            this.mPosition = position;
        }


        void setViewType(int viewType) {
            this.viewType = viewType;
        }

    }

}
