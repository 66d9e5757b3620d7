/*
 * Models a question-square post that is parsed from server JSON and passed between Android
 * components as a Parcelable. The JSON constructor and the two fromFavoriteJSON variants fill the
 * fields from differently shaped server objects. When a key is missing they log instead of
 * throwing, so a post can come back partly filled. setPostStatus creates a QuestionStatus object
 * that setResolveStatus, getStatusText and writeToParcel all use, so it must exist before the
 * resolve status is set. writeToParcel flattens the fields in a fixed order, and compareTo orders
 * posts newest first by submit time.
 */
package com.obtezo.zuoyeshenqi.afantix.basicclass;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obtezo.zuoyeshenqi.afantix.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.utils.JsonUtils;
import com.obtezo.zuoyeshenqi.afantix.utils.Logger;
import com.obtezo.zuoyeshenqi.afantix.utils.TimeFormatter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Post implements Parcelable, Askable, Comparable<Post>{
    /**
     * Android finds this static field by name to rebuild a Post from a Parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Parcelable.Creator<Post> CREATOR = new PostCreator();
    int postId;
    public int search_result_question_id;
    String questionThumbUrl;
    String photoUrl;
    public String question_information;
    String questionSquareTime;
    /**
     * Milliseconds since the epoch; the JSON paths multiply the server's seconds by 1000, and
     * getDisplayTime and compareTo read this value.
     */
    public long submit_time;
    public String grade;
    public String subject;
    public int rewards;
    public int replays_count;
    public int resolve_status;  // 1: solved, 2: unsolved
    int isFiguredOut;
    /**
     * Created lazily by setPostStatus; setResolveStatus, getStatusText and writeToParcel
     * dereference it, so it must exist before they run.
     */
    private QuestionStatus status;
    private User user;
    private long collectionId;
    String shared_url;
    String shared_img_url;
    public int coins_count;
    int inMyNoteBook;
    /**
     * Holds the server's is_top value, or 0 when the JSON constructor finds no such key.
     */
    int postType;
    private String knowledgePoint;
    public ArrayList<String> atFriendsName;
    String filteredTag;
    /**
     * A value of 2 makes isSpam return true, and it makes the JSON paths also read the
     * filtered_tag key.
     */
    int postTarget;
    String client_image_name;

    /**
     * Pairs the full photo URL with the local image name, in that order, for the collection list;
     * Question returns its photo URL with its question text instead.
     */
    public String[] getAccessImageInCollectionListView(){
        return new String[]{getPhotoUrl(), getClientImageName()};
    }

    public int getCollectionListViewType(){
        return 1;
    }


    public Post(){}

    /**
     * A missing or mistyped required key throws into the outer catch, which only logs, so fields
     * after the failing key keep their defaults and the caller still gets a partly filled object.
     */
    public Post(JSONObject questionFromServer){
            try{
                // setting user basic info
                if (questionFromServer.has("user_certify")) {
                    int certify = 0;
                    // A bad certify value is logged and left as 0, so the user is still set
                    // through the four-argument overload.
                    try {
                        certify = questionFromServer.getInt("user_certify");
                    } catch (Exception e) {
                        Logger.error("Post", "constructing post, error: " + e.toString());
                    }
                    this.setUser(questionFromServer.getInt("user_id"),
                                 questionFromServer.getString("user_name"),
                            questionFromServer.getString("user_photo_url"),
                                certify);
                } else {
                    this.setUser(questionFromServer.getInt("user_id"),
                                 questionFromServer.getString("user_name"),
                                 questionFromServer.getString("user_photo_url"));
                }
                // setting post content
                this.postId = questionFromServer.getInt("post_id");
                this.questionThumbUrl = questionFromServer.getString("thumbnail_url");
                this.photoUrl = questionFromServer.getString("photo_url");
                this.question_information = questionFromServer.getString("post_title");
                this.questionSquareTime = questionFromServer.getString("publish_time");
                this.rewards = questionFromServer.getInt("reward");
                this.replays_count = questionFromServer.getInt("comment_num");
                String g = questionFromServer.getString("grade");
                // An empty grade, or one equal to the fixed placeholder literal, leaves grade null
                // instead of storing the placeholder; subject below follows the same rule.
                if(!TextUtils.isEmpty(g)&& !g.equals("请选择年级")) {
                    this.grade = g;
                }
                String s = questionFromServer.getString("subject");
                if(!TextUtils.isEmpty(s)&& !s.equals("请选择学科")) {
                    this.subject = s;
                }
                if(questionFromServer.has("is_top")){
                    this.postType = questionFromServer.getInt("is_top");
                }else{
                    this.postType = 0;
                }
                // shared_url and shared_img_url fall back to empty strings when their keys are
                // absent, so they are non-null after a parse that gets this far.
                if(questionFromServer.has("shared_url")){
                    this.shared_url = questionFromServer.getString("shared_url");
                }else{
                    this.shared_url = "";
                }

                if(questionFromServer.has("shared_img_url")){
                    this.shared_img_url = questionFromServer.getString("shared_img_url");
                }else{
                    this.shared_img_url="";
                }
                // server status is mapped to resolve_status as 1 + status
                this.setPostStatus(6);
                // Server status 0 becomes resolve_status 1 and marks the question solved, and
                // server status 1 becomes 2 and marks it unsolved; any other value is stored
                // without touching the mark.
                this.setResolveStatus(1+questionFromServer.getInt("status"));
                if (this.getResolveStatus() == 1) {
                    this.getPostStatus().markThisQuestionAsSolved();
                }

                // A zero or negative value leaves submit_time at its default of 0; a value of
                // 1500, for example, gives 1,500,000 ms.
                long sub_time = questionFromServer.getInt("publish_time_int");
                if (sub_time > 0) {
                    this.submit_time = sub_time * 1000; // seconds to milliseconds
                    Logger.debug("getting time: ", "current time is " + System.currentTimeMillis() + " submit time is " + sub_time + "--" + submit_time);
                }
                // 1 is passed as the fallback value; when the target is 2 the filtered_tag key
                // becomes required.
                postTarget = JsonUtils.optInt(questionFromServer, "post_target", 1);
                if(postTarget== 2){
                    filteredTag = questionFromServer.getString("filtered_tag");
                }

                // The list arrives as a string that is parsed again, and each element is itself
                // parsed as a JSON object. This inner try keeps a bad list from aborting the rest
                // of the post. Because the array is allocated before the loop, entries after a
                // failing one stay null.
                if (questionFromServer.has("referred_users")) {
                    String userJsonArray = questionFromServer.getString("referred_users");

                    try {
                        JSONArray jArray = new JSONArray(userJsonArray);

                        int length = jArray.length();
                        referredFriends = new User[length];
                        for (int i = 0; i < length; i++) {
                            String userJson = jArray.getString(i);

                            JSONObject userJObject = new JSONObject(userJson);
                            User user = new User();
                            user.setUserId(userJObject.getInt("user_id"));
                            user.setUserName(userJObject.getString("user_name"));
                            Logger.debug("Post", "referred users: " + user.getUserId() + " name : " + user.getUserName());
                            referredFriends[i] = user;
                        }
                    } catch (Exception e) {
                        Logger.error("Post", "constructing error: setting referred users from json array");
                    }
                }
            } catch (Exception e) {
                Logger.error("Constructing Question", e.toString());
            }

    }
    public int getReplysCount(){return replays_count;}

    /**
     * Formats submit_time, so a post whose time was never set formats 0.
     */
    public String getDisplayTime(){
        return TimeFormatter.formatDisplayTime(getSubmitTime());
    }

    public String getSubject(){
        return subject;
    }

    public String getGrade(){
        return grade;
    }

    public long getSubmitTime(){
            return this.submit_time;
    }

    public int getRewards(){
        return rewards;
    }

    public void setQuestionSquareTime(String time){
        this.questionSquareTime = time;
    }

    public int getSearchResultQuestionId(){
        return search_result_question_id;
    }

    public void setSearchResultQuestionId(int resultQuestionId){
        search_result_question_id = resultQuestionId;
    }

    public int getCoinsCount() {
        return coins_count;
    }

    public void setCoinsCount(int coins) {
        coins_count = coins;
    }

    public long getCollectionId(){
        return collectionId;
    }

    public int getInMyNoteBook() {
        return inMyNoteBook;
    }

    public void setInMyNoteBook(int inMyNoteBook) {
        this.inMyNoteBook = inMyNoteBook;
    }

    public String getClientImageName() {
        return client_image_name;
    }

    public void setClientImageName(String client_image_name) {
        this.client_image_name = client_image_name;
    }
    public String getShareImageUrl(){
        return shared_img_url;
    }
    public void setShareImageUrl(String url){
        shared_img_url=url;
    }

    public String getKnowledgePoint() {
        return knowledgePoint;
    }

    /**
     * Fills this instance rather than a new one and returns it, so calls can chain. The collection
     * id comes from the Collection argument, and the post id and image search id come from the
     * parameters instead of the JSON. Grade and subject are stored as received, without the
     * constructor's placeholder check.
     */
    public Post fromFavoriteJSON(JSONObject questionFromServer, Collection collection, int postId, int imageSearchId){
        try{
            if (questionFromServer.has("user_certify")) {
                int certify = 0;
                try {
                    certify = questionFromServer.getInt("user_certify");
                } catch (Exception e) {
                    Logger.error("Post", "constructing post, error: " + e.toString());
                }
                this.setUser(questionFromServer.getInt("user_id"),
                        questionFromServer.getString("user_name"),
                        questionFromServer.getString("user_photo_url"),
                        certify);
            } else {
                this.setUser(questionFromServer.getInt("user_id"),
                        questionFromServer.getString("user_name"),
                        questionFromServer.getString("user_photo_url"));
            }
            this.collectionId = collection.getCollectionId();
            this.postId = postId;
            this.search_result_question_id = imageSearchId;
            this.questionThumbUrl = questionFromServer.getString("thumbnail_url");
            this.photoUrl = questionFromServer.getString("photo_url");
            this.question_information = questionFromServer.getString("post_title");
            this.grade = questionFromServer.getString("grade");
            this.subject = questionFromServer.getString("subject");
            // The 1000L literal makes the product long, so a seconds value such as 2,000,000,000
            // does not overflow int; unlike the constructor, a value of zero is stored as is.
            this.submit_time = questionFromServer.getInt("publish_time_int") * 1000L;
            this.questionSquareTime = questionFromServer.getString("publish_time");
            this.rewards = questionFromServer.getInt("reward");
            this.replays_count = questionFromServer.getInt("comment_num");
            // Assigned directly, so the value is not passed on to the status object's solved or
            // unsolved mark.
            this.resolve_status = 1 + questionFromServer.getInt("status");
            this.setPostStatus(6);
            postTarget = JsonUtils.optInt(questionFromServer, "post_target", 1);
            if(postTarget== 2){
                filteredTag = questionFromServer.getString("filtered_tag");
            }

            if (questionFromServer.has("referred_users")) {
                String userJsonArray = questionFromServer.getString("referred_users");

                try {
                    JSONArray jArray = new JSONArray(userJsonArray);

                    int length = jArray.length();
                    referredFriends = new User[length];
                    for (int i = 0; i < length; i++) {
                        String userJson = jArray.getString(i);

                        JSONObject userJObject = new JSONObject(userJson);
                        User user = new User();
                        user.setUserId(userJObject.getInt("user_id"));
                        user.setUserName(userJObject.getString("user_name"));
                        Logger.debug("Post", "referred users: " + user.getUserId() + " name : " + user.getUserName());
                        referredFriends[i] = user;
                    }
                } catch (Exception e) {
                    Logger.error("Post", "constructing error: setting referred users from json array");
                }
            }
        } catch (Exception e) {
            Logger.error("Post", "constructing post, from favorite: error: " + e.toString());
        }

        return this;
    }

    /**
     * This variant reads the ids from the JSON itself. collection_id is optional, while
     * image_search_id and is_figured_out are required. Subject comes from post_subject, and
     * referred users are not read.
     */
    public Post fromFavoriteJSON(JSONObject questionFromServer){
    try{
        if (questionFromServer.has("collection_id")) {
            this.collectionId = questionFromServer.getInt("collection_id");
        }
        this.search_result_question_id = questionFromServer.getInt("image_search_id");
        if (questionFromServer.has("user_certify")) {
            int certify = 0;
            try {
                certify = questionFromServer.getInt("user_certify");
            } catch (Exception e) {
                Logger.error("Post", "constructing post, error: " + e.toString());
            }
            this.setUser(questionFromServer.getInt("user_id"),
                    questionFromServer.getString("user_name"),
                    questionFromServer.getString("user_photo_url"),
                    certify);
        } else {
            this.setUser(questionFromServer.getInt("user_id"),
                    questionFromServer.getString("user_name"),
                    questionFromServer.getString("user_photo_url"));
        }
        this.postId = questionFromServer.getInt("post_id");
        this.questionThumbUrl = questionFromServer.getString("thumbnail_url");
        this.photoUrl = questionFromServer.getString("photo_url");
        this.question_information = questionFromServer.getString("post_title");
        this.grade = questionFromServer.getString("grade");
        this.subject = questionFromServer.getString("post_subject");
        // the later of publish time and upload time is used
        this.submit_time = Math.max((long) questionFromServer.getInt("publish_time_int"), (long) questionFromServer.getInt("upload_time_int")) * 1000L;
        this.questionSquareTime = questionFromServer.getString("publish_time");
        this.rewards = questionFromServer.getInt("reward");
        this.replays_count = questionFromServer.getInt("comment_num");
        this.resolve_status = 1 + questionFromServer.getInt("status");
        this.isFiguredOut = questionFromServer.getInt("is_figured_out");
        this.setPostStatus(6);
        // This variant reads the target from the post_type key, still with 1 as the fallback.
        postTarget = JsonUtils.optInt(questionFromServer, "post_type", 1);
        if(postTarget== 2){
            filteredTag = questionFromServer.getString("filtered_tag");
        }
    } catch (Exception e) {
        Logger.error("Post", "constructing post, from favorite: error: " + e.toString());
    }
        return this;
    }

    public void setPostId(int post_id){
        this.postId = post_id;
    }

    public int getPostId(){
        return postId;
    }


    public void setSubmitTime(long time){
        this.submit_time = time;
    }

    public String getQuestionInformation(){
        return question_information;
    }

    public String getQuestionThumbUrl(){
        return questionThumbUrl;
    }

    public String getPhotoUrl(){
        return photoUrl;
    }

    public void setQuestionInformation(String infor){
        this.question_information = infor;
    }

    public void setPhotoUrl(String photoUrl){
        this.photoUrl = photoUrl;
    }

    public String getQuestionSquareTime(){
        return questionSquareTime;
    }

    public void setGrade(String grade){
        this.grade = grade;
    }

    public void setSubject(String subject){
        this.subject = subject;
    }

    public void setRewards(int rewards){
        this.rewards = rewards;
    }

    public void setQuestionThumbUrl(String qUrl){
        this.questionThumbUrl = qUrl;
    }

    public void setReplysCount(int count){
        this.replays_count = count;
    }

    // 1: solved, 2: unsolved
    public void setResolveStatus(int resolve_status){
        // Values other than 1 and 2 are stored but leave the status mark unchanged; the status
        // object must already exist.
        this.resolve_status = resolve_status;
        if (this.resolve_status == 1) {
            this.getPostStatus().markThisQuestionAsSolved();
        } else if (this.resolve_status == 2) {
            this.getPostStatus().markThisQuestionAsUnsolved();
        }
    }

    public int getResolveStatus(){
        return resolve_status;
    }

    /**
     * The status object is created once and reused; a code other than 4, 5 or 6 updates
     * questionStatus but keeps whatever statusText was set before.
     */
    public void setPostStatus(int questionStatus) {
        if (status == null) {
            status = new QuestionStatus();
        }
        status.questionStatus = questionStatus;

        switch (questionStatus) {
            case 5:
                status.statusText = "问题提交到广场失败";
                break;
            case 4:
                status.statusText = "问题正在提交至广场中";
                break;
            case 6:
                status.statusText = "问题提交到广场成功";
                break;
        }
    }

    public QuestionStatus getStatus() {
        return getPostStatus();
    }

    public QuestionStatus getPostStatus() {
        return status;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Code 6 shows the question text; every other code shows the stored statusText.
     */
    public String getStatusText(){
        // if question is 'published', display question text instead
        if (status.questionStatus == 6) {
            return getQuestionInformation();
        } else {
            return status.statusText;
        }
    }

    /**
     * Post reports 2 and Question reports 1, which lets Askable callers tell the two apart.
     */
    public int getAskableType() {
        return 2;
    }

    public int getPostType() {
        return postType;
    }
    public void setPostType(int postType) {
        this.postType = postType;
    }

    public void setShared_url(String shared_url){
        this.shared_url = shared_url;
    }

    /** Never returns null. */
    public String getShared_url(){
        return shared_url == null ? "" : shared_url;
    }

    public int getIsFiguredOut() {
        return isFiguredOut;
    }

    public void setIsFiguredOut(int isFiguredOut) {
        this.isFiguredOut = isFiguredOut;
    }

    public int getPostTarget() {
        return postTarget;
    }

    public void setPostTarget(int postTarget) {
        this.postTarget = postTarget;
    }

    public String getFilteredTag() {
        return filteredTag;
    }

    public void setFilteredTag(String filteredTag) {
        this.filteredTag = filteredTag;
    }

    /**
     * Same test the JSON paths use to decide whether to read filtered_tag.
     */
    public boolean isSpam() {
        return postTarget == 2;
    }

    /**
     * Orders newest first: with submit times 2000 and 1000, the newer post compares as -1 and
     * sorts before the older one, and equal times compare as 0.
     */
    public int compareTo(Post another) {
        return this.getSubmitTime() < another.getSubmitTime() ? 1 :
                (this.getSubmitTime() == another.getSubmitTime()) ? 0 : -1;
    }

    /**
     * Filled from referred_users by the JSON constructor and the first fromFavoriteJSON, or by the
     * setters; it may be null.
     */
    User[] referredFriends;

    public User[] getReferedFriends() {
        return referredFriends;
    }

    public void setReferedFriends(User[] referedFriends) {
        this.referredFriends = referedFriends;
    }

    /**
     * Copies the list's references into a new array, so later changes to the list do not affect
     * the post; a null list clears the field.
     */
    public void setReferedFriends(ArrayList<User> referedFriends) {
        if (referedFriends == null) {
            this.referredFriends = null;
        } else {
            this.referredFriends = new User[referedFriends.size()];
            for (int i = 0; i < this.referredFriends.length; i++) {
                this.referredFriends[i] = referedFriends.get(i);
            }
        }
    }

    public User getUser() {
        return user;
    }

    public void setUser(int userId, String name, String iconURL) {
        this.user = new User(userId, name, iconURL);
    }
    public void setUser(int userId, String name, String iconURL, int certify) {
        this.user = new User(userId, name, iconURL, certify);
    }

    public void setUser(UserInfo user) {
        this.setUser(user.userID, user.getName(), user.iconURL);
    }

    /**
     * Takes the name from the current UserInfo instance and sets no icon.
     */
    public void setUser(int userId) {
        this.setUser(userId, UserInfo.getInstance().getName(), null);
    }

    /**
     * Parcel values are read back by position, so whatever rebuilds the post must read them in
     * exactly this order. user and status must be non-null here. Only the status code is written,
     * not its text, and collectionId, coins_count, knowledgePoint and atFriendsName are not
     * written.
     */
    public void writeToParcel(Parcel dest, int flag){
        dest.writeInt(user.getUserId());
        dest.writeString(user.getUserName());
        dest.writeString(user.getIconUrl());
        dest.writeInt(user.getUserCertify());
        dest.writeInt(postId);
        dest.writeInt(search_result_question_id);
        dest.writeString(questionThumbUrl);
        dest.writeString(photoUrl);
        dest.writeString(question_information);
        dest.writeString(questionSquareTime);
        dest.writeLong(submit_time);
        dest.writeString(grade);
        dest.writeString(subject);
        dest.writeInt(rewards);
        dest.writeInt(replays_count);
        dest.writeInt(this.getPostStatus().questionStatus);
        dest.writeInt(this.resolve_status);
        dest.writeString(shared_url);
        dest.writeInt(isFiguredOut);
        dest.writeInt(postType);
        dest.writeString(shared_img_url);
        dest.writeParcelableArray(referredFriends, 0);
        dest.writeInt(postTarget);
        dest.writeString(filteredTag);
        dest.writeString(client_image_name);
        dest.writeInt(inMyNoteBook);
    }
}
