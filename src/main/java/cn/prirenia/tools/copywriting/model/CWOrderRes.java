/*
 * Order-list response whose list holds one item per order. The presenter treats a null list as a
 * parse failure and passes any other list to CWOrderItemData.fromList.
 */
package cn.prirenia.tools.copywriting.model;

import cn.prirenia.common.model.BaseRes;
import cn.prirenia.common.model.NPProguardKeepType;

import java.util.ArrayList;

public class CWOrderRes extends BaseRes {

    public ArrayList<CWOrderItemModel> list;

    public static class CWOrderItemModel implements NPProguardKeepType {

        public String id;
        public Integer medium_type;
        public String video_path;
        public String content;
        public String success;

    }

}
