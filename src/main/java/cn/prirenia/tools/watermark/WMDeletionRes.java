/*
 * Gson model of the watermark-removal response, whose JSON "list" object holds the result.
 */
package cn.prirenia.tools.watermark;

import cn.prirenia.common.model.BaseRes;
import cn.prirenia.common.model.NPProguardKeepType;
import cn.prirenia.common.network.ResponseCode;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WMDeletionRes extends BaseRes {

    @SerializedName("list")
    public WMDeletionModel model;

    public static class WMDeletionModel implements NPProguardKeepType {
        public String img;
        /**
         * Defaults to success, so a response without a code counts as successful in isSuccess.
         */
        public int code = ResponseCode.SUCCESS;
        public ArrayList<WMMediasItem> medias;
        public String msg;
        public String record_id;
        public String url;
        public String title;

        public boolean isSuccess() {
            return code == ResponseCode.SUCCESS;
        }
    }

    /**
     * Entries of medias, each giving a media type and its resource URL.
     */
    public static class WMMediasItem implements NPProguardKeepType {
        public String media_type;
        public String resource_url;
    }

}
