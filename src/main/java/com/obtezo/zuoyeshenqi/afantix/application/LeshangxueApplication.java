/*
 * Application singleton that keeps the signed-in user's profile in one private SharedPreferences
 * file and mirrors it into the shared UserInfo object. onCreate publishes the instance, installs
 * the crash handler, opens the preferences and then derives the static login state from what was
 * stored. saveUserInfo and saveUserStats write UserInfo fields out, loadUserInfo reads them back
 * with defaults, and clearUserData removes them along with the subject keys and the cache. Every
 * method that touches preferences needs onCreate to have run first, because the static field
 * starts as null.
 */
package com.obtezo.zuoyeshenqi.afantix.application;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.baidu.frontia.FrontiaApplication;
import com.obtezo.zuoyeshenqi.afantix.activity.RegisterActivity;
import com.obtezo.zuoyeshenqi.afantix.service.ServiceManager;
import com.obtezo.zuoyeshenqi.afantix.utils.CacheManager;
import com.obtezo.zuoyeshenqi.afantix.utils.LoginState;
import com.obtezo.zuoyeshenqi.afantix.utils.Logger;
import com.obtezo.zuoyeshenqi.afantix.utils.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeshangxueApplication  extends FrontiaApplication {
	/**
	 * Shared by all preference methods and null until onCreate; calling one of them earlier
	 * throws, which saveAccountBalance and saveUserInfo catch and ignore.
	 */
	static SharedPreferences preferences = null;
	public static Boolean enabled = false;
    //本地状态
	static LoginState loginState = LoginState.INIT_S;
	/**
	 * Assigned in onCreate; getInstance returns null before that.
	 */
	static LeshangxueApplication instance;

	public static LeshangxueApplication getInstance() {
		return instance;
	}

	
	/**
	 * 用户的头像加载到cache当中去
	 * 
	 */
	private void downloadIcon(String url) {
		Logger.d("CacheImage", "user icon url: " + url);
		// The download runs on its own thread, so this method returns before the icon reaches the
		// cache.
		ImageDownloadThread downloader = new ImageDownloadThread(
				this, url);

		downloader.start();
	}

	   /**
     * 从本地设置产生基本的用户状态
     */
    private void initUserState() {
        // loadUserInfo does not read back every saved key; USER_TYPE, INVITE_CODE and
        // USED_INVITE_CODE are written but not restored here, so those fields keep whatever
        // clearUserInfo leaves in them.
        clearUserInfo();
        loadUserInfo(); //大部分的东西都在这里获取

        // USER reads as -1 when no account was saved or clearUserData removed it, which means
        // anonymous; any stored id puts the app in the prepare-login state.
        if (UserInfo.getInstance().userID == -1) {
            loginState = LoginState.ANONYMOUS_USER_S;
        } else {
            loginState = LoginState.ACCOUNT_PREPARE_LOGIN_S;
        }
    }

	public void saveAccountBalance(int balance) {
		try {
			// Any failure, including preferences still being null, is caught and ignored, and the
			// balance is then not saved.
			SharedPreferences.Editor editor = preferences.edit();

			editor.putInt("ACCOUNT_BALANCE",
					balance);
			editor.commit();
		} catch (Exception e) {
		}
	}

	public void startRegisterActivity(Context context, int mode) {
		Intent intent = new Intent();
		intent.setClass(context, RegisterActivity.class);
		// Mode 1 also sets CLEAR_TOP before adding the "register" extra. Modes 2 and 3 only change
		// the extra, and any other mode starts the activity with no extra.
		switch (mode) {
		case 1:
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("com.leshangxue.login.REGISTER_OR_FORGOTPASS",
					"register");
			break;
		case 2:
			intent.putExtra("com.leshangxue.login.REGISTER_OR_FORGOTPASS",
					"forgotpass");
			break;
		case 3:
			intent.putExtra("com.leshangxue.login.REGISTER_OR_FORGOTPASS",
					"otheractivity");
			break;
		}
		context.startActivity(intent);
	}
	
	public void clearSubjects(SharedPreferences.Editor editor) {
		// Ten fixed subject names, each used directly as a preference key.
		String[] allSubjects = {"\u6570\u5b66", "\u82f1\u8bed", "\u8bed\u6587", "\u5386\u53f2", "\u653f\u6cbb",
				"\u5730\u7406", "\u7269\u7406", "\u5316\u5b66", "\u751f\u7269", "\u5176\u4ed6"};
		for (String subject : allSubjects) {
			editor.remove(subject + "");
		}

		// Commits the editor it was given, so edits the caller left pending on it are written here
		// too.
		editor.commit();
	}
	

	public void setLoginState(LoginState state) {
		loginState = state;
	}
	
	/**
	 *保存UserInfo的信息
	 */
	public void saveUserInfo(String userString, String postString, String uid) {
		try {
			// userString must be a JSON array whose element at index 1 is a JSON object string;
			// that object fills UserInfo. A parse error skips everything after it, including the
			// commit and the icon download.
			JSONArray user = new JSONArray(userString);
			JSONObject puser = new JSONObject(user.getString(1));

			UserInfo.getInstance().initWithJSONObject(puser);
			// Only user types 16 and 26 start ServiceManager; other types only save their profile.
			if (UserInfo.getInstance().getUserType() == 16
					|| UserInfo.getInstance().getUserType() == 26) {
				ServiceManager.getInstance().start();
			}
			SharedPreferences.Editor editor = preferences.edit();
			
			editor.putInt("USER",
					UserInfo.getInstance().userID);
			editor.putString("USER_NAME", UserInfo.getInstance()
					.getName());
			editor.putString("ICON_URL",
					UserInfo.getInstance().iconURL);
			// save icon tag must before download icon
			editor.putString("TELEPHONE_NUMBER",
					UserInfo.getInstance().getTelephone());
			editor.putInt("ACCOUNT_BALANCE",
					UserInfo.getInstance().getAccount_balance());
			// postString and uid are stored exactly as passed in; they do not come from UserInfo.
			editor.putString("PASSWORD", postString);
			editor.putString("SOURCE", uid);

			// USER_ID holds the telephone number, not the numeric id stored under USER.
			editor.putString("USER_ID", UserInfo.getInstance().getTelephone());
			
			editor.putString("NUM_ACCEPTED", UserInfo.getInstance().getNum_accepted());
			editor.putString("NUM_ACCEPTING", UserInfo.getInstance().getNum_accepting());
			editor.putString("NUM_POST", UserInfo.getInstance().getNum_post());
			editor.putString("NUM_REPLY", UserInfo.getInstance().getNum_reply());
			editor.putString("NUM_SEARCH", UserInfo.getInstance().getNum_search());
			
			editor.putString("STAR_SIGN", UserInfo.getInstance().getStar_sign());
			editor.putString("SEXTUAL", UserInfo.getInstance().getSextual());
			editor.putString("AGE", UserInfo.getInstance().getAge());
			editor.putString("GRADE", UserInfo.getInstance().getGrade());
			editor.putString("BIRTH_DAY", UserInfo.getInstance().getBirthdayString());
			editor.putString("QQ", UserInfo.getInstance().getQQ());
			
			editor.putInt("NUM_ATTENTION", UserInfo.getInstance().getAttentionNum());
			editor.putInt("NUM_FUN", UserInfo.getInstance().getFanNum());
			editor.putString("INVITE_CODE", UserInfo.getInstance().getInviteCode());
			editor.putInt("USER_TYPE", UserInfo.getInstance().getUserType());
			editor.putString("USED_INVITE_CODE", UserInfo.getInstance().getUsedInviteCode());
			editor.putInt("USER_CERTIFY", UserInfo.getInstance().getUserCertify());
			// commit writes synchronously, so the profile is stored before the icon download
			// starts.
			editor.commit();

			downloadIcon(UserInfo.getInstance().iconURL);

		} catch (Exception e) {
		}
		
	}

	public void setLogoutFlag(boolean logout) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("IS_LOGOUT_MAN", logout);
		editor.commit();
	}

	
	/**
	 * Rewrites only the balance, counters, profile details and certification. Identity keys such
	 * as USER, USER_NAME and ICON_URL are left alone, and unlike saveUserInfo nothing here catches
	 * exceptions.
	 */
	public void saveUserStats(){
		SharedPreferences.Editor editor = preferences.edit();

		editor.putInt("ACCOUNT_BALANCE",
				UserInfo.getInstance().getAccount_balance());
		
		editor.putString("NUM_ACCEPTED", UserInfo.getInstance().getNum_accepted());
		editor.putString("NUM_ACCEPTING", UserInfo.getInstance().getNum_accepting());
		editor.putString("NUM_POST", UserInfo.getInstance().getNum_post());
		editor.putString("NUM_REPLY", UserInfo.getInstance().getNum_reply());
		editor.putString("NUM_SEARCH", UserInfo.getInstance().getNum_search());
		
		editor.putString("STAR_SIGN", UserInfo.getInstance().getStar_sign());
		editor.putString("SEXTUAL", UserInfo.getInstance().getSextual());
		editor.putString("AGE", UserInfo.getInstance().getAge());
		editor.putString("GRADE", UserInfo.getInstance().getGrade());
		editor.putString("BIRTH_DAY", UserInfo.getInstance().getBirthdayString());
		editor.putString("QQ", UserInfo.getInstance().getQQ());
		
		editor.putInt("NUM_ATTENTION", UserInfo.getInstance().getAttentionNum());
		editor.putInt("NUM_FUN", UserInfo.getInstance().getFanNum());
		
		editor.putInt("USER_CERTIFY", UserInfo.getInstance().getUserCertify());
		editor.commit();
	}

	public void loadUserInfo() {
		UserInfo userInfo = UserInfo.getInstance();
		// Missing keys get defaults that later code can test: USER and ACCOUNT_BALANCE read as -1,
		// string fields as null or empty, and counts as 0.
		userInfo.installId = preferences.getString("INSTALL_ID", null);
		userInfo.userID = preferences.getInt("USER", -1);
		userInfo.setUserName(preferences.getString("USER_NAME", null));
		userInfo.setTelephone(preferences.getString("TELEPHONE_NUMBER", null));
		userInfo.setAccount_balance(preferences.getInt("ACCOUNT_BALANCE", -1));
		userInfo.iconURL = preferences.getString("ICON_URL", "");
		
		userInfo.setNum_accepted(preferences.getString("NUM_ACCEPTED", ""));
		userInfo.setNum_accepting(preferences.getString("NUM_ACCEPTING", ""));
		userInfo.setNum_post(preferences.getString("NUM_POST", ""));
		userInfo.setNum_reply(preferences.getString("NUM_REPLY", ""));
		userInfo.setNum_search(preferences.getString("NUM_SEARCH", ""));
		
		userInfo.setSextual(preferences.getString("SEXTUAL", ""));
		userInfo.setStar_sign(preferences.getString("STAR_SIGN", ""));
		
		userInfo.setAge(preferences.getString("AGE", ""));
		userInfo.setGrade(preferences.getString("GRADE", ""));
		userInfo.setBirthdayString(preferences.getString("BIRTH_DAY", ""));
		userInfo.setQQ(preferences.getString("QQ", ""));
		
		userInfo.setFanNum(preferences.getInt("NUM_FUN", 0));
		userInfo.setAttentionNum(preferences.getInt("NUM_ATTENTION", 0));
		userInfo.setUserCertify(preferences.getInt("USER_CERTIFY", 0));
		Logger.d("loading UserInfo", userInfo.toString());
	}

	/**
	 * Removes the profile, sign-in and verification-countdown keys. NUM_ATTENTION, NUM_FUN,
	 * IS_LOGOUT_MAN and INSTALL_ID are not removed.
	 */
	public void clearUserData() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("USER");
		editor.remove("USER_NAME");
		editor.remove("TELEPHONE_NUMBER");
		editor.remove("ACCOUNT_BALANCE");
		editor.remove("PASSWORD");

		editor.remove("SOURCE");
		editor.remove("USER_ID");
		editor.remove("ICON_URL");
		
		editor.remove("NUM_ACCEPTED");
		editor.remove("NUM_ACCEPTING");
		editor.remove("NUM_POST");
		editor.remove("NUM_REPLY");
		editor.remove("NUM_SEARCH");
		
		editor.remove("SEXTUAL");
		editor.remove("STAR_SIGN");
		
		editor.remove("AGE");
		editor.remove("GRADE");
		editor.remove("BIRTH_DAY");
		editor.remove("QQ");
		
		editor.remove("sign_in_status");
		editor.remove("sign_in_last_time");
		
		editor.remove("INVITE_CODE");
		editor.remove("USER_TYPE");
		editor.remove("USED_INVITE_CODE");
		editor.remove("USER_CERTIFY");
		
		editor.remove("VERIFY_TELENUMBER");
		editor.remove("COUNTDOWN_LAST");
		editor.remove("COUNTDOWN_SECOND");
		editor.remove("VERIFY_CODE_GOT");
		
		editor.commit(); 
		
		// The editor is reused after its commit: clearSubjects adds its own removals and commits
		// again.
		clearSubjects(editor);    
		
		// The cache is built from the application singleton, so this must run after onCreate.
		CacheManager cacheManager = new CacheManager(getInstance());
		cacheManager.clear();
	}

	public void clearUserInfo() {
		UserInfo.getInstance().clearAll();
	}
	
	public boolean isLogoutMan(){
		// Returns false when the flag was never set; in this class only setLogoutFlag changes it.
		return preferences.getBoolean("IS_LOGOUT_MAN", false);
	}

	public LoginState getLoginState() {
		return loginState;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		// Published first so that getInstance is non-null for anything started later in this
		// method.
		instance = this;
		
		CrashHandler crashHandler = CrashHandler.getInstance();
		// Installed before the preferences load, so a crash while reading them still reaches the
		// handler.
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);

		// Must be open before initUserState, because loadUserInfo reads from it; the null check
		// keeps a file already opened.
		if (preferences == null)
			preferences = getApplicationContext().getSharedPreferences(
					"FIRST_PREFERENCES_2_0_0", Context.MODE_PRIVATE);
		
		initUserState();
	}
}
