package cn.prirenia.tools.videotranslate.ui.home;

import android.content.Intent;

import cn.prirenia.tools.R;
import cn.prirenia.tools.videotranslate.viewmodel.VTPickerRes;

/**
 * "/dubbing/bgmPicker": the music tracks. The pick goes back as selectedBgmId and
 * selectedBgmName.
 */
public class VTBgmPickerFragment extends VTPickerFragment {

    @Override
    protected int layoutId() {
        return R.layout.vt_fragment_bgm_picker;
    }

    @Override
    protected void requestList(VTPickerPresenter presenter) {
        presenter.getBgmList();
    }

    @Override
    protected Intent resultOf(VTPickerRes.VTPickerItemModel itemData) {
        return new Intent()
                .putExtra("selectedBgmId", itemData.id)
                .putExtra("selectedBgmName", itemData.name);
    }
}
