// Stand-in for Umeng push's UmengNotificationClickHandler (com.umeng.umsdk:push 6.3+, not on Maven Central): no push channel here, so nothing is ever clicked.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void launchApp(Context context, UMessage message) {
    }

    public void openUrl(Context context, UMessage message) {
    }

    public void openActivity(Context context, UMessage message) {
    }
}
