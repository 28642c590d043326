/*
 * Gson model of a member order whose signed string is read from the "sing" key.
 */
package cn.prirenia.auth.model;

import com.google.gson.annotations.SerializedName;

public class ACMemberOrderRes {
    @SerializedName("list")
    public ACMemberOrderData data;

    public static class ACMemberOrderData {
        @SerializedName("sing")
        public String signedCode;
    }
}
