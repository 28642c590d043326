/*
 * A bottom-sheet dialog for picking a province, then a city, then an area from the bundled region
 * tree. One list shows the current level; showType and sub are shared with the adapter. Tapping a
 * row records it in mLocationSelector, shows its label and, above the area level, loads the next
 * level. Tapping a deletable label clears that level. initLocation pre-fills the selector, and the
 * first show() turns it into labels. The complete button hands the selector's option to
 * completeListener.
 */
package cn.prirenia.common.features.location;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.common.R;
import cn.prirenia.common.dialog.CommonModalDialog;
import cn.prirenia.uikit.recyclerview.IndexPath;
import cn.prirenia.uikit.recyclerview.NPRecyclerView;
import cn.prirenia.uikit.recyclerview.SeparatorItemDecoration;
import cn.prirenia.uikit.tableview.NPTableViewAdapter;
import cn.prirenia.uikit.tableview.NPTableViewCellDefault;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.utils.StringUtils;

import java.util.List;

public class NPLocationPickerDialog extends CommonModalDialog implements View.OnClickListener {

    private DeletableLabel mProvinceLabel;
    private DeletableLabel mCityLabel;
    private DeletableLabel mAreaLabel;

    private RecyclerView mTableView;

    /**
     * Field initializers run after the super constructor returns, so getContext() is available
     * here. The tree is parsed once per dialog and may be null.
     */
    private final LocCountryData mCountryData = LocCountryData.parseFullAreas(getContext());

    private final LocationSelector mLocationSelector = new LocationSelector();

    private boolean didInit = false;

    private final LocationAdapter mLocationAdapter = new LocationAdapter();

    // 选择城市，又分省、地市、区
    static final int PROVINCE = 16;
    static final int CITY = 18;
    static final int AREA = 20;

    /**
     * The three level tags are only compared with each other; showType names the level whose items
     * are in sub.
     */
    int showType = PROVINCE;

    /**
     * The list the adapter currently shows; it is replaced only through setup and never edited in
     * place.
     */
    List<LocationItemData> sub;

    public NPLocationPickerDialog(Context context) {
        super(context);
    }

