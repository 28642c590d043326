/*
 * Carries a token and an apk string between Android components as a Parcelable. wrapFrom builds it
 * from a response model, and CREATOR restores it through the Parcel constructor.
 */
package cn.prirenia.tools.teleprompter.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.prirenia.tools.teleprompter.model.TPNuiConfigRes;

public class TPNuiConfigData implements Parcelable {

    public String token;
    public String apk;

    public TPNuiConfigData() {
    }

    /**
     * Reads token before apk, the same order writeToParcel writes them; changing the order on only
     * one side would put each value into the other field.
     */
    protected TPNuiConfigData(Parcel in) {
        token = in.readString();
        apk = in.readString();
    }

    public static final Creator<TPNuiConfigData> CREATOR = new Creator<TPNuiConfigData>() {
        @Override
        public TPNuiConfigData createFromParcel(Parcel in) {
            return new TPNuiConfigData(in);
        }

        @Override
        public TPNuiConfigData[] newArray(int size) {
            return new TPNuiConfigData[size];
        }
    };

    /**
     * Copies token and apk as-is from the response model; a null model throws
     * NullPointerException.
     */
    public static TPNuiConfigData wrapFrom(TPNuiConfigRes.TPNuiConfigModel model) {
        TPNuiConfigData data = new TPNuiConfigData();
        data.apk = model.apk;
        data.token = model.token;
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(apk);
    }
}
