/*
 * Response whose list field holds one object with an int member, plus the expiration and add times
 * kept as plain strings.
 */
package cn.prirenia.tools.copywriting.model;

import cn.prirenia.common.model.BaseRes;
import cn.prirenia.common.model.NPProguardKeepType;

public class CWVipInfoRes extends BaseRes {

    public CWVipInfoModel list;

    public static class CWVipInfoModel implements NPProguardKeepType {
        public int member;

        /**
         * 到期时间
         */
        public String expiration_time;

        public String add_time;
    }

}
