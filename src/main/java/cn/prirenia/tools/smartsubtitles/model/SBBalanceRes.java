/*
 * Holds the subtitle time balance that the balance endpoint returns. SBUploadPresenter passes the
 * inner model to the view's onGetBalance.
 */
package cn.prirenia.tools.smartsubtitles.model;

import cn.prirenia.common.model.BaseRes;
import cn.prirenia.common.model.NPProguardKeepType;

import com.google.gson.annotations.SerializedName;

public class SBBalanceRes extends BaseRes {

    /**
     * minute : 0
     * second : 0
     */

    @SerializedName("list")
    public SBBalanceModel model;

    /**
     * Filled from the JSON key "list", not "model".
     */
    public static class SBBalanceModel implements NPProguardKeepType {
        public long minute;
        public long second;
    }
}
