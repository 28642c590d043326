/*
 * Maps server VIP codes, given as strings or ints, to NPVipLevel constants. Any code other than 1
 * or 2 becomes none.
 */
package cn.prirenia.auth.enums;

import cn.prirenia.uikit.utils.StringUtils;

public class NPVipLevelHelper {

    /**
     * A blank or null value returns none before the switch, which would throw on null. Example:
     * "2" gives senior, "3" gives none.
     */
    public static int vipLevelFrom(String value) {
        if (StringUtils.isBlank(value)) {
            return NPVipLevel.none;
        }
        switch (value) {
            case "1":
                return NPVipLevel.normal;
            case "2":
                return NPVipLevel.senior;
        }
        return NPVipLevel.none;
    }

    @NPVipLevel
    public static int vipLevelFrom(int value) {
        switch (value) {
            case 1:
                return NPVipLevel.normal;
            case 2:
                return NPVipLevel.senior;
        }
        return NPVipLevel.none;
    }
}
