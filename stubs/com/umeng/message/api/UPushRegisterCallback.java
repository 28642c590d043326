// Stand-in for Umeng push's UPushRegisterCallback (com.umeng.umsdk:push 6.3+, not on Maven Central).
package com.umeng.message.api;

public interface UPushRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
