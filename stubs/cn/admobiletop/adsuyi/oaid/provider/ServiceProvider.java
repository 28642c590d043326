// Stand-in for the ADSuyi ad SDK's OAID ServiceProvider (vendor SDK, not on Maven Central): no vendor id service here, so it is unsupported.
package cn.admobiletop.adsuyi.oaid.provider;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import cn.admobiletop.adsuyi.oaid.IdSupplier;
import cn.admobiletop.adsuyi.oaid.IdSupplierException;

class ServiceProvider implements IdSupplier {

    ServiceProvider(Context context) {
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    static String getIdFromBinder(ServiceProvider provider, IBinder binder) throws IdSupplierException, RemoteException {
        throw new IdSupplierException(new UnsupportedOperationException("no OAID service"));
    }
}
