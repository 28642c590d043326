/*
 * Business-licence recognition result that can travel between Android components as a Parcelable.
 * It also turns the stored path into a displayable URL.
 */
package cn.prirenia.auth.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.prirenia.uikit.utils.StringUtils;

public class ACLicenseRecoResponse implements Parcelable {
    public int code = 200;
    public String company;
    public String name;
    public String num;
    private String path;

    public ACLicenseRecoResponse() {

    }

    /**
     * Reads in exactly the order writeToParcel writes: code, name, num, path, company. Changing
     * one side alone would shift every later field.
     */
    protected ACLicenseRecoResponse(Parcel in) {
        code = in.readInt();
        name = in.readString();
        num = in.readString();
        path = in.readString();
        company = in.readString();
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(name);
        dest.writeString(num);
        dest.writeString(path);
        dest.writeString(company);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ACLicenseRecoResponse> CREATOR = new Creator<ACLicenseRecoResponse>() {
        @Override
        public ACLicenseRecoResponse createFromParcel(Parcel in) {
            return new ACLicenseRecoResponse(in);
        }

        @Override
        public ACLicenseRecoResponse[] newArray(int size) {
            return new ACLicenseRecoResponse[size];
        }
    };

    /**
     * Full https URLs are returned unchanged. A path starting with "./" has each "./" rewritten to
     * "/" and is saved back into path before the CDN prefix is added. For example, "./lic/b.png"
     * becomes the prefix plus "/lic/b.png". A blank path gives null.
     */
    public String showPath() {
        if (StringUtils.isNotBlank(path)) {
            if (path.startsWith("https://")) {
                return path;
            }
            if (path.startsWith("./")) {
                path = path.replace("./", "/");
            }
            return "https://cdn.example" + path;
        } else {
            return null;
        }
    }
}
