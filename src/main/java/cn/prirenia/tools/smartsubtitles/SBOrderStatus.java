/*
 * Converts an order's status string into one of five states and supplies the Chinese label shown
 * for each state; fromValue parses and showName labels.
 */
package cn.prirenia.tools.smartsubtitles;

import cn.prirenia.uikit.utils.StringUtils;

/**
 * 智能字幕订单状态
 */
public enum SBOrderStatus {
    NONE(1),        // 转译中
    WAITING(2),     // 待合成
    PROCESSING(3),  // 合成中
    COMPLETED(4),   // 已合成
    FAILED(5);      // 合成失败

    private int rawValue;

    SBOrderStatus(int rawValue) {
        this.rawValue = rawValue;
    }

    /**
     * Blank input yields NONE; because default shares the "5" branch, any unrecognized string such
     * as "9" or "done" yields FAILED rather than an error.
     */
    public static SBOrderStatus fromValue(String value) {
        if (StringUtils.isBlank(value)) {
            return SBOrderStatus.NONE;
        }

        switch (value) {
            default:
            case "5":
                return SBOrderStatus.FAILED;
            case "1":
                return SBOrderStatus.NONE;
            case "2":
                return SBOrderStatus.WAITING;
            case "3":
                return SBOrderStatus.PROCESSING;
            case "4":
                return SBOrderStatus.COMPLETED;
        }
    }

    public String showName() {
        switch (this) {
            case FAILED:
                return "合成失败";
            case NONE:
                return "转译中";
            case WAITING:
                return "待合成";
            case PROCESSING:
                return "合成中";
            case COMPLETED:
                return "已合成";
            default:
                return "未知状态";
        }
    }
}
