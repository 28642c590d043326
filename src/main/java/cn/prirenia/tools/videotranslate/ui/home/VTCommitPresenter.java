/*
 * Submits a translation task and reports the result to a VTCommitView. Link input goes through
 * startExtract, which runs three chained requests. The first resolves the pasted link, the second
 * parses the resolved video for its path, token and duration, and the third is addExtractTask.
 * Album input skips to addExtractTask once its own upload has filled those fields. The last
 * submitted request is kept so retry can resend it. Every callback that reaches the view first
 * checks hasAttachedView, so results that arrive after detachView are dropped.
 */
package cn.prirenia.tools.videotranslate.ui.home;

import android.app.Activity;

import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.model.NPBaseResponse;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.common.network.IRequestCallback;
import cn.prirenia.tools.copywriting.api.CWExtractApiService;
import cn.prirenia.tools.copywriting.model.CWParseRes;
import cn.prirenia.tools.videotranslate.api.VTApiService;
import cn.prirenia.tools.videotranslate.viewmodel.VTTaskAddReq;
import cn.prirenia.tools.watermark.WMDeletionRes;
import cn.prirenia.tools.watermark.WatermarkApiService;

import retrofit2.Call;

public class VTCommitPresenter extends NPBasePresenter<VTCommitPresenter.VTCommitView> {

    /**
     * This is the last request passed to addExtractTask and the only input retry uses.
     */
    private VTTaskAddReq mTaskAddReq;

    public interface VTCommitView extends NPBaseView {
        void onAddTaskSuccess();

        void onAddTaskFailed(int code, String msg);
    }

    public VTCommitPresenter(Activity activity) {
        super(activity);
    }

    public void startExtract(String url, VTTaskAddReq req) {

        // The token is read once, so both chained requests use the same account token even if it
        // changes while the first one is in flight.
        final String token = NPAccountManager.token();
        sendRequest(WatermarkApiService.wwwService().dewatermark2(token, url), true, sREQUEST_CODE_1, new IRequestCallback() {
            @Override
            public void onRequestSuccess(int requestCode, int responseCode, Object data) {

                // A detached view or a payload of an unexpected type is handed to the base
                // presenter's parse-failure path, and no second request is sent.
                if (!hasAttachedView() || !(data instanceof WMDeletionRes)) {
                    onDataParseFailed(requestCode);
                    return;
                }

                WMDeletionRes res = (WMDeletionRes) data;
                if (res.model == null) {
                    onDataParseFailed(requestCode);
                    return;
                }

                // A server-side failure is passed on with its own code and message, so a code of
                // 202 here reaches the VIP prompt in the input fragments.
                if (!res.model.isSuccess()) {
                    getAttachedView().onAddTaskFailed(res.model.code, res.model.msg);
                    return;
                }

                // The second request uses the URL returned by the first step, not the text the
                // user typed.
                String shareUrl = res.model.url;
                Call<NPBaseResponse<CWParseRes>> zimuCall = CWExtractApiService.zimuService().parseVideo(token, shareUrl);
                sendRequest(zimuCall, true, sREQUEST_CODE_2, new IRequestCallback() {
                    @Override
                    public void onRequestSuccess(int requestCode, int responseCode, Object data) {
                        if (!(data instanceof CWParseRes)) {
                            onDataParseFailed(requestCode);
                            return;
                        }
                        CWParseRes res = (CWParseRes) data;
                        if (res.list == null) {
                            onDataParseFailed(requestCode);
                            return;
                        }

                        // These writes change the caller's object in place. From the home screen,
                        // that object is the fragment's long-lived task request, so the values
                        // stay on it after this commit.
                        req.video_url = res.list.a_path;
                        req.token = res.list.token;
                        req.duration = res.list.second;

                        addExtractTask(req);
                    }

                    @Override
                    public void onRequestFailed(int requestCode, int responseCode, String msg) {
                        if (hasAttachedView()) {
                            getAttachedView().onAddTaskFailed(responseCode, msg);
                        }
                    }
                });
            }

            @Override
            public void onRequestFailed(int requestCode, int responseCode, String msg) {
                if (hasAttachedView()) {
                    getAttachedView().onAddTaskFailed(responseCode, msg);
                }
            }
        });
    }

    public void addExtractTask(VTTaskAddReq req) {

        // The request is stored before sending, so retry works even when this attempt fails.
        mTaskAddReq = req;
        // The form map is rebuilt from the request's fields at send time.
        Call<NPBaseResponse<Object>> call = VTApiService.wwwService().addTask(req.getFiledMap2());
        sendRequest(call, true, sREQUEST_CODE_3, new IRequestCallback() {
            @Override
            public void onRequestSuccess(int requestCode, int responseCode, Object data) {
                if (hasAttachedView()) {
                    getAttachedView().onAddTaskSuccess();
                }
            }

            @Override
            public void onRequestFailed(int requestCode, int responseCode, String msg) {
                if (hasAttachedView()) {
                    getAttachedView().onAddTaskFailed(responseCode, msg);
                }
            }
        });

    }

    /**
     * Does nothing until addExtractTask has run once. Because it rebuilds the map from the stored
     * object, any edits made to that object since then are sent too.
     */
    public void retry() {
        if (mTaskAddReq == null) {
            return;
        }
        sendRequest(VTApiService.wwwService().addTask(mTaskAddReq.getFiledMap2()), true, sREQUEST_CODE_3);
    }

}
