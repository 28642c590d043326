package cn.prirenia.common.util;

import java.util.List;

public class NPArrays {

    /**
     * Returns null for a null list or an index outside it, so adapters can ask without checking.
     */
    public static <T> T getItemData(List<T> list, int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }
}
