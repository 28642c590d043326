// Stand-in for Umeng U-Verify's click callback of a custom view (com.umeng.umsdk:uverify, not on Maven Central).
package com.umeng.umverify.listener;

import android.content.Context;

public interface UMCustomInterface {

    void onClick(Context context);
}
