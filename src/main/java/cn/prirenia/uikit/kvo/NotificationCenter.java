/*
 * Keeps a static, process-wide map from notification name to a list of weakly held observers, and
 * delivers posted payloads to them. register and unregister add or remove an observer by referent
 * identity, then sweep cleared references from every list. postNotification calls each
 * still-reachable observer synchronously, in registration order. Because the references are weak,
 * an observer that nothing else holds strongly stops receiving notifications without being
 * unregistered.
 */
package cn.prirenia.uikit.kvo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class NotificationCenter {

    private static final HashMap<String, ArrayList<ObserverType>> mNotificationReceiverMap = new HashMap<>();

    /**
     * Weak wrapper whose equality compares referents by identity; a cleared wrapper equals
     * nothing, which lets contains and remove match a fresh wrapper around the same observer.
     */
    private static class ObserverType extends WeakReference<INotificationObserver> {

        public ObserverType(INotificationObserver referent) {
            super(referent);
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof ObserverType)) {
                return false;
            }
            if (this.get() == null) {
                return false;
            }
            return this.get() == ((ObserverType) obj).get();
        }
    }

    /**
     * Removes cleared references from every list but leaves empty lists and their keys in the map.
     */
    private static void cleanUp() {
        Set<String> keySets = mNotificationReceiverMap.keySet();
        for (String notification : keySets) {
            ArrayList<ObserverType> observers = mNotificationReceiverMap.get(notification);
            if (observers == null) {
                continue;
            }
            Iterator<ObserverType> iterator = observers.iterator();
            while (iterator.hasNext()) {
                ObserverType weakReference = iterator.next();
                if (weakReference.get() == null) {
                    iterator.remove();
                }
            }
        }
    }

    public static void register(INotificationObserver observer, String notification) {
        ObserverType observerType = new ObserverType(observer);

        ArrayList<ObserverType> observers = mNotificationReceiverMap.get(notification);
        // An existing but empty list, which cleanUp can leave behind, is replaced by a new one.
        if (observers == null || observers.size() <= 0) {
            observers = new ArrayList<>();
            observers.add(observerType);
            mNotificationReceiverMap.put(notification, observers);
        } else {
            // Registering the same observer twice under one name is ignored.
            if (!observers.contains(observerType)) {
                observers.add(observerType);
            }
        }
        cleanUp();
    }

    public static void unregister(INotificationObserver observer, String notification) {
        ObserverType observerType = new ObserverType(observer);
        boolean shouldRemoveKey = false;
        ArrayList<ObserverType> observers = mNotificationReceiverMap.get(notification);
        if (observers != null) {
            observers.remove(observerType);
            // The key is dropped only when this removal leaves the list empty.
            if (observers.size() == 0) {
                shouldRemoveKey = true;
            }
        }
        if (shouldRemoveKey) {
            mNotificationReceiverMap.remove(notification);
        }
        cleanUp();
    }

    public static void postNotification(String notification, Object obj) {
        ArrayList<ObserverType> observers = mNotificationReceiverMap.get(notification);
        if (observers == null) {
            return;
        }
        // Iterates over a copy, so callbacks may register or unregister observers, including
        // for this same name, while the notification is being posted.
        for (ObserverType observerType : new ArrayList<>(observers)) {
            if (observerType.get() != null) {
                observerType.get().onReceiveNotification(notification, obj);
            }
        }
    }
}
