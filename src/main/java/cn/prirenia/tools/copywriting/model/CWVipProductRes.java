/*
 * Response whose list holds product items. Both price fields, original_price and money, arrive as
 * Strings, as do the title, badge and explain texts.
 */
package cn.prirenia.tools.copywriting.model;

import cn.prirenia.common.model.BaseRes;
import cn.prirenia.common.model.NPProguardKeepType;

import java.util.ArrayList;

public class CWVipProductRes extends BaseRes {

    public ArrayList<CWVipProductItemModel> list;

    public static class CWVipProductItemModel implements NPProguardKeepType {

        public String id;
        public String original_price;
        public String money;
        public String title;
        public String badge;
        public String explain;
    }

}
