package cn.prirenia.tools.videotranslate.viewmodel;

import cn.prirenia.common.model.BaseRes;
import cn.prirenia.common.model.NPProguardKeepType;

import java.util.ArrayList;

/**
 * A picker's list: the dub anchors of a language (with their avatars) or the music tracks (no
 * avatar).
 */
public class VTPickerRes extends BaseRes {

    public ArrayList<VTPickerItemModel> list;

    public static class VTPickerItemModel implements NPProguardKeepType {
        public String id;
        public String name;
        public String avatar;
    }
}
