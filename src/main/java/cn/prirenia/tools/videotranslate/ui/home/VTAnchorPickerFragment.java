package cn.prirenia.tools.videotranslate.ui.home;

import android.content.Intent;

import cn.prirenia.tools.R;
import cn.prirenia.tools.videotranslate.viewmodel.VTPickerRes;
import cn.prirenia.uikit.fragment.FragmentUtils;

/**
 * "/dubbing/vt_anchor_picker": the dub anchors of the language in the LANGUAGE_ID argument. The
 * pick goes back as avatar, templateId and templateName.
 */
public class VTAnchorPickerFragment extends VTPickerFragment {

    @Override
    protected int layoutId() {
        return R.layout.vt_fragment_anchor_picker;
    }

    @Override
    protected void requestList(VTPickerPresenter presenter) {
        presenter.getAnchorList(FragmentUtils.getStringArg(this, "LANGUAGE_ID", null));
    }

    @Override
    protected Intent resultOf(VTPickerRes.VTPickerItemModel itemData) {
        return new Intent()
                .putExtra("avatar", itemData.avatar)
                .putExtra("templateId", itemData.id)
                .putExtra("templateName", itemData.name);
    }
}
