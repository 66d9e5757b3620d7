/*
 * Persists cookies, one per name, and rebuilds them as BasicClientCookie objects. addCookie
 * flattens a cookie to a tab-joined string, getCookies splits every stored entry back, and clear
 * empties the file.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Keeps the HTTP session cookies in the SharedPreferences file "COOKIES" (one entry per cookie
 * name: value, domain, path and expiry joined by tabs) and clears them.
 */
public class CacheCleaner {

    private final SharedPreferences preferences;

    public CacheCleaner(Context context) {
        preferences = context.getSharedPreferences("COOKIES", Context.MODE_PRIVATE);
    }

    public void addCookie(Cookie cookie) {
        Date expiry = cookie.getExpiryDate();
        // A cookie without an expiry stores an empty fourth field, as in "abc\t.host\t/\t".
        String entry = cookie.getValue() + "\t" + cookie.getDomain() + "\t" + cookie.getPath() + "\t"
                + (expiry == null ? "" : String.valueOf(expiry.getTime()));
        // The name is the key, so a later cookie with the same name replaces the earlier one.
        preferences.edit().putString(cookie.getName(), entry).commit();
    }

    public List<Cookie> getCookies() {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // Limit -1 keeps the trailing empty expiry field, so any value written by addCookie
            // gives four parts.
            String[] parts = String.valueOf(entry.getValue()).split("\t", -1);
            BasicClientCookie cookie = new BasicClientCookie(entry.getKey(), parts[0]);
            cookie.setDomain(parts[1]);
            cookie.setPath(parts[2]);
            if (!parts[3].isEmpty()) {
                cookie.setExpiryDate(new Date(Long.parseLong(parts[3])));
            }
            cookies.add(cookie);
        }
        return cookies;
    }

    public void clear() {
        preferences.edit().clear().commit();
    }
}
