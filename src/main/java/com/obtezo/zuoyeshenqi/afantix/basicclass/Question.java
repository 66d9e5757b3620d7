/*
 * Models a photo question submitted for recognition; it is passed between Android components as a
 * Parcelable and ordered newest first by submit time. setPostStatus sets a QuestionStatus object
 * that carries the status code and its display text. getStatusIconRes, getProgressDuration and
 * isAnswered combine that code with recognitionCode to choose icons, animation lengths and the
 * answer flag. fromCollectionJSON fills an instance from a collection entry and returns it,
 * logging instead of throwing when keys are missing. frameDuration is read from app resources when
 * the class loads, so the application instance must already exist by then.
 */
package com.obtezo.zuoyeshenqi.afantix.basicclass;

import android.os.Parcel;
import android.os.Parcelable;

import com.obtezo.zuoyeshenqi.afantix.R;
import com.obtezo.zuoyeshenqi.afantix.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afantix.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.utils.Logger;
import com.obtezo.zuoyeshenqi.afantix.utils.TimeFormatter;

import org.json.JSONObject;

public class Question implements Parcelable, Askable, Comparable{

    /**
     * Read once at class load; each length in getProgressDuration is a whole multiple of it.
     */
    private static final int frameDuration = LeshangxueApplication.getInstance().getResources().getInteger(R.integer.anim_search_frame_duration);

    public static final Parcelable.Creator<Question> CREATOR = new QuestionCreator();
    public String questionInformation;
    public long submitTime;
    public String clientImageName;
    public int resolveStatus;

    public int postId;
    private String grade;
    private String subject;
    private String knowledgePoint;
    private String summary;
    private String solution;
    private User user;
    private int inMyNoteBook;
    private long collectionId;

    private String thumbnailUrl;
    private String photoUrl;
    private QuestionStatus status;
    /**
     * Compared against 10000, 20000 and specific codes by the icon, failure and duration methods.
     */
    private int recognitionCode;
    public int costTime;
    public int coinsCount;
    private int isFiguredOut;
    private int postTarget;

    public int getPostTarget() {
        return postTarget;
    }


    /**
     * An argument that is not a Question throws ClassCastException at the cast.
     */
    public int compareTo(Object another) {
        return compareBySubmitTime((Question)another);
    }

    /**
     * Newest first: submit times 2000 and 1000 give -1 for the newer question, so it sorts before
     * the older one.
     */
    public int compareBySubmitTime(Question q){
        return this.getSubmitTime() < q.getSubmitTime() ? 1
                : (this.getSubmitTime() == q.getSubmitTime() ? 0 : -1);
    }

    public Question(){}

    /**
     * The user name comes from the current UserInfo instance with no icon, and the status goes
     * through setPostStatus so its text matches the code.
     */
    public Question(String question_information, long submit_time, int user_id, String client_image_name, int question_status) {
        this.questionInformation = question_information;
        this.submitTime = submit_time;
        this.setUser(user_id);
        this.clientImageName = client_image_name;
        this.setPostStatus(question_status);
        postTarget = 0;
    }

    /**
     * The user is the current UserInfo instance and the submit time is the collection's create
     * time, not a server field; the post id comes from the parameter.
     */
    public Question fromCollectionJSON(JSONObject question_FromServer, Collection collection, int postId){
        try{
            this.user = UserInfo.getInstance();
            this.collectionId = collection.getCollectionId();
            this.postId = postId;
            this.submitTime = collection.getCreateTime();
            // is_figured_out 1 gives status 1, the answered case; 0 gives status 2.
            int statusFromServer = 2 - question_FromServer.getInt("is_figured_out");
            this.thumbnailUrl = question_FromServer.getString("thumbnail_url");
            this.photoUrl = question_FromServer.getString("photo_url");
            this.setPostStatus(statusFromServer);
            // Only answered entries read cost_time, subject, abstract and knowledge_point; a
            // missing key here stops parsing and is logged, and the instance is still returned.
            if (statusFromServer == 1) {
                this.costTime = question_FromServer.getInt("cost_time");
                this.subject = question_FromServer.getString("subject");
                this.summary = question_FromServer.getString("abstract");
                this.knowledgePoint = question_FromServer.getString("knowledge_point");
            }
        }catch (Exception e) {
            Logger.error("Question", "constructing question, error: " + e.toString());
        }
        return this;
    }

