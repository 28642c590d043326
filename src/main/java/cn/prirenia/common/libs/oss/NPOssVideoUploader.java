/*
 * Uploads a local video file to an OSS bucket asynchronously and reports start, progress, success
 * and failure to the upload listener. The object key is the configured folder plus the
 * NPEncodeUtils.md5 of the name's base part and its original extension. The config, OSS client,
 * listener and the mAsyncTask handle are inherited, not declared here. With a callback URL
 * configured, success is decided by parsing OSS's server callback reply as JSON and checking for
 * code 200. Without one, success is reported with the full OSS path built from the hashed name.
 */
package cn.prirenia.common.libs.oss;

import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.uikit.utils.NPEncodeUtils;
import cn.prirenia.uikit.logger.Logger;
import cn.prirenia.uikit.utils.StringUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class NPOssVideoUploader extends NPOSSUploaderBase {

    /**
     * Streams the file through an MD5 digest in 8 KB chunks and returns it as hex. On a read error
     * or a missing algorithm it returns the current time in milliseconds as a string instead.
     */
    public String md5(String path) {
        try {
            byte[] buffer = new byte[8192];
            int len;
            MessageDigest digest = MessageDigest.getInstance("MD5");
            File f = new File(path);
            try (FileInputStream fis = new FileInputStream(f)) {
                while ((len = fis.read(buffer)) != -1) {
                    digest.update(buffer, 0, len);
                }
            }
            byte[] md5 = digest.digest();
            // Signum 1 keeps the number non-negative, but toString(16) drops leading zeros, so a
            // digest starting with byte 0x0a gives a string of fewer than 32 characters.
            BigInteger bigInt = new BigInteger(1, md5);
            return bigInt.toString(16);
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        }
        return "" + System.currentTimeMillis();
    }

    public void uploadVideo(String videoPath, String videoName) {
        // A blank name or a missing file returns silently, so the listener gets neither
        // onUploadStart nor a failure.
        if (StringUtils.isBlank(videoName)) {
            return;
        }

        File videoFile = new File(videoPath);
        if (!videoFile.exists()) {
            return;
        }

        // Splits at the last dot, and the extension keeps the dot: "clip.v1.mp4" gives base
        // "clip.v1" and ext ".mp4", while "clip" gives ext "".
        int ext_idx = videoName.lastIndexOf(".");
        String base_name = ext_idx >= 0 ? videoName.substring(0, ext_idx) : videoName;
        String ext = ext_idx >= 0 ? videoName.substring(ext_idx) : "";

        videoName = NPEncodeUtils.md5(base_name) + ext;

        // Key relative to the bucket; videoPath is only the local source the SDK reads from.
        String objectPath = mConfigData.filePath + "/" + videoName;

        PutObjectRequest request = new PutObjectRequest(mConfigData.bucket, objectPath, videoPath);
        // Has the SDK verify the upload with a CRC64 checksum.
        request.setCRC64(OSSRequest.CRC64Config.YES);

        // Captured here because the success path without a callback URL reports this value.
        String ossFullPath = mConfigData.makeOssFullPath(videoName);

        if (mConfigData.callback != null) {
            // callbackBody carries the object key and the current user id; OSS sends it to
            // callbackUrl after storing the object, and that service's reply becomes the server
            // callback return body.
            request.setCallbackParam(new HashMap<String, String>() {
                {
                    put("callbackUrl", mConfigData.callback);
                    StringBuilder body = new StringBuilder();
                    body.append("filename=");
                    body.append(objectPath);
                    body.append("&uid=uid=");
                    body.append(NPAccountManager.userId());
                    put("callbackBody", body.toString());
                    Logger.d("callbackBody: " + body.toString());
                }
            });
        }

        request.setProgressCallback((PutObjectRequest putRequest, long currentSize, long totalSize) -> {
            // Integer percent, e.g. 512 of 2048 bytes gives 51200 / 2048 = 25.
            int progress = (int) (currentSize * 100 / totalSize);
            if (mUploadListener != null) {
                mUploadListener.onProgressChanged(progress);
            }
        });

        if (mUploadListener != null) {
            mUploadListener.onUploadStart();
        }

        // The returned task is kept in mAsyncTask; the callbacks below run when the SDK finishes
        // the request.
        mAsyncTask = mOss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // 做下处理，判断callback
                if (mConfigData.callback == null) {
                    notifyUploadSuccess(ossFullPath);
                    return;
                }

                try {
                    String ret = result.getServerCallbackReturnBody();
                    Logger.d("Callback:" + ret);
                    Gson gson = new Gson();
                    // Success needs both a parsable body and code 200; any other code fails with
                    // the model's msg. A null body makes fromJson return null and takes the fixed
                    // failure message.
                    NPOSSCallbackModel model = gson.fromJson(ret, NPOSSCallbackModel.class);
                    if (model != null) {
                        if (model.code == 200) {
                            notifyUploadSuccess(model);
                        } else {
                            notifyUploadFailed(model.msg);
                        }
                    } else {
                        notifyUploadFailed("Callback 解析失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyUploadFailed("Callback 解析失败");
                }

                mAsyncTask = null;
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // If both exceptions are present, the service exception's text replaces the client
                // one. The failure goes straight to the listener rather than through
                // notifyUploadFailed.
                String info = "";
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                    info = clientException.toString();
                }
                if (serviceException != null) {
                    // 服务异常
                    info = serviceException.toString();
                }

                if (mUploadListener != null) {
                    mUploadListener.onUploadFailed(info);
                }

                mAsyncTask = null;
            }
        });
    }
}
