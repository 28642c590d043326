/*
 * Maps a sectioned table, described by overridable callbacks (section count, rows per section,
 * header and footer titles and heights, view types), onto the flat position list of a RecyclerView
 * adapter. reloadSectionCache queries those callbacks and caches, per section, its start position,
 * its row count and which of header and footer exist, plus the total item count. getIndexPath and
 * the position helpers then translate between flat positions and section/row pairs using only that
 * cache. Structural edits either rebuild the cache and notify RecyclerView, or shift cached
 * positions in place for single rows. Cell clicks travel from NPViewHolder through onItemClick to
 * the delegate.
 */
package cn.prirenia.uikit.tableview;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.uikit.recyclerview.IndexPath;
import cn.prirenia.uikit.recyclerview.NPRecyclerView;

import java.util.ArrayList;

/**
 * Subclasses still implement the inherited onCreateViewHolder and fill cells through
 * onBindCellViewHolder; getItemCount, getItemViewType and onBindViewHolder are final, so lookups
 * by position go through the section cache.
 */
public abstract class NPTableViewAdapter<VH extends NPTableViewAdapter.NPViewHolder> extends RecyclerView.Adapter<VH> {

    private static final String TAG = "NPTableViewAdapter";

    /**
     * Sentinel height meaning no height was given; a header or footer whose height is this and
     * whose title is null is left out of the table.
     */
    public static final int UNDEFINED = -77;

    /**
     * Default view types returned by the viewTypeFor... methods; overrides that add layouts should
     * return values distinct from these so onCreateViewHolder can tell them apart.
     */
    protected static final int DEFAULT_SECTION_HEADER_VIEW_TYPE = 128;
    protected static final int DEFAULT_SECTION_FOOTER_VIEW_TYPE = 129;
    protected static final int DEFAULT_CELL_VIEW_TYPE = 130;

    /**
     * Table holder list caching sectional information.
     */
    private ArrayList<SectionModel> mSectionHolderList;

    /**
     * Global item count that represents the number of rows and headers / footers in the entire table,
     * which is defined by {@link RecyclerView.Adapter#getItemCount()}.
     */
    private int mItemCount = 0;

