/*
 * Response body whose list carries script entries, each with an id, title, content and a time
 * value, all as strings.
 */
package cn.prirenia.tools.teleprompter.model;

import cn.prirenia.common.model.BaseRes;
import cn.prirenia.common.model.NPProguardKeepType;

import java.util.ArrayList;

public class TPScriptRes extends BaseRes {

    public ArrayList<TPScriptModel> list;

    public static class TPScriptModel implements NPProguardKeepType {
        public String id;
        public String title;
        public String content;
        public String time;
    }

}
