/*
 * Reports whether notifications are enabled for this app; it needs NPApplicationBase.onCreate to
 * have run.
 */
package cn.prirenia.common.data;

import androidx.core.app.NotificationManagerCompat;

import cn.prirenia.common.base.NPApplicationBase;

public class NPNotificationManager {

    public static boolean isNotificationOpen() {
        return NotificationManagerCompat
                .from(NPApplicationBase.getInstance())
                .areNotificationsEnabled();
    }
}
