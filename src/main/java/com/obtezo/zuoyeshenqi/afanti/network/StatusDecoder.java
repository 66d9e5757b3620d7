/*
 * Static helpers that read status codes and messages from server replies: JSON arrays whose
 * elements are JSON object strings. Every helper catches parse errors, logs them and returns a
 * default instead of throwing. The defaults are 1000 from getStatus, -1 from the field and array
 * helpers, and null from the string helpers and getStatusResult.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//从问到网服务器得到的相应中,解码状态
//一般问答网返回的相应都是一个JSONArray字符串,所以解码方法,也都是接受一个JSONArray的String
//默认第一个是状态码

public class StatusDecoder {
    // 返回0表示成功
    public static int getStatus(String status) {
        int errorCode = 1000;
        try {
            // Takes one status object, not the whole array. errorCode is assigned before the msg
            // lookup, so an object with status but no msg still returns its status.
            JSONObject jo2 = new JSONObject(status);
            errorCode = jo2.getInt("status");
            Logger.e("message", jo2.getString("msg"));
        } catch (JSONException e) {
            Logger.logException("Status decoder", e.toString());
        }
        return errorCode;
    }

    /**
     * Parses the whole reply and reads fieldName from the object at pos; a pos past the end gives
     * -1, as pos 1 on a one-element array does.
     */
    public static int getStatusAt(String response, int pos, String fieldName) {
        int errorCode=-1;
        try{
            JSONArray jsonArray=new JSONArray(response);
            if(pos<jsonArray.length()){
                String status=jsonArray.getString(pos);
                errorCode=getStatusField(status, fieldName);
            }
        }catch (Exception e){
            Logger.logException("Status decoder getStatusFromResponse", e.toString());
        }
        return errorCode;
    }

    public static int getStatusField(String status, String fieldName) {
        // 负数 or -1
        int errorCode = -1;
        try {
            JSONObject jo2 = new JSONObject(status);
            // getInt also throws when the field is absent or not numeric, and both cases yield -1.
            errorCode = jo2.getInt(fieldName);
            Logger.e("status decoder: " + fieldName, "" + errorCode);
        } catch (JSONException e) {
            Logger.logException("Status decoder", e.toString());
        }
        return errorCode;
    }

    /**
     * Same as getResponseStatus for an already parsed array; an empty array gives -1.
     */
    public static int getStatusFromArray(JSONArray response) {
        int errorCode = -1;
        try {
            if (response.length() > 0) {
                String status = response.getString(0);
                errorCode = getStatusField(status, "status");
            }
        } catch (Exception e) {
            Logger.logException("Status decoder getStatusFromJSONArray", e.toString());
        }

        return errorCode;
    }

    /**
     * Returns the same as getStatusAt for the same arguments.
     */
    public static int getStatusFromResponse(String response, int pos, String fieldName) {
        int errorCode = -1;
        try {
            JSONArray jsonArray = new JSONArray(response);
            if (pos < jsonArray.length()) {
                String status = jsonArray.getString(pos);
                errorCode = getStatusField(status, fieldName);
            }
        } catch (Exception e) {
            Logger.logException("Status decoder getStatusFromResponse", e.toString());
        }
        return errorCode;
    }

    public static String getMessage(String status) {
        String msg = null;
        try {
            JSONObject jaErrorStatus = new JSONObject(status);
            msg = jaErrorStatus.getString("msg");
        } catch (JSONException e) {
            Logger.logException("Status decoder", e.toString());
        }
        return msg;
    }

    public static String getStringField(String status, String fieldName){
        String msg = null;
        try {
            JSONObject jaErrorStatus = new JSONObject(status);
            msg = jaErrorStatus.getString(fieldName);
        } catch (JSONException e) {
            Logger.logException("Status decoder", e.toString());
        }
        return msg;
    }

    public static int getResponseStatus(String response){
        return getStatusAt(response, 0, "status");
    }

    /**
     * Alias of getResponseStatus: the status field of element 0.
     */
    public static int getResultCode(String response){
        return getResponseStatus(response);
    }

    /**
     * Returns null for an empty array or a reply that is not an array. If element 0 is not a valid
     * object, a result still comes back, holding 1000 and a null message.
     */
    public static StatusResult getStatusResult(String response){
        StatusResult statusResult=null;
        try{
            JSONArray jsonArray=new JSONArray(response);
            if(jsonArray.length()>0){
                String status=jsonArray.getString(0);
                statusResult=new StatusResult(getStatus(status), getMessage(status));
            }
        }catch (Exception e){
            Logger.logException("Status decoder getStatusResultFromResponse", e.toString());
            statusResult=null;
        }
        return statusResult;
    }
}
