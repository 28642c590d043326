/*
 * Plain holder for one VIP benefit: a name plus an image given either as a path or as a resource
 * id.
 */
package cn.prirenia.tools.aiface.data;

public class AFVipEquityItemData {
    public String imagePath;
    public int imageRes;
    public String name;
}
