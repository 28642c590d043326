/*
 * Submits a chosen face for a template and reports the outcome to the view. commitFace fills one
 * reused request object with the template id and the uploaded file path, then sends its field map.
 * A reply with a non-blank v_id goes to onCommitSuccess. Failure codes 202 and 203 go to
 * onVipRequire and onOverflow, and all other failures fall through to the base handling.
 */
package cn.prirenia.tools.aiface.template;

import android.app.Activity;

import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.tools.aiface.api.AFApiService;
import cn.prirenia.tools.aiface.model.AFFaceCommitReq;
import cn.prirenia.tools.aiface.model.AFFaceCommitRes;
import cn.prirenia.uikit.utils.StringUtils;

public class AFFaceCommitPresenter extends NPBasePresenter<AFFaceCommitPresenter.AFFaceCommitView> {
    public AFFaceCommitPresenter(Activity activity) {
        super(activity);
    }

    /**
     * mCommitReq is a single shared instance, so each call overwrites the previous id and image
     * before the field map is built.
     */
    public void commitFace(String templateId, String ossFilePath) {
        mCommitReq.id = templateId;
        mCommitReq.img = ossFilePath;
        sendRequest(mApiService.commitFace2(mCommitReq.getFiledMap2()), true, REQ_COMMIT_FACE);
    }

    @Override
    protected <T> void onRequestSuccess(int requestCode, T object) {
        if (requestCode == REQ_COMMIT_FACE) {
            if (object instanceof AFFaceCommitRes) {
                AFFaceCommitRes res = (AFFaceCommitRes) object;
                // A missing list or a blank v_id is treated as a parse failure.
                if (res.list != null && !StringUtils.isBlank(res.list.v_id)) {
                    String vid = res.list.v_id;
                    if (hasAttachedView()) {
                        getAttachedView().onCommitSuccess(vid);
                    }
                } else {
                    super.onDataParseFailed(requestCode);
                }
            }
        }
    }

    @Override
    protected void onFailed(int requestCode, int code, String msg) {
        //vip 权益
        if (code == 202 && hasAttachedView()) {
            getAttachedView().onVipRequire(msg);
            return;
        }

        //次数不足
        if (code == 203 && hasAttachedView()) {
            getAttachedView().onOverflow(msg);
            return;
        }

        super.onFailed(requestCode, code, msg);
    }

    public interface AFFaceCommitView extends NPBaseView {
        void onCommitSuccess(String vid);

        void onVipRequire(String msg);

        void onOverflow(String msg);
    }

    private final AFFaceCommitReq mCommitReq = new AFFaceCommitReq();
    private final AFApiService mApiService = AFApiService.wwwService();

    static final int REQ_COMMIT_FACE = 0x3100;
}
