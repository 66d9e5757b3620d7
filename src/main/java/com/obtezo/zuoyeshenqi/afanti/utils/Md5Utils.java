/*
 * Hashes a file with MD5 and compares the result with an expected hex digest; checkMd5 streams the
 * file through the digest, and toHex turns the 16-byte result into the 32-character lowercase form
 * that is compared.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Utils {

    /**
     * True when the lowercase hex MD5 of the file's bytes equals expected (case ignored); false
     * when it differs or the file cannot be read.
     */
    public static boolean checkMd5(String expected, File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            // Reading in 8 KB chunks keeps memory fixed for any file size; only the first n bytes
            // of each read go into the digest.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            in.close();
            return toHex(digest.digest()).equalsIgnoreCase(expected);
        } catch (Exception e) {
            Logger.error("Md5Utils", "checkMd5, error: " + e.toString());
            return false;
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff turns the signed byte into 0 to 255 so %02x always gives two
            // digits, e.g. byte -1 becomes "ff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
