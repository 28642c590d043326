package cn.prirenia.tools.videotranslate.ui.home;

import android.app.Activity;

import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.tools.videotranslate.api.VTApiService;
import cn.prirenia.tools.videotranslate.viewmodel.VTPickerRes;

import java.util.ArrayList;

/**
 * Loads a picker's list (the dub anchors of a language, or the music tracks) for VTPickerFragment.
 */
public class VTPickerPresenter extends NPBasePresenter<VTPickerPresenter.VTPickerView> {
    public VTPickerPresenter(Activity activity) {
        super(activity);
    }

    public interface VTPickerView extends NPBaseView {
        void onGetPickerList(ArrayList<VTPickerRes.VTPickerItemModel> dataList);
    }

    public void getAnchorList(String languageId) {
        sendRequest(VTApiService.wwwService().getAnchorList(languageId), true, sREQUEST_CODE_GET);
    }

    public void getBgmList() {
        sendRequest(VTApiService.wwwService().getBgmList(), true, sREQUEST_CODE_GET);
    }

    @Override
    protected <T> void onRequestSuccess(int requestCode, T object) {
        if (requestCode == sREQUEST_CODE_GET && object instanceof VTPickerRes) {
            VTPickerRes res = (VTPickerRes) object;
            // A response without a list, or one that arrives after the view is detached, is dropped.
            if (res.list != null && hasAttachedView()) {
                getAttachedView().onGetPickerList(res.list);
            }
        }
    }
}
