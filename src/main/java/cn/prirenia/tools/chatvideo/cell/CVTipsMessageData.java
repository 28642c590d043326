/*
 * Tip message data; tipMsg is shown on the system layout instead of a bubble.
 */
package cn.prirenia.tools.chatvideo.cell;

public class CVTipsMessageData extends CVBaseMessageData {
    public CVTipsMessageData() {
        messageType = MSG_TYPE_TIPS;
    }

    public String tipMsg;
}
