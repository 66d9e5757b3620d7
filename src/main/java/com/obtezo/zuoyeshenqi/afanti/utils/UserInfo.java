/*
 * Holds the current user's profile and credentials in one shared instance returned by getInstance.
 * initWithJson fills it from a server JSON object and then saves it through the application. reset
 * clears the profile and the login flag. Most remaining getters and setters are aliases over
 * fields inherited from User, several named differently from the JSON keys they came from.
 * toString builds the one-line dump that initWithJson logs.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.basicclass.User;
import com.obtezo.zuoyeshenqi.afanti.view.CertificationMode;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo extends User
{
	private boolean loggedIn;
	private String telephone;
	private String sessionKey;
	private String deviceToken;
	public String nickName;
	public String installId;
	public String source;

	/**
	 * The constructor is package-private, so code outside this package reaches the instance only
	 * through getInstance.
	 */
	UserInfo()
	{
		this.initDefaults();
	}

	public static UserInfo getInstance()
	{
		// Returns the object kept in UserInfoHolder's static userInfo field.
		return UserInfoHolder.userInfo;
	}
	private void initDefaults()
	{
	}

	/**
	 * Clears the profile and logged-in state. sessionKey, deviceToken and installId are left as they
	 * are.
	 */
	public void reset()
	{
		// userId -1 and certifyFlags 0 serve as the empty values. The nickName cleared here is the
		// field declared in this class, not the inherited nickname that getRealName returns.
		this.userId = -1;
		this.source = null;
		this.name = null;
		this.avatarUrl = null;
		this.nickName = null;
		this.telephone = null;
		this.loggedIn = false;
		this.certifyFlags = 0;
	}

	public String getUserName()
	{
		return this.name;
	}

	public String getTelephone()
	{
		return this.telephone;
	}

	public String getSessionKey()
	{
		return this.sessionKey;
	}

	public String getDeviceToken()
	{
		return this.deviceToken;
	}

	/**
	 * The six keys read first are required. A missing one, or a non-numeric value for the two int
	 * keys, throws JSONException, which the catch logs. loggedIn then stays unchanged and
	 * saveUserInfo is skipped, but fields read before the failing key keep their new values. Every
	 * other key is optional and checked with has().
	 */
	public void initWithJson(JSONObject json)
	{
		Logger.d("initwithjsonobject", "" + json);

		try
		{
			this.source = json.getString("source");
			this.name = json.getString("user_name");
			this.accountBalance = json.getInt("account_balance");
			this.userId = json.getInt("user_id");
			this.telephone = json.getString("telephone_num");
			this.avatarUrl = json.getString("user_photo_url");
			this.loggedIn = true;

			if (json.has("constellation"))
			{
				this.setConstellation(json.getString("constellation"));
			}

			if (json.has("grade"))
			{
				this.setGrade(json.getString("grade"));
			}

			if (json.has("image_search_num"))
			{
				this.setImageSearchNum(json.getString("image_search_num"));
			}

			if (json.has("post_num"))
			{
				this.setPostNum(json.getString("post_num"));
			}

			if (json.has("adoption_num"))
			{
				this.setAdoptionNum(json.getString("adoption_num"));
			}

			if (json.has("adopted_num"))
			{
				this.setAdoptedNum(json.getString("adopted_num"));
			}

			if (json.has("participated_post_num"))
			{
				this.setParticipatedPostNum(json.getString("participated_post_num"));
			}

			if (json.has("gender"))
			{
				this.setGender(json.getString("gender"));
			}

			if (json.has("age"))
			{
				this.setAge(json.getString("age"));
			}

			if (json.has("qq"))
			{
				this.setQq(json.getString("qq"));
			}

			// Skipped when the value equals the placeholder literal; any other value goes to
			// setBirthdayFromString.
			if (json.has("birth_date") && !json.getString("birth_date").equals("未设置"))
			{
				this.setBirthdayFromString(json.getString("birth_date"));
			}

			if (json.has("attention_num"))
			{
				this.setAttentionNum(json.getInt("attention_num"));
			}

			if (json.has("fan_num"))
			{
				this.setFanNum(json.getInt("fan_num"));
			}

			if (json.has("real_name"))
			{
				this.setNickname(json.getString("real_name"));
			}

			if (json.has("invite_code"))
			{
				this.setSchool(json.getString("invite_code"));
			}

			if (json.has("user_type"))
			{
				this.setScore(json.getInt("user_type"));
			}

			if (json.has("used_invite_code"))
			{
				this.setDescription(json.getString("used_invite_code"));
			}

			// A user_certify value that is not an int falls back to 0 instead of aborting the
			// whole parse; the value is stored both directly and through setCertifyFlags.
			if (json.has("user_certify"))
			{
				int certifyFlags;

				try
				{
					certifyFlags = json.getInt("user_certify");
				}
				catch (Exception e)
				{
					Logger.error("Post", "constructing post, error: " + e.toString());
					certifyFlags = 0;
				}

				this.certifyFlags = certifyFlags;
				this.setCertifyFlags(certifyFlags);
			}

			Logger.d("initwithjsonobject", "after init,UserInfo is: " + getInstance());
			// Reached only when every getter succeeded; a JSONException from an optional key, such
			// as a non-numeric attention_num, also skips the save.
			LeshangxueApplication.getInstance().saveUserInfo();
		}
		catch (JSONException e)
		{
			Logger.error("INIT USER INFO JSON ERROR", e.toString());
		}
	}

	public void setTelephone(String telephone)
	{
		this.telephone = telephone;
	}

	@Override
	public String getQq()
	{
		// Logs on every call, so toString and the getQQ and getUserQq aliases log too.
		Logger.d("user info", "QQ: " + this.qq);
		return this.qq;
	}

	public void setSessionKey(String sessionKey)
	{
		this.sessionKey = sessionKey;
	}

	public void setDeviceToken(String deviceToken)
	{
		this.deviceToken = deviceToken;
	}

	@Override
	public String toString()
	{
		// The dump includes telephone and the profile fields, but not sessionKey or deviceToken.
		StringBuilder builder = new StringBuilder();
		builder.append("  userName: ").append(this.getUserName());
		builder.append(", iconURL:").append(this.avatarUrl);
		builder.append(", nickName:").append(this.nickName);
		builder.append(", telephone:").append(this.getTelephone());
		builder.append(", source:").append(this.source);
		builder.append(", account_balance:").append(this.accountBalance);
		builder.append(", userID:").append(this.userId);
		builder.append(", age:").append(this.getAge());
		builder.append(", birthday:").append(this.getBirthdayCompact());
		builder.append(", grade:").append(this.getGrade());
		builder.append(", sexual:").append(this.getGender());
		builder.append(", star_sigh:").append(this.getConstellation());
		builder.append(", num_accepted:").append(this.getAdoptedNum());
		builder.append(", num_acceptiong").append(this.getAdoptionNum());
		builder.append(", num_post:").append(this.getPostNum());
		builder.append(", num_reply:").append(this.getParticipatedPostNum());
		builder.append(", num_search:").append(this.getImageSearchNum());
		builder.append(", num_fun:").append(this.getFanNum());
		builder.append(", num_attention:").append(this.getAttentionNum());
		builder.append(", QQ:").append(this.getQq());
		builder.append(", user_certify:").append(this.certifyFlags);
		return builder.toString();
	}

	public void setUserName(String userName)
	{
		setName(userName);
	}

	/**
	 * getKey returns the session key, not a profile field.
	 */
	public String getKey()
	{
		return getSessionKey();
	}

	public String getPhone()
	{
		return getTelephone();
	}

	/**
	 * Coins are the account_balance value read by initWithJson.
	 */
	public int getCoins()
	{
		return getAccountBalance();
	}

	public String getAcceptedNum()
	{
		return getAdoptedNum();
	}

	public String getAcceptingNum()
	{
		return getAdoptionNum();
	}

	public String getReplayNum()
	{
		return getParticipatedPostNum();
	}

	public String getSearchingNum()
	{
		return getImageSearchNum();
	}

	/**
	 * getSexual returns the gender string taken from the gender key.
	 */
	public String getSexual()
	{
		return getGender();
	}

	public int getFunsNum()
	{
		return getFanNum();
	}

	public String getStarSign()
	{
		return getConstellation();
	}

	public String getQQ()
	{
		return getQq();
	}

	public String getUserQq()
	{
		return getQq();
	}

	public void setQQ(String qq)
	{
		setQq(qq);
	}

	/**
	 * The nickname (昵称) is the user name; real_name is kept in the nickname field (see getRealName).
	 */
	public String getNickname()
	{
		return getUserName();
	}

	public String getNickName()
	{
		return getUserName();
	}

	/**
	 * Reads the inherited nickname, which reset does not clear.
	 */
	public String getRealName()
	{
		return this.nickname;
	}

	public void setRealName(String realName)
	{
		setNickname(realName);
	}

	public CertificationMode getIconType()
	{
		return getCertifyType();
	}

	/**
	 * invite_code is kept as the school (see initWithJson).
	 */
	public String getInviteCode()
	{
		return getSchool();
	}

	/**
	 * used_invite_code is kept as the description.
	 */
	public String getUsedInviteCode()
	{
		return getDescription();
	}

	/**
	 * user_type is kept as the score.
	 */
	public int getUserType()
	{
		return getScore();
	}
}
