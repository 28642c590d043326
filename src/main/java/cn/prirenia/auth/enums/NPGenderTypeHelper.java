/*
 * Converts gender constants to and from their string form and a Chinese label. Female is the only
 * special case, so any other input maps to male.
 */
package cn.prirenia.auth.enums;

public class NPGenderTypeHelper {
    public static String rawValue(@NPGenderType int genderType) {
        return String.valueOf(genderType);
    }

    /**
     * Example: "2" gives female; null, "" or "1" give male. from(rawValue(x)) returns x for both
     * genders.
     */
    @NPGenderType
    public static int from(String value) {
        if ("2".equals(value)) {
            return NPGenderType.female;
        } else {
            return NPGenderType.male;
        }
    }

    public static String showName(@NPGenderType int genderType) {
        if (genderType == NPGenderType.female) {
            return "女";
        } else {
            return "男";
        }
    }
}
