/*
 * Declares a callback taking an object, a key path and a string, plus two name constants.
 */
package cn.prirenia.uikit.kvo;

public interface KVObserver {
    String KVO_DID_CHANGE = "app.example.assistant.kvo.did_change";
    String KVO_WILL_CHANGE = "app.example.assistant.kvo.will_change";
    void observeValue(Object o, String keyPath, String obj);
}
