/*
 * Response whose list field is a single result object, whose status string is compared with "2"
 * and "3" to answer the success and failure checks.
 */
package cn.prirenia.tools.aiface.model;

import cn.prirenia.common.model.BaseRes;
import cn.prirenia.common.model.NPProguardKeepType;

public class AFTaskCheckRes extends BaseRes {

    public TaskCheckResult list;

    public static class TaskCheckResult implements NPProguardKeepType {

        /**
         * 任务状态，2.已完成，3.处理失败
         */
        public String status;
        public String result_path;

        public boolean isSuccess() {
            // Calling equals on the literal means a null status gives false instead of throwing.
            return "2".equals(status);
        }

        public boolean isFailed() {
            return "3".equals(status);
        }
    }
}
