/*
 * Application subclass that owns the process-wide login state. On start it installs the crash
 * handler, opens one private SharedPreferences file and rebuilds the UserInfo singleton from it to
 * choose an initial LoginState. saveLoginInfo parses a login response into UserInfo and stores it,
 * saveUserInfo re-saves the changeable profile fields, loadUserInfo reads them back, and
 * clearUserInfo removes them along with cached files. The preferences field is static and is set
 * only in onCreate, so every method that touches it needs onCreate to have run first.
 */
package com.obtezo.zuoyeshenqi.afanti.application;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.baidu.frontia.FrontiaApplication;
import com.obtezo.zuoyeshenqi.afanti.activity.RegisterActivity;
import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.utils.CacheCleaner;
import com.obtezo.zuoyeshenqi.afanti.utils.LoginState;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeshangxueApplication extends FrontiaApplication
{
    /**
     * Set in onCreate, so getInstance returns null until the application has been created.
     */
    static LeshangxueApplication instance;

    static SharedPreferences preferences = null; //新的preferences
    /**
     * Static, so setUserState and getUserState share one value across the process; it stays INIT_S
     * until initUserState replaces it.
     */
    static LoginState        userState    = LoginState.INIT_S;
    public    static Boolean         stateFlag    = false;

    public static LeshangxueApplication getInstance()
    {
        return instance;
    }

    /**
     * Downloads the avatar on a new background thread so the caller is not blocked; the thread
     * puts the bitmap into ImageCache under this same URL.
     */
    private void cacheUserIcon(String imageUrl)
    {
        Logger.d("CacheImage", "user icon url: " + imageUrl);
        UserIconCacheThread userIconCacheThread = new UserIconCacheThread(this, imageUrl);
        userIconCacheThread.start();
    }

    /**
     * Clears UserInfo first so no field from an earlier session survives, then reloads it from
     * preferences. A stored USER key means an account that should log in again; its absence, read
     * as the default -1, means anonymous.
     */
    private void initUserState()
    {
        resetUserData();
        loadUserInfo(); //初始化userInfo
        if (UserInfo.getInstance().userId == -1)
        {
            //可能是匿名用户或刚开始或logout
            userState = LoginState.ANONYMOUS_USER_S;
        } else
        {
            //可能是账号用户
            userState = LoginState.ACCOUNT_PREPARE_LOGIN_S;
        }
    }

    /**
     * Any exception, for example preferences still being null before onCreate, is swallowed, and
     * the balance is then not stored.
     */
    public void saveAccountBalance(int val)
    {
        try
        {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("ACCOUNT_BALANCE", val);
            editor.commit();
        } catch (Exception e) {}
    }

    /**
     * Code 1 opens registration and clears the activities above an existing RegisterActivity, 2
     * opens password recovery, and 3 marks a call from another screen. Any other value starts
     * RegisterActivity with no extra.
     */
    public void openRegister(Context context, int registerOrForgotpass)
    {
        Intent intent = new Intent();
        intent.setClass(context, RegisterActivity.class);
        switch (registerOrForgotpass)
        {
            case 1:
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("com.leshangxue.login.REGISTER_OR_FORGOTPASS",
                                "register");
                break;
            case 2:
                intent.putExtra("com.leshangxue.login.REGISTER_OR_FORGOTPASS", "forgotpass");
                break;
            case 3:
                intent.putExtra("com.leshangxue.login.REGISTER_OR_FORGOTPASS", "otheractivity");
                break;
            default:
        }
        context.startActivity(intent);
    }

    /**
     * Removes the ten subject keys and commits through the editor passed in, so any other edits
     * the caller left pending on it are committed too.
     */
    public void removeSubjectPreferences(SharedPreferences.Editor editor)
    {
        String[] subjectArray = {
                "数学", "英语", "语文", "历史",
                "政治", "地理", "物理", "化学",
                "生物", "其他"
        };

        for (String subject : subjectArray)
        {
            editor.remove(subject);
        }

        editor.commit();
    }

    public void setUserState(LoginState state)
    {
        this.userState = state;
    }

    /**
     * Expects result to be a JSON array whose element at index 1 is the user object, for example
     * [x, {...}]. That element's text is parsed again as a JSONObject and fed to UserInfo before
     * anything is written.
     */
    public void saveLoginInfo(String result, String password, String ssid)
    {
        try
        {
            // A parse failure here or below jumps to the empty catch, so nothing is stored and no
            // icon is cached. If the failure comes after initWithJson, UserInfo already holds the
            // new values while preferences keep the old ones.
            JSONArray jsonArray = new JSONArray(result);
            String userStr = jsonArray.getString(1); //存放在 jsonArray的第二项

            JSONObject user = new JSONObject(userStr);
            //初始化了 UserInfo
            UserInfo.getInstance().initWithJson(user);

            //用户类型为16或26时刷新agent
            if (UserInfo.getInstance().getUserType() == 16)
            {
                ConnectionManager.getInstance().refreshUserAgent();
            } else if (UserInfo.getInstance().getUserType() == 26) {
                ConnectionManager.getInstance().refreshUserAgent();
            }
            // Every field goes into one editor and one commit, so the stored profile is written as
            // a whole. USER_ID receives the telephone number; userId itself is kept under USER.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("USER", UserInfo.getInstance().userId);
            editor.putString("USER_NAME", UserInfo.getInstance().getUserName());
            editor.putString("ICON_URL", UserInfo.getInstance().avatarUrl);
            editor.putString("TELEPHONE_NUMBER", UserInfo.getInstance().getTelephone());
            editor.putInt("ACCOUNT_BALANCE", UserInfo.getInstance().getAccountBalance());
            editor.putString("PASSWORD", password);
            editor.putString("SOURCE", ssid);
            editor.putString("USER_ID", UserInfo.getInstance().getTelephone());
            editor.putString("NUM_ACCEPTED", UserInfo.getInstance().
                    getAdoptedNum());
            editor.putString("NUM_ACCEPTING", UserInfo.getInstance().
                    getAdoptionNum());
            editor.putString("NUM_POST", UserInfo.getInstance().getPostNum());
            editor.putString("NUM_REPLY", UserInfo.getInstance().
                    getParticipatedPostNum());
            editor.putString("NUM_SEARCH", UserInfo.getInstance().
                    getImageSearchNum());
            editor.putString("STAR_SIGN", UserInfo.getInstance().
                    getConstellation());
            editor.putString("SEXTUAL", UserInfo.getInstance().
                    getGender());
            editor.putString("AGE", UserInfo.getInstance().
                    getAge());
            editor.putString("GRADE", UserInfo.getInstance().
                    getGrade());
            editor.putString("BIRTH_DAY", UserInfo.getInstance().
                    getBirthdayCompact());
            editor.putString("QQ", UserInfo.getInstance().
                    getQq());
            editor.putInt("NUM_ATTENTION", UserInfo.getInstance().
                    getAttentionNum());
            editor.putInt("NUM_FUN", UserInfo.getInstance().
                    getFanNum());
            editor.putString("INVITE_CODE", UserInfo.getInstance().
                    getInviteCode());
            editor.putInt("USER_TYPE", UserInfo.getInstance().
                    getUserType());
            editor.putString("USED_INVITE_CODE", UserInfo.getInstance().
                    getUsedInviteCode());
            editor.putInt("USER_CERTIFY", UserInfo.getInstance().
                    getCertifyFlags());
            editor.commit();

            //缓存用户头像
            cacheUserIcon(UserInfo.getInstance().avatarUrl);

        } catch (Exception e) {}
    }

    /**
     * Stored apart from the user keys, so clearUserInfo leaves this flag in place.
     */
    public void setLogoutFlag(boolean logoutFlag)
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("IS_LOGOUT_MAN", logoutFlag);
        editor.commit();
    }

    /**
     * Re-saves only the fields that change during a session; identity keys such as USER,
     * USER_NAME, PASSWORD and ICON_URL keep the values written by saveLoginInfo.
     */
    public void saveUserInfo()
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("ACCOUNT_BALANCE", UserInfo.getInstance().
                getAccountBalance());
        editor.putString("NUM_ACCEPTED", UserInfo.getInstance().
                getAdoptedNum());
        editor.putString("NUM_ACCEPTING", UserInfo.getInstance().
                getAdoptionNum());
        editor.putString("NUM_POST", UserInfo.getInstance().getPostNum());
        editor.putString("NUM_REPLY", UserInfo.getInstance().
                getParticipatedPostNum());
        editor.putString("NUM_SEARCH", UserInfo.getInstance().
                getImageSearchNum());
        editor.putString("STAR_SIGN", UserInfo.getInstance().
                getConstellation());
        editor.putString("SEXTUAL", UserInfo.getInstance().
                getGender());
        editor.putString("AGE", UserInfo.getInstance().
                getAge());
        editor.putString("GRADE", UserInfo.getInstance().
                getGrade());
        editor.putString("BIRTH_DAY", UserInfo.getInstance().
                getBirthdayCompact());
        editor.putString("QQ", UserInfo.getInstance().
                getQq());
        editor.putInt("NUM_ATTENTION", UserInfo.getInstance().
                getAttentionNum());
        editor.putInt("NUM_FUN", UserInfo.getInstance().
                getFanNum());
        editor.putInt("USER_CERTIFY", UserInfo.getInstance().
                getCertifyFlags());

        editor.commit();
    }

    /**
     * Copies stored values into the UserInfo singleton. A missing USER or ACCOUNT_BALANCE becomes
     * -1, a missing name or telephone becomes null, missing text fields become empty strings and
     * missing counts become 0. INVITE_CODE, USER_TYPE and USED_INVITE_CODE are written at login
     * but are not read back here.
     */
    public void loadUserInfo()
    {
        UserInfo user = UserInfo.getInstance();
        // INSTALL_ID is read here but is neither written nor removed in this class.
        user.installId = preferences.getString("INSTALL_ID", null);
        user.userId = preferences.getInt("USER", -1);
        user.setUserName(preferences.getString("USER_NAME", null));
        user.setTelephone(preferences.getString("TELEPHONE_NUMBER", null));
        user.setAccountBalance(preferences.getInt("ACCOUNT_BALANCE", -1));
        user.avatarUrl = preferences.getString("ICON_URL", "");
        user.setAdoptedNum(preferences.getString("NUM_ACCEPTED", ""));
        user.setAdoptionNum(preferences.getString("NUM_ACCEPTING", ""));
        user.setPostNum(preferences.getString("NUM_POST", ""));
        user.setParticipatedPostNum(preferences.getString("NUM_REPLY", ""));
        user.setImageSearchNum(preferences.getString("NUM_SEARCH", ""));
        user.setGender(preferences.getString("SEXTUAL", ""));
        user.setConstellation(preferences.getString("STAR_SIGN", ""));
        user.setAge(preferences.getString("AGE", ""));
        user.setGrade(preferences.getString("GRADE", ""));
        user.setBirthdayFromString(preferences.getString("BIRTH_DAY", ""));
        user.setQq(preferences.getString("QQ", ""));
        user.setFanNum(preferences.getInt("NUM_FUN", 0));
        user.setAttentionNum(preferences.getInt("NUM_ATTENTION", 0));
        user.setCertifyFlags(preferences.getInt("USER_CERTIFY", 0));

        Logger.d("loading UserInfo", user.toString());
    }

    /**
     * Removes every user key from preferences and commits, then removes the subject keys in a
     * second commit on the same editor, and finally clears cached files. IS_LOGOUT_MAN and
     * INSTALL_ID are kept, and the in-memory UserInfo is left to resetUserData.
     */
    public void clearUserInfo()
    {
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

        //清除各科目的标记
        removeSubjectPreferences(editor);

        //清除缓存
        CacheCleaner cleaner = new CacheCleaner(getInstance());
        cleaner.clear();
    }

    public void resetUserData()
    {
        UserInfo.getInstance().reset();
    }

    /**
     * Returns false when setLogoutFlag has never been called.
     */
    public boolean isLogoutMan()
    {
        return preferences.getBoolean("IS_LOGOUT_MAN", false);
    }

    public LoginState getUserState()
    {
        return userState;
    }

    /**
     * Order matters here: preferences must be opened before initUserState, because initUserState
     * reads them through loadUserInfo.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();
        // Set before the crash handler and preferences so that code reached from them, such as the
        // crash log path lookup, can get this instance.
        instance = this;
        //捕捉全局的exception
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
        //注册新的preferences (each Application instance reads its own context's; a host such as
        // Robolectric makes several in one process)
        preferences = getApplicationContext().getSharedPreferences(
                "FIRST_PREFERENCES_2_0_0", MODE_PRIVATE);
        //初始化登录状态
        initUserState();
    }

}
