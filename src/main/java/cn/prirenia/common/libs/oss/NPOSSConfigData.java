/*
 * Holds the STS credentials, endpoint, bucket, folder and callback URL used to upload to OSS.
 * wrapFrom fills it from a server config response, and makeOssFullPath builds public file URLs
 * from the bucket, host and folder.
 */
package cn.prirenia.common.libs.oss;

import cn.prirenia.common.network.NPApiService;
import cn.prirenia.uikit.utils.StringUtils;

public class NPOSSConfigData {

    public String accessKeyId;
    public String secretKeyId;
    public String securityToken;
    public String expire;

    public String endPoint;
    /**
     * Default bucket, replaced by wrapFrom with the server's bucket_name even when that is null.
     */
    public String bucket = BUCKET_NAME;
    public String callback;

    public String filePath;

    public String host;

    public static final String BUCKET_NAME = "prirenia-zimu";

    /**
     * Copies each config field across, renaming accessKeySecret to secretKeyId and expiration to
     * expire; model must be non-null.
     */
    public static NPOSSConfigData wrapFrom(NPOSSConfigRes.OSSConfigModel model) {
        NPOSSConfigData data = new NPOSSConfigData();
        data.accessKeyId = model.accessKeyId;
        data.secretKeyId = model.accessKeySecret;
        data.securityToken = model.securityToken;
        data.expire = model.expiration;
        data.endPoint = NPApiService.standin("https://" + model.host);
        data.host = model.host;
        data.bucket = model.bucket_name;
        data.filePath = model.path;
        data.callback = model.call_back;
        return data;
    }

    public String makeOssFullPath(String filename) {
        return "https://" + this.bucket + "." + host + "/" + filePath + "/" + filename;
    }

    /**
     * Requires the credentials, endpoint, bucket and callback to be non-blank; filePath, host and
     * expire are not checked.
     */
    public boolean isValid() {
        return StringUtils.isNotBlank(accessKeyId) && StringUtils.isNotBlank(secretKeyId) &&
                StringUtils.isNotBlank(securityToken) && StringUtils.isNotBlank(endPoint) &&
                StringUtils.isNotBlank(bucket) && StringUtils.isNotBlank(callback);
    }

    @Override
    public String toString() {
        return "NPOSSConfigData{" +
                "accessKeyId='" + accessKeyId + '\'' +
                ", secretKeyId='" + secretKeyId + '\'' +
                ", securityToken='" + securityToken + '\'' +
                ", expire=" + expire +
                ", endPoint='" + endPoint + '\'' +
                ", bucket='" + bucket + '\'' +
                ", callback='" + callback + '\'' +
                '}';
    }
}
