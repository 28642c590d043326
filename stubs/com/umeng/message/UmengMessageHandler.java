// Stand-in for Umeng push's UmengMessageHandler (com.umeng.umsdk:push 6.3+, not on Maven Central): no push channel here, so no message ever arrives.
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithNotificationMessage(Context context, UMessage message) {
    }

    /**
     * Null lets the SDK build its default notification.
     */
    public Notification getNotification(Context context, UMessage message) {
        return null;
    }

    public void dealWithCustomMessage(Context context, UMessage message) {
    }
}
