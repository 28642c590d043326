package cn.prirenia.common.mvp;

/**
 * 请求的时候可产生各种回调。
 * <p>
 * 最后一个 int 请求码的原则:
 * 网络错误，都可能是因为断网、超时之类的情况，而且这种情况一般无法解决，在这里统一处理；
 * 而请求失败是后台返回的状态，这种情况下可由各个接口自行处理。
 */
public interface NPBaseView {

    /**
     * 显示正在加载界面
     *
     * @return 是否已经处理
     */
    default boolean onShowWaiting(int requestCode) {
        // Every default returns false, so the presenter falls back to its own dialog or toast.
        return false;
    }

    /**
     * 隐藏正在加载界面
     *
     * @return 是否已经处理
     */
    default boolean onHideWaiting(int requestCode) {
        return false;
    }

    /**
     * 当网络失败时的回调
     *
     * @return 是否已处理
     */
    default boolean onNetError(int requestCode, int errCode, String message) {
        return false;
    }

    /**
     * 当请求失败时的专门回调
     *
     * @return 是否已处理
     */
    default boolean onRequestFailed(int requestCode, int errCode, String message) {
        return false;
    }

    /**
     * 当认证失败的处理接口
     *
     * @return 是否已处理
     */
    default boolean onAuthFailed(int requestCode) {
        // Returning true stops the presenter's re-login toast after a 400.
        return false;
    }



}
