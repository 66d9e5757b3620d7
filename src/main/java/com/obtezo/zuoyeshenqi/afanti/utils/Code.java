/*
 * Computes the three signature values in order, each from the one before. getA uses t and the
 * install id, getB is t itself, and getC hashes A, B and the other request fields. md5 is the
 * digest helper they share.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import java.security.MessageDigest;

/**
 * The request signature sent as random_para_name=A, A=B, signature=C.
 * <ul>
 * <li>A = "p" + the first 8 hex digits of md5(t + installId) (a parameter name);</li>
 * <li>B = t, the time in milliseconds, as a decimal string;</li>
 * <li>C = md5(A + ":" + B + ":" + installId + ":" + platform + ":" + version).</li>
 * </ul>
 * md5 is the lowercase hex MD5 of the UTF-8 bytes. The server recomputes C from the A, B,
 * install_id, platform and version fields of the request. Each getter takes its own t; C uses the
 * time carried in B.
 */
public class Code {

    public String getA(long t, String installId, String platform, String version) {
        // Only t and installId shape the name, so the same pair always gives the same name.
        return "p" + md5(t + installId).substring(0, 8);
    }

    public String getB(long t, String installId, String platform, String version, String a) {
        return String.valueOf(t);
    }

    public String getC(long t, String installId, String platform, String version, String a, String b) {
        return md5(a + ":" + b + ":" + installId + ":" + platform + ":" + version);
    }

    static String md5(String text) {
        try {
            // The digest bytes go through Md5Utils.toHex, and any checked failure is rethrown as a
            // RuntimeException.
            return Md5Utils.toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
