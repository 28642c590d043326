/*
 * Hashes a string with MD5 and returns the digest as upper-case hex, either all 32 characters or
 * the middle 16. Null or empty input returns an empty string, and so does the case where no MD5
 * provider is available.
 */
package cn.prirenia.uikit.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NPEncodeUtils {


    /**
     * 使用32位MD5加密
     *
     * @return 加密结果
     */
    public static String md5(String src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }

        // MessageDigest类用于为应用程序提供信息摘要算法的功能，如 MD5 或 SHA 算法。
        // 信息摘要是安全的单向哈希函数，它接收任意大小的数据，并输出固定长度的哈希值。
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            byte[] md5Bytes = md5.digest(src.getBytes());
            String password = "";
            for (byte md5Byte : md5Bytes) {
                // Masking with 0xff turns the signed byte into a value from 0 to 255. Values below
                // 16 get a leading zero so each byte is exactly two hex digits. For example, 0x0a
                // becomes "0a", not "a".
                int val = ((int) md5Byte) & 0xff;
                if (val < 16) {
                    password += "0";
                }
                password += Integer.toHexString(val);
            }
            return password.toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 使用16位的MD5加密
     *
     * @return 加密结果
     */
    public static String md5_16(String src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }

        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] md5Bytes = md5.digest(src.getBytes());
            String password = "";
            for (byte md5Byte : md5Bytes) {
                int val = ((int) md5Byte) & 0xff;
                if (val < 16) {
                    password += "0";
                }
                password += Integer.toHexString(val);
            }

            // The 32-character digest is cut to characters 8 through 23, the middle 16, which is
            // the common 16-character MD5 form.
            return password.toUpperCase().substring(8, 24);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }

}
