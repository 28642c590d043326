// Stand-in for Umeng U-Verify's UMPreLoginResultListener (com.umeng.umsdk:uverify, not on Maven Central): the pre-fetch's result.
package com.umeng.umverify.listener;

public interface UMPreLoginResultListener {

    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
