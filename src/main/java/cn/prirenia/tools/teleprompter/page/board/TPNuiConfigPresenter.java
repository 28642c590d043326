/*
 * Fetches transcriber config through TPApiService and hands its list model to the attached
 * TPNuiConfigView. getNuiConfig tags the request with sREQUEST_CODE_1, and onRequestSuccess only
 * handles responses with that tag that are TPNuiConfigRes.
 */
package cn.prirenia.tools.teleprompter.page.board;

import android.app.Activity;

import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.tools.teleprompter.api.TPApiService;
import cn.prirenia.tools.teleprompter.model.TPNuiConfigRes;

public class TPNuiConfigPresenter extends NPBasePresenter<TPNuiConfigPresenter.TPNuiConfigView> {

    public interface TPNuiConfigView extends NPBaseView {
        void onGetConfig(TPNuiConfigRes.TPNuiConfigModel model);
    }

    public TPNuiConfigPresenter(Activity activity) {
        super(activity);
    }

    public void getNuiConfig(boolean waiting) {
        // waiting is passed straight to sendRequest; the board passes true only from its retry
        // dialog.
        sendRequest(TPApiService.wwwService().getNuiConfig(), waiting, sREQUEST_CODE_1);
    }

    @Override
    protected <T> void onRequestSuccess(int tag, T response) {
        if (tag == sREQUEST_CODE_1) {
            if (response instanceof TPNuiConfigRes) {
                TPNuiConfigRes res = (TPNuiConfigRes) response;
                // A response with a null list goes to onDataParseFailed, so the view never sees a
                // null model.
                if (res.list == null) {
                    super.onDataParseFailed(tag);
                    return;
                }

                // Delivery is skipped if the view detached before the response arrived.
                if (hasAttachedView()) {
                    getAttachedView().onGetConfig(res.list);
                }
            }
        }
    }
}