    public void setUser(int userId) {
        this.setUser(userId, UserInfo.getInstance().getName(), null);
    }

    public void setUser(int userId, String userName, String iconUrl) {
        this.user = new User(userId, userName, iconUrl);
    }

    public void setUser(int userId, String userName, String iconUrl, int userCertify) {
        this.user = new User(userId, userName, iconUrl, userCertify);
    }

    public void setSubmitTime(long submitTime){
        this.submitTime = submitTime;
    }

    public void setClientImageName(String name){
        this.clientImageName = name;
    }

    public String getClientImageName(){
        return clientImageName;
    }

    public void setResolveStatus(int status){
        this.resolveStatus = status;
    }

    public void setQuestionInformation(String info){
        this.questionInformation = info;
    }

    public int getResolveStatus(){
        return resolveStatus;
    }

    public void setPostId(int id){
        this.postId = id;
    }

    public void setGrade(String grade){
        this.grade = grade;
    }

    public long getSubmitTime(){
        return submitTime;
    }

    public void setCostTime(int costTime) {
        this.costTime = costTime;
    }

    public void setSubject(String subject){
        this.subject = subject;
    }

    public int describeContents() {
        return 0;
    }

    public String getQuestionInformation(){
        return questionInformation;
    }

    public void setPostTarget(int postTarget) {
        this.postTarget = postTarget;
    }

    public void setKnowledgePoint(String knowledgePoint){
        this.knowledgePoint = knowledgePoint;
    }

    public int getPostId(){
        return postId;
    }

    /**
     * The status object is created once and reused. Codes outside the six cases keep the previous
     * texts, and optionsText is written only for -1 and 2, so any other code keeps an earlier
     * optionsText.
     */
    public void setPostStatus(int questionStatus) {
        if (status == null) {
            status = new QuestionStatus();
        }
        status.questionStatus = questionStatus;
        switch (questionStatus) {
            case 1: // has answer
                status.statusText = "问题解答成功";
                break;
            case -1:
                status.statusText = "问题上传失败,点击重新尝试";
                status.optionsText = "\u70b9\u51fb\u91cd\u65b0\u5c1d\u8bd5";
                break;
            case 2:
                status.statusText = "问题解答失败";
                status.optionsText = "点击向学霸求助";
                break;
            case 0: // waiting for result
                status.statusText = "问题查找中...";
                break;
            case 3:
                status.statusText = "网络连接错误";
                break;
            case -2:
                status.statusText = "问题上传中...";
                break;
        }
    }

    public void setSummary(String summary){
        this.summary = summary;
    }

    public QuestionStatus getPostStatus() {
        return status;
    }

    public void setInMyNoteBook(int inMyNoteBook) {
        this.inMyNoteBook = inMyNoteBook;
    }

    public void setSolution(String solution){
        this.solution = solution;
    }

    public int getAskableType() {
        return 1;
    }

    public String getDisplayTime() {
        return TimeFormatter.formatDisplayTime(this.submitTime);
    }

    public String getGrade(){
        return grade;
    }

    public QuestionStatus getStatus() {
        return getPostStatus();
    }

    public String getSubject(){
        return subject;
    }

    public User getUser() {
        return user;
    }

    public String getSummary(){
        return this.summary;
    }

    public String[] getAccessImageInCollectionListView(){
        return new String[]{getPhotoUrl(), getQuestionInformation()};
    }

    public void setRecognitionCode(int code) {
        this.recognitionCode = code;
    }

    public void setThumbnailUrl(String url) {
        this.thumbnailUrl = url;
    }

    public int getCostTime() {
        return costTime;
    }

