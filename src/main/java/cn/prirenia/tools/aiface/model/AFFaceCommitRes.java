/*
 * Response whose list field holds one object, not an array, and that object carries only a v_id
 * string.
 */
package cn.prirenia.tools.aiface.model;

import cn.prirenia.common.model.BaseRes;
import cn.prirenia.common.model.NPProguardKeepType;

public class AFFaceCommitRes extends BaseRes {

    public AFFaceCommitModel list;

    public static class AFFaceCommitModel implements NPProguardKeepType {

        public String v_id;
    }
}
