/*
 * Image message data; imagePath is read as a local file path.
 */
package cn.prirenia.tools.chatvideo.cell;

public class CVImageMessageData extends CVContentMessageData {
    public CVImageMessageData() {
        messageType = MSG_TYPE_IMAGE;
    }
    public String imagePath;
}
