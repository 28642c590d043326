// Stand-in for the ADSuyi ad SDK's OAID MeizuProvider (vendor SDK, not on Maven Central): no vendor id service here, so it is unsupported.
package cn.admobiletop.adsuyi.oaid.provider;

import android.content.Context;

import cn.admobiletop.adsuyi.oaid.IdSupplier;

class MeizuProvider implements IdSupplier {

    MeizuProvider(Context context) {
    }

    @Override
    public boolean isSupported() {
        return false;
    }
}
