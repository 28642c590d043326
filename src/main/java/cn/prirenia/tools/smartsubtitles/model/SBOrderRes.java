/*
 * Maps one page of the user's subtitle orders from get_user_order. Each order keeps every server
 * value as a String.
 */
package cn.prirenia.tools.smartsubtitles.model;

import cn.prirenia.common.model.BaseRes;
import cn.prirenia.common.model.NPProguardKeepType;

import java.util.ArrayList;

public class SBOrderRes extends BaseRes {

    public ArrayList<SBOrderModel> list;

    public static class SBOrderModel implements NPProguardKeepType {

        public String id;
        public String name;
        public String time;
        public String addtime;
        public String status;
        public String video_zm_path;
        public String order_id;
        public String v_type;
        public String v_pcm_s;
        public String v_str_sus;
        public String v_id;
        public String pay_status;
        public String times;
        public String sum_money;
        public String pay_type;
        public String str_video;
    }
}
