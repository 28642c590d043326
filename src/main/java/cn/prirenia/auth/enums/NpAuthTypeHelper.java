/*
 * Maps the server rank id string to an NPAuthType constant.
 */
package cn.prirenia.auth.enums;

public class NpAuthTypeHelper {
    @NPAuthType
    public static int authTypeFrom(String str) {
        // The null check runs before the switch on a String, which would throw. "2" and any
        // unknown code fall through to none.
        if (str == null) {
            return NPAuthType.none;
        }
        switch (str) {
            case "1":
                return NPAuthType.manager;
            case "3":
                return NPAuthType.organization;
            case "4":
                return NPAuthType.individual;
        }
        return NPAuthType.none;
    }
}
