/*
 * Turns one saved-note record from the server into an item that may carry its own question, answer
 * and summary parts, an attached Question, an attached Post, or both. loadFromJson fills the
 * fields, converting second-based times to milliseconds, and uses buildPart to split '#'-joined
 * image names into UploadableImage arrays. The static helpers then expose the three parts as
 * parallel three-entry lists. getItemType ranks a post above a question above a plain note, and
 * getDescription and getQuestionMode branch on that ranking, while getImageUrls checks the
 * question first. writeToParcel flattens everything in a fixed order that any reader must follow
 * exactly.
 */
package com.obtezo.zuoyeshenqi.afanti.basicclass;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.TimeFormatter;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class Collection extends BaseEntity implements Parcelable,ItemInfo{
    long noteId;
    /**
     * Holds the server's "status" value; getDeleteFlag and setDeleteFlag read and write this same
     * field under another name.
     */
    int status2;
    long collectionId;
    User user;
    /**
     * Created lazily by setStatusCode. Its index is the sync status, which loadFromJson sets to 2.
     */
    private SelectableItem statusInfo;

    /**
     * Read from note_source. Only bit 0 is tested, in loadFromJson.
     */
    int noteSource;
    String grade;
    String subject;
    Collection.Part questionPart=null; //note_question_description, note_question_image_urls
    Collection.Part answerPart=null;   //note_answer_description, note_answer_image_urls
    Collection.Part summaryPart=null;  //note_summary_description, note_summary_image_urls
    String noteText;
    Question question;
    Post post;

    int extraCount;
    int recordVersion;
    int localVersion;

    public Collection(){}
    public void setStatus2(int status2) {
        this.status2 = status2;
    }
    public void setCollectionId(long collectionId) {
        this.collectionId = collectionId;
    }
    public void setQuestionPart(Collection.Part questionPart) {
        this.questionPart = questionPart;
    }
    public void setPost(Post post) {
        this.post = post;
    }
    public void setQuestion(Question question) {this.question = question;}
    public void setUser(User user){this.user = user;}
    public void setGrade(String s) {
        this.grade = s;
    }
    /**
     * Every key read with get before the source-bit check is required. A missing or non-numeric
     * one throws into the catch below, which only logs, so the note keeps whatever was assigned
     * before the failure. Example: a create_time of 1500 gives sourceId and createTime of
     * 1,500,000 ms.
     */
    public void loadFromJson(JSONObject json){
        try {
            noteSource = json.getInt("note_source");
            noteId = json.getLong("note_id");
            status2 = json.getInt("status");
            int questionId = json.getInt("image_search_id");
            int postId = json.getInt("post_id");

            sourceId = json.getLong("create_time")*1000;
            endTime = json.getLong("update_time")*1000;//create time and update time are measured by seconds, convert them to millisecond
            // The note is attributed to the shared UserInfo instance, not to a user taken from the
            // JSON.
            user = UserInfo.getInstance();
            // Marks the record with sync status 2, which setSyncStatus documents as uploaded.
            setStatusCode(2);
            setType(0);
            createTime = sourceId;
            // ownerId is the local edit time (see getLocalEditTime), so loading stamps the edit
            // time with the current clock rather than a server value.
            ownerId = System.currentTimeMillis();
            Logger.debug("Collection", noteSource + " - source");
            // the lowest source bit marks a note that carries its own question, answer and summary parts
            if ((noteSource & 1) == 1){
                grade = json.getString("grade");
                subject = json.getString("subject");
                String qd = null,qi=null;
                if (json.has("note_question_description")) {
                    qd = json.getString("note_question_description");
                }
                if (json.has("note_question_image_urls")) {
                    qi = json.getString("note_question_image_urls");
                }
                // buildPart returns null when both strings are empty, so a section the server left
                // blank stays null.
                questionPart = buildPart(qd,qi);

                String ad = null,ai=null;
                if (json.has("note_answer_description")) {
                    ad = json.getString("note_answer_description");
                }
                if (json.has("note_answer_image_urls")) {
                    ai = json.getString("note_answer_image_urls");
                }
                answerPart = buildPart(ad,ai);
                String sd = null,si=null;
                if (json.has("note_summary_description")) {
                    sd = json.getString("note_summary_description");
                }
                if (json.has("note_summary_image_urls")) {
                    si = json.getString("note_summary_image_urls");
                }
                summaryPart = buildPart(sd,si);
            }
            // Both blocks run when both ids are positive. The post block comes second, so its
            // grade and subject overwrite the ones taken from the question.
            if (questionId>0 && json.has("image_search_detail")){
                Logger.debug("Collection", "this is a question");
                // image_search_detail is a JSON string nested inside the record, so it is parsed a
                // second time.
                question = new Question().parseFromJson(new JSONObject(json.getString("image_search_detail")), this, questionId);
                setGrade(question.getHintText());
                setSubject(question.getSubject());
            }
            if (postId>0 && json.has("post_detail")){
                Logger.debug("Collection", "This is a post");
                // The question id is passed on as the post's position, which Post.getQuestionId
                // later returns.
                post = new Post().fillFromCollection(new JSONObject(json.getString("post_detail")),this, postId, questionId);
                setGrade(post.getHintText());
                setSubject(post.getSubject());
            }

        } catch (Exception e) {
            Logger.error("Collection", "fromCollectionJSON, error: " + e.toString());
        }
    }
    /**
     * Builds a Part only if at least one string is non-empty. Example: desc null and urls
     * "a.jpg#b.jpg" give a Part with a null description and two images named a.jpg and b.jpg.
     * String.split drops trailing empty pieces, so "a.jpg#" yields one image.
     */
    private  Part buildPart(String desc, String imageUrls){
        Logger.debug("Collection", "getPart: description is "+desc+" urls are " + imageUrls);
        if(!TextUtils.isEmpty(desc)||!TextUtils.isEmpty(imageUrls)) {
            Collection.Part part = new Collection.Part();
            part.setDescription(desc);
            String[] fileNames = null;
            if (!TextUtils.isEmpty(imageUrls)){
                fileNames = imageUrls.split("#");
            }

            if (fileNames != null && fileNames.length>0){
                UploadableImage[] images = new UploadableImage[fileNames.length];
                for (int i=0;i<fileNames.length;i++){
                    if (images[i]==null){
                        images[i] = new UploadableImage();
                    }
                    images[i].setFileName(fileNames[i]);
                }
                part.setImages(images);
            }
            return part;
        }else {
            return null;
        }
    }
    /**
     * Always returns three entries in question, answer, summary order. A missing part becomes "",
     * but a part whose description is null contributes null.
     */
    public static ArrayList<String> getPartDescriptions(Collection collection){
        ArrayList<String> descriptions = new ArrayList<>();
        descriptions.add(collection.getQuestionPart()==null ? "":collection.getQuestionPart().getDescription());
        descriptions.add(collection.getAnswerPart()==null ? "":collection.getAnswerPart().getDescription());
        descriptions.add(collection.getSummaryPart()==null ? "":collection.getSummaryPart().getDescription());
        return descriptions;
    }

    /**
     * Uses the same order as getPartDescriptions. Each entry is a new list copied from the part's
     * array, so callers may add or remove entries without touching the part, though the
     * UploadableImage objects themselves are shared.
     */
    public static ArrayList<ArrayList<UploadableImage>> getPartImages(Collection collection){
        ArrayList<ArrayList<UploadableImage>> images = new ArrayList<>(3);
        images.add(toImageList(collection.getQuestionPart()));
        images.add(toImageList(collection.getAnswerPart()));
        images.add(toImageList(collection.getSummaryPart()));
        return images;
    }
    private static ArrayList<UploadableImage> toImageList(Part part){
        ArrayList<UploadableImage> images ;
        if(part!=null && part.getImages()!=null){
            images = new ArrayList<>(Arrays.asList(part.getImages()));
        }else{
            images = new ArrayList<>();
        }
        return images;
    }
    @Override
    public String getHintText() {
        return grade;
    }

    public void setNoteSource(int noteSource) {
        this.noteSource = noteSource;
    }

    public void setNoteId(long noteId) {
        this.noteId = noteId;
    }

    public void setAnswerPart(Part answerPart) {
        this.answerPart = answerPart;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Override
    public String getSubject() {
        return subject;
    }

    public void setSummaryPart(Part summaryPart) {
        this.summaryPart = summaryPart;
    }

    public void setNoteText(String s){
        this.noteText = s;
    }

    /**
     * After any call, statusInfo is non-null. writeToParcel writes 0 when this was never called.
     */
    public void setStatusCode(int status) {
        if (statusInfo==null){
            statusInfo = new SelectableItem();
        }
        statusInfo.index = status;
    }

    /**
     * Falls back to createTime when updateTime is 0 or negative. loadFromJson sets createTime but
     * not updateTime, so a freshly loaded note shows its server creation time.
     */
    @Override
    public String getFormattedTime() {
        return TimeFormatter.formatRelativeTime(updateTime > 0 ? updateTime : createTime);
    }

    @Override
    public SelectableItem getStatusInfo() {
        return statusInfo;
    }

    public void setExtraCount(int extraCount) {
        this.extraCount = extraCount;
    }

    /**
     * One section of a note: free text plus optional images. The setters return this so calls can
     * chain.
     */
    public static class Part implements Parcelable{
        String description;
        UploadableImage[] images;
        public Part setDescription(String description) {
            this.description = description;
            return this;
        }

        public Part setImages(UploadableImage[] images){
            this.images = images;
            return this;
        }

        public UploadableImage[] getImages(){
            return images;
        }

        public String getDescription(){
            return description;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(description);
            dest.writeParcelableArray(images, 0);
        }

        public static final Parcelable.Creator<Part> CREATOR = new CollectionPartCreator();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // 2: post, 1: question, 0: plain note
    @Override
    public int getItemType() {
        return post!=null? 2 : (question!=null? 1: 0);
    }

    @Override
    public User getUser() {
        return user;
    }

    public long getCollectionId() {
        return collectionId;
    }

    public int getStatus2() {
        return status2;
    }

    public int getNoteSource() {
        return noteSource;
    }

    public Question getQuestion() {
        return question;
    }

    public Post getPost() {
        return post;
    }

    public String getNoteText() {
        return noteText;
    }
    public int getExtraCount() {
        return extraCount;
    }

    /**
     * Follows getItemType's ranking. A plain note yields the question part's text, a post yields
     * its title, and a question yields its abstract. A note holding both a post and a question
     * therefore takes the post title.
     */
    public String getDescription(){
        if (this.getItemType()==0){
            return questionPart==null?null:questionPart.description;
        }
        if (this.getItemType()==2){
            return post==null?null:post.getTitle();
        }
        return question==null?null:question.getAbstract();
    }
    public long getNoteId() {
        return noteId;
    }

    public Part getQuestionPart() {
        return questionPart;
    }

    public Part getAnswerPart() {
        return answerPart;
    }

    public Part getSummaryPart() {
        return summaryPart;
    }

    // Other names callers use for the members above. The local times are createTime, ownerId
    // (edit) and updateTime, the server times sourceId and endTime (see loadFromJson).
    public long getId() {
        return getCollectionId();
    }

    public Question getObjective() {
        return getQuestion();
    }

    public Post getSubjective() {
        return getPost();
    }

    /**
     * The handle status (column handle_status).
     */
    public int getTimeCategory() {
        return getExtraCount();
    }

    public int getDeleteFlag() {
        return getStatus2();
    }

    public void setDeleteFlag(int flag) {
        setStatus2(flag);
    }

    /**
     * The upload status (column collect_status): 2 is uploaded.
     */
    public void setSyncStatus(int status) {
        setStatusCode(status);
    }

    public long getLocalCreateTime() {
        return getCreateTime();
    }

    public void setLocalCreateTime(long time) {
        setCreateTime(time);
    }

    public long getLocalEditTime() {
        return getOwnerId();
    }

    public void setLocalEditTime(long time) {
        setOwnerId(time);
    }

    public long getLocalUpdateTime() {
        return getUpdateTime();
    }

    public void setLocalUpdateTime(long time) {
        setUpdateTime(time);
    }

    public long getServerCreateTime() {
        return getSourceId();
    }

    public long getServerUpdateTime() {
        return getEndTime();
    }

    public int getRecordVersion() {
        return recordVersion;
    }

    public void setRecordVersion(int recordVersion) {
        this.recordVersion = recordVersion;
    }

    public void setLocalVersion(int localVersion) {
        this.localVersion = localVersion;
    }

    /**
     * True only for an answered question with no post attached.
     */
    public boolean isQuestionOnly(){
        return question!=null && post==null && question.isAnswered();
    }
    /**
     * Only a note with a question and no post uses the question's layout type; every other note
     * gets 1.
     */
    public int getQuestionMode(){
        return post==null && question!=null ? question.getLayoutType() : 1;
    }

    /**
     * Here the question is checked before the post, the reverse of getItemType. For a plain note
     * the result is two slots: the first question image's file name and file path, with null
     * turned into "". If the note has no question image, both slots stay null.
     */
    public String[] getImageUrls(){
        String[] urls = null;
        if (question!=null){
            urls = question.getImageUrls();
        }else if(post!=null){
            urls = post.getImageUrls();
        }else{
            urls = new String[2];
            UploadableImage[] imgs = questionPart==null ? null : questionPart.getImages();
            if (imgs!=null && imgs.length!=0){
                UploadableImage img = imgs[0];
                urls[0] = img.getFileName()==null ? "" : img.getFileName();
                urls[1] = img.getFilePath()==null? "" : img.getFilePath();
            }
        }
        return urls;
    }

    /**
     * The write order is the format. A reader must take the same values in the same sequence,
     * including both copies of extraCount and type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(noteId);
            dest.writeInt(statusInfo == null ? 0 : statusInfo.index);
        dest.writeInt(extraCount);
        dest.writeInt(status2);
        dest.writeLong(collectionId);
        dest.writeInt(type);
        dest.writeInt(noteSource);
        dest.writeString(grade);
        dest.writeString(subject);
        dest.writeString(noteText);
        dest.writeInt(extraCount);
        // post, question, user and the three parts are written as parcelables that may be null, so
        // an absent one is written as null rather than skipped.
        dest.writeParcelable(post,0);
        dest.writeParcelable(question,0);
        dest.writeParcelable(user,0);

        dest.writeInt(status);
        dest.writeInt(type);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeLong(ownerId);
        dest.writeLong(sourceId);
        dest.writeLong(endTime);

        dest.writeParcelable(questionPart,0);
        dest.writeParcelable(answerPart,0);
        dest.writeParcelable(summaryPart,0);
    }

    public static final Parcelable.Creator<Collection> CREATOR = new CollectionCreator();
}
