// Stand-in for the ADSuyi ad SDK's OAID SamsungProvider (vendor SDK, not on Maven Central): no vendor id service here, so it is unsupported.
package cn.admobiletop.adsuyi.oaid.provider;

import android.content.Context;

import cn.admobiletop.adsuyi.oaid.IdSupplier;

class SamsungProvider implements IdSupplier {

    SamsungProvider(Context context) {
    }

    @Override
    public boolean isSupported() {
        return false;
    }
}
