/*
 * Response body for the config request; its list holds one object with an apk and a token string.
 */
package cn.prirenia.tools.teleprompter.model;

import cn.prirenia.common.model.BaseRes;
import cn.prirenia.common.model.NPProguardKeepType;

public class TPNuiConfigRes extends BaseRes {

    public TPNuiConfigModel list;

    public static class TPNuiConfigModel implements NPProguardKeepType {
        public String apk;
        public String token;
    }

}
