/*
 * Callback contract that reports, by task ID and request code, either a result object or a failure
 * message.
 */
package cn.prirenia.common.network;

public interface IRequestCallback {

    void onRequestSuccess(int taskID, int requestCode, Object object);

    void onRequestFailed(int taskID, int requestCode, String message);
}
