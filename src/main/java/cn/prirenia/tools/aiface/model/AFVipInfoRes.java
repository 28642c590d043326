/*
 * Response whose list field is one object, holding an int member plus add_time and expiration_time
 * strings.
 */
package cn.prirenia.tools.aiface.model;

import cn.prirenia.common.model.BaseRes;
import cn.prirenia.common.model.NPProguardKeepType;

public class AFVipInfoRes extends BaseRes {

    public AFVipInfoModel list;

    public static class AFVipInfoModel implements NPProguardKeepType {

        public int member;
        public String add_time;
        public String expiration_time;
    }
}
