/*
 * Models one forum post and fills it from two JSON shapes. The constructor reads a full post
 * listing. fillFromCollection reads the post_detail embedded in a collection record and takes the
 * ids from its arguments instead. Both first create the status holder with code 6, build the
 * author, turn server status s into state s+1, read post_target, and parse referred_users into
 * User objects. Only the constructor routes state through setState, so only it updates the
 * holder's checked flag. compareTo orders posts newest first by publish time, and writeToParcel
 * flattens the author and fields in a fixed order.
 */
package com.obtezo.zuoyeshenqi.afanti.basicclass;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obtezo.zuoyeshenqi.afanti.utils.JsonIntParser;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.TimeFormatter;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Post implements Parcelable, QuestionItem, Comparable {
    private User user;
    String photoUrl;
    int postId;
    public String title;
    public String grade;
    String publishTime;
    public long publishTimeMillis;
    public String subject;
    String thumbnailUrl;
    public int commentCount;
    public int viewCount;
    public int reward;
    /**
     * fillFromCollection stores the collection's image search id here.
     */
    public int position;
    /**
     * Created lazily by setStatusCode. Its index is a submit status code, and setState drives its
     * checked flag.
     */
    private SelectableItem postStatus;
    private long noteId;
    /**
     * The server status plus one. setState maps 1 to checked and 2 to unchecked.
     */
    public int state;
    int auditFlag;
    int top;
    String sharedUrl;
    String sharedImageUrl;
    User[] referredUsers;
    /**
     * A value of 2 marks a filtered post, whose filtered_tag then becomes a required key.
     */
    int target;
    String filteredTag;
    String extraImageUrl;
    int priority;

    public Post(){}

    /**
     * Any required key that is missing throws into the outer catch, which only logs. The post
     * keeps the fields read before the failure, and later fields keep their defaults. This
     * includes the user fields and post_id, title, reward and comment_num.
     */
    public Post(JSONObject json) {
        try {
            // Must run before setState, which calls getPostStatus() and would otherwise
            // dereference a null holder, and before any key that may be missing.
            setStatusCode(6);
            // A non-integer user_certify falls back to 0 instead of failing the whole post.
            // user_id, user_name and user_photo_url are still required.
            if (json.has("user_certify")){
                int certify;
                try{
                    certify = json.getInt("user_certify");
                }catch (Exception e){
                    Logger.error("Post", "constructing post, error: " + e.toString());
                    certify = 0;
                }
                setUserWithCertify(json.getInt("user_id"),
                        json.getString("user_name"),
                        json.getString("user_photo_url"),
                        certify);
            }else{
                setUser(json.getInt("user_id"),
                        json.getString("user_name"),
                        json.getString("user_photo_url"));
            }

            postId = json.getInt("post_id");
            thumbnailUrl = json.getString("thumbnail_url");
            photoUrl = json.getString("photo_url");
            title = json.getString("post_title");
            publishTime = json.getString("publish_time");
            reward = json.getInt("reward");
            commentCount = json.getInt("comment_num");
            String grade_s = json.getString("grade");
            // An empty grade, or one equal to the fixed prompt literal, leaves grade null instead
            // of storing the text. The subject check below works the same way.
            if(!TextUtils.isEmpty(grade_s) && !grade_s.equals("请选择年级")) {
                grade = grade_s;
            }
            String subject_s = json.getString("subject");
            if(!TextUtils.isEmpty(subject_s) && !subject_s.equals("请选择学科")) {
                subject = subject_s;
            }
            // Optional keys get explicit defaults: 0 for is_top and "" for both share URLs.
            if (json.has("is_top")){
                top = json.getInt("is_top");
            }else{
                top = 0;
            }
            if (json.has("shared_url")){
                sharedUrl = json.getString("shared_url");
            }else{
                sharedUrl = "";
            }
            if (json.has("shared_img_url")){
                sharedImageUrl = json.getString("shared_img_url");
            }else{
                sharedImageUrl = "";
            }
            int toshow = json.getInt("status");
            // Server status 0 gives state 1, which checks the status holder, and status 1 gives
            // state 2, as the other parsers map it.
            toshow = 1+toshow;
            setState(toshow);
            if (state==1){
                getPostStatus().check();
            }
            // The int is widened to long before the multiply, so the milliseconds cannot overflow.
            // Example: 1,000,000,000 s becomes 1,000,000,000,000 ms. A zero or negative value
            // leaves publishTimeMillis at 0.
            long timeMillis = json.getInt("publish_time_int");
            if (timeMillis >0){
                publishTimeMillis = timeMillis*1000;//measured by seconds, convert them to millisecond
                Logger.debug("getting time: ", "current time is " + System.currentTimeMillis() + " submit time is " + timeMillis+"--"+publishTimeMillis);
            }
            target = JsonIntParser.getIntOrDefault(json, "post_target", 1);
            if (target==2) {
                this.filteredTag = json.getString("filtered_tag");
            }
            // referred_users is a JSON string holding an array whose elements are themselves
            // object strings, so each level is parsed again. A failure here is caught on its own,
            // so the rest of the post survives, but referredUsers can be left with null slots from
            // the failing index on.
            if (json.has("referred_users")){
                String jsonArrayString = json.getString("referred_users");
                try{
                    JSONArray array = new JSONArray(jsonArrayString);
                    int size = array.length();
                    referredUsers = new User[size];
                    for (int i=0;i<size;i++){
                        String jsonObjString = array.getString(i);
                        JSONObject jsonObject = new JSONObject(jsonObjString);
                        User user = new User();
                        user.setId(jsonObject.getInt("user_id"));
                        user.setName(jsonObject.getString("user_name"));
                        Logger.debug("Post", "referred users: "+user.getId()+" name : "+user.getName());
                        referredUsers[i] = user;
                    }
                }catch (Exception e){
                    Logger.error("Post", "constructing error: setting referred users from json array");
                }
            }
        } catch (Exception e) {
            Logger.error("Constructing Question", e.toString());
        }
    }
    public String getExtraImageUrl() {
        return extraImageUrl;
    }
    public String[] getImageUrls(){
        return new String[]{getPhotoUrl(),getExtraImageUrl()};
    }

    /**
     * The order is reversed, so a newer post compares as smaller and sorting puts the newest
     * first. Example: this at 2000 ms and the other at 1000 ms returns -1.
     */
    public int compareByPublishTime(Post post){
        return getPublishTimeMillis() < post.getPublishTimeMillis() ?  1: (getPublishTimeMillis() == post.getPublishTimeMillis() ? 0 : -1);
    }

    /**
     * Unlike the constructor, this copies grade and subject even when they are empty, and it
     * requires publish_time_int and applies it even when it is 0. It assigns state directly, so
     * the status holder's checked flag keeps whatever it had. Here id becomes postId, position
     * carries the question id, and noteId comes from the collection. Returns this so it can be
     * chained after new Post().
     */
    public Post fillFromCollection(JSONObject json,Collection collection,int id, int position) {
        try {
            setStatusCode(6);
            if (json.has("user_certify")){
                int certify;
                try{
                    certify = json.getInt("user_certify");
                }catch (Exception e){
                    Logger.error("Post", "constructing post, error: " + e.toString());
                    certify = 0;
                }
                setUserWithCertify(json.getInt("user_id"),
                        json.getString("user_name"),
                        json.getString("user_photo_url"),
                        certify);
            }else{
                setUser(json.getInt("user_id"),
                        json.getString("user_name"),
                        json.getString("user_photo_url"));
            }

            noteId = collection.getNoteId();
            postId = id;
            this.position = position;
            thumbnailUrl = json.getString("thumbnail_url");
            photoUrl = json.getString("photo_url");
            title = json.getString("post_title");
            grade = json.getString("grade");
            subject = json.getString("subject");
            long timeMillis = json.getInt("publish_time_int");
            publishTimeMillis = timeMillis*1000;//measured by seconds, convert them to millisecond
            publishTime = json.getString("publish_time");
            reward = json.getInt("reward");
            commentCount = json.getInt("comment_num");
            state = json.getInt("status");
            state +=1;
            target = JsonIntParser.getIntOrDefault(json, "post_target", 1);
            if (target==2){
                this.filteredTag = json.getString("filtered_tag");
            }
            if (json.has("referred_users")){
                String jsonArrayString = json.getString("referred_users");
                try{
                    JSONArray array = new JSONArray(jsonArrayString);
                    int size = array.length();
                    referredUsers = new User[size];
                    for (int i=0;i<size;i++){
                        String jsonObjString = array.getString(i);
                        JSONObject jsonObject = new JSONObject(jsonObjString);
                        User user = new User();
                        user.setId(jsonObject.getInt("user_id"));
                        user.setName(jsonObject.getString("user_name"));
                        Logger.debug("Post", "referred users: "+user.getId()+" name : "+user.getName());
                        referredUsers[i] = user;
                    }
                }catch (Exception e){
                    Logger.error("Post", "constructing error: setting referred users from json array");
                }
            }
        } catch (Exception e) {
            Logger.error("Post", "constructing post, from favorite: error: " + e.toString());
        }
        return this;
    }

    @Override
    public SelectableItem getStatusInfo() {
        return getPostStatus();
    }
    /**
     * Pairs the given id with the current user's name and no avatar URL.
     */
    public void setUserId(int id){
        setUser(id, UserInfo.getInstance().getUserName(), null);
    }
    public void setUser(int id,String nickName,String url){
        user = new User(id,nickName,url);
    }
    public void setUserWithCertify(int id,String nickName,String url,int certify){
        user = new User(id,nickName,url,certify);
    }
    public void setPublishTimeMillis(long publishTimeMillis) {
        this.publishTimeMillis = publishTimeMillis;
    }
    public void setUserFromInfo(UserInfo currentUser) {
        setUser(currentUser.userId, currentUser.getUserName(), currentUser.avatarUrl);
    }
    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
    /**
     * A null list clears the field. Otherwise the users are copied into a new array of the same
     * size, so later changes to the list do not reach the post.
     */
    public void setReferredUsers(ArrayList<User> users){
        if (users==null){
            this.referredUsers = null;
        }else {
            referredUsers = new User[users.size()];
            for (int i=0;i<referredUsers.length;i++) {
                referredUsers[i] = users.get(i);
            }
        }
    }
    /**
     * Stores the caller's array itself, unlike the list overload.
     */
    public void setReferredUsers(User[] users) {
        this.referredUsers = users;
    }

    @Override
    public String getHintText() {
        return grade;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    @Override
    public String getSubject() {
        return subject;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Delegates to compareByPublishTime after a cast, so comparing with anything but a Post throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        return compareByPublishTime((Post) o);
    }

    @Override
    public String getFormattedTime() {
        return TimeFormatter.formatRelativeTime(getPublishTimeMillis());
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public User getUser() {
        return user;
    }

    public void setSharedUrl(String sharedUrl) {
        this.sharedUrl = sharedUrl;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public int getTop() {
        return top;
    }

    public void setFilteredTag(String filteredTag) {
        this.filteredTag = filteredTag;
    }

    /**
     * Values other than 1 and 2 leave the checked flag as it was. postStatus must already exist;
     * setStatusCode creates it.
     */
    public void setState(int state) {
        this.state = state;
        if(this.state ==1) {
            getPostStatus().check();
        } else if(this.state ==2) {
            getPostStatus().uncheck();
        }
    }

    public void setExtraImageUrl(String extraImageUrl) {
        this.extraImageUrl = extraImageUrl;
    }

    /**
     * Never returns null: an unset URL comes back as "".
     */
    public String getSharedUrl() {
        return sharedUrl==null?"":sharedUrl;
    }

    /**
     * Creates the holder if needed and always updates its index. Codes 4, 5 and 6 also replace the
     * holder's subject with a fixed message for that code, while any other code keeps the previous
     * message.
     */
    public void setStatusCode(int code){
        if(postStatus==null){
            postStatus = new SelectableItem();
        }
        postStatus.index = code;
        switch (code) {
            case 4:
                postStatus.subject = "问题正在提交至广场中";
                break;
            case 5:
                postStatus.subject = "问题提交到广场失败";
                break;
            case 6:
                postStatus.subject = "问题提交到广场成功";
                break;
            default:
                break;
        }
    }

    public String getSharedImageUrl() {
        return sharedImageUrl;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPostId() {
        return postId;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
    public String getPublishTime() {
        return publishTime;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public long getPublishTimeMillis() {
        return publishTimeMillis;
    }

    public String getTitle() {
        return title;
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getReward() {
        return reward;
    }

    public SelectableItem getPostStatus() {
        return postStatus;
    }

    public int getPosition() {
        return position;
    }

    public int getState() {
        return state;
    }

    public User[] getReferredUsers() {
        return referredUsers;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Target 2 is the only value treated as filtered; the default 1 and all others are not.
     */
    public boolean isFilteredTarget() {
        return target == 2;
    }

    public int getTarget() {
        return target;
    }

    public String getFilteredTag() {
        return filteredTag;
    }

    // Other names callers use for the members above.
    public int getId() {
        return getPostId();
    }

    /**
     * The image search id is kept as the position (see fillFromCollection and LocalDbHelper).
     */
    public int getQuestionId() {
        return getPosition();
    }

    public String getGrade() {
        return grade;
    }

    public User getAuthor() {
        return getUser();
    }

    public String getDescription() {
        return getTitle();
    }

    public String getContent() {
        return getTitle();
    }

    public User[] getContentExtras() {
        return getReferredUsers();
    }

    public long getTimestamp() {
        return getPublishTimeMillis();
    }

    public String getTimeText() {
        return getPublishTime();
    }

    public int getBonus() {
        return getReward();
    }

    public int getReplyCount() {
        return getCommentCount();
    }

    public int getAnswerCount() {
        return getCommentCount();
    }

    public int getStickyFlag() {
        return getTop();
    }

    public void setAnswerState(int state) {
        setState(state);
    }

    public SelectableItem getSolution() {
        return getPostStatus();
    }

    public SelectableItem getAcceptState() {
        return getPostStatus();
    }

    public String getShareUrl() {
        return getSharedUrl();
    }

    /**
     * The local image name is kept as the extra image url (column client_image_name).
     */
    public String getImagePath() {
        return getExtraImageUrl();
    }

    public String getQuestionCode() {
        return getExtraImageUrl();
    }

    public int getPostType() {
        return getTarget();
    }

    /**
     * Target 2 is the off-topic post, whose filtered tag stands where grade and subject would.
     */
    public boolean isTopic() {
        return isFilteredTarget();
    }

    public boolean isSpam() {
        return isFilteredTarget();
    }

    public String getQuestionTag() {
        return getFilteredTag();
    }

    public String getGradeAndSubject() {
        return getFilteredTag();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The author is flattened into id, name, avatar and certify flags rather than written as a
     * parcelable, so user and postStatus must be set before parceling. The write order is the
     * format a reader must follow. viewCount and noteId are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(user.getId());
        dest.writeString(user.getName());
        dest.writeString(user.getAvatarUrl());
        dest.writeInt(user.getCertifyFlags());
        dest.writeInt(postId);
        dest.writeInt(position);
        dest.writeString(thumbnailUrl);
        dest.writeString(photoUrl);
        dest.writeString(title);
        dest.writeString(publishTime);
        dest.writeLong(publishTimeMillis);
        dest.writeString(grade);
        dest.writeString(subject);
        dest.writeInt(reward);
        dest.writeInt(commentCount);
        dest.writeInt(getPostStatus().index);
        dest.writeInt(state);
        dest.writeString(sharedUrl);
        dest.writeInt(auditFlag);
        dest.writeInt(top);
        dest.writeString(sharedImageUrl);
        dest.writeParcelableArray(referredUsers,0);
        dest.writeInt(target);
        dest.writeString(filteredTag);
        dest.writeString(extraImageUrl);
        dest.writeInt(priority);
    }

    public static final Parcelable.Creator<Post> CREATOR = new PostCreator();
}
