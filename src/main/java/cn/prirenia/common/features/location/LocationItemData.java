package cn.prirenia.common.features.location;

import cn.prirenia.common.model.NPModel;

import java.util.List;

/**
 * One node of the LocationFull.json tree: a province, city or area with its children.
 */
public class LocationItemData extends NPModel {

    public String name;

    public String code;

    public List<LocationItemData> sub;
}
