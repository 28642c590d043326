/*
 * Feeds a ViewPager2 from a list of ready-made fragments that the caller supplies and this adapter
 * keeps by reference, so later changes to that list show through. The item id of each page is its
 * fragment's hashCode, and containsItem scans the list for that id. Together these let the adapter
 * tell which existing fragments survive a setFragments swap.
 */
package cn.prirenia.common.ui.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.adapter.FragmentViewHolder;

import cn.prirenia.common.util.NPArrays;

import java.util.ArrayList;
import java.util.List;

public class NPFragmentStateAdapter extends FragmentStateAdapter {
    private ArrayList<Fragment> mFragments;

    public NPFragmentStateAdapter(Fragment fragment, ArrayList<Fragment> fragments) {
        super(fragment);
        mFragments = fragments;
    }

    public void setFragments(ArrayList<Fragment> fragments) {
        mFragments = fragments;
        // The whole list counts as changed, and pages that stay are matched again through
        // getItemId and containsItem.
        notifyDataSetChanged();
    }

    public Fragment getItem(int index) {
        return NPArrays.getItemData(mFragments, index);
    }

    @Override
    public int getItemCount() {
        return mFragments.size();
    }

    @Override
    public long getItemId(int position) {
        return mFragments.get(position).hashCode();
    }

    @Override
    public boolean containsItem(long itemId) {
        for (Fragment fragment : mFragments) {
            if (fragment.hashCode() == itemId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull FragmentViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return mFragments.get(position);
    }
}