    /**
     * Receives cell clicks from onItemClick; may stay null, in which case clicks are ignored.
     */
    private NPTableViewDelegate mTableViewDelegate;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Builds the cache on attach; until this or reloadAll(true) runs, mSectionHolderList is
        // null and getItemCount reports 0.
        reloadSectionCache();
    }

    /**
     * Override this method for the number of sections in the table.
     *
     * @return The number of sections to display in the table. Default is 1.
     */
    public int numberOfSections() {
        return 1;
    }

    /**
     * Override this method for the number of rows in each section.
     *
     * @param section the given section in order
     * @return number of rows in the section
     */
    public abstract int numberOfRowsInSection(int section);

    protected void onBindCellViewHolder(VH holder, IndexPath indexPath) {}

    /**
     * A non-null title here, or a height other than UNDEFINED from the matching height method,
     * gives the section a header item; with both at their defaults it has none. Footers follow the
     * same rule.
     */
    protected CharSequence titleForHeaderInSection(int section) {
        return null;
    }

    protected CharSequence titleForFooterInSection(int section) {
        return null;
    }

    protected int heightForHeaderInSection(int section) {
        return UNDEFINED;
    }

    protected int heightForFooterInSection(int section) {
        return UNDEFINED;
    }

    protected void onBindSectionHeaderViewHolder(VH holder, int section) {}

    protected void onBindSectionFooterViewHolder(VH holder, int section) {}

    protected int viewTypeForCell(IndexPath indexPath) {
        return NPTableViewAdapter.DEFAULT_CELL_VIEW_TYPE;
    }

    protected int viewTypeForSectionHeader(int section) {
        return NPTableViewAdapter.DEFAULT_SECTION_HEADER_VIEW_TYPE;
    }

    protected int viewTypeForSectionFooter(int section) {
        return NPTableViewAdapter.DEFAULT_SECTION_FOOTER_VIEW_TYPE;
    }

    public void setTableViewDelegate(NPTableViewDelegate tableViewDelegate) {
        mTableViewDelegate = tableViewDelegate;
    }

    public NPTableViewDelegate getTableViewDelegate() {
        return mTableViewDelegate;
    }

    // Rebuilds the cached section data (start positions, headers, rows, footers) and the global item count.
    private void reloadSectionCache() {
        if (mSectionHolderList == null) {
            mSectionHolderList = new ArrayList<>();
        } else {
            mSectionHolderList.clear();
        }
        mItemCount = 0;
        int sectionCount = numberOfSections();
        for (int section = 0; section < sectionCount; section++) {
            SectionModel sectionModel = new SectionModel();
            mSectionHolderList.add(sectionModel);
            // Example: section 0 with a titled header and 2 rows takes positions 0 (header), 1 and
            // 2; section 1 with no header, 3 rows and a footer then starts at 3, its rows fill 3
            // to 5, its footer sits at 6, and mItemCount ends at 7.
            sectionModel.sectionStartPosition = mItemCount;
            int rows;
            // header
            {
                HeaderFooterModel headerModel = sectionModel.headerModel;
                int height = heightForHeaderInSection(section);
                CharSequence title = titleForHeaderInSection(section);
                // A disabled header takes no position, so the rows start at sectionStartPosition
                // itself.
                if (height == UNDEFINED && title == null) {
                    headerModel.setEnabled(false);
                } else {
                    headerModel.setEnabled(true);
                    // The stored header position is not used for lookups: headerPosition reads
                    // sectionStartPosition, which row edits keep current.
                    headerModel.setPosition(mItemCount);
                    headerModel.height = height;
                    mItemCount++;
                }
                rows = numberOfRowsInSection(section);
                sectionModel.numOfRowsInSection = rows;
                mItemCount += rows;
            }
            // footer
            {
                HeaderFooterModel footerModel = sectionModel.footerModel;
                int height = heightForFooterInSection(section);
                CharSequence title = titleForFooterInSection(section);
                if (height == UNDEFINED && title == null) {
                    footerModel.setEnabled(false);
                } else {
                    footerModel.setEnabled(true);
                    // The footer's stored position is what footerPosition returns, so row inserts
                    // and deletes must shift it explicitly.
                    footerModel.setPosition(mItemCount);
                    footerModel.height = height;
                    mItemCount++;
                }
            }
        }
    }

    @Override
    public final int getItemCount() {
        return mItemCount;
    }

    @Override
    public final int getItemViewType(int position) {
        // Returns view type 0 for a position the cache doesn't cover.
        IndexPath indexPath = getIndexPath(position);
        if (indexPath == null) {    // 以防万一
            return 0;
        }
        if (indexPath.isSectionHeader()) {
            HeaderFooterModel headerModel = mSectionHolderList.get(indexPath.section).headerModel;
            int viewType = viewTypeForSectionHeader(indexPath.section);
            headerModel.setViewType(viewType);
            return viewType;
        } else if (indexPath.isSectionFooter()) {
            HeaderFooterModel footerModel = mSectionHolderList.get(indexPath.section).footerModel;
            int viewType = viewTypeForSectionFooter(indexPath.section);
            footerModel.setViewType(viewType);
            return viewType;
        } else {
            return viewTypeForCell(indexPath);
        }
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        IndexPath indexPath = getIndexPath(position);
        if (indexPath == null) {
            return;
        }
        if (indexPath.isSectionHeader()) {
            onBindSectionHeaderViewHolder(holder, indexPath.section);
        } else if (indexPath.isSectionFooter()) {
            onBindSectionFooterViewHolder(holder, indexPath.section);
        } else {
            // The listener is set on each cell bind, and the click position is resolved again at
            // click time, so a recycled holder reports its current row.
            holder.setOnItemClickListener(this::onItemClick);
            onBindCellViewHolder(holder, indexPath);
        }
    }

    /**
     * Re-resolves the clicked position against the current cache and forwards only cell clicks,
     * with their section and row, to the delegate.
     */
    protected void onItemClick(View itemView, int position) {
        IndexPath indexPath = getIndexPath(position);
        if (indexPath == null) {
            return;
        }
        if (!indexPath.isSectionHeader() && !indexPath.isSectionFooter()) {
            NPTableViewDelegate delegate = mTableViewDelegate;
            if (delegate != null) {
                delegate.onTableViewCellClick(itemView, indexPath);
            }
        }
    }

    /**
     * reload the content and structure of your table view.
     *
     * @param structureChange whether the structure changed, e.g. sections or rows were added or removed.
     */
    public void reloadAll(boolean structureChange) {
        // A structure change needs the cache rebuilt before notifying; the else branch reuses the
        // cached count, so it fits only when section and row counts are unchanged.
        if (structureChange) {
            reloadSectionCache();
            notifyDataSetChanged();
        } else {
            notifyItemRangeChanged(0, mItemCount);
        }
    }

    /**
     * @param section Index of section
     * @param payload optional parameter, use when you need to partially update a ViewHolder item.
     */
    public void reloadSection(int section, Object payload) {
        if (isSectionOutOfIndex(section)) {
            return;
        }
        SectionModel model = mSectionHolderList.get(section);
        // The range covers header, rows and footer; e.g. start 3 with a header, 2 rows and a
        // footer notifies positions 3 to 6.
        notifyItemRangeChanged(model.sectionStartPosition, model.getAllRowsInSection(), payload);
    }

    // delete Section （将会连带删除当前section里所有的 row 和 row 里所有的内容）
    public void deleteSection(int section) {
        if (isSectionOutOfIndex(section)) {
            return;
        }
        // Start and count are read before the rebuild because afterwards this index names the
        // following section; the data source must already report the section as gone when this is
        // called.
        SectionModel model = mSectionHolderList.get(section);
        int start = model.sectionStartPosition;
        int count = model.getAllRowsInSection();
        reloadSectionCache();
        notifyItemRangeRemoved(start, count);
    }

    // insert a new Section
    public void insertSection(int section) {
        // Rebuilding first makes the index name the new section, so the data source must already
        // include it; an index still out of range afterwards is ignored without notifying.
        reloadSectionCache();
        if (isSectionOutOfIndex(section)) {
            return;
        }
        SectionModel model = mSectionHolderList.get(section);
        int start = model.sectionStartPosition;
        int count = model.getAllRowsInSection();
        // The range read after the rebuild is exactly the new section's positions.
        notifyItemRangeInserted(start, count);
    }

    /**
     * Nothing is notified when the index path doesn't map to a cell.
     */
    void reloadRow(IndexPath indexPath) {
        int position = positionFromIndexPath(indexPath);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    /**
     * Updates only the cache for one added row and does not notify RecyclerView; row may equal the
     * current row count, which appends after the last row.
     */
    void insertRowAtIndexPath(IndexPath indexPath) {
        if (indexPath == null) {
            return;
        }
        int section = indexPath.section;
        if (section >= mSectionHolderList.size() || section < 0) {
            Log.w(TAG, "insertCellAtIndexPath: "
                    + String.format(
                    "Failed to insert cell at indexPath = %s (section size = %d)",
                    indexPath.toString(),
                    mSectionHolderList.size()
            ));
            return;
        }
        SectionModel model = mSectionHolderList.get(section);
        int rows = indexPath.row;
        if (rows < 0 || rows > model.numOfRowsInSection) {
            Log.w(TAG, "insertCellAtIndexPath: "
                    + String.format(
                    "Failed to insert cell at indexPath = %s (row size = %d)",
                    indexPath.toString(),
                    model.numOfRowsInSection
            ));
            return;
        }
        model.addRow();
        // The footer comes after the rows, so it moves down one; a header before the rows keeps
        // its position.
        if (model.hasFooter()) {
            model.footerModel.setPosition(model.footerModel.getPosition() + 1);
        }
        mItemCount++;
        // 更新操作位置之后的 Section 的 startPosition+1
        int sectionCount = mSectionHolderList.size();
        // Later headers need no shift of their own because they derive from sectionStartPosition.
        // Example: inserting into section 0 of the layout above moves section 1's start from 3 to
        // 4 and its footer from 6 to 7, and mItemCount goes from 7 to 8.
        for (int i = section + 1; i < sectionCount; i++) {
            SectionModel it = mSectionHolderList.get(i);
            it.sectionStartPosition++;
            if (it.hasFooter()) {
                it.footerModel.setPosition(it.footerModel.getPosition() + 1);
            }
        }
    }

    /**
     * Mirrors insertRowAtIndexPath for removal: only the cache changes, the row must name an
     * existing row, and this section's footer plus later starts and footers move up by one.
     */
    void deleteRowAtIndexPath(IndexPath indexPath) {
        int section = indexPath.section;
        if (section >= mSectionHolderList.size() || section < 0) {
            Log.w(TAG, "deleteRowAtIndexPath: "
                    + String.format(
                    "Failed to delete cell at indexPath = %s (section size = %d)",
                    indexPath.toString(),
                    mSectionHolderList.size()
            ));
            return;
        }
        SectionModel model = mSectionHolderList.get(section);
        int rows = indexPath.row;
        if (rows < 0 || rows >= model.numOfRowsInSection) {
            Log.w(TAG, "deleteRowAtIndexPath: "
                    + String.format(
                    "Failed to delete cell at indexPath = %s (row size = %d)",
                    indexPath.toString(),
                    model.numOfRowsInSection
            ));
            return;
        }
        model.deleteRow();
        if (model.hasFooter()) {
            model.footerModel.setPosition(model.footerModel.getPosition() - 1);
        }
        // Clamped so the total can't go negative.
        if (--mItemCount < 0) {
            mItemCount = 0;
        }
        // 更新操作位置之后的 Section 的 startPosition-1
        int sectionCount = mSectionHolderList.size();
        for (int i = section + 1; i < sectionCount; i++) {
            SectionModel it = mSectionHolderList.get(i);
            it.sectionStartPosition--;
            if (it.hasFooter()) {
                it.footerModel.setPosition(it.footerModel.getPosition() - 1);
            }
        }
    }

    // get the indexPath object of [Header / Footer / Row] for an adapter position
    IndexPath getIndexPath(int position) {
        // getBindingAdapterPosition yields NO_POSITION for a holder that isn't bound, so such
        // clicks resolve to null.
        if (position == RecyclerView.NO_POSITION) {
            return null;
        }
        int sectionCount = mSectionHolderList.size();
        // Sections are scanned in order, so once earlier sections are passed the position is at or
        // after this section's start; header and footer are matched first so the row arithmetic
        // only sees cells.
        for (int i = 0; i < sectionCount; i++) {
            SectionModel model = mSectionHolderList.get(i);
            if (position == model.headerPosition()) {
                // Headers are reported with row -1 and footers with row -2.
                return new IndexPath(i, -1);
            }
            if (position == model.footerPosition()) {
                return new IndexPath(i, -2);
            }
            int start = model.sectionStartPosition;
            int total = model.getAllRowsInSection();
            if (position < start + total) {
                // rows follow the header when the section has one
                int row = model.hasHeader() ? position - start - 1 : position - start;
                return new IndexPath(i, row);
            }
        }
        // Positions at or past mItemCount yield null.
        return null;
    }

    /**
     * Returns -1 when the section or row lies past the cached counts, otherwise the flat position
     * of that cell.
     */
    int positionFromIndexPath(IndexPath indexPath) {
        if (indexPath == null) {
            return -1;
        }
        if (indexPath.section > mSectionHolderList.size() - 1) {
            return -1;
        }
        SectionModel model = mSectionHolderList.get(indexPath.section);
        if (indexPath.row > model.numOfRowsInSection - 1) {
            return -1;
        }
        return model.positionForRow(indexPath.row);
    }

    int getPositionToInsert(IndexPath indexPath) {
        if (indexPath == null) {
            return -1;
        }
        if (indexPath.section > mSectionHolderList.size() - 1) {
            return -1;
        }
        // allow insert the position after the end element.
        SectionModel model = mSectionHolderList.get(indexPath.section);
        // Unlike positionFromIndexPath, row may equal the row count, giving the slot just after
        // the last row; e.g. start 3 with a header and 2 rows gives 3 + 1 + 2 = 6, where the
        // footer currently sits.
        if (indexPath.row > model.numOfRowsInSection) {
            return -1;
        }
        return model.positionForRow(indexPath.row);
    }

    private boolean isSectionOutOfIndex(int section) {
        return section < 0 || section >= mSectionHolderList.size();
    }

    /**
     * Describes one header or footer; the adapter's lookups read only the enabled flag and, for
     * footers, the stored position.
     */
    private static class HeaderFooterModel {
        // whether header or footer is enabled
        private boolean mEnabled = false;
        // global position
        private int mPosition = -1;
        // view types
        private int viewType = -1;
        // the height of header or footer
        public int height = UNDEFINED;

        boolean isEnabled() {
            return mEnabled;
        }

        void setEnabled(boolean enabled) {
            mEnabled = enabled;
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

    /**
     * Cached layout of one section; header and row positions are derived from
     * sectionStartPosition, and only the footer keeps its own position.
     */
    private static class SectionModel {

        // 每一节的 Row size
        int numOfRowsInSection = 0;
        // Header
        HeaderFooterModel headerModel = new HeaderFooterModel();
        // Footer
        HeaderFooterModel footerModel = new HeaderFooterModel();
        // The starting position of the section in the entire list.
        int sectionStartPosition;

        public SectionModel() {
        }

        boolean hasHeader() {
            return headerModel.isEnabled();
        }

        boolean hasFooter() {
            return footerModel.isEnabled();
        }

        // return total number of Rows with Header and Footer.
        int getAllRowsInSection() {
            // Example: 2 rows plus a header and a footer give 4 adapter items.
            int result = numOfRowsInSection;
            if (hasHeader()) {
                result++;
            }
            if (hasFooter()) {
                result++;
            }
            return result;
        }

        int positionForRow(int row) {
            // Skips one slot for the header when present; e.g. start 3 with a header puts row 0 at
            // 4.
            return hasHeader() ? (sectionStartPosition + 1 + row) : (sectionStartPosition + row);
        }

        int headerPosition() {
            // -1 for a missing header or footer never matches a position reaching the comparisons
            // in getIndexPath, since NO_POSITION is turned away first.
            return headerModel.isEnabled() ? sectionStartPosition : -1;
        }

        int footerPosition() {
            return footerModel.isEnabled() ? footerModel.getPosition() : -1;
        }

        void deleteRow() {
            // Clamped at zero so the row count never goes negative.
            numOfRowsInSection--;
            if (numOfRowsInSection < 0) {
                numOfRowsInSection = 0;
            }
        }

        void addRow() {
            numOfRowsInSection++;
        }
    }

    /**
     * Holder that turns a click on its item view into a listener call with the holder's current
     * binding position.
     */
    public static class NPViewHolder extends RecyclerView.ViewHolder {

        private NPRecyclerView.OnItemClickListener mOnItemClickListener;

        public NPViewHolder(View itemView) {
            super(itemView);
            // Registered once per holder; the listener behind it is replaced on each bind through
            // setOnItemClickListener.
            itemView.setOnClickListener(this::onItemClick);
        }

        public void setOnItemClickListener(NPRecyclerView.OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        // click on the item view
        public void onItemClick(View view) {
            NPRecyclerView.OnItemClickListener listener = mOnItemClickListener;
            if (listener != null) {
                // The position is read at click time rather than bind time, so moves after binding
                // are reflected; with the adapter's listener a NO_POSITION value resolves to null
                // and the click is dropped.
                listener.onItemClick(itemView, getBindingAdapterPosition());
            }
        }
    }
}
