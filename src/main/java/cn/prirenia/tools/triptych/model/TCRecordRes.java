/*
 * Response type that adds a single record, read through the field named list, which carries the
 * record id.
 */
package cn.prirenia.tools.triptych.model;

import cn.prirenia.common.model.BaseRes;
import cn.prirenia.common.model.NPProguardKeepType;

public class TCRecordRes extends BaseRes {

    public RecordModel list;

    public static class RecordModel implements NPProguardKeepType {
        public String record_id;      // 记录 id
    }

}
