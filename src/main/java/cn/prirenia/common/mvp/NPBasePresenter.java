/*
 * Base MVP presenter that sends Retrofit calls wrapped in NPBaseResponse, shows a waiting dialog
 * around them, and routes each outcome to a subclass hook, a supplied callback, or the attached
 * view. The view and activity are held through weak references, so a reply that arrives after the
 * screen is gone finds no view and falls back to default toasts. On the hook path each failure is
 * first offered to the view through its boolean methods, and the presenter acts only when the view
 * returns false. Call attachView before requests and detachView on teardown so the shared dialog
 * is dismissed and dropped.
 */
package cn.prirenia.common.mvp;

import android.app.Activity;

import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.dialog.NPWaitingDialog;
import cn.prirenia.common.libs.gson.NPApiException;
import cn.prirenia.common.model.NPBaseResponse;
import cn.prirenia.common.network.IRequestCallback;
import cn.prirenia.common.network.ResponseCode;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NPBasePresenter<V extends NPBaseView> {

    /**
     * 默认的请求标示
     */
    public static final int sREQUEST_CODE_GET = 0x3000;

    /**
     * 显示更多时的代码
     */
    public static final int sREQUEST_CODE_MORE = 0x3001;

    /**
     * Extra request codes, spaced 0x100 apart, for subclasses that issue several kinds of request.
     */
    public static final int sREQUEST_CODE_1 = 0x3100;
    public static final int sREQUEST_CODE_2 = 0x3200;
    public static final int sREQUEST_CODE_3 = 0x3300;

    /**
     * Created lazily on the first showWaiting and shared by every request of this presenter;
     * detachView dismisses and nulls it.
     */
    protected NPWaitingDialog mWaitingDialog;
    // 绑定的 View
    protected WeakReference<V> mAttachedView;

    /**
     * 用于需要 activity 依赖的专门弱引用
     */
    protected WeakReference<Activity> mActivity;
    
    /**
     * A null activity leaves mActivity null, so getActivity returns null and the presenter never
     * shows its own dialog.
     */
    public NPBasePresenter(Activity activity) {
        if (activity != null) {
            this.mActivity = new WeakReference<>(activity);
        }
    }

    protected boolean hasActivity() {
        return getActivity() != null && !getActivity().isFinishing();
    }

    protected Activity getActivity() {
        if (mActivity == null) {
            return null;
        }
        return mActivity.get();
    }

    /**
     * Releases only the activity reference; the view reference and the dialog are left for
     * detachView.
     */
    public void destroy() {
        if (mActivity != null) {
            mActivity.clear();
            mActivity = null;
        }
    }

    public void attachView(V view) {
        mAttachedView = new WeakReference<>(view);
    }

    public void detachView() {
        if (mAttachedView != null) {
            mAttachedView.clear();
        }
        mAttachedView = null;

        // Dismissing here keeps the dialog from outliving its view; a later showWaiting builds a
        // new one.
        hideWaitingWhenDetach();
    }

    protected V getAttachedView() {
        if (mAttachedView == null) {
            return null;
        }

        return mAttachedView.get();
    }

    protected boolean hasAttachedView() {
        return (mAttachedView != null) && (mAttachedView.get() != null);
    }

    /**
     * Gives the view first refusal through onShowWaiting; otherwise the dialog is shown only while
     * the activity is still present and not finishing.
     */
    protected void showWaiting(int requestCode, boolean cancelable, String msg) {
        // View 已自行处理时不再显示弹窗
        if ((hasAttachedView()) && (getAttachedView().onShowWaiting(requestCode))) {
            return;
        }

        Activity activity = getActivity();
        if ((activity == null) || (activity.isFinishing())) {
            return;
        }

        if (mWaitingDialog == null) {
            mWaitingDialog = new NPWaitingDialog(activity);
        }

        // The dialog is reused, so cancelable and message are set again before every show.
        mWaitingDialog.setCancelable(cancelable);
        mWaitingDialog.setMessage(msg);

        mWaitingDialog.show();
    }

    /**
     * Mirrors showWaiting: when the view's onHideWaiting returns true, the presenter leaves its
     * own dialog untouched.
     */
    protected void hideWaiting(int requestCode) {
        // View 已自行处理时不再操作弹窗
        if ((hasAttachedView()) && (getAttachedView().onHideWaiting(requestCode))) {
            return;
        }

        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    /**
     * Skips the view hook, unlike hideWaiting, and also drops the dialog so the next showWaiting
     * builds a fresh one.
     */
    private void hideWaitingWhenDetach() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
        mWaitingDialog = null;
    }

    /**
     * 检查是否已经登录
     */
    protected boolean requireToken(boolean doAfterLogin) {
        return NPAccountManager.ensureLogin(doAfterLogin);
    }

    /**
     * 发送HTTP请求
     * 返回结果成功后将会把返回的数据传递出
     */
    protected <T> void sendRequest(Call<NPBaseResponse<T>> call, final boolean waiting, final int requestCode) {
        // The text comes from getWaitingMessage, which subclasses may override per request code.
        final String message = getWaitingMessage(requestCode);

        sendRequest(call, waiting, message, requestCode);
    }

    /**
     * 发送网络请求, 需要指定 requestCode, 并实现 {@link NPBasePresenter#onRequestSuccess} 来接收请求结果
     */
    protected <T> void sendRequest(Call<NPBaseResponse<T>> call,
                                   final boolean waiting,
                                   String message,
                                   final int requestCode) {
        if (waiting) {
            showWaiting(requestCode, false, message);
        }

        // Retrofit delivers these callbacks on the Android main thread by default, where the
        // dialog and toast calls run.
        call.enqueue(new Callback<NPBaseResponse<T>>() {
            @Override
            public void onResponse(Call<NPBaseResponse<T>> call, Response<NPBaseResponse<T>> response) {
                // The dialog is hidden before any handler runs, so it closes whatever the outcome.
                if (waiting) {
                    hideWaiting(requestCode);
                }

                // A non-2xx HTTP status counts as a network error; for example a 500 reply reaches
                // onNetErr with errCode 500.
                if (!response.isSuccessful()) {
                    onNetErr(requestCode, response.code(), "网络连接失败");
                    return;
                }

                NPBaseResponse<T> respData = response.body();
                if (respData != null) {
                    // HTTP succeeded, so the envelope's own code decides: anything but
                    // ResponseCode.SUCCESS is a business failure carrying the server message.
                    if (respData.code != ResponseCode.SUCCESS) {
                        onFailed(requestCode, respData.code, respData.msg);
                    } else {
                        onRequestSuccess(requestCode, respData.data);
                    }
                } else {
                    // An empty body counts as a parse failure; the null message makes onFailed
                    // fall back to the code's description.
                    onFailed(requestCode, ResponseCode.DATA_PARSE_ERR, null);
                }

            }

            @Override
            public void onFailure(Call<NPBaseResponse<T>> call, Throwable t) {
                if (waiting) {
                    hideWaiting(requestCode);
                }

                // NPApiException carries a server code and message, so it is handled as a business
                // failure; any other throwable becomes a network error with -1001.
                if (t instanceof NPApiException) {
                    NPApiException ex = (NPApiException) t;
                    onFailed(requestCode, ex.code, ex.message);
                } else {
                    onNetErr(requestCode, -1001, t.getMessage());
                }
            }
        });
    }

    /**
     * 发送网络请求, 需要指定 requestCode, 并实现自定义的 {@link IRequestCallback} 来接收请求结果
     */
    protected <T> void sendRequest(Call<NPBaseResponse<T>> call,
                                   final boolean waiting,
                                   final int requestCode,
                                   final IRequestCallback callback) {

        // Same flow as the overload above, but every outcome goes to the callback, so neither the
        // view hooks nor the toasts run; callback is dereferenced on each path and must be
        // non-null.
        if (waiting) {
            showWaiting(requestCode, false, this.getWaitingMessage(requestCode));
        }

        call.enqueue(new Callback<NPBaseResponse<T>>() {
            @Override
            public void onResponse(Call<NPBaseResponse<T>> call, Response<NPBaseResponse<T>> response) {
                if (waiting) {
                    hideWaiting(requestCode);
                }

                if (!response.isSuccessful()) {
                    callback.onRequestFailed(requestCode, response.code(), "网络连接失败");
                    return;
                }

                NPBaseResponse<T> respData = response.body();
                if (respData != null) {
                    if (respData.code != ResponseCode.SUCCESS) {
                        callback.onRequestFailed(requestCode, respData.code, respData.msg);
                    } else {
                        callback.onRequestSuccess(requestCode, respData.code, respData.data);
                    }
                } else {
                    // An explicit message is given because this path does no description lookup
                    // for blank messages.
                    callback.onRequestFailed(requestCode, ResponseCode.DATA_PARSE_ERR, "数据解析失败");
                }

            }

            @Override
            public void onFailure(Call<NPBaseResponse<T>> call, Throwable t) {
                if (waiting) {
                    hideWaiting(requestCode);
                }

                if (t instanceof NPApiException) {
                    NPApiException ex = (NPApiException) t;
                    callback.onRequestFailed(requestCode, ex.code, ex.message);
                } else {
                    callback.onRequestFailed(requestCode, -1001, t.getMessage());
                }
            }
        });
    }

    /**
     * 当接口请求有返回, 但返回的数据可能不是 {code: 200} 的情况下, 会回调此接口
     *
     * @return 是否自行处理了接口返回的错误信息
     */
    protected boolean notifyRequestFailed(int reqCode, int errCode, String message) {
        // With no live view nothing claims the error, so onFailed goes on to its default handling.
        if (hasAttachedView()) {
            return getAttachedView().onRequestFailed(reqCode, errCode, message);
        }

        return false;
    }

    /**
     * 处理网络错误时的回调, 如断网或 HTTP 请求不成功时会回调此接口
     *
     * @return 是否自行处理了网络错误接口
     */
    protected boolean notifyNetError(int reqCode, int errCode, String message) {
        if (hasAttachedView()) {
            return getAttachedView().onNetError(reqCode, errCode, message);
        }

        return false;
    }

    protected void onFailed(int requestCode, int responseCode, String responseMsg) {
        // A null or blank message is replaced by ResponseCode's description of the code before the
        // view or the toast sees it.
        if (!StringUtils.isNotBlank(responseMsg)) {
            responseMsg = ResponseCode.getDesc(responseCode);
        }

        // 发送到接口进行处理
        boolean processed = notifyRequestFailed(requestCode, responseCode, responseMsg);
        // The view claimed the error, so neither the token-expired path nor the toast runs.
        if (processed) {
            return;
        }

        // 400 表示未登录或登录已过期
        if (responseCode == ResponseCode.TOKEN_EXPIRED) {
            // TOKEN_EXPIRED goes to a separate path that a view can take over through
            // onAuthFailed; other codes show a long toast.
            onTokenExpired(requestCode);
        } else {
            ToastUtils.toastLong(responseMsg);
        }
    }

    /**
     * Same pattern as onFailed, but with no token branch and a short toast.
     */
    protected void onNetErr(int requestCode, int errCode, String msg) {
        if (!StringUtils.isNotBlank(msg)) {
            msg = ResponseCode.getDesc(errCode);
        }

        // 发送到接口进行处理
        boolean processed = notifyNetError(requestCode, errCode, msg);
        if (processed) {
            return;
        }

        ToastUtils.toast(msg);
    }

    /**
     * The fixed login message is shown when no view is attached or the view's onAuthFailed returns
     * false.
     */
    protected void onTokenExpired(int requestCode) {
        if (hasAttachedView()) {
            if (!getAttachedView().onAuthFailed(requestCode)) {
                ToastUtils.toastLong("尚未登录或登录已过期，请重新登录");
            }
        } else {
            ToastUtils.toastLong("尚未登录或登录已过期，请重新登录");
        }
    }

    /**
     * Reports a parse failure with a null message, so the DATA_PARSE_ERR description is what gets
     * shown unless the view claims it.
     */
    protected void onDataParseFailed(int requestCode) {
        onFailed(requestCode, ResponseCode.DATA_PARSE_ERR, null);
    }

    /**
     * Read by the two sendRequest overloads that do not take a message; the default is the same
     * text for every request code.
     */
    protected String getWaitingMessage(int requestCode) {
        return "加载中...";
    }

    /**
     * 接收请求结果返出的数据
     */
    protected <T> void onRequestSuccess(int requestCode, final T object) {
        // This method is just a placeholder for a subclass that
        // needs to do something after returned and needn't to care any request code
    }
}
