/*
 * Four task states that are parsed from the server's status string, each carrying a Chinese label
 * and a display colour. The numeric code is stored, but from() matches string literals and never
 * consults it.
 */
package cn.prirenia.tools.aiface.data;

import cn.prirenia.tools.R;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.utils.StringUtils;

/**
 * AI换脸任务状态
 */
public enum  AFTaskStatus {
    UNKNOWN(0,  "未知状态"),
    PROCESS(1, "处理中"),
    COMPLETED(2, "已完成"),
    FAILED(3, "失败");

    AFTaskStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    private int code;
    private String msg;

    public String getMsg() {
        return msg;
    }

    /**
     * UNKNOWN and FAILED both fall through to red.
     */
    public int showColor() {
        if (this == PROCESS) {
            return ResUtils.getColor(R.color.np_system_blue);
        } else if (this == COMPLETED) {
            return ResUtils.getColor(R.color.np_system_green);
        } else {
            return ResUtils.getColor(R.color.np_system_red);
        }
    }

    /**
     * Matching is an exact string comparison, so "2" gives COMPLETED but " 2" or "02" give
     * UNKNOWN.
     */
    public static AFTaskStatus from(String _status) {
        if (StringUtils.isBlank(_status)) {
            return UNKNOWN;
        } else if ("1".equals(_status)) {
            return PROCESS;
        } else if ("2".equals(_status)) {
            return COMPLETED;
        } else if ("3".equals(_status)) {
            return FAILED;
        } else {
            return UNKNOWN;
        }
    }
}
