// Stand-in for the ADSuyi ad SDK's OAID BinderIdCallbacks (vendor SDK, not on Maven Central).
package cn.admobiletop.adsuyi.oaid.provider;

import android.os.IBinder;
import android.os.RemoteException;

import cn.admobiletop.adsuyi.oaid.IdSupplierException;

final class BinderIdCallbacks {

    interface BinderIdCallback {
        String getIdFromBinder(IBinder binder) throws IdSupplierException, RemoteException;
    }
}
