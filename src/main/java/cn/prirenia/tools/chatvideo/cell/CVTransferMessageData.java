/*
 * Transfer message data with a subtitle chosen from the received and sender flags.
 */
package cn.prirenia.tools.chatvideo.cell;

import cn.prirenia.uikit.utils.StringUtils;

public class CVTransferMessageData extends CVContentMessageData {
    public CVTransferMessageData() {
        messageType = MSG_TYPE_TRANSFER;
    }

    public String subtitle;
    /**
     * 是否被领过
     */
    public boolean received;

    /**
     * 自己是否是转账发起者
     */
    public boolean isTransferSender;

    /**
     * 金额
     */
    public String amount;

    /**
     * 转账给的人
     */
    public String receiverName;
    /**
     * 发起转账人
     */
    public String username;

    /**
     * Received overrides any custom subtitle: the sender sees the accepted text, the receiver the
     * collected text. When not received, subtitle is used unless it is blank, such as "  ", and
     * then a sender or request-to-collect text is returned instead.
     */
    public String showSubtitle() {
        if (received) {
            if (isTransferSender) {
                return "已被接收";
            } else {
                return "已收款";
            }
        } else {
            if (StringUtils.isNotBlank(subtitle)) {
                return subtitle;
            } else {
                if (isTransferSender) {
                    return "你发起了一笔转账";
                } else {
                    return "请收款";
                }
            }
        }
    }
}
