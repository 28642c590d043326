/*
 * Drives copywriting extraction for an attached view, chaining network calls and reporting results
 * through onAddExtractSuccess and onAddExtractFailed. The link flow runs three requests in
 * sequence: watermark removal on the www host, video parsing on the zimu host with the cleaned
 * URL, then task creation on the www host with fields taken from both responses. Each step starts
 * only from the previous step's success callback. The extract* methods instead send one direct
 * extraction request and keep it in mExtractReq so retry can resend it. Every failure callback
 * checks hasAttachedView before touching the view.
 */
package cn.prirenia.tools.copywriting.home;

import android.app.Activity;

import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.model.NPBaseResponse;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.common.network.IRequestCallback;
import cn.prirenia.tools.analytics.NPToolsEvent;
import cn.prirenia.tools.copywriting.api.CWExtractApiService;
import cn.prirenia.tools.copywriting.enums.CWExtractMethod;
import cn.prirenia.tools.copywriting.enums.CWExtractType;
import cn.prirenia.tools.copywriting.model.CWExtractReq;
import cn.prirenia.tools.copywriting.model.CWExtractReq2;
import cn.prirenia.tools.copywriting.model.CWParseRes;
import cn.prirenia.tools.watermark.WMDeletionRes;
import cn.prirenia.tools.watermark.WatermarkApiService;
import cn.prirenia.uikit.utils.StringUtils;

import retrofit2.Call;

public class CWExtractPresenter extends NPBasePresenter<CWExtractPresenter.CWExtractView> {

    /**
     * The last request built by extractLink, extractVideoPath or extractAudioPath; it stays null
     * until one of them runs, and in that case retry does nothing.
     */
    private CWExtractReq mExtractReq;

    public interface CWExtractView extends NPBaseView {

        void onAddExtractSuccess();

        void onAddExtractFailed(int code, String msg);

    }

    public CWExtractPresenter(Activity activity) {
        super(activity);
    }

    /**
     * 开始提取视频文案.
     *
     * @param videoLink 视频链接
     */
    public void startExtract(String videoLink) {
        // Defaults to audio extraction from a link, so the task gets video_copy_extraction 0 and
        // method 1.
        this.startExtract(videoLink, CWExtractType.audio, CWExtractMethod.link);
    }




    public interface OnRemoveWaterListener {
        void onRemoveWater(String localPath);
    }

    /**
     * Runs only the first step of the link flow and gives the watermark-free URL to the listener
     * instead of parsing it; with a null listener nothing further happens on success. Failures
     * still go to onAddExtractFailed, including the fixed code 201 when the response holds no URL.
     */
    public void removeWaterMark(String videoUrl, final OnRemoveWaterListener removeWaterListener) {
        String token = NPAccountManager.token();
        sendRequest(WatermarkApiService.wwwService().dewatermark2(token, videoUrl),true,sREQUEST_CODE_1,new IRequestCallback() {
            @Override
            public void onRequestSuccess(int requestCode, int resultCode, Object resultData) {
                // A result that is not a WMDeletionRes, or a detached view, is treated as a parse
                // failure for this request code.
                if (hasAttachedView() && resultData instanceof WMDeletionRes) {
                    WMDeletionRes wmRes = (WMDeletionRes) resultData;
                    // The checks run in order: missing model, then a server-side failure with the
                    // server's own code and message, then a blank URL reported as 201 because the
                    // content is not a video.
                    if (wmRes.model == null) {
                        onDataParseFailed(requestCode);
                        return;
                    }
                    if (!wmRes.model.isSuccess()) {
                        getAttachedView().onAddExtractFailed(wmRes.model.code, wmRes.model.msg);
                        return;
                    }
                    if (StringUtils.isBlank(wmRes.model.url)) {
                        getAttachedView().onAddExtractFailed(201, "不支持非视频内容");
                        return;
                    }
                    if (removeWaterListener != null) {
                        removeWaterListener.onRemoveWater(wmRes.model.url);
                    }
                } else {
                    onDataParseFailed(requestCode);
                }
            }

            @Override
            public void onRequestFailed(int requestCode, int errorCode, String errorMessage) {
                if (hasAttachedView()) {
                    getAttachedView().onAddExtractFailed(errorCode, errorMessage);
                }
            }
        });
    }


