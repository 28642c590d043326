package cn.prirenia.tools.chatvideo.cell;

/**
 * Side a message is drawn on. unknown is treated as not self, so it lands on the left.
 */
public enum CVMessageDirection {
    /** 未知 */
    unknown,
    /** 左侧气泡 */
    incoming,
    /** 右侧气泡 */
    outgoing,
}
