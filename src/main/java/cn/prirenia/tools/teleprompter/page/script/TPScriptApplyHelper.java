/*
 * Runs apply and AI-availability checks for a script through TPScriptApplyPresenter, registering
 * itself as the presenter's view. A blank script id reports failure with code 201 at once, without
 * a request. Otherwise the callback becomes the presenter's completion listener.
 */
package cn.prirenia.tools.teleprompter.page.script;

import android.app.Activity;

import androidx.annotation.NonNull;

import cn.prirenia.tools.teleprompter.data.TPScriptData;
import cn.prirenia.uikit.utils.StringUtils;

public class TPScriptApplyHelper implements TPScriptApplyPresenter.TPScriptApplyView {

    public interface OnApplyCallback {
        void onApplyComplete(boolean success, int checkCode);
    }

    private TPScriptApplyPresenter mPresenter;

    public TPScriptApplyHelper(@NonNull Activity activity) {
        mPresenter = new TPScriptApplyPresenter(activity);
        mPresenter.attachView(this);
    }

    public void apply(TPScriptData script, OnApplyCallback callback) {
        // A null script throws here; only a blank id gets the local 201 result.
        if (StringUtils.isBlank(script.id)) {
            callback.onApplyComplete(false, 201);
            return;
        }
        mPresenter.applyScript(script.id, callback::onApplyComplete);
    }

    public void checkAiEnable(TPScriptData script, OnApplyCallback callback) {
        if (StringUtils.isBlank(script.id)) {
            callback.onApplyComplete(false, 201);
            return;
        }
        mPresenter.checkAiEnable(script.id, callback::onApplyComplete);
    }
}