    public void setIsFiguredOut(int isFiguredOut) {
        this.isFiguredOut = isFiguredOut;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    /**
     * An unset solution reads as an empty string, so callers never see null.
     */
    public String getSolution(){return null == solution ? "" : solution;}

    public int getInMyNoteBook() {
        return inMyNoteBook;
    }

    public String getKnowledgePoint(){
        return knowledgePoint;
    }

    /**
     * Codes of 10000 or less keep the default drawable. 10002 and 10003 share one drawable and
     * 10001 has its own. Any other code above 10000 also keeps the default.
     */
    public int getRecognitionIconRes() {
        int result = R.drawable.anim_recg_normal_11;
        if (this.recognitionCode > 10000) {
            switch (this.recognitionCode) {
                case 10002:
                    result = R.drawable.recognized_not_clear;
                    break;
                case 10001:
                    result = R.drawable.recognized_totally_black;
                    break;
                case 10003:
                    result = R.drawable.recognized_not_clear;
                    break;
            }
        }
        return result;
    }

    /**
     * An answered status, code 1, takes precedence over any recognition code; otherwise the code
     * mapping matches getRecognitionIconRes, but with animated drawables.
     */
    public int getStatusIconRes() {
        int result = R.drawable.anim_recognized_normal;
        if (this.status != null && this.status.questionStatus == 1) {
            result = R.drawable.anim_answer_got;
        } else if (this.recognitionCode > 10000) {
            switch (this.recognitionCode) {
                case 10002:
                    result = R.drawable.anim_not_clear;
                    break;
                case 10001:
                    result = R.drawable.anim_totally_black;
                    break;
                case 10003:
                    result = R.drawable.anim_not_clear;
                    break;
            }
        }
        return result;
    }

    /**
     * True only for codes from 10001 to 20000 inclusive; for example, 10002 gives true and 20001
     * gives false.
     */
    public boolean isRecognitionFailed() {
        return this.recognitionCode > 10000 && this.recognitionCode <= 20000;
    }

    public int getRecognitionCode() {
        return this.recognitionCode;
    }

    public int getIsFiguredOut() {
        return isFiguredOut;
    }


    public String getPhotoUrl() {
        return photoUrl;
    }

    /**
     * Requires status to be set; getAnswerFlag below turns this into 0 when answered and 1
     * otherwise.
     */
    public boolean isAnswered() {
        return this.status.questionStatus == 1;
    }

    public int getAnswerFlag() {
        return this.isAnswered() ? 0 : 1;
    }

    /**
     * Multiplies the frame duration by a frame count: 6 when answered, 12 for codes up to 10000 or
     * unlisted codes, 4 for 10001, and 6 for 10002 and 10003. A frame duration of 100 with code
     * 10001, for example, gives 400.
     */
    public long getProgressDuration() {
        long length;
        if (this.status != null && this.status.questionStatus == 1) {
            length = frameDuration * 6;
        } else if (this.recognitionCode <= 10000) {
            length = frameDuration * 12;
        } else {
            switch (this.recognitionCode) {
                case 10002:
                    length = frameDuration * 6;
                    break;
                case 10001:
                    length = frameDuration * 4;
                    break;
                case 10003:
                    length = frameDuration * 6;
                    break;
                default:
                    length = frameDuration * 12;
            }
        }
        return length;
    }

    /**
     * Parcel values are read back by position, so the creator must read them in this order, and
     * user and status must be non-null. Grade, subject, summary, knowledge point, resolve status,
     * collection id, cost time and coins count are not written.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(user.getUserId());
        dest.writeString(user.getUserName());
        dest.writeString(user.getIconUrl());
        dest.writeInt(user.getUserCertify());
        dest.writeInt(postId);
        dest.writeLong(submitTime);
        dest.writeString(questionInformation);
        dest.writeString(clientImageName);
        dest.writeInt(this.status.questionStatus);
        dest.writeInt(postTarget);
        dest.writeString(solution);
        dest.writeString(thumbnailUrl);
        dest.writeString(photoUrl);
        dest.writeInt(recognitionCode);
        dest.writeInt(isFiguredOut);
        dest.writeInt(inMyNoteBook);
    }
}
