/*
 * Response for a product listing, where each item keeps id, title, money, original_price, explain
 * and badge as strings, so prices arrive as text and must be parsed before any arithmetic.
 */
package cn.prirenia.tools.aiface.model;

import cn.prirenia.common.model.BaseRes;
import cn.prirenia.common.model.NPProguardKeepType;

import java.util.ArrayList;

public class AFVipProductRes extends BaseRes {

    public ArrayList<AFVipProductItemModel> list;

    public static class AFVipProductItemModel implements NPProguardKeepType {
        public String id;
        public String title;
        public String money;
        public String original_price;
        public String explain;
        public String badge;
    }
}
