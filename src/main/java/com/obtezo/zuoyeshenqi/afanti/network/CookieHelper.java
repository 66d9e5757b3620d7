/*
 * Keeps cookies in a process-wide static list and copies cookies from ConnectionManager's HTTP
 * client either to local storage through CacheCleaner or into the WebView cookie manager.
 * getCookies2 loads the stored cookies on first use and then returns the cached list. setCookies
 * replaces the cache and then saves the client's current cookies, not the list it was given. Every
 * method is static synchronized, so all of them share one lock on the class.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.utils.CacheCleaner;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

public class CookieHelper {
	
	/**
	 * Cached list; null until first read or set, after which getCookies2 no longer reads storage.
	 */
	private static List<Cookie> cookies;
	
	public synchronized static List<Cookie> getCookies2() {
		if(cookies == null) {
			cookies = loadCookies();
		}
		return cookies;
	}

	public synchronized static void setCookies(List<Cookie> cookies) {
		CookieHelper.cookies = cookies;
		saveCookies();
	}
	
	@SuppressWarnings("deprecation")
	public synchronized static void syncCookiesToWebView(){
		try {
			CookieSyncManager.createInstance(LeshangxueApplication.getInstance());
			CookieManager cookieManager = CookieManager.getInstance();
			ConnectionManager connectionManager = ConnectionManager.getInstance();
			CookieStore tmpCookieStore = connectionManager.getHttpClient().getCookieStore();
			List<Cookie> cookies = tmpCookieStore.getCookies();
			// An empty client store leaves WebView cookies unchanged.
			if(cookies == null || cookies.isEmpty()){
				return ; // do nothing
			}
			for(Cookie c : cookies){
				String host = c.getDomain();
			    // Each cookie is written as name=value with its own domain and keyed by that
			    // domain; path and expiry are not carried over.
			    String cookieValue = c.getName() + "=" + c.getValue() + "; domain=" + host;
			    cookieManager.setCookie(host, cookieValue);
                Logger.d("BrowserActivity", cookieValue);
			}
			
		} catch (Exception e) {
			Logger.logError("CookieManager", e.toString());
		}		
	}
	
	public synchronized static void saveCookies() {
		ConnectionManager connectionManager = ConnectionManager.getInstance();
		CookieStore tmpCookieStore = connectionManager.getHttpClient().getCookieStore();
		List<Cookie> cookies = tmpCookieStore.getCookies();
		if(cookies == null || cookies.isEmpty())
			return ;
		
		// 保存cookies至本地
		CacheCleaner cacheCleaner = new CacheCleaner(LeshangxueApplication.getInstance());
		for(Cookie c : cookies) {
			cacheCleaner.addCookie(c);
		}
	}
	
	private synchronized static List<Cookie> loadCookies() {
		CacheCleaner cacheCleaner = new CacheCleaner(LeshangxueApplication.getInstance());
		return cacheCleaner.getCookies();
	}
}
