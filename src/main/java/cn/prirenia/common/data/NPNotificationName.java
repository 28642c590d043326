/*
 * Name constants for notifications; currently the privacy-agreement one.
 */
package cn.prirenia.common.data;

public class NPNotificationName {

    public static final String NOTIFICATION_AGREE_REQUIRE_PRIVACY = "AGREE_REQUIRE_PRIVACY";
}