    /**
     * 开始提取视频文案.
     *
     * @param videoLink 视频链接
     * @param type 解析类型
     */
    public void startExtract(String videoLink, final CWExtractType type, final CWExtractMethod method) {
        // The same account token goes to the watermark call and to parseVideo as kan_token.
        final String token = NPAccountManager.token();

        sendRequest(WatermarkApiService.wwwService().dewatermark2(token, videoLink),true,sREQUEST_CODE_1,new IRequestCallback() {
                @Override
                public void onRequestSuccess(int requestCode, int resultCode, Object resultData) {
                    if (hasAttachedView() && resultData instanceof WMDeletionRes) {
                        WMDeletionRes wmRes = (WMDeletionRes) resultData;
                        if (wmRes.model == null) {
                            onDataParseFailed(requestCode);
                            return;
                        }
                        if (!wmRes.model.isSuccess()) {
                            getAttachedView().onAddExtractFailed(wmRes.model.code, wmRes.model.msg);
                            return;
                        }
                        if (StringUtils.isBlank(wmRes.model.url)) {
                            getAttachedView().onAddExtractFailed(201, "不支持非视频内容");
                            return;
                        }

                            // The request object is filled from two responses: the title from the
                            // watermark result here, the rest from the parse result below.
                            CWExtractReq2 req = new CWExtractReq2();

                            req.title = wmRes.model.title;
                            Call<NPBaseResponse<CWParseRes>> call = CWExtractApiService.zimuService().parseVideo(token, wmRes.model.url);
                            sendRequest(call,true,sREQUEST_CODE_2,new IRequestCallback() {
                                @Override
                                public void onRequestSuccess(int requestCode, int resultCode, Object resultData) {
                                    if (resultData instanceof CWParseRes) {
                                        CWParseRes parseRes = (CWParseRes) resultData;
                                        // A missing list is reported as a parse failure rather
                                        // than sent on with empty fields.
                                        if (parseRes.list == null) {
                                            onDataParseFailed(requestCode);
                                            return;
                                        }
                                        // second becomes the task duration and a_path becomes
                                        // video_url, and the task token comes from the parse
                                        // result rather than from the account.
                                        int duration = parseRes.list.second;
                                        req.video_url = parseRes.list.a_path;
                                        req.token = parseRes.list.token;
                                        req.duration = duration;
                                        // type and method are captured from the outer call and
                                        // read only here, after both earlier requests have
                                        // succeeded.
                                        req.video_copy_extraction = type.code;
                                        req.method = method.code;
                                        addExtractTask(req);
                                    } else {
                                        onDataParseFailed(requestCode);
                                    }
                                }

                                @Override
                                public void onRequestFailed(int requestCode, int errorCode, String errorMessage) {
                                    if (hasAttachedView()) {
                                        getAttachedView().onAddExtractFailed(errorCode, errorMessage);
                                    }
                                }
                            });

                    } else {
                        onDataParseFailed(requestCode);
                    }
                }

                @Override
                public void onRequestFailed(int requestCode, int errorCode, String errorMessage) {
                    if (hasAttachedView()) {
                        getAttachedView().onAddExtractFailed(errorCode, errorMessage);
                    }
                }
            });
        }


        /**
         * 添加视频提取任务.
         */
        public void addExtractTask(final CWExtractReq2 req) {

            // Uses request code 3, after 1 for the watermark call and 2 for parsing. The form map
            // comes from req.getFiledMap2(); the result data is ignored, so any success is
            // reported as added.
            sendRequest(CWExtractApiService.wwwService().addTask(req.getFiledMap2()),true,sREQUEST_CODE_3,new IRequestCallback() {
                @Override
                public void onRequestSuccess(int requestCode, int resultCode, Object resultData) {
                    if (hasAttachedView()) {
                        getAttachedView().onAddExtractSuccess();
                    }
                }

                @Override
                public void onRequestFailed(int requestCode, int errorCode, String errorMessage) {
                    if (hasAttachedView()) {
                        getAttachedView().onAddExtractFailed(errorCode, errorMessage);
                    }
                }
            });
        }


    private void extractLink(String videoLink) {
        mExtractReq = new CWExtractReq();
        mExtractReq.kan_token = NPAccountManager.token();
        mExtractReq.setVideoLink(videoLink);

        // Sends with request code 2 and no callback, so the outcome is handled outside this
        // method; parseVideo in the link flow uses the same code.
        sendRequest(CWExtractApiService.zimuService().copyWritingExtract(mExtractReq.getFiledMap2()),true,sREQUEST_CODE_2);
        // Tags the analytics event with false for a link, while the path-based methods below pass
        // true.
        NPToolsEvent.onCWExtractEvent(false);
    }

    public void extractVideoPath(String ossPath) {
        mExtractReq = new CWExtractReq();
        mExtractReq.kan_token = NPAccountManager.token();
        mExtractReq.setVideoPath(ossPath);

        sendRequest(CWExtractApiService.zimuService().copyWritingExtract(mExtractReq.getFiledMap2()),true,sREQUEST_CODE_2);
        NPToolsEvent.onCWExtractEvent(true);
    }

    /**
     * Sends the uploaded path the same way as extractVideoPath, through setVideoPath and the same
     * endpoint.
     */
    public void extractAudioPath(String ossPath) {
        mExtractReq = new CWExtractReq();
        mExtractReq.kan_token = NPAccountManager.token();
        mExtractReq.setVideoPath(ossPath);

        sendRequest(CWExtractApiService.zimuService().copyWritingExtract(mExtractReq.getFiledMap2()),true,sREQUEST_CODE_2);
        NPToolsEvent.onCWExtractEvent(true);
    }

    /**
     * 重试提取
     */
    public void retry() {
        // Resends the stored request unchanged, including the token set when it was built, and
        // records no analytics event.
        if (mExtractReq == null) {
            return;
        }
        sendRequest(CWExtractApiService.zimuService().copyWritingExtract(mExtractReq.getFiledMap2()),true,sREQUEST_CODE_2);
    }

}
