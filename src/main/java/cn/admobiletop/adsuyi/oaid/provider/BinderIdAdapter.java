/*
 * Adapts ServiceProvider to the binder callback interface: the owning provider and the binder go
 * to ServiceProvider's static reader, and any exception other than the two declared ones is
 * wrapped in IdSupplierException.
 */
package cn.admobiletop.adsuyi.oaid.provider;

import android.os.IBinder;
import android.os.RemoteException;

import cn.admobiletop.adsuyi.oaid.IdSupplierException;

class BinderIdAdapter implements BinderIdCallbacks.BinderIdCallback {
    final ServiceProvider owner;

    BinderIdAdapter(ServiceProvider provider) {
        owner = provider;
    }


    @Override
    public String getIdFromBinder(IBinder binder) throws IdSupplierException, RemoteException {
        try {
            return ServiceProvider.getIdFromBinder(owner, binder);
        } catch (IdSupplierException | RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new IdSupplierException(e);
        }
    }
}
