/*
 * HongBao message data; the constructor sets MSG_TYPE_HONGBAO so the factory builds
 * CVHongBaoMessageHolder.
 */
package cn.prirenia.tools.chatvideo.cell;

public class CVHongBaoMessageData extends CVContentMessageData {
    public CVHongBaoMessageData() {
        messageType = MSG_TYPE_HONGBAO;
    }
    /** 标题 */
    public String title;
    /** 是否领过 */
    public boolean received = false;
}
