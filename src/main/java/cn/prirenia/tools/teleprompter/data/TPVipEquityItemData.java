/*
 * Pairs a display name with an image resource id for one VIP benefit entry.
 */
package cn.prirenia.tools.teleprompter.data;

public class TPVipEquityItemData {
    public String name;
    public int imageRes;

    public TPVipEquityItemData() {
    }

    public TPVipEquityItemData(String name, int imageRes) {
        this.name = name;
        this.imageRes = imageRes;
    }
}
