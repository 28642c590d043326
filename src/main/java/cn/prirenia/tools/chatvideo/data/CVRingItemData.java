/*
 * Describes one ring option: none, custom, or a platform ring built from a parsed CVRingModel by
 * wrapListFrom. exists starts false and is not changed by any code in this class.
 */
package cn.prirenia.tools.chatvideo.data;

import cn.prirenia.common.model.NPProguardKeepType;
import cn.prirenia.tools.chatvideo.model.CVRingModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class CVRingItemData implements NPProguardKeepType {

    public int type;

    public boolean exists;

    public String name;

    // TYPE_PLATFORM
    public String filename;

    public String fileUrl;

    public boolean isNone() {
        return this.type == TYPE_NONE;
    }

    public boolean isCustom() {
        return this.type == TYPE_CUSTOM;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {
    }

    public static final int TYPE_NONE = 1;

    public static final int TYPE_CUSTOM = 2;

    public static final int TYPE_PLATFORM = 3;

    /**
     * A new item defaults to TYPE_NONE; the factories below overwrite type as needed.
     */
    public CVRingItemData() {
        this.type = TYPE_NONE;
        this.exists = false;
    }

    /**
     * Gives a TYPE_NONE entry with a fixed display name; filename and fileUrl stay null.
     */
    public static CVRingItemData none() {
        CVRingItemData data = new CVRingItemData();
        data.type = CVRingItemData.TYPE_NONE;
        data.name = "无";
        return data;
    }

    /**
     * Returns an empty list, never null, when the model or its list is null. Each item model's
     * path becomes fileUrl and its filename is kept for the local cache lookup.
     */
    public static List<CVRingItemData> wrapListFrom(CVRingModel ringModel) {
        List<CVRingItemData> dataList = new ArrayList<>();
        if (ringModel != null && ringModel.list != null) {
            for (CVRingModel.CVRingItemModel itemModel : ringModel.list) {
                CVRingItemData data = new CVRingItemData();
                data.type = CVRingItemData.TYPE_PLATFORM;
                data.name = itemModel.name;
                data.filename = itemModel.filename;
                data.fileUrl = itemModel.path;
                dataList.add(data);
            }
        }
        return dataList;
    }

}
