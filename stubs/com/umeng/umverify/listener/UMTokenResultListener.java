// Stand-in for Umeng U-Verify's UMTokenResultListener (com.umeng.umsdk:uverify, not on Maven Central): results as UMTokenRet JSON.
package com.umeng.umverify.listener;

public interface UMTokenResultListener {

    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
