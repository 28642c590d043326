package cn.prirenia.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class PriceUtils {

    /**
     * Rounds half up to the given number of decimals and keeps trailing zeros, e.g. 12.5 with 2
     * gives "12.50".
     */
    public static String formatPrice(double price, int decimals) {
        return BigDecimal.valueOf(price).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }
}
