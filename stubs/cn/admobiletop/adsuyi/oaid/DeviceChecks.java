// Stand-in for the ADSuyi ad SDK's OAID DeviceChecks (vendor SDK, not on Maven Central): tells the phone maker from Build.
package cn.admobiletop.adsuyi.oaid;

import android.content.Context;
import android.os.Build;

public final class DeviceChecks {

    private static boolean is(String name) {
        return name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isHuawei() {
        return is("huawei");
    }

    public static boolean isHonor() {
        return is("honor");
    }

    public static boolean isSamsung() {
        return is("samsung");
    }

    public static boolean isVivo() {
        return is("vivo");
    }

    public static boolean isIqoo() {
        return is("iqoo");
    }

    public static boolean isLenovo() {
        return is("lenovo");
    }

    public static boolean isMeizu() {
        return is("meizu");
    }

    public static boolean isNubia() {
        return is("nubia");
    }

    public static boolean isOppo() {
        return is("oppo") || is("realme") || is("oneplus");
    }

    public static boolean isXiaomi() {
        return is("xiaomi") || is("redmi");
    }

    public static boolean isSmartisan() {
        return is("smartisan");
    }

    public static boolean isZte() {
        return is("zte");
    }

    public static boolean isMotorola() {
        return is("motorola");
    }

    public static boolean isAsus() {
        return is("asus");
    }

    public static boolean isSony(Context context) {
        return is("sony");
    }

    public static boolean isSprd() {
        return Build.HARDWARE != null && Build.HARDWARE.toLowerCase().startsWith("sp");
    }

    public static boolean isGionee() {
        return is("gionee");
    }
}
