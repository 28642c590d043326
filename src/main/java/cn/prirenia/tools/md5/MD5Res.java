package cn.prirenia.tools.md5;

import cn.prirenia.common.model.BaseRes;
import cn.prirenia.common.model.NPProguardKeepType;

import com.google.gson.annotations.SerializedName;

public class MD5Res extends BaseRes {

    /**
     * The JSON key "list" is read into data. A null value makes the presenter drop the reply.
     */
    @SerializedName("list")
    public RecordModel data;

    public static class RecordModel implements NPProguardKeepType {
        public String record_id;
    }
}
