/*
 * Profile of an app user: id, name, avatar, account balance, activity counts kept as strings,
 * relation and follower numbers, a birthday and certification flags. It is filled either from a
 * server JSONObject (the constructor and updateFromJson read the same keys) or through setters,
 * and writeToParcel writes it out for UserCreator. Identity is the numeric id alone, because
 * equals and hashCode ignore every other field. The birthday helpers convert between Date and
 * yyyyMMdd or yyyy-MM-dd strings, and the low four bits of certifyFlags choose a
 * CertificationMode.
 */
package com.obtezo.zuoyeshenqi.afanti.basicclass;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.view.CertificationMode;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class User implements Parcelable {

    public static final Creator<User> CREATOR = new UserCreator();

    public int userId;
    protected String name;
    public String avatarUrl;
    protected String qq;
    protected String nickname;
    protected int accountBalance;
    protected int certifyFlags;

    /**
     * school, nickname, score and description are not written by writeToParcel.
     */
    private String school;

    /**
     * The package-private fields below can be set directly by other classes in this package. The
     * activity counts are kept as strings because they are read with getString.
     */
    String gender;
    String age;
    String adoptedNum;
    String adoptionNum;
    String postNum;
    String participatedPostNum;
    String imageSearchNum;
    String constellation;
    String grade;
    Date birthday;
    int relationType;
    int attentionNum;
    int fanNum;
    private int score;

    private String description;

    public User() {
    }

    public User(int id, String name, String avatarUrl) {
        this.userId = id;
        this.name = name;
        this.avatarUrl = avatarUrl;
    }

    public User(int id, String name, String avatarUrl, int certifyFlags){
        this.userId = id;
        this.name = name;
        this.avatarUrl = avatarUrl;
        this.certifyFlags = certifyFlags;
    }

    /**
     * Every key except qq and user_certify is required. The first missing or mistyped key skips
     * all later fields, which keep their defaults, and the error is only logged.
     */
    public User(JSONObject jsonObject) {
        try {
            this.userId = jsonObject.getInt("user_id");
            this.name = jsonObject.getString("user_name");
            this.avatarUrl = jsonObject.getString("user_photo_url");
            this.adoptedNum = jsonObject.getString("adopted_num");
            this.adoptionNum = jsonObject.getString("adoption_num");
            this.postNum = jsonObject.getString("post_num");
            this.imageSearchNum = jsonObject.getString("image_search_num");
            this.participatedPostNum = jsonObject.getString("participated_post_num");
            this.age = jsonObject.getString("age");
            this.grade = jsonObject.getString("grade");
            this.constellation = jsonObject.getString("constellation");
            this.accountBalance = jsonObject.getInt("account_balance");
            this.gender = jsonObject.getString("gender");
            this.relationType = jsonObject.getInt("relation_type");
            this.attentionNum = jsonObject.getInt("attention_num");
            this.fanNum = jsonObject.getInt("fan_num");
            if (jsonObject.has("qq")) {
                this.qq = jsonObject.getString("qq");
            }
            // If user_certify is present but not an int, certifyFlags becomes 0.
            if (jsonObject.has("user_certify")) {
                int certify = 0;
                try {
                    certify = jsonObject.getInt("user_certify");
                } catch (Exception e) {
                    Logger.log("Post", "constructing post, error: " + e.toString());
                }
                this.certifyFlags = certify;
            }
        } catch (Exception e) {
            Logger.log("User", "construct with json, error: " + e.toString());
        }
    }

    /**
     * A null birthday gives the same placeholder that setBirthdayFromString treats as unset;
     * otherwise the birthday is formatted as yyyy-MM-dd.
     */
    public String getBirthdayString() {
        String bday;
        if (getBirthday() == null) {
            bday = "未设置";
        } else {
            // A fresh formatter is made per call, because SimpleDateFormat is not thread-safe.
            SimpleDateFormat sdf = (SimpleDateFormat)SimpleDateFormat.getInstance();
            sdf.applyPattern("yyyy-MM-dd");
            bday = sdf.format(getBirthday());
        }
        return bday;
    }

    public int getId() {
        return userId;
    }

    public void setId(int id) {
        this.userId = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    /**
     * Same parsing as the JSON constructor, but applied to an existing object. A failure partway
     * keeps the old values of fields not yet reached, and qq keeps its old value when the key is
     * absent.
     */
    public void updateFromJson(JSONObject jsonObject) {
        try {
            this.userId = jsonObject.getInt("user_id");
            this.name = jsonObject.getString("user_name");
            this.avatarUrl = jsonObject.getString("user_photo_url");
            this.adoptedNum = jsonObject.getString("adopted_num");
            this.adoptionNum = jsonObject.getString("adoption_num");
            this.postNum = jsonObject.getString("post_num");
            this.imageSearchNum = jsonObject.getString("image_search_num");
            this.participatedPostNum = jsonObject.getString("participated_post_num");
            this.age = jsonObject.getString("age");
            this.grade = jsonObject.getString("grade");
            this.constellation = jsonObject.getString("constellation");
            this.accountBalance = jsonObject.getInt("account_balance");
            this.gender = jsonObject.getString("gender");
            this.relationType = jsonObject.getInt("relation_type");
            this.attentionNum = jsonObject.getInt("attention_num");
            this.fanNum = jsonObject.getInt("fan_num");
            if (jsonObject.has("qq")) {
                this.qq = jsonObject.getString("qq");
            }
            // A non-int user_certify resets any earlier certifyFlags to 0, whereas an absent key
            // leaves them unchanged.
            if (jsonObject.has("user_certify")) {
                int certify = 0;
                try {
                    certify = jsonObject.getInt("user_certify");
                } catch (Exception e) {
                    Logger.log("Post", "constructing post, error: " + e.toString());
                }
                this.certifyFlags = certify;
            }
        } catch (Exception e) {
            Logger.log("User", "init from friends list json, error: " + e.toString());
        }
    }

    public String getName() {
        return name;
    }

    public void setAccountBalance(int accountBalance) {
        this.accountBalance = accountBalance;
    }

    public void setImageSearchNum(String imageSearchNum) {
        this.imageSearchNum = imageSearchNum;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setPostNum(String postNum) {
        this.postNum = postNum;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    public int getAccountBalance() {
        return accountBalance;
    }

    public void setAdoptionNum(String adoptionNum) {
        this.adoptionNum = adoptionNum;
    }

    public void setAttentionNum(int attentionNum) {
        this.attentionNum = attentionNum;
    }

    public String getImageSearchNum() {
        return imageSearchNum;
    }

    public void setParticipatedPostNum(String participatedPostNum) {
        this.participatedPostNum = participatedPostNum;
    }

    public void setFanNum(int fanNum) {
        this.fanNum = fanNum;
    }

    public int describeContents() {
        return 0;
    }

    public String getPostNum() {
        return postNum;
    }

    public void setCertifyFlags(int certifyFlags) {
        this.certifyFlags = certifyFlags;
    }

    public void setAdoptedNum(String adoptedNum) {
        this.adoptedNum = adoptedNum;
    }

    /**
     * Two objects are equal when the other is a User with the same userId; names and all other
     * fields are ignored, consistent with hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null) {
            if (this == o) {
                return true;
            }
            if (o instanceof User) {
                User another = (User) o;
                return this.userId == another.getId();
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Returns the id itself as the hash, so users equal under equals always hash alike.
        return userId;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAdoptionNum() {
        return adoptionNum;
    }

    public String getParticipatedPostNum() {
        return participatedPostNum;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getAdoptedNum() {
        return adoptedNum;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getAge() {
        return age;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGrade() {
        return grade;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public int getRelationType() {
        return relationType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getAttentionNum() {
        return attentionNum;
    }

    /**
     * Only yyyyMMdd is parsed. null, the empty string and the unset placeholder are skipped
     * without touching birthday.
     */
    public void setBirthdayFromString(String dateString) {
        if (dateString != null && !dateString.equals("") && !dateString.equals("未设置")) {
            SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
            sdf.applyPattern("yyyyMMdd");
            try {
                this.setBirthday(sdf.parse(dateString));
            } catch (Exception e) {
                // unparseable input leaves the birthday unchanged
            }
        }
    }

    public int getFanNum() {
        return fanNum;
    }

    public String getQq() {
        return qq;
    }

    /**
     * A null or empty qq falls back to the unset placeholder.
     */
    public String getQqOrDefault() {
        return TextUtils.isEmpty(qq) ? "未设置" : qq;
    }

    public int getCertifyFlags() {
        return certifyFlags;
    }

    public String getNicknameOrDefault() {
        return TextUtils.isEmpty(nickname) ? "未设置" : nickname;
    }

    public String getSchool() {
        return school;
    }

    public int getScore() {
        return score;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The write order here is the wire layout: id and strings, then the birthday as three ints,
     * then relation, attention and fan counts, and certifyFlags last.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(userId);
        out.writeString(name);
        out.writeString(avatarUrl);
        out.writeInt(accountBalance);

        out.writeString(gender);
        out.writeString(age);
        out.writeString(adoptedNum);
        out.writeString(adoptionNum);
        out.writeString(postNum);
        out.writeString(participatedPostNum);
        out.writeString(imageSearchNum);
        out.writeString(constellation);
        out.writeString(grade);
        out.writeString(qq);

        // Three ints are written either way so the fields after them stay aligned for the reader.
        // Calendar.MONTH is zero-based, so March is written as 2.
        if (birthday == null) {
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(0);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(birthday);
            out.writeInt(calendar.get(Calendar.YEAR));
            out.writeInt(calendar.get(Calendar.MONTH));
            out.writeInt(calendar.get(Calendar.DAY_OF_MONTH));
        }

        out.writeInt(relationType);
        out.writeInt(attentionNum);
        out.writeInt(fanNum);
        out.writeInt(certifyFlags);
    }

    public Date getBirthday() {
        return birthday;
    }

    /**
     * Only the low four bits count. For example, flags 0x11 give 1, which maps to RENZHENG, and
     * 0x10 give 0, which maps to DEFAULT.
     */
    public CertificationMode getCertifyType(){
        CertificationMode mode;
        switch( certifyFlags & 0xF){
            case 1:
                mode=CertificationMode.RENZHENG;
                break;
            default:
                mode= CertificationMode.DEFAULT;
                break;
        }
        return mode;
    }

    /**
     * Like getBirthdayString, but in yyyyMMdd, the pattern setBirthdayFromString parses, so the
     * output of one is accepted by the other.
     */
    public String getBirthdayCompact() {
        String bday;
        if (getBirthday() == null) {
            bday = "未设置";
        } else {
            SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
            sdf.applyPattern("yyyyMMdd");
            bday = sdf.format(getBirthday());
        }
        return bday;
    }

    /**
     * The methods from here down are aliases onto the getters above. For example, getFollowsNum
     * returns attentionNum and getTotalAccepts returns adoptionNum.
     */
    public int getUserId() {
        return getId();
    }

    public String getUserName() {
        return getName();
    }

    public String getSex() {
        return getGender();
    }

    public int getFansNum() {
        return getFanNum();
    }

    public int getFollowsNum() {
        return getAttentionNum();
    }

    public String getTotalQuestions() {
        return getImageSearchNum();
    }

    public String getTotalPosts() {
        return getPostNum();
    }

    public String getTotalAccepts() {
        return getAdoptionNum();
    }

    public String getTotalReply() {
        return getParticipatedPostNum();
    }

    public String getTotalAcceptedReply() {
        return getAdoptedNum();
    }

    public CertificationMode getCertificationMode() {
        return getCertifyType();
    }

    public CertificationMode getVFlag() {
        return getCertifyType();
    }
}
