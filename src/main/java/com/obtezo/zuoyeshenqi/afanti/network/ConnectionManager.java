/*
 * Sends the app's server requests as blocking calls over Apache HttpClient and returns the raw
 * reply text or a numeric status. The constructor builds one shared client with a comma-separated
 * user agent, HTTP and HTTPS schemes, fixed timeouts and the cookies CookieHelper has stored.
 * getClient and newHttpClient build throwaway clients that first write the shared client's cookies
 * through CookieHelper and then copy them back in, so both kinds carry the same session. Most API
 * methods fill form pairs or a multipart entity, execute it, return the body on HTTP 200 and
 * otherwise drain the entity and return null or a local error code. The user agent, carrier name
 * and connection description are cached in fields after the first success, and a fixed thread pool
 * runs work passed to submitTask or execute.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Collection;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Discussion;
import com.obtezo.zuoyeshenqi.afanti.basicclass.GraspReport;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Question;
import com.obtezo.zuoyeshenqi.afanti.imagecache.PendingMessages;
import com.obtezo.zuoyeshenqi.afanti.utils.ApiConfig;
import com.obtezo.zuoyeshenqi.afanti.utils.Code;
import com.obtezo.zuoyeshenqi.afanti.utils.DeviceInfo;
import com.obtezo.zuoyeshenqi.afanti.utils.FileNameUtils;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.PackageUtils;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afanti.utils.UserTypeUtils;
import com.obtezo.zuoyeshenqi.afantix.R;
import org.apache.commons.codec.binary.Base64;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Communicates with the server through a shared http client.
 * Singleton class
 */

public class ConnectionManager {
    /**
     * Main client, built once in initClient and used directly by most API methods; its cookie
     * store holds the session that saveCookies persists and that newHttpClient copies into fresh
     * clients, so replacing or clearing it affects every later request.
     */
    private DefaultHttpClient httpClient;
    /**
     * Last cookie list seen, written both when stored cookies are read back through CookieHelper
     * and when saveCookies snapshots the main client; it is only a scratch holder and no request
     * reads it directly.
     */
    private List<Cookie> cookies;
    /**
     * Fixed pool created at the end of initClient with threadPoolSize threads; submitTask queues
     * work here, and because the main client uses a thread-safe connection manager those tasks may
     * call the API methods concurrently.
     */
    private ExecutorService executor;
    /**
     * Cached user agent string; buildUserAgent fills it once, refreshUserAgent and updateLocation
     * overwrite it, and every client built later by newHttpClient picks up whatever value is here
     * at that moment.
     */
    private String userAgent;
    /**
     * Network operator name cached after the first non-null read, so it is not refreshed if the
     * device moves to another carrier while this object lives.
     */
    private String carrierName;
    /**
     * Cached network description from getConnectionInfo; once built it is reused by every later
     * user agent rebuild, so a change from mobile to wifi is not reflected in it.
     */
    private String connectionInfo;
    /**
     * Thread count for the executor, set to 10 inside initClient just before the pool is created.
     */
    private int threadPoolSize;

    /**
     * Package-private so the holder class can build the instance; all client, cookie, user agent
     * and thread pool setup happens in initClient during construction.
     */
    ConnectionManager() {
        initClient();
    }

    /**
     * @return singleton instance of ConnectionManager
     */
    public static ConnectionManager getInstance() {
        // Returns the instance kept in ApiClientHolder; every caller shares the same main client,
        // cookie store and thread pool through it.
        return ApiClientHolder.apiClient;
    }


    /**
     * Builds the user agent string; it is rebuilt when forced or when not built yet.
     */
    private String buildUserAgent(boolean forced) {
        // Rebuilds only when forced or when nothing is cached yet; a non-forced call after the
        // first build returns the same string without touching preferences, system services or
        // location.
        if (forced || userAgent == null) {
            StringBuilder sb = new StringBuilder();
            // The agent is fifteen comma-separated fields in fixed order: platform, OS release,
            // install id, app version, brand, model, firmware, connection, carrier, VM name, VM
            // version, user type token, latitude, longitude and channel. A missing value still
            // leaves its comma, so positions never shift; for example a null brand gives
            // "android,9,id,1.0,,Model,...".
            sb.append("android");
            sb.append(",");
            //os version
            if (Build.VERSION.RELEASE != null && Build.VERSION.RELEASE.length() > 0) {
                // Commas inside the value are turned into underscores so one field cannot be split
                // into two; a release "7,1" becomes "7_1".
                sb.append(Build.VERSION.RELEASE.replaceAll(",", "_"));
            } else {
                // Fallback used only when the release string is null or empty, so the second field
                // is never blank.
                sb.append("1.5");
            }
            sb.append(",");
            //install id
            sb.append(getInstallId());
            sb.append(",");
            // Install id and app version are appended as returned, without the comma replacement
            // the other text fields get.
            sb.append(LeshangxueApplication.getInstance().getResources().getString(R.string.version));
            sb.append(",");
            //phone brand
            String brand = Build.BRAND;
            // An empty or null brand adds nothing, leaving two adjacent commas that keep later
            // fields at their positions.
            if (brand != null && brand.length() > 0) {
                sb.append(brand.replaceAll(",", "_"));
            }
            sb.append(",");
            //phone model
            String model = Build.MODEL;
            if (model != null && model.length() > 0) {
                sb.append(model.replace(",", "_"));
            }
            sb.append(",");
            //firmware info
            if (Build.DISPLAY != null && Build.DISPLAY.length() > 0)
                sb.append(Build.DISPLAY.replace(",", "_"));
            //connection type
            sb.append(",");
            // getConnectionInfo may return null on failure, in which case the field is left empty
            // but its separator is still added.
            String conn = getConnectionInfo();
            if (conn != null)
                sb.append(conn.replaceAll(",", "_"));
            //carrier
            sb.append(",");
            // Reads the cached carrier name; a null result leaves the field empty rather than
            // writing the text "null".
            String carrier = getCarrierName();
            if (carrier != null)
                sb.append(carrier.replaceAll(",", "_"));
            sb.append(",");
            //vm name
            try {
                // System property reads are wrapped so a refused lookup only logs and leaves the
                // field empty instead of aborting the whole build.
                String vm_name = System.getProperty("java.vm.name");
                if (vm_name != null)
                    sb.append(vm_name.replaceAll(",", "_"));
            } catch (Exception e) {
                Logger.error("ConnectionManager", "getting system property, error: " + e.toString());
            }
            sb.append(",");
            //vm version
            try {
                String vm_version = System.getProperty("java.vm.version");
                if (vm_version != null)
                    sb.append(vm_version.replaceAll(",", "_"));
            } catch (Exception e) {
                Logger.error("ConnectionManager", "getting system property, error: " + e.toString());
            }
            sb.append(",");
            //special user type
            boolean isSpecialUser = UserTypeUtils.isSpecialUserType();
            // The twelfth field is one of two fixed tokens chosen by UserTypeUtils, never empty.
            if (isSpecialUser) {
                sb.append("zhuoyue");
            } else {
                sb.append("afanti");
            }
            sb.append(",");
            //Latitude
            SharedPreferences preferences = LeshangxueApplication.getInstance().getSharedPreferences("FIRST_PREFERENCES_2_0_0", 0);
            // Latitude and longitude come from the private preferences file as stored strings and
            // are appended unchanged; when no value was saved the field stays empty.
            String latitude = preferences.getString("LATITUDE", null);
            if (latitude != null) {
                sb.append(latitude);
            }
            sb.append(",");
            //Longitude
            String longitude = preferences.getString("LONGITUDE", null);
            if (longitude != null) {
                sb.append(longitude);
            }
            sb.append(",");
            //Channel id
            String channel = PackageUtils.getMetaDataValue("OBTEZO_CHANNEL", LeshangxueApplication.getInstance());
            // Channel comes from the package's meta-data under the given key; it is the last
            // field, so no comma follows it.
            if (channel != null)
                sb.append(channel.replaceAll(",", "_"));
            // Stores the result so later non-forced calls and newly built clients reuse it.
            userAgent = new String(sb);
            Logger.debug("ConnectionManager", "ua is " + userAgent);
        }
        return userAgent;
    }

    /**
     * add install id
     */
    private void addInstallId(List<NameValuePair> lparams) {
        // The value comes from getInstallId, so UserInfo.installId wins over the device install id.
        lparams.add(new BasicNameValuePair("install_id", getInstallId()));
    }

    /**
     * Copies the stored cookies into the given client when it has none.
     */
    private void restoreCookies(DefaultHttpClient httpClient) {
        // Pulls the stored cookies and adds them only when the target client's store is still
        // empty, so an existing session in that client is never mixed with or overwritten by
        // stored cookies; a null list copies nothing.
        cookies = CookieHelper.getCookies2();
        if (cookies != null && httpClient.getCookieStore().getCookies().isEmpty()) {
            for (Cookie cookie : cookies) {
                httpClient.getCookieStore().addCookie(cookie);
            }
        }
    }

    /**
     * add app version
     */
    private void addAppVersion(List<NameValuePair> lparams) {
        // Reads the app version from the string resource each time, so it always matches the value
        // the user agent carries in its fourth field.
        lparams.add(new BasicNameValuePair("version", getAppVersion()));
    }

    /**
     * add platform "a" for android
     */
    private void addPlatform(List<NameValuePair> lparams) {
        // Platform is the fixed value "a" for every request that calls this helper.
        lparams.add(new BasicNameValuePair("platform", "a"));
    }


    /**
     * add the random parameter and the signature
     */
    private void addSignature(List<NameValuePair> lparams) {
        // Builds three values in a chain: getB takes getA's result and getC takes both, so the
        // order of these calls cannot change. Each call also reads the clock on its own.
        Code c = new Code();
        String a = c.getA(System.currentTimeMillis(), getInstallId(), "a", getAppVersion());
        String b = c.getB(System.currentTimeMillis(), getInstallId(), "a", getAppVersion(), a);
        String signature = c.getC(System.currentTimeMillis(), getInstallId(), "a", getAppVersion(), a, b);
        // The value a is sent twice: as the value of "random_para_name" and as the name of the
        // next pair, whose value is b; the signature pair comes last.
        lparams.add(new BasicNameValuePair("random_para_name", a));
        lparams.add(new BasicNameValuePair(a, b));
        lparams.add(new BasicNameValuePair("signature", signature));
    }

    /**
     * @return the default ssl socket factory, which verifies certificates and host names
     */
    private SSLSocketFactory createSslSocketFactory() {
        // Returns null instead of throwing when the default factory cannot be obtained; callers
        // then register only the http scheme.
        SSLSocketFactory sf = null;
        try {
            sf = SSLSocketFactory.getSocketFactory();
        } catch (Exception e) {
            Logger.error("ConnectionManager", "getSSLSocketFactory, error " + e);
        }
        return sf;
    }

    /**
     * init Http client and restore stored cookies
     */
    private void initClient() {
        // Builds the main client. The whole setup sits in one try, so if any step throws, the
        // error is logged and the fields assigned after that step keep their defaults.
        try {
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            // HTTPS is registered on port 443 only when a socket factory was obtained; otherwise
            // the registry holds just the http scheme on port 80.
            SSLSocketFactory sslFactory = createSslSocketFactory();
            if (sslFactory != null)
                schemeRegistry.register(new Scheme("https", sslFactory, 443));
            // The user agent is built before the client exists; buildUserAgent does not touch
            // httpClient, so this order works.
            String ua = getUserAgent();
            final HttpParams httpParams = new BasicHttpParams();
            // At most ten pooled connections in total, matching the ten worker threads created
            // below.
            ConnManagerParams.setMaxTotalConnections(httpParams, 10);
            HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
            HttpProtocolParams.setHttpElementCharset(httpParams, "UTF-8");
            if (ua != null)
                HttpProtocolParams.setUserAgent(httpParams, ua);
            // Connect timeout is 30 s and read timeout 50 s, the same values getClient passes to
            // newHttpClient; mallExchange uses its own longer pair.
            HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
            HttpConnectionParams.setSoTimeout(httpParams, 50000);
            // The thread-safe connection manager lets the executor's threads and the caller's
            // thread use this one client at the same time.
            ClientConnectionManager conMgr = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
            httpClient = new DefaultHttpClient(conMgr, httpParams);
            // Redirect responses are followed by the client, so API methods see the status of the
            // final response.
            httpClient.getParams().setParameter(ClientPNames.HANDLE_REDIRECTS, true);

            // Must run after httpClient is assigned because it reads the new client's cookie
            // store; a fresh store is empty, so all stored cookies are copied.
            applyStoredCookies();
            threadPoolSize = 10;
            // Pool size comes from the field set on the line above; submitTask relies on this
            // executor.
            executor = Executors.newFixedThreadPool(threadPoolSize);
        } catch (Exception e) {
            Logger.error("ConnectionManager", "initing error: " + e.toString());
        }
    }

    /**
     * Same copy rule as restoreCookies, but always aimed at the main client: stored cookies are
     * added only while its store is empty.
     */
    private void applyStoredCookies() {
        cookies = CookieHelper.getCookies2();
        if (cookies != null && httpClient.getCookieStore().getCookies().isEmpty()) {
            for (Cookie cookie : cookies) {
                httpClient.getCookieStore().addCookie(cookie);
            }
        }
    }

    /**
     * Non-forced build, so after the first call this returns the cached string.
     */
    private String getUserAgent() {
        return buildUserAgent(false);
    }

