/*
 * Holds the plain values one table row is built from. The shown cell subclasses read the accessory
 * type, title, detail and detail hint from it in setup. Every field can be changed after
 * construction, and none is checked.
 */
package cn.prirenia.uikit.tableview;

public class NPTableViewCellData {

    /**
     * Is 0 when the object is built with the no-argument constructor.
     */
    protected int mCellId;
    private int mViewType;
    /**
     * Defaults to none, unlike a cell's own disclosure default, so applying this data through
     * setup removes the arrow unless a type is set here.
     */
    protected int mAccessoryType = NPTableViewCell.AccessoryType.none; // 默认不显示附加视图
    protected int mImageRes = 0;
    protected String mTitle;
    protected String mDetail;
    protected String mDetailHint;

    public NPTableViewCellData() {
        this(0);
    }

    public NPTableViewCellData(int cellId) {
        this.mCellId = cellId;
    }

    public int getCellId() {
        return mCellId;
    }

    public void setCellId(int cellId) {
        this.mCellId = cellId;
    }

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }

    public int getAccessoryType() {
        return mAccessoryType;
    }

    public void setAccessoryType(int accessoryType) {
        this.mAccessoryType = accessoryType;
    }

    public int getImageRes() {
        return mImageRes;
    }

    public void setImageRes(int imageRes) {
        this.mImageRes = imageRes;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getDetail() {
        return mDetail;
    }

    public void setDetail(String detail) {
        this.mDetail = detail;
    }

    public String getDetailHint() {
        return mDetailHint;
    }

    public void setDetailHint(String detailHint) {
        this.mDetailHint = detailHint;
    }

}
