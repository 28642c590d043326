/*
 * Lists every value of NPCountryCodeEnum, in declaration order, as table-style rows with a display
 * name as title and a phone code as detail. The adapter keeps one click listener and passes the
 * value current at creation time to each view holder. Set the listener before the RecyclerView
 * starts creating rows. A row's position indexes straight into the enum array, so binding and
 * getItemData always agree on which country a row shows.
 */
package cn.prirenia.common.dialog;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.prirenia.uikit.recyclerview.NPRecyclerView;
import cn.prirenia.uikit.tableview.NPTableViewCellValue1;

public class NPCountryPickerAdapter extends NPRecyclerView.NPAdapter<NPCountryPickerAdapter.CountryViewHolder> {
    /**
     * Snapshot of all enum constants taken once per adapter; position n maps to the nth constant.
     */
    private NPCountryCodeEnum[] mCountryCodeEnums = NPCountryCodeEnum.values();
    private NPRecyclerView.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(NPRecyclerView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * There is no bounds check, so a position outside 0 to length-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public NPCountryCodeEnum getItemData(int position) {
        return mCountryCodeEnums[position];
    }

    @Override
    public int getItemCount() {
        return mCountryCodeEnums.length;
    }

    @NonNull
    @Override
    public CountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        NPTableViewCellValue1 view = new NPTableViewCellValue1(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        CountryViewHolder vh = new CountryViewHolder(view);
        // Calling setOnItemClickListener on the adapter later does not itself update holders
        // created before that call.
        vh.setOnItemClickListener(mOnItemClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull CountryViewHolder holder, int position) {
        holder.setup(getItemData(position));
    }

    public static class CountryViewHolder extends NPRecyclerView.NPViewHolder {

        public CountryViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void setup(NPCountryCodeEnum countryCode) {
            NPTableViewCellValue1 view = (NPTableViewCellValue1) itemView;
            // Reset on every bind because cells are recycled between positions and would otherwise
            // keep earlier state.
            view.setAccessoryType(0);
            view.setTitle(countryCode.showName());
            view.setDetail(countryCode.showPhoneCode());
        }
    }

}
