/*
 * Two location helpers. One turns a Location into the first Address that the platform Geocoder
 * finds. The other decides from the SIM's country code whether the SIM is Chinese. Both return
 * null or false instead of throwing.
 */
package cn.prirenia.uikit.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

public class LocationUtils {

    // 拿到当前地址对象
    public static Address getAddressFrom(Context context, Location location) {
        Address address = null;
        // 拿到地址编码器对象
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        // Any geocoder failure, such as an IOException, is printed and null is returned. A null or
        // empty result list also leaves the address null.
        try {
            // 拿到一个当前地址的数组
            List<Address> addressList = geocoder.getFromLocation(
                    location.getLatitude(), location.getLongitude(), 1);
            // 对集合进行判空操作
            if (addressList != null && addressList.size() > 0) {
                // 取出当前第一个对象
                address = addressList.get(0);

                debugLogAddress(address);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return address;
    }

    public static boolean isCN(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return false;
        }
        String sim = manager.getSimCountryIso();
        if (!TextUtils.isEmpty(sim)) {
            // Locale.US keeps the upper-casing independent of the device language. Because the
            // check uses contains rather than equals, any code holding "CN" matches, while HK, TW
            // and MO do not.
            String countryCode = sim.toUpperCase(Locale.US);
            //countryCode：中国CN、香港HK、台湾TW、澳门MO
            if (countryCode.contains("CN")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private static void debugLogAddress(Address address) {
    }

}