    /**
     * Finds the option's codes by exact match and stores the matching nodes in the selector;
     * nothing is drawn until show(). Blank province or city codes make this a no-op. The area code
     * is optional and is matched only if the city has areas. A province found without its city
     * leaves cityData null, so show() restores no labels. Lookup failures are printed and
     * swallowed.
     */
    public void initLocation(LocationOption locationOption) {
        if (locationOption == null) {
            return;
        }

        if (StringUtils.isBlank(locationOption.provinceCode) || StringUtils.isBlank(locationOption.cityCode)) {
            return;
        }

        try {
            for (LocationItemData data : mCountryData.sub) {

                if (locationOption.provinceCode.equals(data.code)) {
                    mLocationSelector.provinceData = data;

                    for (LocationItemData data2 : data.sub) {
                        if (locationOption.cityCode.equals(data2.code)) {
                            mLocationSelector.cityData = data2;

                            if (data2.sub != null) {
                                for (LocationItemData data3 : data2.sub) {
                                    if (data3.code.equals(locationOption.areaCode)) {
                                        mLocationSelector.areaData = data3;
                                    }
                                }
                            }
                            break;
                        }
                    }

                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected ViewGroup onCreateContentView(Context context) {
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_location_picker, null);

        // 限定高度
        int margin = ResUtils.dp2px(180);
        // The height is fixed at the screen height minus 180dp, and the list scrolls within that
        // box.
        int height = ResUtils.screenHeight() - margin;

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        contentView.setLayoutParams(params);

        mProvinceLabel = contentView.findViewById(R.id.dialog_location_tv_province);
        mProvinceLabel.setOnClickListener(this);

        mCityLabel = contentView.findViewById(R.id.dialog_location_tv_city);
        mCityLabel.setOnClickListener(this);

        mAreaLabel = contentView.findViewById(R.id.dialog_location_tv_area);
        mAreaLabel.setOnClickListener(this);

        mTableView = contentView.findViewById(R.id.dialog_location_recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mTableView.setLayoutManager(layoutManager);

        // 分割线
        SeparatorItemDecoration itemDecoration = new SeparatorItemDecoration();
        mTableView.addItemDecoration(itemDecoration);

        mTableView.setAdapter(mLocationAdapter);

        // A position outside the current list, such as an unbound row's, gives null and is
        // ignored.
        mLocationAdapter.mOnItemClickListener = (itemView, position) -> {
            LocationItemData itemData = mLocationAdapter.getItemData(position);
            if (itemData != null) {
                onItemClick(itemData);
            }
        };

        // Starts at the province level; with no parsed data the list stays empty.
        if (mCountryData != null) {
            setup(PROVINCE, mCountryData.sub);
        }

        return contentView;
    }

    @Override
    public void show() {
        super.show();

        // Restoring from initLocation happens only on the first show(); later shows keep whatever
        // state the user left. This relies on the labels being bound by the time super.show()
        // returns.
        if (didInit) {
            return;
        }
        didInit = true;

        if (mLocationSelector.provinceData == null || mLocationSelector.cityData == null) {
            return;
        }

        mProvinceLabel.setVisibility(View.VISIBLE);
        mProvinceLabel.setText(mLocationSelector.provinceData.name);
        // 是否可点击
        mProvinceLabel.setDeletable(false);

        mCityLabel.setVisibility(View.VISIBLE);
        mCityLabel.setText(mLocationSelector.cityData.name);
        mCityLabel.setDeletable(true);
        // setup ignores a null list, so a city without areas leaves the city list showing.
        setup(CITY, mLocationSelector.provinceData.sub);
        setup(AREA, mLocationSelector.cityData.sub);

        if (mLocationSelector.areaData == null) {
            return;
        }

        // With an area restored, the city label is locked and only the area label can be cleared,
        // the same state as after picking an area by hand.
        mCityLabel.setDeletable(false);

        mAreaLabel.setVisibility(View.VISIBLE);
        mAreaLabel.setDeletable(true);
        mAreaLabel.setText(mLocationSelector.areaData.name);
    }

    @Override
    protected int preferredGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected String preferredTitle() {
        return "选择所在城市";
    }

    @Override
    protected void onCompleteClick() {

        if (completeListener != null) {
            // The option carries only the levels picked so far, so a listener may get an empty or
            // partial option and can check it with isValid or isValidCity.
            completeListener.onComplete(mLocationSelector.getOption());
        }

        dismiss();
    }

    /**
     * A null list is ignored and leaves the level and rows unchanged, so picking a node with no
     * children keeps its siblings on screen. Otherwise it switches level, reloads every row and
     * scrolls back to the top.
     */
    void setup(int showType, List<LocationItemData> sub) {
        if (sub == null) {
            return;
        }
        this.showType = showType;
        this.sub = sub;
        mLocationAdapter.reloadAll(true);

        mTableView.smoothScrollToPosition(0);
    }

    /**
     * Only the newest label is deletable: picking a city locks the province label and picking an
     * area locks the city label, so levels are cleared from the bottom up. Picking an area calls
     * no setup, so the area list stays up for re-picking.
     */
    void onItemClick(LocationItemData itemData) {
        if (showType == PROVINCE) {
            mLocationSelector.provinceData = itemData;

            mProvinceLabel.setVisibility(View.VISIBLE);
            mProvinceLabel.setDeletable(true);
            mProvinceLabel.setText(itemData.name);

            setup(CITY, itemData.sub);
        } else if (showType == CITY) {
            mLocationSelector.cityData = itemData;

            mCityLabel.setVisibility(View.VISIBLE);
            mCityLabel.setDeletable(true);
            mCityLabel.setText(itemData.name);
            mProvinceLabel.setDeletable(false);

            setup(AREA, itemData.sub);
        } else if (showType == AREA) {
            mLocationSelector.areaData = itemData;

            mAreaLabel.setVisibility(View.VISIBLE);
            mAreaLabel.setDeletable(true);
            mAreaLabel.setText(itemData.name);

            mCityLabel.setDeletable(false);
        }
    }

    @Override
    public void onClick(View v) {

        // Clearing a level hides its label with INVISIBLE, so the label keeps its layout space. It
        // also re-enables the label above, which becomes the next one that can be cleared.
        // Clearing the area leaves the list alone, since it still shows the areas.
        int id = v.getId();
        if (id == R.id.dialog_location_tv_province) {
            mLocationSelector.provinceData = null;
            mProvinceLabel.setVisibility(View.INVISIBLE);
            setup(PROVINCE, mCountryData.sub);
        } else if (id == R.id.dialog_location_tv_city) {
            mLocationSelector.cityData = null;
            mCityLabel.setVisibility(View.INVISIBLE);
            setup(CITY, mLocationSelector.provinceData.sub);

            mProvinceLabel.setDeletable(true);
        } else if (id == R.id.dialog_location_tv_area) {
            mLocationSelector.areaData = null;
            mAreaLabel.setVisibility(View.INVISIBLE);

            mCityLabel.setDeletable(true);
        }
    }

    /**
     * Holds the node picked at each level. getOption copies the names and codes of the set levels
     * into a new option and leaves unset levels null.
     */
    private static class LocationSelector {
        public LocationItemData provinceData;
        public LocationItemData cityData;
        public LocationItemData areaData;

        public LocationOption getOption() {
            LocationOption option = new LocationOption();

            if (provinceData != null) {
                option.province = provinceData.name;
                option.provinceCode = provinceData.code;
            }

            if (cityData != null) {
                option.city = cityData.name;
                option.cityCode = cityData.code;
            }

            if (areaData != null) {
                option.area = areaData.name;
                option.areaCode = areaData.code;
            }

            return option;
        }
    }

    public interface OnCompleteListener {
        void onComplete(LocationOption locationOption);
    }

    public OnCompleteListener completeListener;

    /**
     * Reads the dialog's shared sub list directly, so each setup call changes what the next reload
     * shows.
     */
    private class LocationAdapter extends NPTableViewAdapter<LocationViewHolder> {

        private NPRecyclerView.OnItemClickListener mOnItemClickListener;

        public LocationItemData getItemData(int position) {
            if (position >= 0 && position < sub.size()) {
                return sub.get(position);
            } else {
                return null;
            }
        }

        @Override
        public int numberOfRowsInSection(int section) {
            return sub == null ? 0 : sub.size();
        }

        @NonNull
        @Override
        public LocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            NPTableViewCellDefault tableViewCellDefault = new NPTableViewCellDefault(parent.getContext());
            tableViewCellDefault.setMinimumHeight(ResUtils.dp2px(60));
            tableViewCellDefault.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LocationViewHolder viewHolder = new LocationViewHolder(tableViewCellDefault);
            // Each holder copies the listener when it is created, so the listener must be assigned
            // before the first rows are laid out. A holder created earlier keeps null and ignores
            // taps.
            viewHolder.mOnItemClickListener = mOnItemClickListener;
            return viewHolder;
        }

        @Override
        protected void onBindCellViewHolder(@NonNull LocationViewHolder holder, IndexPath indexPath) {

            LocationItemData itemData = getItemData(indexPath.row);

            if (itemData == null) {
                return;
            }

            holder.setup(itemData);
        }
    }

    private class LocationViewHolder extends NPTableViewAdapter.NPViewHolder {

        NPRecyclerView.OnItemClickListener mOnItemClickListener;

        public LocationViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this::onItemClick);

        }

        @Override
        public void onItemClick(View view) {
            if (mOnItemClickListener != null) {
                // The position is NO_POSITION while the row is unbound; getItemData maps it to
                // null.
                mOnItemClickListener.onItemClick(itemView, getBindingAdapterPosition());
            }
        }

        public void setup(LocationItemData itemData) {
            NPTableViewCellDefault tableViewCell = (NPTableViewCellDefault) itemView;

            tableViewCell.setTitle(itemData.name);
        }
    }
}
