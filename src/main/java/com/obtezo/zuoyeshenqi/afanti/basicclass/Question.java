/*
 * Holds one photo-search question: who asked it, the local image path and remote URLs, a status
 * wrapped in a SelectableItem, answer details, and an error code from recognition. parseFromJson
 * fills it from a server JSON object plus its owning Collection, and setStatus maps an int status
 * code onto display text. The icon and countdown methods pick drawables and durations from the
 * status and errorCode. writeToParcel writes it out, and QuestionCreator is the Creator for
 * reading it back. Several fields also store other values, which the alias getters at the end
 * expose.
 */
package com.obtezo.zuoyeshenqi.afanti.basicclass;

import android.os.Parcel;
import android.os.Parcelable;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.TimeFormatter;
import com.obtezo.zuoyeshenqi.afantix.R;

import org.json.JSONObject;

public class Question implements Parcelable, QuestionItem, Comparable {

    /**
     * Read once when the class loads, from an application integer resource. Every countdown value
     * is a multiple of it, so the application instance must exist before this class is first
     * touched.
     */
    private static final int baseDuration =
            LeshangxueApplication.getInstance().getResources().getInteger(R.integer.anim_search_frame_duration);

    public static final Creator<Question> CREATOR = new QuestionCreator();

    public long createTime;
    public int costTime;
    public String text;
    public String imagePath;
    public int sourceType;
    public int answerState;

    /**
     * Also serves as the question id through getId and setQuestionId.
     */
    public int position;
    private int rank;

    /**
     * How many times the answer service has polled for this question.
     */
    public int timePulled;

    private User user;
    /**
     * Created lazily by the first setStatus call and null until then.
     */
    private SelectableItem status;
    private String statusHint;

    private long collectionId;
    private String subject;
    private String abstractText;
    private String knowledgePoint;

    private int viewCount;
    private String answerText;

    private String thumbnailUrl;
    private String photoUrl;

    /**
     * Values above 10000 are recognition outcomes. 10001, 10002 and 10003 get their own icons and
     * durations, and 10001 to 20000 counts as recognized.
     */
    private int errorCode;
    private int sortOrder;

    public Question() {
    }

    /**
     * creatorId is paired with the current UserInfo's user name and a null avatar URL.
     */
    public Question(String imagePath, long createTime, int creatorId, String text, int status) {
        this.imagePath = imagePath;
        this.createTime = createTime;
        this.initUser(creatorId);
        this.text = text;
        this.setStatus(status);

        this.viewCount = 0;
    }

    /**
     * The remote photo URL comes first and the local image path second; either may be null.
     */
    public String[] getImageUrls() {
        return new String[]{ getPhotoUrl(),getImagePath() };
    }

    /**
     * An answered question (status index 1) gets 6 base durations. Otherwise errorCode decides:
     * 10000 or less gives 12, 10001 gives 4, 10002 or 10003 gives 6, and any other value above
     * 10000 gives 12. For example, with a base of 100 and errorCode 10001, the result is 400.
     */
    public long getCountdownMillis(){
        if(status!=null&&status.index==1){//answer got
            return baseDuration * 6;
        }else if(errorCode<=10000){
            return baseDuration * 12;
        }else{
            switch (errorCode){
                case 10001:
                    return baseDuration * 4;
                case 10002:
                case 10003:
                    return baseDuration * 6;
                default:
                    return baseDuration * 12;
            }
        }
    }

    /**
     * Descending by createTime, so the newer question sorts first. For example, 200 against 100
     * returns -1.
     */
    public int compareScore(Question another) {
        return getTimestamp() < another.getTimestamp() ? 1 : getTimestamp() == another.getTimestamp() ? 0 : -1;
    }

