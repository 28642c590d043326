/*
 * Gson response model whose "list" object carries temporary OSS credentials and the upload target,
 * which NPOSSConfigData.wrapFrom consumes.
 */
package cn.prirenia.common.libs.oss;

import cn.prirenia.common.model.BaseRes;
import cn.prirenia.common.model.NPProguardKeepType;

import com.google.gson.annotations.SerializedName;

public class NPOSSConfigRes extends BaseRes {

    @SerializedName("list") public OSSConfigModel data;

    public class OSSConfigModel implements NPProguardKeepType {

        @SerializedName("AccessKeyId") public String accessKeyId;
        /**
         * Secret key; wrapFrom copies it into NPOSSConfigData.secretKeyId.
         */
        @SerializedName("AccessKeySecret") public String accessKeySecret;
        @SerializedName("SecurityToken") public String securityToken;
        /**
         * Expiration text kept as received and copied to expire.
         */
        @SerializedName("Expiration") public String expiration;
        public String call_back;
        public String path;
        public String bucket_name;
        public String host;
    }
}
