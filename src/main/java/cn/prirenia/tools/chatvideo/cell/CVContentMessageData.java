package cn.prirenia.tools.chatvideo.cell;

/**
 * 消息的样式之一，带有内容区域（CVContentMessageHolder）
 */
public class CVContentMessageData extends CVBaseMessageData {
    /** 昵称 */
    public String username;
    /** 头像 */
    public String avatarPath;
    /** 是否高亮 */
    public boolean highlight = false;
}
