/*
 * Identity-card recognition result that can travel between Android components as a Parcelable. It
 * also builds a full image URL from a stored relative path.
 */
package cn.prirenia.auth.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.prirenia.uikit.utils.StringUtils;

/**
 * The Parcel constructor must read fields in the same order writeToParcel writes them: code, name,
 * num, path.
 */
public class ACIdCardResponse implements Parcelable {
    public int code = 200;
    public String name;
    public String num;
    private String path;

    public ACIdCardResponse() {

    }

    protected ACIdCardResponse(Parcel in) {
        code = in.readInt();
        name = in.readString();
        num = in.readString();
        path = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(name);
        dest.writeString(num);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ACIdCardResponse> CREATOR = new Creator<ACIdCardResponse>() {
        @Override
        public ACIdCardResponse createFromParcel(Parcel in) {
            return new ACIdCardResponse(in);
        }

        @Override
        public ACIdCardResponse[] newArray(int size) {
            return new ACIdCardResponse[size];
        }
    };

    /**
     * Every "./" in the path becomes "/" and the CDN prefix is added in front. For example,
     * "./id/a.jpg" becomes the prefix plus "/id/a.jpg". A blank path gives null.
     */
    public String showPath() {
        if (StringUtils.isNotBlank(path)) {
            return "https://cdn.example" + path.replace("./", "/");
        } else {
            return null;
        }
    }
}