    /**
     * Fields are set in order inside one try block, so a missing key stops parsing but keeps what
     * was already set. The user becomes the UserInfo instance rather than a user from the JSON.
     * The method returns this whether or not parsing succeeds.
     */
    public Question parseFromJson(JSONObject jsonObject, Collection collection, int position) {
        try {
            this.user = UserInfo.getInstance();
            this.collectionId = collection.getNoteId();
            this.position = position;
            this.createTime = collection.getCreateTime();
            // is_figured_out: 1 -> status 1, 0 -> status 2
            int status = 2 - jsonObject.getInt("is_figured_out");
            // setStatus runs only after both URLs are read, so a missing URL key leaves the
            // previous status untouched.
            this.thumbnailUrl = jsonObject.getString("thumbnail_url");
            this.photoUrl = jsonObject.getString("photo_url");
            this.setStatus(status);
            // Answer details are read only for status 1.
            if (status == 1) {
                this.costTime = jsonObject.getInt("cost_time");
                this.subject = jsonObject.getString("subject");
                this.abstractText = jsonObject.getString("abstract");
                this.knowledgePoint = jsonObject.getString("knowledge_point");
            }
        } catch (Exception e) {
            Logger.log("Question", "constructing question, error: " + e.toString());
        }
        return this;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public SelectableItem getStatusInfo() {
        return getStatus();
    }

    /**
     * 0 when answered, 1 otherwise. isAnswered needs status to be set.
     */
    public int getLayoutType() {
        if (isAnswered()) {
            return 0;
        }
        return 1;
    }

    /**
     * Requires status to be non-null, unlike getCountdownMillis and getStatusIconRes, which test
     * for null.
     */
    public boolean isAnswered() {
        return status.index == 1;
    }

    public void initUser(int id) {
        this.setUser(id, UserInfo.getInstance().getUserName(), null);
    }

    public void setUser(int id, String name, String avatarUrl) {
        this.user = new User(id, name, avatarUrl);
    }

    public void setUser(int id, String name, String avatarUrl, int certify) {
        this.user = new User(id, name, avatarUrl, certify);
    }

    public void setCreateTime(long time) {
        this.createTime = time;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String getHintText() {
        return statusHint;
    }

    public void setAnswerState(int state) {
        this.answerState = state;
    }

    public void setImagePath(String path) {
        this.imagePath = path;
    }

    @Override
    public String getFormattedTime() {
        return TimeFormatter.formatRelativeTime(createTime);
    }

    @Override
    public String getSubject() {
        return subject;
    }

    public void setStatusHint(String hint) {
        this.statusHint = hint;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSubject(String subjectId) {
        this.subject = subjectId;
    }

    public void setCostTime(int time) {
        this.costTime = time;
    }

    public void setKnowledgePoint(String knowledgePoint) {
        this.knowledgePoint = knowledgePoint;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    @Override
    public User getUser() {
        return user;
    }

    public void setAbstract(String abs) {
        this.abstractText = abs;
    }

    /**
     * Reuses the existing SelectableItem, so a title set earlier by code -1 or 2 stays when a
     * later code sets no title. Codes outside -2 to 3 change only the index.
     */
    public void setStatus(int statusCode) {
        if (this.status == null) {
            this.status = new SelectableItem();
        }
        this.status.index = statusCode;

        switch (statusCode) {
            case -2:
                this.status.subject = "问题上传中...";
                break;
            case -1:
                this.status.subject = "问题上传失败,点击重新尝试";
                this.status.title = "点击重新尝试";
                break;
            case 0:
                this.status.subject = "问题查找中...";
                break;
            case 1:
                this.status.subject = "问题解答成功";
                break;
            case 2:
                this.status.subject = "问题解答失败";
                this.status.title = "点击向学霸求助";
                break;
            case 3:
                this.status.subject = "网络连接错误";
                break;
        }
    }

    public void setAnswerText(String text) {
        this.answerText = text;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public int compareTo(Object another) {
        return this.compareScore((Question) another);
    }

    public String getText() {
        return text;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getAnswerState() {
        return this.answerState;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public long getTimestamp() {
        return createTime;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getPosition() {
        return position;
    }

    public int getViewCount() {
        return viewCount;
    }

    public SelectableItem getStatus() {
        return status;
    }

    public String getAbstract() {
        return abstractText;
    }

    public int getCostTime() {
        return costTime;
    }

    /**
     * Never returns null: unset text becomes an empty string, and getShareUrl returns the same
     * value.
     */
    public String getAnswerText() {
        return answerText == null ? "" : answerText;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getKnowledgePoint() {
        return knowledgePoint;
    }

    /**
     * True for 10001 to 20000 inclusive. For example, 10001 gives true and 20001 gives false.
     */
    public boolean isRecognized() {
        return errorCode > 10000 && errorCode <= 20000;
    }

    /**
     * Starts from the normal drawable; only codes 10001, 10002 and 10003 replace it.
     */
    public int getErrorIconRes() {
        int res = R.drawable.anim_recg_normal_11;
        if (errorCode > 10000) {
            switch (errorCode) {
                case 10001:
                    res = R.drawable.recognized_totally_black;
                    break;
                case 10002:
                case 10003:
                    res = R.drawable.recognized_not_clear;
                    break;
                default:
                    break;
            }
        }
        return res;
    }

    /**
     * An answered status takes precedence over errorCode, and a null status counts as not
     * answered.
     */
    public int getStatusIconRes() {
        int res = R.drawable.anim_recognized_normal;
        if (status!=null && status.index == 1) {
            res = R.drawable.anim_answer_got;
        } else if (errorCode > 10000) {
            switch (errorCode) {
                case 10001:
                    res = R.drawable.anim_totally_black;
                    break;
                case 10002:
                case 10003:
                    res = R.drawable.anim_not_clear;
                    break;
                default:
                    break;
            }
        }
        return res;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getRank() {
        return rank;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes the user fields first, then the question fields, and needs both user and status to be
     * non-null. A reader must consume the values in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(user.getId());
        out.writeString(user.getName());
        out.writeString(user.getAvatarUrl());
        out.writeInt(user.getCertifyFlags());

        out.writeInt(position);

        out.writeLong(createTime);
        out.writeString(imagePath);

        out.writeString(text);
        out.writeInt(this.status.index);

        out.writeInt(viewCount);
        out.writeString(answerText);
        out.writeString(thumbnailUrl);
        out.writeString(photoUrl);
        out.writeInt(errorCode);
        out.writeInt(rank);
        out.writeInt(sortOrder);
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    /**
     * The server's image_search_id is kept as the position.
     */
    public int getId() {
        return getPosition();
    }

    public void setQuestionId(int questionId) {
        setPosition(questionId);
    }

    /**
     * The shared url is kept as the answer text (column shared_url).
     */
    public void setSharedUrl(String sharedUrl) {
        setAnswerText(sharedUrl);
    }

    public String getShareUrl() {
        return getAnswerText();
    }

    /**
     * The upload is keyed by the image path.
     */
    public String getCode() {
        return getImagePath();
    }

    public void setState(int state) {
        setStatus(state);
    }

    public SelectableItem getState() {
        return getStatus();
    }

    public SelectableItem getStateInfo() {
        return getStatus();
    }

    public SelectableItem getQuestionStatus() {
        return getStatus();
    }

    /**
     * Returns errorCode, not the status index.
     */
    public int getStatusCode() {
        return getErrorCode();
    }

    public User getAuthor() {
        return getUser();
    }

    /**
     * The grade is kept as the status hint (see ObtezoService).
     */
    public String getGrade() {
        return getHintText();
    }

    /**
     * A photo recognised as not being a question (tags 10001 to 20000) is an off-topic one.
     */
    public boolean isTopic() {
        return isRecognized();
    }

    /**
     * Same test as isTopic.
     */
    public boolean isSpam() {
        return isRecognized();
    }

    public int getAnimationRes() {
        return getStatusIconRes();
    }

    /**
     * Uses the same status and errorCode rules as getCountdownMillis.
     */
    public long getAnimationDuration() {
        return getCountdownMillis();
    }

    public int getFailImageRes() {
        return getErrorIconRes();
    }
}
