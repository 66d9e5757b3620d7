/*
 * Reads an int from a JSON object; any failure, such as a missing key, is logged and the caller's
 * default is returned.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import org.json.JSONObject;

public class JsonIntParser {
    public static int getIntOrDefault(JSONObject jsonObject, String key, int defaultValue) {
        try {
            return jsonObject.getInt(key);
        } catch (Exception e) {
            Logger.log("JSONDecoder", e.toString());
        }
        return defaultValue;
    }
}
