/*
 * Response for a task listing, where each row keeps id, title, add_time, status and result_path,
 * all typed as strings.
 */
package cn.prirenia.tools.aiface.model;

import cn.prirenia.common.model.BaseRes;
import cn.prirenia.common.model.NPProguardKeepType;

import java.util.ArrayList;

public class AFTaskRes extends BaseRes {

    public ArrayList<AFTaskModel> list;

    public static class AFTaskModel implements NPProguardKeepType {
        public String id;
        public String title;
        public String add_time;

        /**
         * 任务状态
         */
        public String status;
        public String result_path;
    }
}
