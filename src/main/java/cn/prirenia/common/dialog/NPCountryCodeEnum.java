/*
 * Fixed list of supported regions, each with a Chinese display name, a two-letter region code and
 * an international dialing code, plus helpers that format these values for display.
 */
package cn.prirenia.common.dialog;

import cn.prirenia.uikit.utils.StringUtils;

/**
 * 支持国家/地区列表：
 * 中国大陆、中国香港、中国台湾、中国澳门、美国、日本、韩国、英国、法国、马来西亚、新加坡、越南、澳大利亚、加拿大、俄罗斯、德国
 * 泰国、印度、菲律宾、巴西、意大利、土耳其
 */
public enum NPCountryCodeEnum {

    CHINESE("中国大陆", "CN", 86),
    Hongkong("中国香港", "HK", 852),
    Macau("中国澳门", "MO",853),
    Taiwan("中国台湾","TW", 886),
    American("美国","US", 1),
    Japan("日本","JP", 81),
    SouthKorea("韩国","KR", 82),
    English("英国","GB", 44),
    Franch("法国", "FR",33),
    Malaysia("马来西亚", "MY",60),
    Singapore("新加坡","SG", 65),
    Vietnam("越南", "VN",84),
    Australia("澳大利亚","AU", 61),
    /**
     * Shares dialing code 1 with American, so the dialing code alone cannot identify a constant.
     */
    Canada("加拿大", "CA",1),
    Russia("俄罗斯","RU", 7),
    German("德国","DE", 49),
    Thailand("泰国","TH", 66),
    India("印度","IN", 91),
    Philippines("菲律宾","PH", 63),
    Brazil("巴西", "BR",55),
    Italy("意大利","IT", 39),
    Turkey("土耳其","TR", 90);

    private String name;
    private String enCode;
    private int phoneCode;

    NPCountryCodeEnum(String name, String enCode, int phoneCode) {
        this.name = name;
        this.enCode = enCode;
        this.phoneCode = phoneCode;
    }

    public String getName() {
        return name;
    }

    /**
     * Joins the name and region code, so Japan gives 日本(JP).
     */
    public String showName() {
        return StringUtils.format("%s(%s)",name,enCode);
    }

    public String getEnCode() {
        return enCode;
    }

    public int getPhoneCode() {
        return phoneCode;
    }

    /**
     * Adds a leading plus sign, so CHINESE gives +86.
     */
    public String showPhoneCode() {
        return StringUtils.format("+%d",phoneCode);
    }


    /**
     * Combines both display forms, so CHINESE gives 中国大陆(CN)+86.
     */
    public String fullName() {
        return StringUtils.format("%s(%s)+%d",name,enCode,phoneCode);
    }
}
