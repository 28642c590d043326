/*
 * Shared base for OSS uploaders: it holds the listener, config, client and current task, and
 * offers init, cancel and notify helpers. A subclass such as NPOSSImageUploader builds the request
 * and stores the task in mAsyncTask.
 */
package cn.prirenia.common.libs.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;

public abstract class NPOSSUploaderBase {

    /**
     * Like NPOSSHelper's listener, but the success data is untyped, so receivers must cast it.
     */
    public interface OnUploadListener {
        void onUploadStart();

        void onProgressChanged(int percent);

        void onUploadSuccess(Object data);

        void onUploadFailed(String message);
    }

    public boolean isInit() {
        return mConfigData != null;
    }

    protected OnUploadListener mUploadListener;

    public void setOnUploadListener(OnUploadListener helperDelegate) {
        this.mUploadListener = helperDelegate;
    }

    /**
     * Null until init; subclasses read it without checking.
     */
    protected NPOSSConfigData mConfigData;
    protected OSSClient mOss;
    protected OSSAsyncTask mAsyncTask;

    /**
     * Stores configData by reference and builds the client from its endpoint and STS credentials;
     * configData must be non-null.
     */
    public void init(Context context, NPOSSConfigData configData) {

        mConfigData = configData;

        String endPoint = mConfigData.endPoint;
        String accessKeyId = mConfigData.accessKeyId;
        String secretKeyId = mConfigData.secretKeyId;
        String token = mConfigData.securityToken;

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15000);
        conf.setSocketTimeout(15000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);

        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, secretKeyId, token);
        mOss = new OSSClient(context, endPoint, credentialProvider);
    }

    //取消线程
    public void cancel() {
        // Does nothing when no upload is running; otherwise it cancels the upload and drops the
        // reference.
        if (mAsyncTask != null) {
            mAsyncTask.cancel();
            mAsyncTask = null;
        }
    }

    /**
     * Both overloads forward the same way; a String argument picks this one by its static type.
     */
    protected void notifyUploadSuccess(String ossFilePath) {
        if (mUploadListener != null) {
            mUploadListener.onUploadSuccess(ossFilePath);
        }
    }

    protected void notifyUploadSuccess(Object any) {
        if (mUploadListener != null) {
            mUploadListener.onUploadSuccess(any);
        }
    }

    protected void notifyUploadFailed(String message) {
        if (mUploadListener != null) {
            mUploadListener.onUploadFailed(message);
        }
    }

}
