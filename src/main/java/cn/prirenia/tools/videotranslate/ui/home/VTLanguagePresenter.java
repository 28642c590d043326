/*
 * Fetches the language list from the API and hands it to the attached view. getLanguage sends a
 * request tagged with the shared GET request code, and onRequestSuccess matches that code and the
 * response type before unwrapping list.data.
 */
package cn.prirenia.tools.videotranslate.ui.home;

import android.app.Activity;

import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.tools.videotranslate.api.VTApiService;
import cn.prirenia.tools.videotranslate.viewmodel.VTLanguageRes;

import java.util.ArrayList;

public class VTLanguagePresenter extends NPBasePresenter<VTLanguagePresenter.VTLanguageView> {
    public VTLanguagePresenter(Activity activity) {
        super(activity);
    }
    
    public interface VTLanguageView extends NPBaseView {
        void onGetLanguageList(ArrayList<VTLanguageRes.VTLanguageItemModel> dataList);
    }
    
    public void getLanguage() {
        sendRequest(VTApiService.wwwService().getLanguageList(), true, sREQUEST_CODE_GET);
    }
    
    @Override
    protected <T> void onRequestSuccess(int requestCode, T object) {
        if (requestCode == sREQUEST_CODE_GET && object instanceof VTLanguageRes) {
            VTLanguageRes res = (VTLanguageRes) object;
            // A response without list or list.data ends here without calling the view, so the
            // picker stays empty and no error is reported.
            if (res.list == null || res.list.data == null) {
                return;
            }
            
            // The view may already be detached, for example after the sheet's view was destroyed,
            // so the result is dropped instead of delivered.
            if (!hasAttachedView()) {
                return;
            }
            getAttachedView().onGetLanguageList(res.list.data);
        }
    }
}
