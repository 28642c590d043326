/*
 * Lists the payment methods with integer codes, converts a code back to a method, and gives each
 * method a display name and an icon. from maps codes 0 to 2 to their methods and turns any other
 * code into ALIPAY.
 */
package cn.prirenia.common.features.pay;

import androidx.annotation.DrawableRes;

import cn.prirenia.common.R;

public enum NPPayMethod {
    BALANCE(0),      // 余额
    ALIPAY(1),       // 支付宝
    WXPAY(2),        // 微信支付。
    ;
    /**
     * This is the integer the picker dialog puts in its result Bundle and decodes again through
     * from.
     */
    public final int rawValue;

    NPPayMethod(int rawValue) {
        this.rawValue = rawValue;
    }

    public static NPPayMethod from(int rawValue) {
        switch (rawValue) {
            case 0:
                return NPPayMethod.BALANCE;
            case 1:
                return NPPayMethod.ALIPAY;
            case 2:
                return NPPayMethod.WXPAY;
            // An unknown code, for example 7, yields ALIPAY rather than null or an exception.
            default:
                return ALIPAY;
        }
    }

    public String showName() {
        switch (this) {
            case ALIPAY:
                return "支付宝";
            case WXPAY:
                return "微信支付";
            case BALANCE:
                return "余额支付";
        }
        // Reached only if a constant is added without a matching case here.
        return "";
    }

    @DrawableRes
    public int iconRes() {
        switch (this) {
            case ALIPAY:
                return R.drawable.common_pay_alipay_ic;            // 支付宝
            case WXPAY:
                return R.drawable.common_pay_wechat_ic;            // 微信支付
            case BALANCE:
                return R.drawable.common_pay_balance_ic;           // 余额
            default:
                return R.drawable.common_pay_alipay_ic;
        }
    }
}
