/*
 * Image uploader built on NPOSSUploaderBase: it sends one file to the configured bucket folder and
 * reports through the base listener. It has no server callback step, so success carries the object
 * key rather than a URL.
 */
package cn.prirenia.common.libs.oss;

import cn.prirenia.uikit.utils.StringUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;

public class NPOSSImageUploader extends NPOSSUploaderBase {


    public NPOSSImageUploader() {
        super();
    }

    /**
     * Returns silently, without listener events, on a blank fileName or a missing file; init must
     * have run.
     */
    public void uploadImage(String fileName, String filePath) {
        if (StringUtils.isBlank(fileName)) {
            return;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }

        // Key example: folder "img" and "a.png" give "img/a.png", which is also what success
        // reports.
        String objectPath = mConfigData.filePath + "/" + fileName;
        PutObjectRequest put = new PutObjectRequest(mConfigData.bucket, objectPath, filePath);
        put.setCRC64(OSSRequest.CRC64Config.YES);

        put.setProgressCallback((request, currentSize, totalSize) -> {
            int percent = (int) (currentSize * 100 / totalSize);
            if (mUploadListener != null) {
                mUploadListener.onProgressChanged(percent);
            }
        });

        if (mUploadListener != null) {
            mUploadListener.onUploadStart();
        }

        mAsyncTask = mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // objectPath is a String, so the String overload of notifyUploadSuccess is chosen.
                notifyUploadSuccess(objectPath);
                mAsyncTask = null;
            }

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

                // When present, the service exception replaces any client message.
                if (serviceException != null) {
                    msg = serviceException.toString();
                }

                if (NPOSSImageUploader.this.mUploadListener != null) {
                    NPOSSImageUploader.this.mUploadListener.onUploadFailed(msg);
                }

                // Cleared so a later cancel has nothing to stop.
                mAsyncTask = null;
            }
        });
    }
}
