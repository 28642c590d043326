/*
 * Mutable settings for building a chat video: aspect scale, chat type, the two roles' names and
 * avatars, message timing, background, bar visibility, rings, background music, and an ordered
 * frame list. The frame list is filled through addFrame and emptied through clearFrames.
 */
package cn.prirenia.tools.chatvideo.data;

import java.util.ArrayList;

public class CVSettingData {

    public float videoScale = 1.7778f;

    public static final int CHAT_TYPE_SINGLE = 0;
    public static final int CHAT_TYPE_GROUP = 1;
    /**
     * isSingle and isGroup compare with exactly these two constants, so any other value makes both
     * return false.
     */
    public int chatType = CHAT_TYPE_SINGLE;

    public String selfUsername = "主角色";
    public String selfAvatarPath;
    public String incomingUsername = "副角色";
    public String incomingAvatarPath;

    public float messageInterval = 1.0f;

    public String chatBackgroundImg;
    public Integer chatBackgroundColor;
    public String chatTitle = "对方昵称/群聊名称";

    public boolean showNickname = false;
    public boolean showTitleBar = true;
    public boolean showInputBar = true;

    public boolean bgmEnable = false;
    public String frameImagePath;
    public String incomingRing;
    public String outgoingRing;
    public CVBgmData bgmData = null;

    /**
     * The list reference is final; clearFrames empties it in place rather than replacing it.
     */
    public final ArrayList<CVFrameItemData> frameList = new ArrayList<>();

    public void clearFrames() {
        frameList.clear();
    }

    public void addFrame(CVFrameItemData frameItemData) {
        frameList.add(frameItemData);
    }

    public boolean isSingle() {
        return chatType == CHAT_TYPE_SINGLE;
    }

    public boolean isGroup() {
        return chatType == CHAT_TYPE_GROUP;
    }

    public void setSingleChat() {
        chatType = CHAT_TYPE_SINGLE;
    }

    public void setGroupChat() {
        chatType = CHAT_TYPE_GROUP;
    }

}
