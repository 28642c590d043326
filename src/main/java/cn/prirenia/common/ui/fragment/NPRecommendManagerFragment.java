/*
 * Shows one switch row for the personalized content recommendation setting and keeps it in step
 * with the flag stored under the key mine_recommend_setting. The cell data is built in onCreate
 * from the stored value. Then the cell bound in onViewCreated writes each toggle straight back
 * under the same key.
 */
package cn.prirenia.common.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.prirenia.common.R;
import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.data.UserDefaults;
import cn.prirenia.uikit.tableview.other.NPTableViewSwitchCell;
import cn.prirenia.uikit.tableview.other.NPTableViewSwitchCellData;

/**
 * 推荐管理
 */
public class NPRecommendManagerFragment extends BaseFragment {

    private NPTableViewSwitchCell mSwitchCell;
    private NPTableViewSwitchCellData mCellData = new NPTableViewSwitchCellData();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCellData.setTitle("个性化内容推荐");
        // This is read before any view exists, so the switch starts in the stored state when setup
        // binds it.
        mCellData.setChecked(UserDefaults.boolValue("mine_recommend_setting"));
    }

    @Override
    protected int layoutId() {
        return R.layout.common_fragment_recommend_settings;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCellData.onCheckedChangeListener = (buttonView, isChecked) -> {
            UserDefaults.put("mine_recommend_setting", isChecked);
        };

        mSwitchCell = view.findViewById(R.id.recommend_setting_switch_cell);
        mSwitchCell.setup(mCellData);
    }
}
