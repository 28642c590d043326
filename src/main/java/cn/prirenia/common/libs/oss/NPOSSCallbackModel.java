/*
 * Gson model of the JSON reply from an upload callback server, also filled locally when no
 * callback is set.
 */
package cn.prirenia.common.libs.oss;

import cn.prirenia.common.model.NPProguardKeepType;

import com.google.gson.annotations.SerializedName;

public class NPOSSCallbackModel implements NPProguardKeepType {

    /**
     * A default of 200 means success; a parsed body with no code field keeps it.
     */
    public int code = 200;
    public String msg;
    public String token;
    public String path;
    @SerializedName("time") public String durationDesc;
    @SerializedName("times") public long seconds;
    public String v_id;
    public String a_path;
}
