/*
 * Response body whose list holds product items; money and original_price arrive as strings, so any
 * arithmetic on them needs parsing first.
 */
package cn.prirenia.tools.teleprompter.model;

import cn.prirenia.common.model.BaseRes;
import cn.prirenia.common.model.NPProguardKeepType;

import java.util.ArrayList;

public class TPVipProductRes extends BaseRes {

    public ArrayList<TPVipProductItemModel> list;

    public static class TPVipProductItemModel implements NPProguardKeepType {
        public String id;
        public String title;
        public String money;
        public String original_price;
        public String badge;
        public String explain;
    }

}
