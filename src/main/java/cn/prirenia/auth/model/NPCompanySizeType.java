/*
 * Maps the company-size codes 1 to 5 to enum constants, each with a display label. from accepts an
 * int or a string and treats blank or unknown input leniently, so some constant is always
 * returned.
 */
package cn.prirenia.auth.model;

import cn.prirenia.uikit.utils.StringUtils;

public enum NPCompanySizeType {

    /**
     * 公司人数为 0-10 人
     */
    COMPANY_SIZE_0_10(1),

    /**
     * 公司人数为 10-20 人
     */
    COMPANY_SIZE_10_20(2),

    /**
     * 公司人数为 20-50 人
     */
    COMPANY_SIZE_20_50(3),

    /**
     * 公司人数为 50-100 人
     */
    COMPANY_SIZE_50_100(4),

    /**
     * 公司人数为 100 人以上
     */
    COMPANY_SIZE_100_UP(5),
    ;
    /**
     * The rawValue numbers 1 to 5 match the string codes that from accepts.
     */
    public int rawValue;

    NPCompanySizeType(int rawValue) {
        this.rawValue = rawValue;
    }

    /**
     * Routes through the string overload, so 7 becomes "7" and maps to COMPANY_SIZE_100_UP.
     */
    public static NPCompanySizeType from(int companySize) {
        return from(String.valueOf(companySize));
    }

    /**
     * Blank input falls back to COMPANY_SIZE_0_10. Only the exact strings "1" to "4" match a
     * smaller bucket, so any other non-blank value, such as "0", "02" or "abc", lands in
     * COMPANY_SIZE_100_UP.
     */
    public static NPCompanySizeType from(String companySizeStr) {
        if (StringUtils.isBlank(companySizeStr)) {
            return COMPANY_SIZE_0_10;
        }

        if ("1".equals(companySizeStr)) {
            return COMPANY_SIZE_0_10;
        } else if ("2".equals(companySizeStr)) {
            return COMPANY_SIZE_10_20;
        } else if ("3".equals(companySizeStr)) {
            return COMPANY_SIZE_20_50;
        } else if ("4".equals(companySizeStr)) {
            return COMPANY_SIZE_50_100;
        } else {
            return COMPANY_SIZE_100_UP;
        }

    }

    /**
     * The default branch is reached only by COMPANY_SIZE_100_UP.
     */
    public String showName() {
        switch (this) {
            case COMPANY_SIZE_0_10:
                return "0-10人";
            case COMPANY_SIZE_10_20:
                return "10-20人";
            case COMPANY_SIZE_20_50:
                return "20-50人";
            case COMPANY_SIZE_50_100:
                return "50-100人";
            default:
                return "100人以上";
        }
    }

}
