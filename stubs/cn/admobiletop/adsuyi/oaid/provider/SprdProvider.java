// Stand-in for the ADSuyi ad SDK's OAID SprdProvider (vendor SDK, not on Maven Central): no vendor id service here, so it is unsupported.
package cn.admobiletop.adsuyi.oaid.provider;

import android.content.Context;

import cn.admobiletop.adsuyi.oaid.IdSupplier;

class SprdProvider implements IdSupplier {

    SprdProvider(Context context) {
    }

    @Override
    public boolean isSupported() {
        return false;
    }
}
