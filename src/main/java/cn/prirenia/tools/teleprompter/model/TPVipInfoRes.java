/*
 * Response body whose list holds one membership record: an int member value plus add and
 * expiration times as strings.
 */
package cn.prirenia.tools.teleprompter.model;

import cn.prirenia.common.model.BaseRes;
import cn.prirenia.common.model.NPProguardKeepType;

public class TPVipInfoRes extends BaseRes {

    public TPVipInfoModel list;

    public static class TPVipInfoModel implements NPProguardKeepType {
        public int member;
        public String add_time;
        public String expiration_time;
    }

}
