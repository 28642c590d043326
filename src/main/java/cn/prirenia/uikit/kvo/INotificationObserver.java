/*
 * Callback that NotificationCenter invokes with a posted name and payload.
 */
package cn.prirenia.uikit.kvo;

public interface INotificationObserver {
    void onReceiveNotification(String name, Object object);
}
