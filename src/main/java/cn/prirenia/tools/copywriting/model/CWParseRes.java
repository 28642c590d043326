/*
 * Response whose list field is a single object rather than a collection, holding a_path, a token
 * and an int second that starts at zero.
 */
package cn.prirenia.tools.copywriting.model;

import cn.prirenia.common.model.BaseRes;
import cn.prirenia.common.model.NPProguardKeepType;

public class CWParseRes extends BaseRes {

    public CWParseModel list;

    public static class CWParseModel implements NPProguardKeepType {

        public String a_path;
        public int second = 0;
        public String token;
    }

}
