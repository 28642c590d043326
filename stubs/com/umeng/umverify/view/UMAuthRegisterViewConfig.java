// Stand-in for Umeng U-Verify's UMAuthRegisterViewConfig (com.umeng.umsdk:uverify, not on Maven Central): a custom view on the auth page.
package com.umeng.umverify.view;

import com.umeng.umverify.listener.UMCustomInterface;

/**
 * The stand-in shows no auth page, so a registered view is never drawn or clicked.
 */
public class UMAuthRegisterViewConfig {

    public static class Builder {

        public Builder setRootViewId(int rootViewId) {
            return this;
        }

        public Builder setCustomInterface(UMCustomInterface customInterface) {
            return this;
        }

        public UMAuthRegisterViewConfig build() {
            return new UMAuthRegisterViewConfig();
        }
    }
}
