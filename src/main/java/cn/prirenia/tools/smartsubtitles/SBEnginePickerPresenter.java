/*
 * Requests the subtitle engine list from SmartSubtitlesApiService and passes a successful
 * response's list to the attached picker view. getEngineList starts the request under its own
 * request code. onRequestSuccess acts only when that code and the SBOssEngineRes type match, the
 * list is non-null, and a view is still attached.
 */
package cn.prirenia.tools.smartsubtitles;

import android.app.Activity;

import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.tools.smartsubtitles.model.SBOssEngineRes;

import java.util.ArrayList;

public class SBEnginePickerPresenter extends NPBasePresenter<SBEnginePickerPresenter.SBEnginePickerViewProtocol> {

    public interface SBEnginePickerViewProtocol extends NPBaseView {
        void onGetEngineList(ArrayList<SBOssEngineRes.SBOssEngineModel> list);
    }

    private SmartSubtitlesApiService mService;

    public SBEnginePickerPresenter(Activity activity) {
        super(activity);
        mService = SmartSubtitlesApiService.create();
    }

    public void getEngineList() {
        super.sendRequest(mService.getEngineList(), true, REQ_GET_ENGINE_LIST);
    }

    @Override
    protected <T> void onRequestSuccess(int requestCode, T res) {
        if (requestCode == REQ_GET_ENGINE_LIST && res instanceof SBOssEngineRes) {
            SBOssEngineRes model = (SBOssEngineRes) res;
            if (model.list != null && hasAttachedView()) {
                getAttachedView().onGetEngineList(model.list);
            }
        }
    }

    /**
     * Separates this request's responses in onRequestSuccess from those of any other request code.
     */
    private static final int REQ_GET_ENGINE_LIST = 12544;
}
