package cn.prirenia.tools.md5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * Returns "" on any read or algorithm error. BigInteger drops leading zero digits, so a digest
     * whose first byte is 0x0a yields a string starting with "a" that is under 32 characters.
     */
    public static String fileToMD53(String path) {
        try {
            int numRead = 0;
            byte[] buffer = new byte[8192];
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            File file = new File(path);
            try (FileInputStream fi = new FileInputStream(file)) {
                while ((numRead = fi.read(buffer)) != -1) {
                    md5.update(buffer, 0, numRead);
                }
            }
            byte[] hash = md5.digest();
            BigInteger bigInt = new BigInteger(1, hash);
            return bigInt.toString(16);
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns silently if the source is missing, is not a plain file or cannot be read. No
     * exception reaches the caller, even when the copy fails.
     */
    public static void copyfile(String fromFile, String toFile) {
        File root = new File(fromFile);
        File toPath = new File(toFile);
        //如果源文件不存在或不可读则 return出去
        if (!root.exists()) {
            return;
        }

        if (!root.isFile()) {
            return;
        }
        if (!root.canRead()) {
            return;
        }
        // Creates missing parent directories and deletes any existing target, so the output is
        // always a fresh copy.
        if (!toPath.getParentFile().exists()) {
            toPath.getParentFile().mkdirs();
        }
        if (toPath.exists()) {
            toPath.delete();
        }

        try (FileInputStream fosfrom = new FileInputStream(root);
             FileOutputStream fosto = new FileOutputStream(toPath)) {
            int c;
            byte[] bt = new byte[1024];
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c); // 将内容写到新文件当中
            }
            // 追加时间戳，使新文件的MD5发生变化
            fosto.write(String.valueOf(System.currentTimeMillis()).getBytes());
            // The output is the source bytes followed by the current millisecond time in decimal
            // ASCII. For a 13-digit time the file grows by 13 bytes, and each run gives a
            // different hash.
        } catch (
                IOException e) {
            e.printStackTrace();
        }
    }
}
