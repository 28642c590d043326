/*
 * Maps the JSON callback for an uploaded video.
 */
package cn.prirenia.tools.smartsubtitles.model;

import cn.prirenia.common.model.NPProguardKeepType;

import com.google.gson.annotations.SerializedName;

public class SBUploadCallbackModel implements NPProguardKeepType {

    public String msg;
    /**
     * Stays 200 when the JSON has no code.
     */
    public int code = 200;
    public String v_id;
    public String path;
    /**
     * The JSON key "time" holds a duration text; "times" holds a count in seconds.
     */
    @SerializedName("time")
    public String durationDesc;
    @SerializedName("times")
    public long seconds;
}
