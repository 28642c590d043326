/*
 * Order status with a numeric code and a display label, parsed from the string codes "0" to "2"
 * and mapped to a display colour. Any unrecognised input falls back to the processing state.
 */
package cn.prirenia.tools.copywriting.viewdata;

import cn.prirenia.tools.R;
import cn.prirenia.uikit.utils.ResUtils;

public enum CWOrderStatus {

    PROCESSING(0, "提取中"),
    FAILED(1, "失败"),
    SUCCESS(2, "成功");

    private int code;
    private String name;

    CWOrderStatus(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * The literal-first equals makes null safe: null, "3" and "" all fall through to PROCESSING.
     */
    public static CWOrderStatus from(String status) {
        if ("0".equals(status)) {
            return PROCESSING;
        } else if ("1".equals(status)) {
            return FAILED;
        } else if ("2".equals(status)) {
            return SUCCESS;
        }
        return PROCESSING;
    }

    /**
     * Each current constant has its own case, so the grey default is reached only if a new
     * constant is added.
     */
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
