/*
 * Response shape for a multi-link parse. A nested model carries the paging state, the parsed
 * count, a message, a status code and the parsed items.
 */
package cn.prirenia.tools.watermark.model;

import cn.prirenia.common.model.BaseRes;
import cn.prirenia.common.model.NPProguardKeepType;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WMMultiRes extends BaseRes {

    public WMMultiModel list;

    public static class WMMultiModel implements NPProguardKeepType {
        public boolean has_more;
        public long max_cursor; // 分页标识
        public int num; // 解析的数量

        /**
         * Gson reads the JSON key msg into the field message.
         */
        @SerializedName("msg")
        public String message;

        /**
         * Stays 200 when the JSON has no code key, because Gson keeps the field initializer of
         * this no-argument class.
         */
        public int code = 200;
        public ArrayList<WMResultItemModel> list;
    }

    public static class WMResultItemModel implements NPProguardKeepType {
        public String title;
        public String url; // 视频无水印地址
        public String img; // 封面图片地址
    }

}
