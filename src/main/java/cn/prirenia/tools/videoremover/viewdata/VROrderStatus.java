/*
 * Enumerates the three order processing states, each with a numeric code and a Chinese display
 * label. It parses the server's status string into a state and picks a display color for each
 * state through resource lookups.
 */
package cn.prirenia.tools.videoremover.viewdata;

import androidx.annotation.ColorInt;

import cn.prirenia.tools.R;
import cn.prirenia.uikit.utils.ResUtils;

public enum VROrderStatus {
    PROCESSING(0, "处理中"),
    FAILED(1, "处理失败"),
    SUCCESS(2, "处理成功");

    private int code;
    private String name;

    VROrderStatus(int code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Compares literal strings rather than reading the code field, so the two mappings must be
     * kept in step. Only exact "0", "1" and "2" match. Null, any other value, or padded text such
     * as " 1" all fall back to PROCESSING.
     */
    public static VROrderStatus from(String status) {
        if ("0".equals(status)) {
            return PROCESSING;
        } else if ("1".equals(status)) {
            return FAILED;
        } else if ("2".equals(status)) {
            return SUCCESS;
        }
        return PROCESSING;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @ColorInt
    public int showColor() {
        switch (this) {
            case PROCESSING:
                return ResUtils.getColor(R.color.np_system_blue);
            case FAILED:
                return ResUtils.getColor(R.color.np_system_red);
            case SUCCESS:
                return ResUtils.getColor(R.color.np_system_green);
            default:
                return ResUtils.getColor(R.color.color_666);
        }
    }
}
