/*
 * Uploads a local file to OSS with STS credentials and reports start, progress, success or failure
 * to one listener. init must run first, because it stores the config and builds the client that
 * asyncPutFile uses. When the config has a callback URL, OSS forwards the upload to that server
 * and its JSON reply decides success; otherwise success carries the computed public URL. The
 * latest task is kept so that cancel can stop it.
 */
package cn.prirenia.common.libs.oss;

import android.content.Context;
import android.util.Log;

import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.uikit.logger.Logger;
import cn.prirenia.uikit.utils.StringUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;

public class NPOSSHelper {

    /**
     * True once init has stored a config; the client is set in the same call.
     */
    public boolean isInit() {
        return mConfigData != null;
    }

    /**
     * Receives upload events from the OSS progress and completion hooks.
     */
    public interface OnUploadListener {
        void onUploadStart();

        void onProgressChanged(int percent);

        void onUploadSuccess(NPOSSCallbackModel result);

        void onUploadFailed(String message);
    }

    private OnUploadListener mUploadListener;

    public void setOnUploadListener(OnUploadListener helperDelegate) {
        this.mUploadListener = helperDelegate;
    }

    /**
     * Set by init and read on every upload for the bucket, folder and callback.
     */
    private NPOSSConfigData mConfigData;

    private OSSClient mOss;
    /**
     * Latest upload task; null before any upload and after each result or cancel.
     */
    private OSSAsyncTask mAsyncTask;

    /**
     * Keeps configData by reference and builds the client from its endpoint and STS token trio;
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

    /**
     * Returns silently, with no listener call, if objectName is blank or localFile does not exist;
     * init must have run.
     */
    public void asyncPutFile(String objectName, String localFile) {

        if (StringUtils.isBlank(objectName)) {
            return;
        }

        File file = new File(localFile);
        if (!file.exists()) {
            return;
        }

        // The object key is the configured folder plus the name: "p" and "a.mp4" give "p/a.mp4".
        String objectPath = mConfigData.filePath + "/" + objectName;
        PutObjectRequest put = new PutObjectRequest(mConfigData.bucket, objectPath, localFile);
        put.setCRC64(OSSRequest.CRC64Config.YES);

        // The public URL is computed now because the no-callback success path reports it.
        final String ossFullPath = mConfigData.makeOssFullPath(objectName);

        if (mConfigData.callback != null) {
            // Asks OSS to POST callbackBody to callbackUrl after storing the object; the server's
            // reply comes back in the result.
            put.setCallbackParam(new HashMap<String, String>() {
                {
                    put("callbackUrl", mConfigData.callback);
                    put("callbackBody", "filename=" + objectPath + "&uid=" + "uid=" + NPAccountManager.userId());
                }
            });
        }

        put.setProgressCallback((request, currentSize, totalSize) -> {
            // Whole-number percent: 512 of 2048 bytes gives 51200 / 2048 = 25.
            int percent = (int) (currentSize * 100 / totalSize);
            if (mUploadListener != null) {
                mUploadListener.onProgressChanged(percent);
            }
        });

        // onUploadStart fires before the task is submitted, so it comes ahead of any progress or
        // result event.
        if (mUploadListener != null) {
            mUploadListener.onUploadStart();
        }
        // Keeping the task lets cancel stop this upload; a new call replaces the reference.
        mAsyncTask = mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {

                // Without a callback there is no server reply to check, so success reports the
                // public URL.
                if (mConfigData.callback == null) {
                    notifyUploadSuccess(ossFullPath);
                    return;
                }
                try {

                    Logger.d("Callback:" + result.getServerCallbackReturnBody());

                    String serverBody = result.getServerCallbackReturnBody();
                    // Gson returns null for an empty or null body, which is handled below; a body
                    // lacking code keeps the default 200 and counts as success.
                    NPOSSCallbackModel callbackModel = new Gson().fromJson(serverBody, NPOSSCallbackModel.class);
                    if (callbackModel != null) {
                        if (callbackModel.code == 200) {
                            notifyUploadSuccess(callbackModel);
                        } else {
                            notifyUploadFailed(callbackModel.msg);
                        }
                    } else {
                        notifyUploadFailed("Callback 解析失败");
                    }

                } catch (Exception e) {
                    // Catches malformed JSON, and also any exception the listener throws from
                    // onUploadSuccess, which then receives a failure too.
                    e.printStackTrace();
                    notifyUploadFailed("Callback 解析失败");
                }


                // Cleared after the result is reported, so a later cancel does nothing.
                mAsyncTask = null;
            }

            // Both exceptions may be present; the service message is read second and so wins.
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException,
                                  ServiceException serviceException) {

                // 请求异常

                String msg = "";

                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                    msg = clientException.toString();
                }

                if (serviceException != null) {
                    // 服务异常

                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());

                    msg = serviceException.toString();
                }

                if (NPOSSHelper.this.mUploadListener != null) {
                    NPOSSHelper.this.mUploadListener.onUploadFailed(msg);
                }

                mAsyncTask = null;
            }
        });
    }

    //取消线程
    public void cancel() {
        if (mAsyncTask != null) {
            mAsyncTask.cancel();
            mAsyncTask = null;
        }
    }

    /**
     * Wraps the bare path in a fresh model whose code stays 200 and whose other fields are null.
     */
    private void notifyUploadSuccess(String ossFilePath) {
        if (mUploadListener != null) {
            NPOSSCallbackModel callbackModel = new NPOSSCallbackModel();
            callbackModel.path = ossFilePath;
            mUploadListener.onUploadSuccess(callbackModel);
        }
    }

    private void notifyUploadSuccess(NPOSSCallbackModel callbackModel) {
        if (mUploadListener != null) {
            mUploadListener.onUploadSuccess(callbackModel);
        }
    }

    private void notifyUploadFailed(String message) {
        if (mUploadListener != null) {
            mUploadListener.onUploadFailed(message);
        }
    }

}
