/*
 * Text message data; text is what the bubble shows.
 */
package cn.prirenia.tools.chatvideo.cell;

public class CVTextMessageData extends CVContentMessageData {
    public CVTextMessageData() {
        messageType = MSG_TYPE_TEXT;
    }
    public String text;
}
