/*
 * Picks one process-wide IdSupplier for the device and caches it in a static field. getProvider
 * switches to the application context, returns the cached supplier if one exists, and otherwise
 * asks createProvider for a brand-specific supplier chosen through DeviceChecks. It keeps that
 * supplier only if it reports support. Otherwise it caches the result of createFallbackProvider,
 * which is GenericProvider when supported and NoopProvider when not.
 */
package cn.admobiletop.adsuyi.oaid.provider;

import android.app.Application;
import android.content.Context;

import cn.admobiletop.adsuyi.oaid.DeviceChecks;
import cn.admobiletop.adsuyi.oaid.IdSupplier;

public final class ProviderFactory {
    private static IdSupplier provider;

    public static IdSupplier getProvider(Context context) {
        // A null context or one that is already an Application is used as is; any other context is
        // replaced by its application context before a supplier is built from it.
        if (!(context == null || (context instanceof Application))) {
            context = context.getApplicationContext();
        }

        // The cache is read after the context switch, so once a supplier exists the context of
        // later calls is ignored.
        if (provider != null) {
            return provider;
        }

        // The brand supplier is stored before its support check; when it is null or unsupported
        // the field is overwritten below, so an unsupported brand supplier is never returned.
        provider = createProvider(context);
        if (provider != null && provider.isSupported()) {
            return provider;
        }

        provider = createFallbackProvider(context);
        return provider;
    }

    /**
     * Brands are tested in order and the first match wins, so a device passing two checks gets the
     * earlier branch; null means no brand matched.
     */
    private static IdSupplier createProvider(Context context) {
        if (DeviceChecks.isHuawei() || DeviceChecks.isHonor()) {
            return new ServiceProvider(context);
        } else if (DeviceChecks.isSamsung()) {
            return new SamsungProvider(context);
        } else if (DeviceChecks.isVivo() || DeviceChecks.isIqoo() || DeviceChecks.isLenovo()) {
            return new LenovoProvider(context);
        } else if (DeviceChecks.isMeizu() || DeviceChecks.isNubia()) {
            return new MeizuProvider(context);
        } else if (DeviceChecks.isOppo()) {
            return new HonorProvider(context);
        } else if (DeviceChecks.isXiaomi()) {
            return new HonorProvider(context);
        } else if (DeviceChecks.isSmartisan()) {
            return new HuaweiProvider(context);
        } else if (DeviceChecks.isZte()) {
            return new ZteProvider(context);
        } else if (DeviceChecks.isMotorola()) {
            return new MotorolaProvider(context);
        } else if (DeviceChecks.isAsus()) {
            return new AsusProvider(context);
        } else if (DeviceChecks.isSony(context)) {
            return new SonyProvider(context);
        } else if (DeviceChecks.isSprd()) {
            return new SprdProvider(context);
        } else if (DeviceChecks.isGionee()) {
            return new GioneeProvider(context);
        }

        return null;
    }

    /**
     * Never returns null: an unsupported GenericProvider gives way to NoopProvider, and
     * getProvider caches either one, so later calls return it without another support check.
     */
    private static IdSupplier createFallbackProvider(Context context) {
        IdSupplier result = new GenericProvider(context);
        if (result.isSupported()) {
            return result;
        }
        return new NoopProvider();
    }

}
