package cn.prirenia.uikit.utils;

public class NumberUtils {

    /**
     * 浮点数相等就不能直接用 == 来了，一般用差的精度小于某误差来判断。
     * @param a 浮点数a
     * @param b 浮点数b
     * @return 两个浮点数是否相等
     */
    public static boolean isEqual(float a, float b) {
        // Above magnitude 1, float spacing exceeds 1e-8, so values one float step apart also
        // compare equal there.
        float diff = Math.abs(a - b);
        return diff < 0.00000001 || diff <= Math.ulp(Math.max(Math.abs(a), Math.abs(b)));
    }
}
