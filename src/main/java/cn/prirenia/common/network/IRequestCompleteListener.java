/*
 * Listener that receives a request's outcome as a success flag and an error code.
 */
package cn.prirenia.common.network;

public interface IRequestCompleteListener {

    void onComplete(boolean success, int errcode);
}
