/*
 * Holds one template's drawable ids and text items, and is Parcelable so it can be passed in an
 * Intent or a Bundle.
 */
package cn.prirenia.tools.triptych.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * @description 三联壁纸模版数据
 */

public class TCTemplateItemData implements Parcelable {

    // 模版图片
    public int tempImageRes;
    // 生成的海报图片
    public int coverImageRes;

    // 模版文字数据
    public List<TCTextItemData> textList;

    public TCTemplateItemData() {
    }

    protected TCTemplateItemData(Parcel in) {
        tempImageRes = in.readInt();
        coverImageRes = in.readInt();
        // Fields must be read in the order writeToParcel writes them: the two ints, then the typed
        // list. Adding a field means changing both methods together.
        textList = in.createTypedArrayList(TCTextItemData.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tempImageRes);
        dest.writeInt(coverImageRes);
        // A null textList is written as a null list and comes back as null from
        // createTypedArrayList.
        dest.writeTypedList(textList);
    }

    public static final Creator<TCTemplateItemData> CREATOR = new Creator<TCTemplateItemData>() {
        @Override
        public TCTemplateItemData createFromParcel(Parcel in) {
            return new TCTemplateItemData(in);
        }

        @Override
        public TCTemplateItemData[] newArray(int size) {
            return new TCTemplateItemData[size];
        }
    };
}