    /**
     * installId from UserInfo takes precedence; the device install id is used only when it is
     * null. Any exception yields a fixed literal instead, so this method does not throw.
     */
    private String getInstallId() {
        String str;
        try {
            str = UserInfo.getInstance().installId;
            if (str == null) {
                // The device install id is consulted only when UserInfo's value is null; an empty
                // string from UserInfo is returned as it is.
                str = DeviceInfo.getInstance().getInstallId();
            }
        } catch (Exception e) {
            Logger.error("ConnectionManager", "getInstallId, error, " + e.toString());
            str = "unkown";
        }
        return str;
    }

    /**
     * Reads the version string resource on every call, so each request carries the current
     * resource value.
     */
    private String getAppVersion() {
        return LeshangxueApplication.getInstance().getResources().getString(R.string.version);
    }

    private String getCarrierName() {
        try {
            // Looked up only while the cache is null; a null operator name leaves it null so the
            // next call asks the telephony service again.
            if (carrierName == null) {
                TelephonyManager telephonyManager = (TelephonyManager) LeshangxueApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
                // An exception here, for example if the system service is missing, is logged and
                // the cached value stays as it was.
                String operator = telephonyManager.getNetworkOperatorName();
                carrierName = operator;
                Logger.debug("ConnectionManager", "carrier is " + carrierName);
            }
        } catch (Exception e) {
            Logger.error("ConnectionManager", "getting carrier, error: " + e.toString());
        }
        return carrierName;
    }

    //*********************************Beginning of API Interface**************************************//

    /**
     * reset a user password
     *
     * @return status code from the server, or a local error code
     */
    public int resetPassword(String telephoneNum, String newPassword, int verificationCodeId, String verificationCode, String installId) {
        // Returns the decoded status from the server's reply, or a local code: 1007 for a non-200
        // reply, 1006 for a reply that is not a JSON array, 1010, 1005, 1001 and 1003 for the
        // exceptions below.
        int status;
        try {
            Logger.debug("ConnectionManager", "restPassword, verificationCodeId: " + verificationCodeId);
            HttpPost request = new HttpPost(ApiConfig.baseUrl + "/reset_password/");
            List<NameValuePair> lparams = new ArrayList<NameValuePair>();
            lparams.add(new BasicNameValuePair("telephone_num", telephoneNum));
            lparams.add(new BasicNameValuePair("new_password", newPassword));
            lparams.add(new BasicNameValuePair("verification_code_id", verificationCodeId + ""));
            lparams.add(new BasicNameValuePair("verification_code", verificationCode));
            lparams.add(new BasicNameValuePair("install_id", installId));
            // Form values are URL-encoded as UTF-8, so non-ASCII input reaches the server intact.
            request.setEntity(new UrlEncodedFormEntity(lparams, "utf-8"));
            HttpResponse regRsp = httpClient.execute(request);
            HttpEntity entity = regRsp.getEntity();
            // Only a 200 reply is parsed; any other status skips the JSON step and drains the body
            // so the pooled connection can be reused.
            if (regRsp.getStatusLine().getStatusCode() == 200) {
                Logger.debug("HTTPResponse", "200");
                String result = EntityUtils.toString(entity, "UTF-8");
                Logger.debug("register", result);

                // The reply must be a JSON array whose first element carries the status; an empty
                // array makes getString(0) throw JSONException, giving 1006.
                JSONArray rspArray = new JSONArray(result);
                status = StatusDecoder.getStatus(rspArray.getString(0));
                if (status != 0) {
                    //show pop up message.
                    PendingMessages.thirdMessage = StatusDecoder.getMessage(rspArray.getString(0));
                }
            } else {
                // The HTTP status itself is only logged; callers see the fixed local code.
                status = 1007;
                Logger.warn("HTTPResponse", regRsp.getStatusLine().getStatusCode() + "");
                entity.consumeContent();
            }
        } catch (JSONException e) {
            // A malformed or empty reply lands here; nothing is logged and the local code is
            // returned.
            status = 1006;
        } catch (MalformedURLException e) {
            // MalformedURLException and UnsupportedEncodingException are subclasses of
            // IOException, so they must be caught before it or the compiler rejects the later
            // catches.
            status = 1010;
            Logger.error("registerMalformedURLException", e.toString());
        } catch (UnsupportedEncodingException e1) {
            status = 1005;
            Logger.error("UnsupportedIOException", e1.toString());
        } catch (IOException e2) {
            // Catches every remaining I/O failure, including connect and read timeouts from the
            // client.
            status = 1001;
            Logger.error("registerIOException", e2.toString());
        } catch (ParseException e3) {
            // ParseException is unchecked; other runtime exceptions are not caught and reach the
            // caller.
            status = 1003;
            Logger.error("ParseException", e3.toString());
        }
        return status;
    }

    /**
     * 注册
     *
     * @return status code from the server, or a local error code
     */
    public int register(String telephoneNum, String password, String imei, String installSerial, String verificationCodeId, String installId) {
        // Same status handling and local codes as resetPassword; verification fields other than
        // the ones added below are not part of this request.
        int status;
        try {
            Logger.debug("ConnectionManager", "register");
            HttpPost request = new HttpPost(ApiConfig.baseUrl + "/do_register/");
            List<NameValuePair> lparams = new ArrayList<NameValuePair>();
            lparams.add(new BasicNameValuePair("telephone_num", telephoneNum));
            lparams.add(new BasicNameValuePair("password", password));
            lparams.add(new BasicNameValuePair("imei", imei));
            lparams.add(new BasicNameValuePair("install_serial", installSerial));
            lparams.add(new BasicNameValuePair("install_id", installId));
            request.setEntity(new UrlEncodedFormEntity(lparams, "utf-8"));
            HttpResponse regRsp = httpClient.execute(request);
            HttpEntity entity = regRsp.getEntity();
            if (regRsp.getStatusLine().getStatusCode() == 200) {
                Logger.verbose("HTTPResponse", "200");
                String result = EntityUtils.toString(entity, "UTF-8");
                Logger.verbose("register", result);

                // A non-zero status also stores the server's message in PendingMessages so the UI
                // can show it later.
                JSONArray rspArray = new JSONArray(result);
                status = StatusDecoder.getStatus(rspArray.getString(0));
                if (status != 0) {
                    //show pop up message.
                    PendingMessages.thirdMessage = StatusDecoder.getMessage(rspArray.getString(0));
                }
            } else {
                // Non-200 replies give 1007 and the body is drained without being read.
                status = 1007;
                Logger.verbose("HTTPResponse", regRsp.getStatusLine().getStatusCode() + "");
                entity.consumeContent();
            }
        } catch (JSONException e) {
            status = 1006;
        } catch (MalformedURLException e) {
            status = 1010;
            Logger.error("registerMalformedURLException", e.toString());
        } catch (UnsupportedEncodingException e1) {
            status = 1005;
            Logger.error("UnsupportedIOException", e1.toString());
        } catch (IOException e2) {
            status = 1001;
            Logger.error("registerIOException", e2.toString());
        } catch (ParseException e3) {
            status = 1003;
            Logger.error("ParseException", e3.toString());
        }
        return status;
    }

