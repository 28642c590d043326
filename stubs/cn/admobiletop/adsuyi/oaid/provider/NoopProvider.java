// Stand-in for the ADSuyi ad SDK's OAID NoopProvider (vendor SDK, not on Maven Central): the fallback that supplies nothing.
package cn.admobiletop.adsuyi.oaid.provider;

import cn.admobiletop.adsuyi.oaid.IdSupplier;

class NoopProvider implements IdSupplier {

    @Override
    public boolean isSupported() {
        return false;
    }
}