    /**
     * 获取帖子
     *
     * @param postID
     * @return response text
     */
    public String getPost(int postID) {
        // Uses the main client, so the request carries the current session cookies; returns the
        // raw body on 200, otherwise null.
        Logger.debug("ConnectionManagerGETPOSTUPONPOSTID", "get postID : " + postID);
        String result = null;
        try {
            HttpPost request = new HttpPost(ApiConfig.baseUrl + "/image_search/get_post/");
            List<NameValuePair> lparams = new ArrayList<NameValuePair>();
            lparams.add(new BasicNameValuePair("post_id", postID + ""));
            request.setEntity(new UrlEncodedFormEntity(lparams, "utf-8"));
            HttpResponse response = httpClient.execute(request);
            Logger.debug("ConnectionManager", "get post response: " + response.getStatusLine().getStatusCode());
            // On any status other than 200 the body is drained and null is returned; any exception
            // is logged and also yields null.
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity(), "UTF-8");
            } else {
                response.getEntity().consumeContent();
            }
        } catch (Exception e) {
            Logger.error("ConnectionManager", "changeUserName: " + e.toString());
        }
        return result;
    }

    /**
     * modify attention status for the given user
     *
     * @param attentionedUserId :  specify which user to be (de)attentioned
     * @param cancel:            sent only when greater than 0
     * @return response text
     */
    public String changeAttentionStatus(int attentionedUserId, int cancel) {
        // Runs on a fresh client from getClient, which carries a copy of the main client's
        // cookies; cookies set by this reply stay in that throwaway client.
        String result = null;
        try {
            Logger.debug("ConnectionManager", "changeAttentionStatus");
            HttpPost request = new HttpPost(ApiConfig.baseUrl + "/attention/");
            List<NameValuePair> lparams = new ArrayList<NameValuePair>();
            // fill in parameters
            lparams.add(new BasicNameValuePair("attentioned_user_id", attentionedUserId + ""));
            // The cancel flag is sent only when positive; cancel 0 or negative sends just the
            // target user id.
            if (cancel > 0) {
                lparams.add(new BasicNameValuePair("cancel", cancel + ""));
            }
            request.setEntity(new UrlEncodedFormEntity(lparams, "UTF-8"));
            HttpResponse response = getClient().execute(request);
            if (response.getStatusLine().getStatusCode() != 200) {
                Logger.error("ConnectionManager", "changeAttentionStatus, error: " + response.getStatusLine().getStatusCode());
                response.getEntity().consumeContent();
            } else {
                // Without an explicit charset, the body is decoded with the charset from the
                // response's Content-Type or the library default.
                result = EntityUtils.toString(response.getEntity());
                Logger.debug("ConnectionManager", "changeAttentionStatus, result is " + result);
            }
        } catch (Exception e) {
            Logger.error("ConnectionManager", "changeAttentionStatus, error: " + e.toString());
        }
        return result;
    }

    /**
     * get related users info
     *
     * @param relationshipType: type of relationship
     * @param otherUserId:      sent only when greater than 0
     * @param lastUserId:       for pagination, sent only when greater than 0
     * @return response text
     */
    public String getRelatedUsers(int relationshipType, int otherUserId, int lastUserId) {
        // Returns the raw body on 200 or null otherwise; the two optional ids are omitted when
        // zero or negative.
        String result = null;
        try {
            Logger.debug("ConnectionManager", "getRelatedUsers");
            HttpPost request = new HttpPost(ApiConfig.baseUrl + "/get_related_users/");
            List<NameValuePair> lparams = new ArrayList<NameValuePair>();
            // set relationshipType
            lparams.add(new BasicNameValuePair("relationship_type", relationshipType + ""));
            // set other user id
            if (otherUserId > 0) {
                lparams.add(new BasicNameValuePair("other_user_id", otherUserId + ""));
            }
            // Paging cursor: a positive lastUserId asks for entries after that user, and 0 asks
            // for the first page.
            if (lastUserId > 0) {
                lparams.add(new BasicNameValuePair("last_user_id", lastUserId + ""));
            }
            // fill in parameters
            request.setEntity(new UrlEncodedFormEntity(lparams, "utf-8"));
            // A fresh client per call, built with the standard 30 s and 50 s timeouts.
            HttpResponse response = getClient().execute(request);
            if (response.getStatusLine().getStatusCode() != 200) {
                Logger.error("ConnectionManager", "getRelatedUsers, error: " + response.getStatusLine().getStatusCode());
                response.getEntity().consumeContent();
            } else {
                String resultCache = EntityUtils.toString(response.getEntity());
                result = resultCache;
                Logger.debug("ConnectionManager", "getRelatedUsers, response is " + resultCache);
            }
        } catch (Exception e) {
            Logger.error("ConnectionManager", "getRelatedUsers, Error: " + e.toString());
        }
        return result;
    }

    /**
     * report a post or a comment of it
     *
     * @param postId
     * @param commentId  -1 when no comment is reported
     * @param reportType
     */
    public String reportPlayer(int postId, int commentId, String reportType) {
        // The request and its parameters are built before the try, so only encoding, execution and
        // reading are covered by the catch.
        String result = null;
        HttpPost request = new HttpPost(ApiConfig.baseUrl + "/image_search/comment_report/");

        // Install id, version and platform are added through the shared helpers, so they match the
        // user agent values.
        List<NameValuePair> lparams = new ArrayList<NameValuePair>();
        addInstallId(lparams);
        addAppVersion(lparams);
        addPlatform(lparams);
        lparams.add(new BasicNameValuePair("post_id", postId + ""));
        lparams.add(new BasicNameValuePair("report_type", reportType));

        // -1 is the only value that omits the comment id; 0 or any other value is sent as
        // post_comment_id.
        if (-1 != commentId) {
            lparams.add(new BasicNameValuePair("post_comment_id", commentId + ""));
        }
        try {
            request.setEntity(new UrlEncodedFormEntity(lparams, "utf-8"));
            HttpResponse response = httpClient.execute(request);

            if (200 == response.getStatusLine().getStatusCode()) {
                result = EntityUtils.toString(response.getEntity());
                Logger.debug("ConnectionManager", result);
            } else {
                Logger.error("reportPlayer", "error code:" + response.getStatusLine().getStatusCode());
                response.getEntity().consumeContent();

            }

        } catch (Exception e) {
            Logger.error("ConnectionManager", "reportPlayer, error: " + e.toString());
        }
        return result;
    }

    /**
     * contact the server to synchronize collections
     *
     * @param lastNotebookTime
     * @return the result json string
     */
    public String synchronizeCollections(long lastNotebookTime, long syncType) {
        // Builds the same signed parameter set as addSignature, but inline, and returns the raw
        // JSON body on 200 or null on any failure.
        String result = null;
        HttpPost request = new HttpPost(ApiConfig.baseUrl + "/my_notebook/sync_notebook/");
        List<NameValuePair> collectionPairs = new ArrayList<NameValuePair>();
        // Install id and version are read once here for the signature; the form fields below read
        // them again, which gives the same values unless they change in between.
        String installId = getInstallId();
        String version = getAppVersion();
        collectionPairs.add(new BasicNameValuePair("install_id", getInstallId()));
        collectionPairs.add(new BasicNameValuePair("version", getAppVersion()));
        collectionPairs.add(new BasicNameValuePair("platform", "a"));
        // Both the last sync time and the sync type are sent as decimal strings; for example
        // 1500000000000 becomes "1500000000000".
        collectionPairs.add(new BasicNameValuePair("last_notebook_sync_time", lastNotebookTime + ""));
        //sync type
        collectionPairs.add(new BasicNameValuePair("sync_type", syncType + ""));

        // signature
        Code code = new Code();
        // Each value depends on the previous ones, so this order must be kept; the result a is
        // used as a parameter name below.
        String a = code.getA(System.currentTimeMillis(), installId, "a", version);
        String b = code.getB(System.currentTimeMillis(), installId, "a", version, a);
        String c = code.getC(System.currentTimeMillis(), installId, "a", version, a, b);
        // Adds the value a under "random_para_name", b under the name a, and then the signature,
        // the same layout addSignature uses.
        collectionPairs.add(new BasicNameValuePair("random_para_name", a));
        collectionPairs.add(new BasicNameValuePair(a, b));
        collectionPairs.add(new BasicNameValuePair("signature", c));

        Logger.debug("ConnectionManager", "synchronizeCollections, lastSyncTime is " + lastNotebookTime);
        try {
            request.setEntity(new UrlEncodedFormEntity(collectionPairs, "utf-8"));
            HttpResponse response = getClient().execute(request);
            HttpEntity entity = response.getEntity();
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(entity);
                Logger.debug("ConnectionManager", "synchronizeCollections, result: " + result);
            } else {
                Logger.error("ConnectionManager", "synchronizeCollections, status code is " + response.getStatusLine().getStatusCode());
                entity.consumeContent();
            }
        } catch (Exception e) {
            Logger.error("ConnectionManager", "synchronizeCollections, error: " + e.toString());
        }
        return result;
    }

    /**
     * add the post information such as title, desc, reward.
     *
     * @param post
     * @param filteredTag   sent as the title
     * @param postDesc
     * @param reward
     * @return response text
     */
    public String addPostInformation(Post post, String filteredTag, String postDesc, int reward) {
        // A null post returns null without any request; otherwise the post id, title and reward
        // are always sent and the description only when not empty.
        String result = null;
        if (post == null) {
            Logger.error("ConnectionManager", "addPostInformation, post is null");
        } else {
            try {
                HttpPost request = new HttpPost(ApiConfig.baseUrl + "/image_search/modify_post/");
                List<NameValuePair> lparams = new ArrayList<NameValuePair>();
                addInstallId(lparams);
                addAppVersion(lparams);
                addPlatform(lparams);
                lparams.add(new BasicNameValuePair("post_id", post.getPostId() + ""));
                //  title
                lparams.add(new BasicNameValuePair("title", filteredTag));
                // An empty or null description leaves out seek_help entirely, so the server keeps
                // whatever it had.
                if (!TextUtils.isEmpty(postDesc)) {
                    lparams.add(new BasicNameValuePair("seek_help", postDesc));
                }
                lparams.add(new BasicNameValuePair("reward", reward + ""));
                request.setEntity(new UrlEncodedFormEntity(lparams, "utf-8"));
                HttpResponse response = httpClient.execute(request);
                if (response.getStatusLine().getStatusCode() != 200) {
                    Logger.error("ConnectionManager", "addPostInformation, network status: " + response.getStatusLine().getStatusCode());
                    response.getEntity().consumeContent();
                } else {
                    result = EntityUtils.toString(response.getEntity());
                }
            } catch (Exception e) {
                Logger.error("ConnectionManager", "addPostInformation, error: " + e);
            }
        }
        return result;
    }


    /**
     * collect a question or a post, or cancel the collection when favor is 1
     */
    public String collectQuestionOrPost(Question question, Post post, Collection collection, int favor) {
        // Returns the raw body on 200, otherwise null. The favor value is sent as status, and 1 is
        // the value that also sends the existing note id.
        HttpPost request = new HttpPost(ApiConfig.baseUrl + "/my_notebook/submit_note/");
        List<NameValuePair> lparams = new ArrayList<NameValuePair>();
        // Signature pairs are added before the version pair; form parameter order follows the call
        // order of these helpers.
        addInstallId(lparams);
        addPlatform(lparams);
        addSignature(lparams);
        addAppVersion(lparams);

        // A post with a positive id wins; otherwise the question's position is sent as
        // image_search_id. With neither, no id is sent but the request still goes out.
        if (post != null && post.getPostId() > 0) {
            lparams.add(new BasicNameValuePair("post_id", post.getPostId() + ""));
        } else if (question != null) {
            lparams.add(new BasicNameValuePair("image_search_id", question.getPosition() + ""));
        } else {
            Logger.error("ConnectionManager", "collectQuestionOrPost, post and question are null");
        }
        // Note source is always 2 for requests from this method.
        lparams.add(new BasicNameValuePair("note_source", 2 + ""));

        lparams.add(new BasicNameValuePair("status", favor + ""));
        // note_id
        long noteId = 0;
        // note_id is 0 except when favor is 1 and a collection is given; with favor 1 and no
        // collection the error is logged and 0 is sent.
        if (favor == 1) {
            if (collection != null) {
                noteId = collection.getNoteId();
            } else {
                Logger.error("ConnectionManager", "collectQuestionOrPost cancel collection, collection should not be null");
            }
        }
        lparams.add(new BasicNameValuePair("note_id", noteId + ""));
        String responseStr = null;
        try {
            request.setEntity(new UrlEncodedFormEntity(lparams, "utf-8"));
            HttpResponse response = httpClient.execute(request);

            if (200 == response.getStatusLine().getStatusCode()) {
                responseStr = EntityUtils.toString(response.getEntity());
                Logger.debug("ConnectionManager", "collectQuestionOrPost, result: " + responseStr);
            } else {
                Logger.error("collectQuestionOrPost", "error code:" + response.getStatusLine().getStatusCode());
                response.getEntity().consumeContent();
                responseStr = null;
            }
        } catch (Exception e) {
            Logger.error("collectQuestionOrPost", "error:" + e);
        }
        return responseStr;
    }

    /**
     * send question to square
     */

    public String submitQuestionToSquare(Question question, Post threadInfo, String installId, String version, String third_part_push_id, String seekHelp, int target, String filteredTag) {
        // Question and threadInfo must not be null: their getters run inside a try that catches
        // only ClientProtocolException and IOException, so a NullPointerException reaches the
        // caller.
        String result = null;
        try {
            int imageSearchId = question.getPosition();
            String image_search_id = (new StringBuilder()).append(imageSearchId).toString();
            String title = threadInfo.getTitle();
            String grade = threadInfo.getHintText();
            String subject = threadInfo.getSubject();
            int reward = threadInfo.getReward();
            String reward_string = (new StringBuilder()).append(reward).toString();

            HttpPost httpRequest = new HttpPost(ApiConfig.baseUrl + "/image_search/submit_post/");
            List<NameValuePair> postParams = new ArrayList<NameValuePair>();
            // Appending through a StringBuilder turns a null id, version or push id into the text
            // "null" instead of failing.
            postParams.add(new BasicNameValuePair("install_id", (new StringBuilder()).append(installId).toString()));
            postParams.add(new BasicNameValuePair("version", (new StringBuilder()).append(version).toString()));
            postParams.add(new BasicNameValuePair("third_part_push_id", (new StringBuilder()).append(third_part_push_id).toString()));
            postParams.add(new BasicNameValuePair("platform", "a"));
            postParams.add(new BasicNameValuePair("image_search_id", image_search_id));
            Logger.debug("connectionManager submit question to square", "image_search_id is " + image_search_id);
            postParams.add(new BasicNameValuePair("title", title));
            // Grade, subject and filtered tag are optional and left out when empty; title and
            // reward are always sent.
            if (!TextUtils.isEmpty(grade)) {
                postParams.add(new BasicNameValuePair("grade", grade));
            }
            if (!TextUtils.isEmpty(subject)) {
                postParams.add(new BasicNameValuePair("subject", subject));
            }
            postParams.add(new BasicNameValuePair("target", (new StringBuilder()).append(target).toString()));
            if (!TextUtils.isEmpty(filteredTag)) {
                postParams.add(new BasicNameValuePair("filtered_tag", filteredTag));
            }
            postParams.add(new BasicNameValuePair("reward", reward_string));
            // seek_help is always present, as an empty string when no help text was given.
            if (!TextUtils.isEmpty(seekHelp)) {
                postParams.add(new BasicNameValuePair("seek_help", seekHelp));
            } else {
                postParams.add(new BasicNameValuePair("seek_help", ""));
            }
            httpRequest.setEntity(new UrlEncodedFormEntity(postParams, "utf-8"));
            // Logs the main client's cookies at verbose level before the request.
            Logger.verbose("submitQuestionToSquare", httpClient.getCookieStore().getCookies().toString());
            HttpResponse response = httpClient.execute(httpRequest);

            if (200 != response.getStatusLine().getStatusCode()) {
                Logger.error("connection manager getting answer", (new StringBuilder()).append("network error: ").append(response.getStatusLine().getStatusCode()).toString());
                response.getEntity().consumeContent();
            } else {
                result = EntityUtils.toString(response.getEntity());
            }
        } catch (ClientProtocolException e) {
            Logger.error("submitQuestionResult", e.toString());
        } catch (IOException e) {
            Logger.error("submitQuestionResult", e.toString());
        }

        return result;
    }

    /**
     * adopt answer
     */
    public String adoptAnswer(Discussion discussion, String installId, String version, int postId, String thirdPartyPushId, int feedback) {
        // Returns the raw body on 200, otherwise null; a null discussion throws inside the try and
        // is caught, so it also yields null.
        String result = null;
        try {
            HttpPost request = new HttpPost(ApiConfig.baseUrl + "/image_search/comment_feedback/");
            Logger.debug("ConnectionManager adopt answer", "params: "
                    + " installId: " + installId + " version: " + version + " tpd: " + thirdPartyPushId
                    + "pid" + discussion.getFlags() + " cid: " + discussion.getCommentId() + "feedback" + feedback);
            // The post id comes from the parameter while the comment id comes from the discussion
            // object.
            List<NameValuePair> lparams = new ArrayList<NameValuePair>();
            lparams.add(new BasicNameValuePair("install_id", installId));
            lparams.add(new BasicNameValuePair("version", version + ""));
            lparams.add(new BasicNameValuePair("third_part_push_id", thirdPartyPushId));
            lparams.add(new BasicNameValuePair("platform", "a"));
            lparams.add(new BasicNameValuePair("post_id", postId + ""));
            lparams.add(new BasicNameValuePair("comment_id", discussion.getCommentId() + ""));
            lparams.add(new BasicNameValuePair("feedback", feedback + ""));
            request.setEntity(new UrlEncodedFormEntity(lparams, "utf-8"));
            HttpResponse response = httpClient.execute(request);
            if (response.getStatusLine().getStatusCode() != 200) {
                response.getEntity().consumeContent();
                Logger.error("ConnectionManager adopt answer", "StatusCode: " + response.getStatusLine().getStatusCode());
            } else {
                String resultCache = EntityUtils.toString(response.getEntity());
                result = resultCache;
                Logger.debug("cm adoptAnswer", "" + resultCache);
            }
        } catch (Exception e) {
            Logger.error("ConnectionManager", "adoptAnswer..." + e.toString());
        }

        return result;

    }

    /**
     * Runs on the main client. Throws IllegalArgumentException before any request when the report
     * has no title; otherwise returns the body on 200 or null.
     */
    public String uploadExerciseRecords(GraspReport graspReport) {
        HttpPost request = new HttpPost(ApiConfig.baseUrl + "/my_notebook/submit_exercise_result/");
        List<NameValuePair> lparams = new ArrayList<NameValuePair>();
        addInstallId(lparams);
        addAppVersion(lparams);
        addPlatform(lparams);
        addSignature(lparams);

        // The report's summary is sent as grade and its title as subject; grade is left out when
        // empty.
        if (!TextUtils.isEmpty(graspReport.getSummary())) {
            lparams.add(new BasicNameValuePair("grade", graspReport.getSummary()));
        }
        if (!TextUtils.isEmpty(graspReport.getTitle())) {
            lparams.add(new BasicNameValuePair("subject", graspReport.getTitle()));
        } else {
            // Thrown outside the try, so the caller gets this exception directly.
            throw new IllegalArgumentException("exercise subject should not be null");
        }
        // Start and end times are taken from the report's update time and chapter id and sent as
        // decimal strings.
        lparams.add(new BasicNameValuePair("note_exercise_starttime", graspReport.getUpdateTime() + ""));
        lparams.add(new BasicNameValuePair("note_exercise_endtime", graspReport.getChapterId() + ""));
        // toJson is called again here after being used in the log message above, so it must give
        // the same text on both calls.
        lparams.add(new BasicNameValuePair("exercise_result", graspReport.toJson()));
        String responseStr = null;
        Logger.debug("ConnectionManager", "uploadExerciseRecords... "
                + "grade: " + graspReport.getSummary()
                + " subject " + graspReport.getTitle()
                + " startTime: " + graspReport.getUpdateTime()
                + " endTIme: " + graspReport.getChapterId()
                + " result: " + graspReport.toJson());
        try {
            request.setEntity(new UrlEncodedFormEntity(lparams, "utf-8"));
            HttpResponse response = httpClient.execute(request);

            if (200 == response.getStatusLine().getStatusCode()) {
                responseStr = EntityUtils.toString(response.getEntity());
                Logger.debug("ConnectionManager", responseStr);
            } else {
                Logger.error("uploadExerciseRecords", "error code:" + response.getStatusLine().getStatusCode());
                response.getEntity().consumeContent();
            }

        } catch (Exception e) {
            Logger.error("ConnectionManager", "uploadExerciseRecords, error: " + e.toString());
        }
        return responseStr;
    }

    /**
     * 修改用户名
     *
     * @param newUserName
     * @return response text
     */
    public String changeUserName(String newUserName) {
        // Logs the new name at error level, then returns the UTF-8 decoded body on 200 or null
        // otherwise.
        Logger.error("ConnectionManagerCHANGE_USER_NAME", "new name: " + newUserName);
        String result = null;
        try {
            HttpPost request = new HttpPost(ApiConfig.baseUrl + "/change_user_name/");
            List<NameValuePair> lparams = new ArrayList<NameValuePair>();
            lparams.add(new BasicNameValuePair("new_user_name", newUserName));
            request.setEntity(new UrlEncodedFormEntity(lparams, "utf-8"));
            HttpResponse response = httpClient.execute(request);
            Logger.debug("ConnectionManager", "change user name response code: " + response.getStatusLine().getStatusCode());
            Logger.debug("ConnectionManager", response.toString());
            Logger.debug("ConnectionManager", request.toString());
            if (response.getStatusLine().getStatusCode() != 200) {
                response.getEntity().consumeContent();
            } else {
                // The body is decoded as UTF-8 explicitly rather than from the response's
                // Content-Type.
                result = EntityUtils.toString(response.getEntity(), "UTF-8");
            }

        } catch (Exception e) {
            Logger.error("ConnectionManager", "changeUserName: " + e.toString());
        }
        return result;
    }

    /**
     * Get Answer for selected question ids
     *
     * @param installId
     * @param imageSearchIds <code>String</code> selected ids json format
     * @param version        unused
     * @return null for error, otherwise Json format
     */
    public String getAnswer(String installId, String imageSearchIds, int version) {
        // Sends only the install id and the JSON list of ids; the version argument is not sent.
        String result = null;
        try {
            Logger.debug("ConnectionManager", "getAnswer");
            HttpPost request = new HttpPost(ApiConfig.baseUrl + "/image_search/get_image_search_result/");
            List<NameValuePair> lparams = new ArrayList<NameValuePair>();

            lparams.add(new BasicNameValuePair("install_id", installId));
            lparams.add(new BasicNameValuePair("image_search_ids", imageSearchIds));

            request.setEntity(new UrlEncodedFormEntity(lparams, "UTF-8"));
            HttpResponse response = httpClient.execute(request);

            if (200 != response.getStatusLine().getStatusCode()) {
                Logger.error("connection manager getting answer", "network error: " + response.getStatusLine().getStatusCode());
                response.getEntity().consumeContent();
            } else {
                result = EntityUtils.toString(response.getEntity());
                Logger.debug("connection manager getting answer", result + "");
            }
        } catch (Exception e) {
            Logger.error("connection manager getting answer", e.toString());
        }
        return result;
    }

    /**
     * get verification code via base64 encoding for android client
     */
    public String getVerificationCode(String installId, String telephone, int aim, int type) {
        // Returns the raw body on 200 or null. All fields go into one JSON object that is
        // Base64-encoded into a single form value.
        String status = null;
        try {
            HttpPost request = new HttpPost(ApiConfig.baseUrl + "/get_verification_code2/");
            List<NameValuePair> lparams = new ArrayList<NameValuePair>();
            JSONObject json = new JSONObject();
            json.put("install_id", installId);
            json.put("tele", telephone);
            // aim is included only in the range 1 to 3; for example aim 0 or 4 is left out, while
            // type is always sent.
            if (aim >= 1 && aim <= 3) {
                json.put("aim", aim + "");
            }
            json.put("type", type + "");

            // The JSON text is turned into UTF-8 bytes before Base64 encoding, so the server must
            // decode Base64 and then UTF-8 to read it.
            lparams.add(new BasicNameValuePair("secret_param", Base64.encodeBase64String(json.toString().getBytes("utf-8"))));
            request.setEntity(new UrlEncodedFormEntity(lparams, "utf-8"));
            HttpResponse regRsp = httpClient.execute(request);
            if (regRsp.getStatusLine().getStatusCode() != 200) {
                regRsp.getEntity().consumeContent();
            } else {
                status = EntityUtils.toString(regRsp.getEntity());
            }
        } catch (Exception e) {
            Logger.error("ConnectionManager", "getVerifiCodeWithBase64Request, error: " + e);
        }
        return status;
    }


    public String submitComment(String file_path, String image_name, int post_id, int reply_comment_id, String comment_content, String install_id) {
        // Multipart upload on a fresh client; returns the body on 200, otherwise null. A null
        // image_name throws in the check below and is caught, giving null.
        String result = null;
        Logger.debug("connectionManager sending comment", "filePath " + file_path + " imageName " + image_name + " postId: " + post_id + "replyCommentId: " + reply_comment_id + " content " + comment_content + " installId: " + install_id);
        try {
            HttpPost request = new HttpPost(ApiConfig.baseUrl + "/image_search/submit_comment/");
            MultipartEntity mpEntity = new MultipartEntity();
            final Charset UTF_8 = Charset.forName("UTF-8");
            // Only a non-empty image name attaches a file, and the file part is named after the
            // image name itself; an empty name sends the text fields only.
            if (!image_name.equals("")) {
                File file = new File(file_path);
                mpEntity.addPart(image_name, new FileBody(file));
            }

            // image_names is always sent, even when empty, so the server can tell whether a file
            // part is present.
            mpEntity.addPart("image_names", new StringBody(image_name));
            mpEntity.addPart("install_id", new StringBody(install_id, UTF_8));
            mpEntity.addPart("post_id", new StringBody(post_id + "", UTF_8));
            mpEntity.addPart("reply_comment_id", new StringBody(reply_comment_id + "", UTF_8));
            // A null comment becomes an empty string, so the comment_content part is always
            // present.
            String commentContent = comment_content;
            if (commentContent == null)
                commentContent = "";
            mpEntity.addPart("comment_content", new StringBody(commentContent, UTF_8));
            request.setEntity(mpEntity);

            // Fresh client from getClient; cookies set by this reply are not copied back to the
            // main client.
            HttpResponse response = getClient().execute(request);
            if (response.getStatusLine().getStatusCode() != 200) {
                Logger.debug("connection manager sending comment", "" + response.getStatusLine().getStatusCode());
                response.getEntity().consumeContent();
            } else {
                String resultCache = EntityUtils.toString(response.getEntity());
                result = resultCache;
                Logger.debug("connection manager sending comment", "" + resultCache);
            }
        } catch (Exception e) {
            Logger.error("ConnectionManager usending comment", e.toString());
        }
        return result;
    }


    /**
     * verify verification code for android
     */
    public String verifyVerificationCode(String installId, String telephoneNum, int verificationCodeId, String verificationCode) {
        // Returns the raw body on 200 or null on any failure; uses the main client.
        String status = null;
        try {
            Logger.debug("ConnectionManager", "verigyVerifiCode");
            HttpPost request = new HttpPost(ApiConfig.baseUrl + "/verify_verification_code/");
            List<NameValuePair> lparams = new ArrayList<NameValuePair>();
            // install id
            lparams.add(new BasicNameValuePair("install_id", installId));
            lparams.add(new BasicNameValuePair("telephone_num", telephoneNum));  //phone number
            lparams.add(new BasicNameValuePair("verification_code_id", verificationCodeId + ""));
            lparams.add(new BasicNameValuePair("verification_code", verificationCode));
            request.setEntity(new UrlEncodedFormEntity(lparams, "utf-8"));
            HttpResponse response = httpClient.execute(request);
            if (response.getStatusLine().getStatusCode() != 200) {
                response.getEntity().consumeContent();
            } else {
                status = EntityUtils.toString(response.getEntity());
            }
        } catch (Exception e) {
            Logger.error("ConnectionManager", "getDemonMessage..." + e.toString());
        }
        return status;
    }

    /**
     * send push user info(channel id & user id) to server for android
     */
    public String sendPushUserInfo(String channel_id, String user_id, String install_id) {
        // Sends the push channel id, push user id and install id on a fresh client; returns the
        // body on 200 or null.
        String status = null;
        try {
            Logger.debug("ConnectionManager", "sendingBaiduPushUserInfo: channelId is " + channel_id + " userId is " + user_id);
            HttpPost request = new HttpPost(ApiConfig.baseUrl + "/update_user_push_info/");
            List<NameValuePair> lparams = new ArrayList<NameValuePair>();
            // baidu push channel id
            lparams.add(new BasicNameValuePair("push_channel_id", channel_id));
            // baidu push user id
            lparams.add(new BasicNameValuePair("push_user_id", user_id));
            // install id
            lparams.add(new BasicNameValuePair("install_id", install_id));

            request.setEntity(new UrlEncodedFormEntity(lparams, "utf-8"));
            // A new client per call, with the main client's cookies copied in through
            // CookieHelper.
            HttpResponse response = getClient().execute(request);
            if (response.getStatusLine().getStatusCode() != 200) {
                Logger.error("ConnectionManager", "sendingBaiduPushUserInfo, error: " + "HTTP RESPONES CODE IS " + response.getStatusLine().getStatusCode());
                response.getEntity().consumeContent();
            } else {
                status = EntityUtils.toString(response.getEntity());
            }
        } catch (Exception e) {
            Logger.error("ConnectionManager", "sendingBaiduPushUserInfo, error: " + e.toString());
        }
        return status;
    }

    /**
     * send analytics file to server for android
     */
    public String sendAnalyticsInfo(String filePath, String fileName, String installId, int fileType) {
        // Uploads one file plus its metadata and returns the body on 200 or null.
        String result = null;
        try {
            Logger.debug("ConnectionManager", "sendAnalyticsInfo");
            // The only request here that uses statisticsUrl instead of baseUrl.
            HttpPost request = new HttpPost(ApiConfig.statisticsUrl + "/submit_statistic_file/");

            MultipartEntity mpEntity = new MultipartEntity();
            File file = new File(filePath);
            Logger.debug("ConnectionManager", "sendAnalyticsInfo, file name: " + fileName);
            final Charset UTF_8 = Charset.forName("UTF-8");
            // The file part is named after fileName, which is also sent again as the text field
            // file_name.
            mpEntity.addPart(fileName, new FileBody(file));
            mpEntity.addPart("install_id", new StringBody(installId, UTF_8));
            mpEntity.addPart("file_name", new StringBody(fileName, UTF_8));
            mpEntity.addPart("type", new StringBody(fileType + "", UTF_8));
            request.setEntity(mpEntity);
            HttpResponse response = getClient().execute(request);
            if (response.getStatusLine().getStatusCode() != 200) {
                Logger.error("ConnectionManager", "sendAnalyticsInfo, error: " + response.getStatusLine().getStatusCode());
                response.getEntity().consumeContent();
            } else {
                result = EntityUtils.toString(response.getEntity());
                Logger.debug("ConnectionManager", "sendAnalyticsInfo, result is: " + result);
            }
        } catch (Exception e) {
            Logger.error("ConnectionManager", "sendAnalyticsInfo, error: " + e.toString());
        }
        return result;
    }

    /**
     * get Comments String(json format) for android
     * control get comments by type
     *
     * @param oldestCommentId, sent only when type is 2
     */
    public String getComments(String installId, String version, String thirdPartyPushId, int postId, int type, int latestCommentId, int oldestCommentId) {
        // Returns the raw comments body on 200 or null. The latest comment id is always sent.
        String result = null;
        try {
            Logger.debug("ConnectionManager", "GETTING COMMENTS: " + "installId: " + installId + " version: " + version + " tpid: " + thirdPartyPushId + " postId: " + postId + " type: " + type + " latestCommentId: " + latestCommentId + " oldestCommentId: " + oldestCommentId + " target url: " + ApiConfig.baseUrl + "/image_search/get_post_comments/");
            HttpPost request = new HttpPost(ApiConfig.baseUrl + "/image_search/get_post_comments/");

            List<NameValuePair> lparams = new ArrayList<NameValuePair>();
            lparams.add(new BasicNameValuePair("install_id", installId));
            lparams.add(new BasicNameValuePair("version", version));
            lparams.add(new BasicNameValuePair("third_part_push_id", thirdPartyPushId));
            lparams.add(new BasicNameValuePair("platform", "a"));
            lparams.add(new BasicNameValuePair("post_id", postId + ""));
            lparams.add(new BasicNameValuePair("type", type + ""));
            lparams.add(new BasicNameValuePair("latest_comment_id", latestCommentId + ""));
            // type 2 is the only value that also sends oldest_comment_id; for other types the
            // oldestCommentId argument is ignored.
            if (type == 2) {
                lparams.add(new BasicNameValuePair("oldest_comment_id", oldestCommentId + ""));
            }
            // fill in parameters
            request.setEntity(new UrlEncodedFormEntity(lparams, "UTF-8"));
            HttpResponse response = getClient().execute(request);
            int statusCode = response.getStatusLine().getStatusCode();
            if (200 != statusCode) {
                Logger.error("ConnectionManager getting comments", "http response status code is " + statusCode);
                response.getEntity().consumeContent();
            } else {
                String resultCache = EntityUtils.toString(response.getEntity());
                result = resultCache;
                Logger.debug("ConnectionManager getting comments", "" + resultCache);
            }
        } catch (Exception e) {
            Logger.error("ConnectionManager getting comments", e.toString());
        }
        return result;
    }

    /**
     * 创建或者更改收藏
     *
     * @param status                   0 增加收藏   1 删除收藏
     * @param random_para_name          随机生成的参数名
     * @param v                         random_para_name对应的参数值
     */
    public String addOrEditFavorite(String installId, String version, String platform, int noteSource, int status,
                                    long note_id, int image_search_id, int post_id,
                                    String grade, String subject,
                                    String note_question_description, String note_question_image_urls,
                                    String note_answer_description, String note_answer_image_urls,
                                    String note_summary_description, String note_summary_image_urls,
                                    String note_list_json,
                                    String signature_randomParaName,
                                    String signature_start_time,
                                    String signature) {
        // Every argument is sent as given; the signature parts must be produced by the caller,
        // unlike collectQuestionOrPost, which builds them through addSignature.
        Logger.debug("addOrEditANewFavorite", "all parameters" +
                "\tinstall_id:" + installId +
                ", version:" + version +
                ", platform:" + platform +
                ", note_source:" + noteSource +
                ", status:" + status +
                ", note_id:" + note_id +
                ", image_search_id:" + image_search_id +
                ", post_id:" + post_id +
                ", grade:" + grade +
                ", subject:" + subject +
                ", note_question_description:" + note_question_description +
                ", note_question_image_urls:" + note_question_image_urls +
                ", note_answer_description:" + note_answer_description +
                ", note_answer_image_urls:" + note_answer_image_urls +
                ", note_summary_description:" + note_summary_description +
                ", note_summary_image_urls:" + note_summary_image_urls +
                ", note_list_json:" + note_list_json +
                ", random_para_name:" + signature_randomParaName +
                ", v:" + signature_start_time +
                ", signature:" + signature);
        String result = null;
        String requestUrl = ApiConfig.baseUrl + "/my_notebook/submit_note/";
        HttpPost request = new HttpPost(requestUrl);
        List<NameValuePair> lparams = new ArrayList<NameValuePair>();

        // Prefixing with "" turns a null argument into the text "null" rather than leaving the
        // field out.
        lparams.add(new BasicNameValuePair("install_id", "" + installId));
        lparams.add(new BasicNameValuePair("version", "" + version));
        lparams.add(new BasicNameValuePair("platform", "" + platform));
        lparams.add(new BasicNameValuePair("note_source", "" + noteSource));
        lparams.add(new BasicNameValuePair("status", "" + status));
        lparams.add(new BasicNameValuePair("note_id", "" + note_id));
        lparams.add(new BasicNameValuePair("image_search_id", "" + image_search_id));
        lparams.add(new BasicNameValuePair("post_id", "" + post_id));
        lparams.add(new BasicNameValuePair("grade", "" + grade));
        lparams.add(new BasicNameValuePair("subject", "" + subject));
        lparams.add(new BasicNameValuePair("note_question_description", "" + note_question_description));
        lparams.add(new BasicNameValuePair("note_question_image_urls", "" + note_question_image_urls));
        lparams.add(new BasicNameValuePair("note_answer_description", "" + note_answer_description));
        lparams.add(new BasicNameValuePair("note_answer_image_urls", "" + note_answer_image_urls));
        lparams.add(new BasicNameValuePair("note_summary_description", "" + note_summary_description));
        lparams.add(new BasicNameValuePair("note_summary_image_urls", "" + note_summary_image_urls));
        lparams.add(new BasicNameValuePair("note_list_json", "" + note_list_json));
        lparams.add(new BasicNameValuePair("random_para_name", "" + signature_randomParaName));
        // The caller's random name is used as a parameter name, with the start time as its value,
        // the same layout as addSignature.
        lparams.add(new BasicNameValuePair(signature_randomParaName, "" + signature_start_time));
        lparams.add(new BasicNameValuePair("signature", "" + signature));
        try {
            request.setEntity(new UrlEncodedFormEntity(lparams, "utf-8"));
            HttpResponse response = httpClient.execute(request);
            if (200 == response.getStatusLine().getStatusCode()) {
                result = EntityUtils.toString(response.getEntity());
            } else {
                Logger.error("addOrEditANewFavorite", "error code:" + response.getStatusLine().getStatusCode());
                response.getEntity().consumeContent();
            }
        } catch (Exception e) {
            Logger.error("addOrEditANewFavorite", "error:" + e);
        }
        return result;
    }

    public String getSquareQuestions(String installId, String version, String third_part_push_id,
                                     int type, String grade, String subject, int districtId,
                                     int oldestPostId, int popularPostId, int myPost, int attention,
                                     int moreNews) {
        // Returns the raw body on 200 or null. The districtId argument is not sent; the last four
        // ints are mapped to differently named fields below.
        String result = null;
        try {
            HttpPost request = new HttpPost(ApiConfig.baseUrl + "/image_search/get_posts/");
            List<NameValuePair> lparams = new ArrayList<NameValuePair>();
            lparams.add(new BasicNameValuePair("install_id", installId));
            lparams.add(new BasicNameValuePair("version", version));
            lparams.add(new BasicNameValuePair("platform", "a"));
            lparams.add(new BasicNameValuePair("third_part_push_id", third_part_push_id));
            lparams.add(new BasicNameValuePair("type", type + ""));
            // Grade and subject are left out only when null; an empty string is still sent.
            if (grade != null) {
                lparams.add(new BasicNameValuePair("grade", grade));
            }
            if (subject != null) {
                lparams.add(new BasicNameValuePair("subject", subject));
            }
            // type 2 is the only value that sends oldest_post_id.
            if (type == 2) {
                lparams.add(new BasicNameValuePair("oldest_post_id", oldestPostId + ""));
                Logger.debug("connection manager getting square questions", "oldestPostId: " + oldestPostId);
            }
            // Each of these four values is sent only when non-zero: popularPostId as
            // given_user_id, myPost as post_type, attention as friend_post and moreNews as
            // post_district.
            if (popularPostId != 0) {
                lparams.add(new BasicNameValuePair("given_user_id", popularPostId + ""));
            }
            if (myPost != 0) {
                lparams.add(new BasicNameValuePair("post_type", myPost + ""));
            }
            if (attention != 0) {
                lparams.add(new BasicNameValuePair("friend_post", attention + ""));
            }
            if (moreNews != 0) {
                lparams.add(new BasicNameValuePair("post_district", moreNews + ""));
            }
            Logger.debug("connection manager getting square questions", "iid: " + installId + " v: " + version + " tppid: " + third_part_push_id + " type: " + type + " grade: " + grade + " subject: " + subject);
            request.setEntity(new UrlEncodedFormEntity(lparams, "UTF-8"));
            HttpResponse response = getClient().execute(request);
            if (200 != response.getStatusLine().getStatusCode()) {
                Logger.error("connection manager getSquareQuestions", "network error: " + response.getStatusLine().getStatusCode());
                response.getEntity().consumeContent();
                result = null;
            } else {
                result = EntityUtils.toString(response.getEntity());
                Logger.debug("connection manager getSquareQuestions", "" + result);
            }

        } catch (Exception e) {
            Logger.error("ConnectionManager", "getSquareQuestions..." + e.toString());
        }
        return result;
    }

    public String fetchPosts(String installId, String version, String third_part_push_id,
                             int type, String grade, String subject, int districtId,
                             int oldestPostId, int givenUserId, int postType, int attention,
                             int moreNews) {
        // Forwards all arguments in the same order; givenUserId and postType land in the slots
        // getSquareQuestions sends as given_user_id and post_type.
        return getSquareQuestions(installId, version, third_part_push_id, type, grade, subject, districtId,
                oldestPostId, givenUserId, postType, attention, moreNews);
    }

    /**
     * 登录
     *
     * @return response text, or null on error
     */
    public String loginExt(String telephoneNum, String password, String source, String install_id, String searched_ids) {
        // Runs on the main client, so session cookies from the login reply land in its store,
        // where saveCookies and newHttpClient can pick them up. Returns the UTF-8 body on 200 or
        // null.
        String status = null;
        try {
            Logger.debug("ConnectionManager", "loginExt: ");
            HttpPost request = new HttpPost(ApiConfig.baseUrl + "/do_login/");
            List<NameValuePair> lparams = new ArrayList<NameValuePair>();
            lparams.add(new BasicNameValuePair("telephone_num", telephoneNum));
            lparams.add(new BasicNameValuePair("password", password));
            lparams.add(new BasicNameValuePair("source", source));
            lparams.add(new BasicNameValuePair("install_id", install_id));
            // searched_ids is sent only when non-null and non-empty.
            if (searched_ids != null && searched_ids.length() > 0) {
                lparams.add(new BasicNameValuePair("searched_ids", searched_ids));
            }
            request.setEntity(new UrlEncodedFormEntity(lparams, "utf-8"));
            HttpResponse loginRsp = httpClient.execute(request);
            HttpEntity entity = loginRsp.getEntity();
            if (loginRsp.getStatusLine().getStatusCode() != 200) {
                Logger.verbose("HTTPResponse", loginRsp.getStatusLine().getStatusCode() + "");
                entity.consumeContent();
            } else {
                Logger.verbose("HTTPResponse", "200");
                String result = EntityUtils.toString(entity, "UTF-8");
                Logger.verbose("Login", result);
                status = result;
            }

        } catch (Exception e) {
            Logger.error("ConnectionManager", "feedBackForAnswer..." + e.toString());
        }
        return status;
    }

    /**
     * upload a picture file with post information to the given url path
     */
    public String uploadFile(String filePath, String url, String installId, String version, String thirdPartPushId, String imageName, String description) {
        // Multipart upload to baseUrl plus the given path; the file goes in the part "pic" and
        // platform is always "a".
        String result = null;
        try {
            Logger.debug("ConnectionManager", "starting uploading file: "
                    + imageName + "file path is : "
                    + filePath + " url : "
                    + url + " installId: "
                    + installId + " verion: " + version + " tPID: "
                    + thirdPartPushId + " desc: " + description);
            // url is a path appended to baseUrl, so it must start with a slash, for example
            // "/image_search/x/".
            HttpPost request = new HttpPost(ApiConfig.baseUrl + url);
            MultipartEntity mpEntity = new MultipartEntity();
            File file = new File(filePath);
            final Charset UTF_8 = Charset.forName("UTF-8");

            mpEntity.addPart("pic", new FileBody(file));
            mpEntity.addPart("install_id", new StringBody(installId, UTF_8));
            mpEntity.addPart("version", new StringBody(version, UTF_8));
            mpEntity.addPart("third_part_push_id", new StringBody(thirdPartPushId, UTF_8));
            mpEntity.addPart("image_name", new StringBody(imageName, UTF_8));
            mpEntity.addPart("image_description", new StringBody(description, UTF_8));
            mpEntity.addPart("platform", new StringBody("a", UTF_8));
            // One fresh client is used for both the cookie log and the request, so the logged
            // cookies are the ones sent.
            DefaultHttpClient client = getClient();
            Logger.debug("connection manager uploading file", "cookies: " + client.getCookieStore().getCookies().toString());
            Logger.debug("connection manager uploading file", "filePath: " + filePath);
            Logger.debug("connection manager uploading file", "url: " + url);
            Logger.debug("connection manager uploading file", "installId: " + installId);
            Logger.debug("connection manager uploading file", "version: " + version);
            Logger.debug("connection manager uploading file", "description: " + description);
            Logger.debug("connection manager uploading file", "image name: " + imageName);
            Logger.debug("connection manager uploading file", "third part push id: " + thirdPartPushId);
            request.setEntity(mpEntity);

            HttpResponse response = client.execute(request);
            if (200 != response.getStatusLine().getStatusCode()) {
                Logger.debug("connection manager uploading file", "" + response.getStatusLine().getStatusCode());
                response.getEntity().consumeContent();
            }
            result = EntityUtils.toString(response.getEntity());
            Logger.debug("connection manager uploading file", "" + result);
        } catch (Exception e) {
            Logger.error("uploading file: " + filePath + " to " + url, e.toString());
        }
        return result;
    }

    /**
     * upload an image with signature fields and get the decode result from server
     */
    public String uploadImageWithDecode(String imageName,
                                        String filePath,
                                        String installId,
                                        String version,
                                        String platform,
                                        String signatureName,
                                        String signatureStartTime,
                                        String signatureKey) {
        // Uploads to a fixed path on the main client. The caller supplies the signature name, its
        // value and the key, sent in the same three-part layout as addSignature.
        String result = null;
        String url = ApiConfig.baseUrl + "/upload/upload_image/";
        try {
            Logger.debug("uploadImageWithDecode", "starting uploadImageWithDecode."
                    + " install_id:" + installId
                    + ", version:" + version
                    + ", platform:" + platform
                    + ", image_name:" + imageName
                    + ", random_para_name:" + signatureName
                    + ", " + signatureName + ":" + signatureStartTime
                    + ", signature:" + signatureKey);

            HttpPost request = new HttpPost(url);
            MultipartEntity mpEntity = new MultipartEntity();
            File file = new File(filePath);
            final Charset UTF_8 = Charset.forName("UTF-8");

            mpEntity.addPart("pic", new FileBody(file));
            mpEntity.addPart("install_id", new StringBody(installId, UTF_8));
            mpEntity.addPart("version", new StringBody(version, UTF_8));
            mpEntity.addPart("platform", new StringBody(platform, UTF_8));
            mpEntity.addPart("image_name", new StringBody(imageName, UTF_8));
            mpEntity.addPart("random_para_name", new StringBody(signatureName, UTF_8));
            // The caller's signature name becomes a part name carrying the start time.
            mpEntity.addPart(signatureName, new StringBody(signatureStartTime, UTF_8));
            mpEntity.addPart("signature", new StringBody(signatureKey, UTF_8));

            request.setEntity(mpEntity);

            HttpResponse response = httpClient.execute(request);
            if (200 != response.getStatusLine().getStatusCode()) {
                Logger.debug("", "" + response.getStatusLine().getStatusCode());
                response.getEntity().consumeContent();
            }
            result = EntityUtils.toString(response.getEntity());
            Logger.debug("uploadImageWithDecode", "" + result);
        } catch (Exception e) {
            Logger.error("uploadImageWithDecode", filePath + " to " + url + " ,error:" + e.toString());
        }
        return result;
    }

    /**
     * rebuild the user agent with the given location and set it on the http client
     */
    public void updateLocation(BDLocation bdLocation) {
        // A null location leaves the agent unchanged. Otherwise the agent is rebuilt with the same
        // fifteen-field layout as buildUserAgent, except that latitude and longitude come from the
        // location.
        if (bdLocation != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("android");
            sb.append(",");
            //os version
            if (Build.VERSION.RELEASE != null && Build.VERSION.RELEASE.length() > 0) {
                sb.append(Build.VERSION.RELEASE.replaceAll(",", "_"));
            } else {
                sb.append("1.5");
            }
            sb.append(",");
            //install id
            sb.append(getInstallId());
            sb.append(",");
            sb.append(LeshangxueApplication.getInstance().getResources().getString(R.string.version));
            sb.append(",");
            //phone brand
            String brand = Build.BRAND;
            if (brand != null && brand.length() > 0) {
                sb.append(brand.replaceAll(",", "_"));
            }
            sb.append(",");
            //phone model
            String model = Build.MODEL;
            if (model != null && model.length() > 0) {
                sb.append(model.replace(",", "_"));
            }
            sb.append(",");
            //firmware info
            if (Build.DISPLAY != null && Build.DISPLAY.length() > 0)
                sb.append(Build.DISPLAY.replace(",", "_"));
            //connection type
            sb.append(",");
            String conn = getConnectionInfo();
            if (conn != null)
                sb.append(conn.replaceAll(",", "_"));
            //carrier
            sb.append(",");
            String carrier = getCarrierName();
            if (carrier != null)
                sb.append(carrier.replaceAll(",", "_"));
            sb.append(",");
            //vm name
            try {
                String vm_name = System.getProperty("java.vm.name");
                if (vm_name != null)
                    sb.append(vm_name.replaceAll(",", "_"));
            } catch (Exception e) {
                Logger.error("ConnectionManager", "getting system property, error: " + e.toString());
            }
            sb.append(",");
            //vm version
            try {
                String vm_version = System.getProperty("java.vm.version");
                if (vm_version != null)
                    sb.append(vm_version.replaceAll(",", "_"));
            } catch (Exception e) {
                Logger.error("ConnectionManager", "getting system property, error: " + e.toString());
            }
            sb.append(",");
            //special user type
            boolean isSpecialUser = UserTypeUtils.isSpecialUserType();
            if (isSpecialUser) {
                sb.append("zhuoyue");
            } else {
                sb.append("afanti");
            }
            // The location's coordinates are doubles appended in Java's default text form, for
            // example 39.9 gives "39.9"; they are not written to preferences, so a later forced
            // rebuild goes back to the stored values.
            sb.append(",");
            //Latitude
            sb.append(bdLocation.getLatitude());

            sb.append(",");
            //Longitude
            sb.append(bdLocation.getLongitude());
            sb.append(",");
            //Channel id
            final String channel = PackageUtils.getMetaDataValue("OBTEZO_CHANNEL", LeshangxueApplication.getInstance());
            if (channel != null)
                sb.append(channel.replaceAll(",", "_"));

            // Replaces the cached agent, so clients built later by newHttpClient also carry the
            // location.
            userAgent = new String(sb);
            Logger.debug("ConnectionManager", "ua is " + userAgent);

            // Only the main client's parameters are changed; clients already created keep their
            // old agent.
            HttpParams httpParams = httpClient.getParams();
            HttpProtocolParams.setUserAgent(httpParams, userAgent);
            httpClient.setParams(httpParams);
        }
    }

    /**
     * run the task on the shared thread pool
     *
     * @param runnable
     */
    public void submitTask(Runnable runnable) {
        // The returned Future is dropped, so an exception thrown by the runnable is kept in that
        // Future and not reported anywhere.
        executor.submit(runnable);
    }

    /**
     * Same as submitTask; the work runs on the shared pool.
     */
    public void execute(Runnable runnable) {
        submitTask(runnable);
    }

    /**
     * send user feedback to server
     *
     * @param feedback
     */
    public void postFeedback(String feedback, String phoneNumber) {
        // Sends feedback and drains the reply whatever its status; nothing is returned. A userId
        // of -1 leaves user_id out, and a null phone number leaves contact_info out.
        try {
            Logger.debug("ConnectionManager", "postFeedback");
            HttpPost request = new HttpPost(ApiConfig.baseUrl + "/image_search/submit_user_feedback/");

            List<NameValuePair> lparams = new ArrayList<NameValuePair>();
            lparams.add(new BasicNameValuePair("feedback", feedback + ""));
            if (UserInfo.getInstance().userId != -1) {
                lparams.add(new BasicNameValuePair("user_id", UserInfo.getInstance().userId + ""));
            }
            if (phoneNumber != null) {
                lparams.add(new BasicNameValuePair("contact_info", phoneNumber));
            }

            request.setEntity(new UrlEncodedFormEntity(lparams, "utf-8"));
            Logger.verbose("updateChargeResult", httpClient.getCookieStore().getCookies().toString());
            HttpResponse response = httpClient.execute(request);
            // Draining the body releases the pooled connection even though nothing is read from
            // it.
            response.getEntity().consumeContent();

        } catch (ClientProtocolException e) {
            Logger.error("updateChargeResult", e.toString());
        } catch (IOException e) {
            Logger.error("updateChargeResult", e.toString());
        }
    }

    /**
     * send download info to server for android
     */
    public void sendInstallInfo(String installId, String downloadChannel, String imei, String version) {
        // Sends first-install data on the main client and logs the reply; the body is read without
        // checking the status, and any error is only logged.
        try {
            Logger.debug("ConnectionManager", "sendInstallId");
            HttpPost request = new HttpPost(ApiConfig.baseUrl + "/send_first_install_info/");
            List<NameValuePair> lparams = new ArrayList<NameValuePair>();
            lparams.add(new BasicNameValuePair("install_id", installId));
            lparams.add(new BasicNameValuePair("download_channel", downloadChannel));
            lparams.add(new BasicNameValuePair("imei", imei));
            lparams.add(new BasicNameValuePair("version", version));
            Logger.debug("sending install info", installId + downloadChannel + imei + version);
            request.setEntity(new UrlEncodedFormEntity(lparams, "utf-8"));
            // Decodes the body as UTF-8 whatever the status code.
            String result = EntityUtils.toString(httpClient.execute(request).getEntity(), "UTF-8");
            Logger.debug("sending install info", result);
        } catch (Exception e) {
            Logger.error("sending install id", e.toString());
        }
    }

    /**
     * send updating request to server for android
     */
    public boolean checkVersionUpdate(UpdateChecker uc, String version) {
        // Returns true only when the server reports status 0 and an update flag of 1; the message,
        // URL and force level are then written into uc. Every other outcome returns false and
        // leaves uc untouched.
        boolean update = false;
        try {
            // GET with the platform and version in the path, for example version "2.0" gives
            // ".../get_update_info/a/2.0/".
            HttpGet request = new HttpGet(ApiConfig.baseUrl + "/image_search/get_update_info/a/" + version + "/");
            Logger.debug("ConnectionManager version update", "getting update info");
            HttpResponse response = httpClient.execute(request);
            if (200 != response.getStatusLine().getStatusCode()) {
                Logger.error("ConnectionManager version update", "getting status code is " + response.getStatusLine().getStatusCode());
                response.getEntity().consumeContent();
            } else {
                String result = EntityUtils.toString(response.getEntity(), "UTF-8");
                Logger.verbose("version update", result);
                // The reply is a JSON array: element 0 holds the status and element 1 the update
                // details.
                JSONArray rspArray = new JSONArray(result);
                int status = StatusDecoder.getStatus(rspArray.getString(0));
                // The force level is read from the need_confirm field of the same details element.
                if (status == 0 && StatusDecoder.getStatusField(rspArray.getString(1), "update") == 1) {
                    uc.setMessage(StatusDecoder.getStringField(rspArray.getString(1), "update_content"));
                    uc.setUrl(StatusDecoder.getStringField(rspArray.getString(1), "update_url"));
                    uc.setForceLevel(StatusDecoder.getStatusField(rspArray.getString(1), "need_confirm"));
                    update = true;
                }
            }
        } catch (JSONException e2) {
            // A malformed reply is printed and the method returns false.
            e2.printStackTrace();
        } catch (ClientProtocolException e) {
            Logger.error("version update", e.toString());
        } catch (IOException e1) {
            Logger.error("verion update", e1.toString());
        }

        return update;
    }

    /**
     * 退出登录
     */
    public int logout() {
        // GET on the main client. On a decoded status 0 the local UserInfo is reset; the cookie
        // store is left as it is.
        int status;
        try {
            Logger.debug("ConnectionManager", "logout");
            HttpGet request = new HttpGet(ApiConfig.baseUrl + "/do_logout/");
            HttpResponse logoutRsp = httpClient.execute(request);
            HttpEntity entity = logoutRsp.getEntity();
            if (logoutRsp.getStatusLine().getStatusCode() == 200) {
                Logger.verbose("HTTPResponse", logoutRsp.getStatusLine().getStatusCode() + "");
                String result = EntityUtils.toString(entity, "UTF-8");
                Logger.verbose("logout", result);
                JSONArray rspArray = new JSONArray(result);
                // Any non-zero status from the server is returned unchanged and UserInfo is kept.
                status = StatusDecoder.getStatus(rspArray.getString(0));
                if (status == 0) {
                    UserInfo.getInstance().reset();
                }
            } else {
                Logger.verbose("HTTPResponse", logoutRsp.getStatusLine().getStatusCode() + "");
                entity.consumeContent();
                status = 1007;
            }
        } catch (JSONException e) {
            Logger.error("logout JSONException", e.toString());
            status = 1006;
        } catch (ClientProtocolException e1) {
            Logger.error("logout ClientProtocolException", e1.toString());
            // ClientProtocolException is a subclass of IOException, so it must be caught before
            // it; the codes used here (11, 3, 1) differ from the 10xx codes of the other status
            // methods.
            status = 11;
        } catch (ParseException e2) {
            Logger.error("logout ParseException", e2.toString());
            status = 3;
        } catch (IOException e2) {
            Logger.error("logout IOException", e2.toString());
            status = 1;
        }
        return status;
    }

    /**
     * get messages newer than the given message id from server
     *
     * @param last
     */
    public String getMessages(int last) {
        // Asks for messages after the given id on the main client; returns the body on 200 or
        // null.
        String s = null;
        try {
            Logger.debug("ConnectionManager", "getDemonMessage");
            HttpPost request = new HttpPost(ApiConfig.baseUrl + "/image_search/get_message/");
            List<NameValuePair> lparams = new ArrayList<NameValuePair>();
            addInstallId(lparams);
            addAppVersion(lparams);
            addPlatform(lparams);
            lparams.add(new BasicNameValuePair("last_message_id", last + ""));
            request.setEntity(new UrlEncodedFormEntity(lparams, "utf-8"));
            HttpResponse response = httpClient.execute(request);

            if (200 != response.getStatusLine().getStatusCode()) {
                response.getEntity().consumeContent();
            } else {
                s = EntityUtils.toString(response.getEntity());
            }
        } catch (Exception e) {
            Logger.error("ConnectionManager", "getDemonMessage..." + e.toString());
        }
        return s;
    }

    public String directSubmitPost(Post thread,
                                   String filePath,
                                   String desc,
                                   int stickyPost) {
        // Creates a post with its picture in one multipart request. A null post or an empty path
        // returns null without sending anything.
        String result = null;
        if (thread == null || TextUtils.isEmpty(filePath)) {
            Logger.error("ConnectionManager", "directSubmitPost, invalid post or filePath");
        } else {
            try {
                HttpPost request = new HttpPost(ApiConfig.baseUrl + "/image_search/direct_submit_post/");
                MultipartEntity mpEntity = new MultipartEntity();
                final Charset UTF_8 = Charset.forName("UTF-8");
                //picture file
                File file = new File(filePath);
                mpEntity.addPart("pic", new FileBody(file));
                //install id
                String installId = getInstallId();
                mpEntity.addPart("install_id", new StringBody(installId, UTF_8));
                //current version
                String version = getAppVersion();
                mpEntity.addPart("version", new StringBody(version + "", UTF_8));
                //platform
                mpEntity.addPart("platform", new StringBody("a", UTF_8));
                // image name, current time when none can be derived
                String imageName = FileNameUtils.getCroppedName(filePath);
                // When no cropped name can be derived from the path, the current time in
                // milliseconds is used, for example "1500000000000".
                if (TextUtils.isEmpty(imageName)) {
                    imageName = System.currentTimeMillis() + "";
                }
                mpEntity.addPart("image_name", new StringBody(imageName, UTF_8));
                //Title
                if (!TextUtils.isEmpty(thread.getTitle())) {
                    mpEntity.addPart("title", new StringBody(thread.getTitle(), UTF_8));
                }
                //Grade
                if (!TextUtils.isEmpty(thread.getHintText())) {
                    mpEntity.addPart("grade", new StringBody(thread.getHintText(), UTF_8));
                }
                //Subject
                if (!TextUtils.isEmpty(thread.getSubject())) {
                    mpEntity.addPart("subject", new StringBody(thread.getSubject(), UTF_8));
                }
                //Reward
                int reward = thread.getReward();
                // Rewards outside 0 to 50 are sent as 0: 60 becomes 0 and -5 becomes 0, while 50
                // is kept.
                if (reward < 0 || reward > 50)
                    reward = 0;
                mpEntity.addPart("reward", new StringBody(reward + "", UTF_8));
                //desc
                if (TextUtils.isEmpty(desc)) {
                    // seek_help is always sent, as an empty string when no description is given.
                    mpEntity.addPart("seek_help", new StringBody("", UTF_8));
                } else {
                    mpEntity.addPart("seek_help", new StringBody(desc, UTF_8));
                }
                //Target
                mpEntity.addPart("target", new StringBody(stickyPost + "", UTF_8));
                //Filter tag
                if (!TextUtils.isEmpty(thread.getFilteredTag())) {
                    mpEntity.addPart("filtered_tag", new StringBody(thread.getFilteredTag(), UTF_8));
                }

                request.setEntity(mpEntity);
                HttpResponse response = httpClient.execute(request);

                if (200 != response.getStatusLine().getStatusCode()) {
                    Logger.error("ConnectionManager", "directSubmitPost, network error: " + response.getStatusLine().getStatusCode());
                    response.getEntity().consumeContent();
                } else {
                    result = EntityUtils.toString(response.getEntity());
                }
            } catch (Exception e) {
                Logger.error("ConnectionManager", "directSubmitPost error: " + e.toString());
            }
        }
        return result;
    }

    /**
     * 修改昵称
     *
     * @param newRealName
     * @return response text
     */
    public String changeRealName(String newRealName) {
        // Logs the new name at error level, then returns the UTF-8 body on 200 or null otherwise.
        Logger.error("ConnectionManagerCHANGE_REAL_NAME", "new name: " + newRealName);
        String result = null;
        try {
            HttpPost request = new HttpPost(ApiConfig.baseUrl + "/change_user_real_name/");
            List<NameValuePair> lparams = new ArrayList<NameValuePair>();
            lparams.add(new BasicNameValuePair("new_user_real_name", newRealName));
            request.setEntity(new UrlEncodedFormEntity(lparams, "utf-8"));
            HttpResponse response = httpClient.execute(request);
            Logger.debug("ConnectionManager", "change real name response code: " + response.getStatusLine().getStatusCode());
            Logger.debug("ConnectionManager", response.toString());
            Logger.debug("ConnectionManager", request.toString());
            if (response.getStatusLine().getStatusCode() != 200) {
                response.getEntity().consumeContent();
            } else {
                result = EntityUtils.toString(response.getEntity(), "UTF-8");
            }

        } catch (Exception e) {
            Logger.error("ConnectionManager", "changeRealName: " + e.toString());
        }
        return result;
    }


    /**
     * mark handled message as received
     */
    public String markReceiveMessage(String installId, String version, String platform, int messageId) {
        // Request and parameters are built before the try. Null strings are sent as the text
        // "null" because of the "" suffix; returns the body on 200 or null.
        String result = null;
        Logger.debug("ConnectionManager", "mark_receive_message");
        String requestURL = ApiConfig.baseUrl + "/mark_receive_message/";
        HttpPost request = new HttpPost(requestURL);
        List<NameValuePair> lparams = new ArrayList<NameValuePair>();
        lparams.add(new BasicNameValuePair("install_id", installId + ""));
        lparams.add(new BasicNameValuePair("version", version + ""));
        lparams.add(new BasicNameValuePair("platform", platform + ""));
        lparams.add(new BasicNameValuePair("receive_message_id", messageId + ""));
        try {
            request.setEntity(new UrlEncodedFormEntity(lparams, "utf-8"));
            HttpResponse response = httpClient.execute(request);

            if (200 == response.getStatusLine().getStatusCode()) {
                result = EntityUtils.toString(response.getEntity());
            } else {
                Logger.error("receive_message_id", "error code:" + response.getStatusLine().getStatusCode());
                response.getEntity().consumeContent();
            }

        } catch (Exception e) {
            Logger.error("receive_message_id", "error:" + e);
        }
        return result;
    }

    /**
     * mark message that have been read as read
     */
    public String markReadMessages(String installId, String version, String platform, String messageId) {
        // Same pattern as markReceiveMessage, but the ids arrive as one string and are sent
        // unchanged as read_message_ids.
        String result = null;
        Logger.debug("ConnectionManager", "mark_read_message");
        String requestURL = ApiConfig.baseUrl + "/mark_read_message/";
        HttpPost request = new HttpPost(requestURL);
        List<NameValuePair> lparams = new ArrayList<NameValuePair>();
        lparams.add(new BasicNameValuePair("install_id", installId + ""));
        lparams.add(new BasicNameValuePair("version", version + ""));
        lparams.add(new BasicNameValuePair("platform", platform + ""));
        lparams.add(new BasicNameValuePair("read_message_ids", messageId + ""));
        try {
            request.setEntity(new UrlEncodedFormEntity(lparams, "utf-8"));
            HttpResponse response = httpClient.execute(request);

            if (200 == response.getStatusLine().getStatusCode()) {
                result = EntityUtils.toString(response.getEntity());
            } else {
                Logger.error("read_message_ids", "error code:" + response.getStatusLine().getStatusCode());
                response.getEntity().consumeContent();
            }

        } catch (Exception e) {
            Logger.error("read_message_ids", "error:" + e);
        }
        return result;
    }

    /**
     * Get Radar data for user information
     */
    public String getRadarData(String installId, String version, String platform, String random_para_name, String time, String my_signature) {
        // Signature fields come from the caller, with the random name used as a parameter name for
        // the time value. Runs on a fresh client and returns the body on 200 or null.
        String result = null;
        try {
            Logger.info("ConnectionManager", "process here (getRadarData)");
            HttpPost request = new HttpPost(ApiConfig.baseUrl + "/my_notebook/get_user_exercise_info/");
            List<NameValuePair> lparams = new ArrayList<NameValuePair>();

            lparams.add(new BasicNameValuePair("install_id", installId));
            lparams.add(new BasicNameValuePair("version", version));
            lparams.add(new BasicNameValuePair("platform", platform));
            lparams.add(new BasicNameValuePair("random_para_name", random_para_name));
            lparams.add(new BasicNameValuePair(random_para_name, time));
            lparams.add(new BasicNameValuePair("signature", my_signature));

            request.setEntity(new UrlEncodedFormEntity(lparams, "UTF-8"));
            HttpResponse response = getClient().execute(request);
            Logger.info("ConnectionManager", "process here (getRadarData)");
            if (200 != response.getStatusLine().getStatusCode()) {
                Logger.error("ConnectionManager", "getRadarData, error: " + response.getStatusLine().getStatusCode());
                response.getEntity().consumeContent();
                Logger.info("ConnectionManager", "process here (getRadarData)");
                // Early return of the still-null result; the success path falls through to the
                // final return.
                return result;
            } else {
                String resultCache = EntityUtils.toString(response.getEntity());
                result = resultCache;
            }
        } catch (Exception e) {
            Logger.debug("ConnectionManager", "getRadarData, error: " + e.toString());
        }
        Logger.info("ConnectionManager", "process here try end (getRadarData)");
        return result;
    }

    /**
     * push into server when user exchanges something from mall
     *
     * @return response text, a timeout description, or null on error
     */
    public String mallExchange(String installId, String goodsId, String phoneNumber,
                               String qqNumber, String userName, String address, String note) {
        // Returns the body on 200, null on other statuses or errors, or one of the timeout texts
        // below, so callers must check for those before parsing the result as JSON.
        String result = null;
        Logger.debug("ConnectionManager", "mall_exchange");
        String requestURL = ApiConfig.baseUrl + "/mall_exchange/";
        HttpPost request = new HttpPost(requestURL);
        List<NameValuePair> lparams = new ArrayList<NameValuePair>();
        lparams.add(new BasicNameValuePair("goods_id", goodsId));
        lparams.add(new BasicNameValuePair("telephone", phoneNumber));
        lparams.add(new BasicNameValuePair("qq", qqNumber));
        lparams.add(new BasicNameValuePair("user_name", userName));
        lparams.add(new BasicNameValuePair("address", address));
        lparams.add(new BasicNameValuePair("note", note));
        try {
            request.setEntity(new UrlEncodedFormEntity(lparams, "utf-8"));
            Logger.debug("ConnectionManager", "------------------before Execute----------");
            // A separate client with 60 s connect and 100 s read timeouts. If newHttpClient
            // returned null, execute throws a NullPointerException, which lands in the last catch
            // and yields null.
            DefaultHttpClient client = newHttpClient(60000, 100000);
            HttpResponse response = client.execute(request);
            Logger.debug("ConnectionManager", "------------------after Execute----------");
            HttpEntity entity = response.getEntity();
            if (200 == response.getStatusLine().getStatusCode()) {
                result = EntityUtils.toString(entity);
            } else {
                entity.consumeContent();
                Logger.error("mall_exchange", "error code:" + response.getStatusLine().getStatusCode());
            }

        } catch (SocketTimeoutException e) {
            // SocketTimeoutException and ConnectTimeoutException are unrelated types, so these two
            // catches can be in either order, but both must come before the generic catch.
            result = "SocketTimeout";
        } catch (ConnectTimeoutException e) {
            result = "ConnectionTimeout";
        } catch (Exception e) {
            // Any other exception whose text contains "Timeout" is returned as that text; for
            // example a NullPointerException's text has no such word, so it is logged and null is
            // returned.
            if (e.toString().contains("Timeout")) {
                result = e.toString();
            } else {
                Logger.error("mall_exchange", "error:" + e);
            }
        }
        return result;
    }

    /**
     * Builds an independent client with the same scheme, charset, connection limit and redirect
     * settings as initClient, but with the caller's timeouts in milliseconds; returns null if any
     * step throws.
     */
    public DefaultHttpClient newHttpClient(int connTimeout, int soTimeout) {
        DefaultHttpClient httpClient = null;
        try {
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            SSLSocketFactory sslFactory = createSslSocketFactory();
            if (sslFactory != null)
                schemeRegistry.register(new Scheme("https", sslFactory, 443));
            String ua = getUserAgent();
            final HttpParams httpParams = new BasicHttpParams();
            ConnManagerParams.setMaxTotalConnections(httpParams, 10);
            HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
            HttpProtocolParams.setHttpElementCharset(httpParams, "UTF-8");
            if (ua != null)
                HttpProtocolParams.setUserAgent(httpParams, ua);
            HttpConnectionParams.setConnectionTimeout(httpParams, connTimeout);
            HttpConnectionParams.setSoTimeout(httpParams, soTimeout);
            ClientConnectionManager conMgr = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
            httpClient = new DefaultHttpClient(conMgr, httpParams);
            httpClient.getParams().setParameter(ClientPNames.HANDLE_REDIRECTS, true);
            // copy cookies
            saveCookies();
            // saveCookies runs first so CookieHelper holds the main client's current cookies;
            // restoreCookies then copies them into this new, empty store. Cookies the new client
            // later receives are not copied back.
            restoreCookies(httpClient);
            Logger.debug("ConnectionManager", "getNewDefaultHttpClient cookies: " + httpClient.getCookieStore().getCookies().toString());
        } catch (Exception e) {
            Logger.error("ConnectionManager", "gettingNewDefaultHttpClient, error: " + e.toString());
        }
        // Every call creates its own connection manager, so connections are never shared with the
        // main client.
        return httpClient;
    }

    /**
     * Sends the install id and the given value on the main client and logs the reply; the body is
     * read without a status check and errors are only logged.
     */
    public void punish(String installId, String data1) {
        try {
            Logger.debug("ConnectionManager", "punish");
            HttpPost request = new HttpPost(ApiConfig.baseUrl + "/punish_a/");
            List<NameValuePair> lparams = new ArrayList<NameValuePair>();
            lparams.add(new BasicNameValuePair("install_id", installId));
            lparams.add(new BasicNameValuePair("a", data1));
            Logger.debug("punish", "install_id:" + installId + "--------------a:" + data1);
            request.setEntity(new UrlEncodedFormEntity(lparams, "utf-8"));
            HttpResponse punishResp = httpClient.execute(request);
            String result = EntityUtils.toString(punishResp.getEntity(), "UTF-8");
            Logger.debug("punish", result);
        } catch (Exception e) {
            Logger.error("punish", "error," + e);
        }
    }

    /**
     * get user info with the main client and store it into UserInfo
     *
     * @return status code from the server, or a local error code
     */
    public int getUserInfo() {
        // Runs on the main client so the session cookies identify the user. On status 0 the second
        // array element is parsed into UserInfo; local codes are 1007, 1000, 1011, 1003 and 1001.
        int status;
        try {
            Logger.debug("ConnectionManager", "getUserInfo");
            HttpGet request = new HttpGet(ApiConfig.baseUrl + "/get_user_info/");
            // Logs the main client's cookies right after the request, so any cookies set by this
            // reply are included.
            HttpResponse getRsp = httpClient.execute(request);
            Logger.debug("get USER INFO COOKIES", httpClient.getCookieStore().getCookies().toString());
            HttpEntity entity = getRsp.getEntity();
            if (getRsp.getStatusLine().getStatusCode() == 200) {
                Logger.verbose("HTTPResponse", "200");
                String result = EntityUtils.toString(entity, "UTF-8");
                JSONArray rspArray = new JSONArray(result);

                // The status is taken from element 0; a non-zero status returns as is and leaves
                // UserInfo unchanged.
                status = StatusDecoder.getStatus(rspArray.getString(0));

                if (status == 0) {
                    // Element 1 must be a JSON object in string form; if it is not, the
                    // JSONException below gives 1000.
                    JSONObject json = new JSONObject(rspArray.getString(1));
                    UserInfo userInfo = UserInfo.getInstance();
                    userInfo.initWithJson(json);
                    Logger.info("getUserInfo", result);
                }
            } else {
                Logger.verbose("HTTPResponse", getRsp.getStatusLine().getStatusCode() + "");
                entity.consumeContent();
                status = 1007;
            }
        } catch (JSONException e) {
            Logger.error("getUserInfo", e.toString());
            // JSON failures here use 1000, unlike the 1006 that the other status methods return.
            status = 1000;
        } catch (ClientProtocolException e1) {
            Logger.error("getUserInfo ClientProtocolException", e1.toString());
            status = 1011;
        } catch (ParseException e2) {
            Logger.error("getUserInfo ParseException", e2.toString());
            status = 1003;
        } catch (IOException e2) {
            Logger.error("getUserInfo IOException", e2.toString());
            status = 1001;
        }
        return status;
    }

    /**
     * 发送分享信息
     */
    public String sendShareInfo(int postId) {
        // GET with the post id in the path on a fresh client, for example post 42 gives
        // ".../do_share/42/"; returns the body on 200 or null.
        String result = null;
        try {
            HttpGet request = new HttpGet(ApiConfig.baseUrl + "/image_search/do_share/" + postId + "/");
            Logger.debug("ConnectionManager", "sendShareInfo " + postId);
            HttpResponse response = getClient().execute(request);
            if (200 != response.getStatusLine().getStatusCode()) {
                Logger.error("ConnectionManager", "sendShareInfo, error: " + response.getStatusLine().getStatusCode());
                response.getEntity().consumeContent();
            } else {
                String resultCache = EntityUtils.toString(response.getEntity());
                result = resultCache;
                Logger.debug("ConnectionManager", "sendShareInfo + response " + resultCache);
            }
        } catch (Exception e) {
            Logger.error("ConnectionManager", "sendShareInfo, error: " + e.toString());
        }
        return result;
    }

    /**
     * send user daily sign to server
     *
     * @param installId
     */
    public String todayIAmAlive(String installId) {
        // Sends the install id on a fresh client and returns the body on 200 or null; errors are
        // logged at debug level only.
        String result = null;
        try {
            Logger.debug("ConnectionManager", "todayIAmAlive");
            HttpPost request = new HttpPost(ApiConfig.baseUrl + "/today_i_am_alive/");
            // fill in parameters
            List<NameValuePair> lparams = new ArrayList<NameValuePair>();
            lparams.add(new BasicNameValuePair("install_id", installId));
            request.setEntity(new UrlEncodedFormEntity(lparams, "UTF-8"));
            HttpResponse response = getClient().execute(request);

            if (200 != response.getStatusLine().getStatusCode()) {
                Logger.error("ConnectionManager", "todayIAmAlive, error: " + response.getStatusLine().getStatusCode());
                response.getEntity().consumeContent();
            } else {
                result = EntityUtils.toString(response.getEntity());
                Logger.debug("ConnectionManager", "todayIAmAlive, result is " + result);
            }
        } catch (Exception e) {
            Logger.debug("ConnectionManager", "todayIAmAlive, error: " + e.toString());
        }
        return result;
    }

    /**
     * 改变用户属性
     *
     * @param params field name
     * @param argStr field value
     * @return response text
     */
    public String changeUserProperty(String params, String argStr) {
        // Sends a single form field whose name is params and whose value is argStr, so a call with
        // ("k", "v") posts k=v; returns the UTF-8 body on 200 or null.
        Logger.debug("ConnectionManagerchangeUserProperty", "type: " + params + " argStr:" + argStr);
        String result = null;
        try {
            HttpPost request = new HttpPost(ApiConfig.baseUrl + "/change_user_info/");
            List<NameValuePair> lparams = new ArrayList<NameValuePair>();

            // The field name comes from the caller and is not checked against any list here.
            lparams.add(new BasicNameValuePair(params, argStr));
            request.setEntity(new UrlEncodedFormEntity(lparams, "utf-8"));
            HttpResponse response = httpClient.execute(request);
            Logger.debug("ConnectionManager", "change" + params + " response code: " + response.getStatusLine().getStatusCode());
            Logger.debug("ConnectionManager", response.toString());
            Logger.debug("ConnectionManager", request.toString());
            if (response.getStatusLine().getStatusCode() != 200) {
                response.getEntity().consumeContent();
            } else {
                result = EntityUtils.toString(response.getEntity(), "UTF-8");
            }

        } catch (Exception e) {
            Logger.error("ConnectionManager", "changeUserName: " + e.toString());
        }
        return result;
    }

    /**
     * 获取用户任务列表
     */
    public String getUserTasks() {
        // POST with no body on the main client; the session cookies alone tell the server whose
        // tasks to return.
        String result = null;
        try {
            Logger.debug("ConnectionManager", "getUserTasks");
            HttpPost request = new HttpPost(ApiConfig.baseUrl + "/get_task_list/");
            // The body is read only on 200; any other status drains it and returns null.
            HttpResponse response = httpClient.execute(request);
            if (response.getStatusLine().getStatusCode() != 200) {
                Logger.error("ConnectionManager", "getUserTasks, error: " + response.getStatusLine().getStatusCode());
                response.getEntity().consumeContent();
            } else {
                result = EntityUtils.toString(response.getEntity());
            }
        } catch (Exception e) {
            Logger.error("ConnectionManager", "getUserTasks, error: " + e.toString());
        }
        return result;
    }


    /**
     * get other user's basic info with give other user id
     *
     * @param otherUserId
     */
    public String getOtherUserInfo(int otherUserId) {
        // Sends one user id on a fresh client and returns the body on 200 or null.
        String result = null;
        try {
            HttpPost request = new HttpPost(ApiConfig.baseUrl + "/get_other_user_info/");
            Logger.debug("ConnectionManager", "getting OTHER user info id: " + otherUserId);
            List<NameValuePair> lparams = new ArrayList<NameValuePair>();
            lparams.add(new BasicNameValuePair("other_user_id", otherUserId + ""));
            // fill in parameters
            request.setEntity(new UrlEncodedFormEntity(lparams, "utf-8"));
            HttpResponse response = getClient().execute(request);

            if (200 != response.getStatusLine().getStatusCode()) {
                Logger.error("ConnectionManager", "getting other user info, error: " + response.getStatusLine().getStatusCode());
                response.getEntity().consumeContent();
            } else {
                result = EntityUtils.toString(response.getEntity());
                Logger.debug("ConnectionManager", "getting other user info, " + result);
            }
        } catch (Exception e) {
            Logger.error("ConnectionManager", "getting other user info, ERROR: " + e.toString());
        }
        return result;
    }

    // Posts the current user id to the given lottery url
    public String postLotteryRequest(String interfaceName) {
        // interfaceName is a full URL and is used as is, without baseUrl. A userId of -1 sends an
        // empty form; only protocol and I/O errors are caught.
        String strJson = null;
        HttpPost request = new HttpPost(interfaceName);

        List<NameValuePair> lparams = new ArrayList<NameValuePair>();
        // -1 is the value that marks no known user, the same check postFeedback uses.
        if (UserInfo.getInstance().userId != -1) {
            lparams.add(new BasicNameValuePair("user_id", UserInfo.getInstance().userId + ""));
        }
        try {
            request.setEntity(new UrlEncodedFormEntity(lparams, "utf-8"));
            HttpResponse response = httpClient.execute(request);
            if (200 == response.getStatusLine().getStatusCode()) {
                strJson = EntityUtils.toString(response.getEntity());
                Logger.info("Lottery Message: ****** :", strJson);
            } else {
                response.getEntity().consumeContent();
            }
        } catch (ClientProtocolException e) {
            Logger.error("Lottery Module Error: ", e.toString());
        } catch (IOException e) {
            Logger.error("Lottery Module Error: ", e.toString());
        }
        return strJson;
    }

    /**
     * POST with no body to the lottery base URL on a fresh client; errors are logged at debug
     * level and give null.
     */
    public String getLotteryTopPrize() {
        String result = null;
        try {
            HttpPost request = new HttpPost(ApiConfig.lotteryUrl + "/get_top_prize/");
            HttpResponse response = getClient().execute(request);

            if (200 != response.getStatusLine().getStatusCode()) {
                Logger.error("ConnectionManager", "getLotteryTopPrize, error: " + response.getStatusLine().getStatusCode());
                response.getEntity().consumeContent();
            } else {
                result = EntityUtils.toString(response.getEntity());
                Logger.debug("ConnectionManager", "getLotteryTopPrize, result is " + result);
            }
        } catch (Exception e) {
            Logger.debug("ConnectionManager", "getLotteryTopPrize, error: " + e.toString());
        }
        return result;
    }

    /**
     * report task bonus has been obtained
     *
     * @param task_id
     */
    public String getTaskBonus(int task_id) {
        // Sends the task id on a fresh client and returns the body on 200 or null.
        String result = null;
        try {
            Logger.debug("ConnectionManager", "getTaskBonus");
            HttpPost request = new HttpPost(ApiConfig.baseUrl + "/get_task_reward/");
            List<NameValuePair> lparams = new ArrayList<NameValuePair>();
            lparams.add(new BasicNameValuePair("task_id", task_id + ""));
            // fill in parameters
            request.setEntity(new UrlEncodedFormEntity(lparams, "UTF-8"));
            HttpResponse response = getClient().execute(request);

            if (200 != response.getStatusLine().getStatusCode()) {
                Logger.error("ConnectionManager", "getTaskBonus, error: " + response.getStatusLine().getStatusCode());
                response.getEntity().consumeContent();
            } else {
                result = EntityUtils.toString(response.getEntity());
                Logger.debug("ConnectionManager", "getTaskBonus, result is " + result);
            }
        } catch (Exception e) {
            Logger.error("ConnectionManager", "getTaskBonus, error: " + e.toString());
        }
        return result;
    }

    /**
     * Sends the invite code on the main client; returns the body on 200 or null, and any exception
     * is printed and gives null.
     */
    public String sendInviteCode(String inviteCode) {
        String result = null;
        String strURL = ApiConfig.baseUrl + "/send_invite_code/";
        HttpPost request = new HttpPost(strURL);

        List<NameValuePair> lparams = new ArrayList<NameValuePair>();
        lparams.add(new BasicNameValuePair("invite_code", inviteCode));

        try {
            request.setEntity(new UrlEncodedFormEntity(lparams, "utf-8"));
            HttpResponse response = httpClient.execute(request);
            if (200 == response.getStatusLine().getStatusCode()) {
                result = EntityUtils.toString(response.getEntity());
            } else {
                response.getEntity().consumeContent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Exposes the main client itself, so callers share its cookie store and parameters with every
     * method here.
     */
    public DefaultHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * @return a new instance of DefaultHttpClient carrying the stored cookies
     */
    public DefaultHttpClient getClient() {
        // Uses the same 30 s connect and 50 s read timeouts as the main client; each call builds a
        // new client.
        return newHttpClient(30000, 50000);
    }

    /**
     * store the cookies of the main client
     */
    public void saveCookies() {
        // Persists the main client's current cookies through CookieHelper; newHttpClient calls
        // this before copying cookies into a new client.
        cookies = httpClient.getCookieStore().getCookies();
        CookieHelper.setCookies(cookies);
    }

    /**
     * rebuild userAgent and save it into httpClient
     */
    public void refreshUserAgent() {
        // A forced build reads the stored preferences again, so a location set by updateLocation
        // is replaced by the stored latitude and longitude.
        buildUserAgent(true);
        Logger.debug("ConnectionManager", "ua is " + userAgent);

        // replace with newer user agent field
        HttpParams httpParams = httpClient.getParams();
        // Only the main client gets the new agent here; clients built afterwards read the cached
        // field.
        HttpProtocolParams.setUserAgent(httpParams, userAgent);
        httpClient.setParams(httpParams);
    }

    /**
     * @return description of the mobile and wifi network states, or null on error
     */
    public String getConnectionInfo() {
        // Returns a five-part text: mobile type, mobile subtype and mobile state, then wifi type
        // and wifi state, joined by underscores.
        try {
            // Built once; after success the same text is returned for the life of this object,
            // even if the network state changes.
            if (connectionInfo == null) {
                StringBuilder sb = new StringBuilder();

                ConnectivityManager conMan = (ConnectivityManager) LeshangxueApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo networkInfo2 = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Underscores inside type and subtype names become "$" so they cannot be mistaken
                // for the separator; for example a subtype containing an underscore has it
                // replaced by "$".
                sb.append(networkInfo.getTypeName().replaceAll("_", "$"))
                        .append("_")
                        .append(networkInfo.getSubtypeName().replaceAll("_", "$"))
                        .append("_")
                        .append(networkInfo.getState())
                        .append("_")
                        .append(networkInfo2.getTypeName().replaceAll("_", "$"))
                        .append("_")
                        .append(networkInfo2.getState());

                connectionInfo = new String(sb);
            }
        } catch (Exception e) {
            // A failure, such as a missing network type that makes a getter call on null throw,
            // clears the cache so the next call tries again, and this call returns null.
            connectionInfo = null;
            Logger.error("ConnectionManager", "getting system property, error: " + e.toString());
        }

        return connectionInfo;
    }
}
