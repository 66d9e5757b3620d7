/*
 * A saved note that either wraps a question, wraps a post, or carries its own question, answer and
 * summary parts, each made of a description and images. fromCollectionJSON builds a note from a
 * server record and picks which of these it holds from the source flag and the ids present. The
 * getters then branch on which of them are set. The note passes between components as a Parcelable
 * whose CREATOR must read fields in exactly the order writeToParcel wrote them, and Part nests
 * inside it with its own Parcelable form.
 */
package com.obtezo.zuoyeshenqi.afantix.basicclass;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obtezo.zuoyeshenqi.afantix.utils.Logger;
import com.obtezo.zuoyeshenqi.afantix.utils.TimeFormatter;
import com.obtezo.zuoyeshenqi.afantix.utils.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class Collection extends BasicObject implements Parcelable, NoteItem {
    private static final String TAG = "Collection";
    long collectionId;
    public static final int ADDED = 0;
    public static final int DELETED = 1;
    int deleteStatus;
    int handleStatus;
    int source;
    String grade;
    String subject;
    String shareUrl;
    Post post;
    Question question;
    User user;
    long localId;
    Part questionPart;
    Part answerPart;
    Part summaryPart;
    /**
     * Created on first use by setStatus(int); until then it may be null.
     */
    private QuestionStatus status;

    public static String getTag() {
        return "Collection";
    }

    public String getKnowledgePoint() {
        return null;
    }

    @Override
    public int getAskableType() {
        // 2: post, 1: question, 0: neither, only the note's own parts
        if (post != null) {
            return 2;
        } else if (question != null) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public String getDisplayTime() {
        // An edited note shows its edit time; with editTime 0 the creation time is shown instead.
        final long time = (editTime > 0) ? editTime : createTime;
        return TimeFormatter.formatTime(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getGrade() {
        return grade;
    }

    @Override
    public String getSubject() {
        return subject;
    }

    @Override
    public User getUser() {
        return user;
    }

    /**
     * Always returns three entries in question, answer, summary order. A missing part gives an
     * empty string in its slot, so the other entries keep their indexes.
     */
    public static ArrayList<String> getDescriptionFromCollection(Collection strip) {
        ArrayList<String> result = new ArrayList<String>();
        result.add(strip.getQuestionPart() == null ? "" : strip.getQuestionPart().getDescription());
        result.add(strip.getAnswerPart() == null ? "" : strip.getAnswerPart().getDescription());
        result.add(strip.getSummaryPart() == null ? "" : strip.getSummaryPart().getDescription());
        return result;
    }

    private static ArrayList<UploadableImage> getArrayListUploadableImage(Part part) {
        if (part == null || part.getImages() == null) {
            return new ArrayList<UploadableImage>();
        }
        // Copied into a new ArrayList so callers can add or remove items without touching the
        // part's own array. A null part or a null image array gives an empty list.
        return new ArrayList<UploadableImage>(Arrays.asList(part.getImages()));
    }

    public static ArrayList<ArrayList<UploadableImage>> getImagesFromCollection(Collection strip) {
        // Uses the same three-slot order as getDescriptionFromCollection, so index 1 always holds
        // the answer images, even when the question part is missing.
        ArrayList<ArrayList<UploadableImage>> result = new ArrayList<ArrayList<UploadableImage>>(3);
        result.add(getArrayListUploadableImage(strip.getQuestionPart()));
        result.add(getArrayListUploadableImage(strip.getAnswerPart()));
        result.add(getArrayListUploadableImage(strip.getSummaryPart()));
        return result;
    }

    public void setAnswerPart(Part part) {
        answerPart = part;
    }

    public void setCollectionId(long id) {
        collectionId = id;
    }

    public void setDeleteStatus(int status) {
        deleteStatus = status;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setHandleStatus(int status) {
        handleStatus = status;
    }

    public void setLocalId(long id) {
        localId = id;
    }

    public void setPost(Post post) {
        this.post = post;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    public void setQuestionPart(Part part) {
        questionPart = part;
    }

    public void setShareUrl(String url) {
        shareUrl = url;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSummaryPart(Part part) {
        summaryPart = part;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public long getCollectionId() {
        return collectionId;
    }

    public int getDeleteStatus() {
        return deleteStatus;
    }

    public int getHandleStatus() {
        return handleStatus;
    }

    public long getLocalId() {
        return localId;
    }

    public Post getPost() {
        return post;
    }

    public Question getQuestion() {
        return question;
    }

    public String getQuestionAbstract() {
        if (question != null) {
            return question.getSummary();
        }
        return "";
    }

    public String getQuestionInformation() {
        // Picks the text by getAskableType: the note's own question part for 0, the post's text
        // for 2 and the question summary for 1. Returns null when the chosen source is missing or
        // has no text.
        String summary = null;
        if (getAskableType() == 0) {
            if (questionPart != null) {
                summary = questionPart.description;
            }
        } else if (getAskableType() == 2) {
            if (post != null) {
                summary = post.getQuestionInformation();
            }
        } else {
            if (question != null) {
                summary = question.getSummary();
            }
        }
        return summary;
    }

    public Part getQuestionPart() {
        return questionPart;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getSource() {
        return source;
    }

    @Override
    public QuestionStatus getStatus() {
        return status;
    }

    public Part getSummaryPart() {
        return summaryPart;
    }

    public void setStatus(QuestionStatus status) {
        this.status = status;
    }

    public void setStatus(int status) {
        // Creates the holder on first use, so an int status can be stored without setting a
        // QuestionStatus first.
        if (this.status == null) {
            this.status = new QuestionStatus();
        }
        this.status.questionStatus = status;
    }

    public boolean whetherSolved() {
        // Only a note holding a question and no post can count as solved; every other note returns
        // false.
        if (question != null && post == null) {
            return question.isAnswered();
        } else {
            return false;
        }
    }

    public Part getAnswerPart() {
        return answerPart;
    }

    /**
     * One section of a note: a description and an optional image array, either of which may be
     * null. getPart never builds a part in which both are empty.
     */
    public static class Part implements Parcelable {
        String description;
        UploadableImage[] images;

        public Part() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public Part setDescription(String description) {
            this.description = description;
            return this;
        }

        public Part setImages(UploadableImage[] images) {
            this.images = images;
            return this;
        }

        public UploadableImage[] getImages() {
            return images;
        }

        public String getDescription() {
            return description;
        }

        @Override
        public void writeToParcel(Parcel dest, int i) {
            dest.writeString(description);
            // The image array may be null; the reader then leaves images null.
            dest.writeParcelableArray(images, 0);
        }

        public static final Creator<Part> CREATOR = new Creator<Part>() {
            @Override
            public Part createFromParcel(Parcel source) {
                Part result = new Part();
                result.description = source.readString();
                Parcelable[] parcelables = source.readParcelableArray(UploadableImage.class.getClassLoader());
                if (parcelables != null) {
                    // readParcelableArray returns a Parcelable[], which cannot be cast to
                    // UploadableImage[], so copyOf builds an array of the right type holding the
                    // same elements.
                    result.images = Arrays.copyOf(parcelables, parcelables.length, UploadableImage[].class);
                }
                return result;
            }

            @Override
            public Part[] newArray(int i) {
                return new Part[i];
            }
        };
    }

    private Part getPart(String description, String imageUrls) {
        Logger.d(TAG, "getPart: description is " + description + " urls are " + imageUrls);
        // Returns null when both inputs are empty, so a note section absent from the server leaves
        // that part null rather than blank.
        if (TextUtils.isEmpty(description) && TextUtils.isEmpty(imageUrls)) {
            return null;
        }
        Part part = new Part();
        part.setDescription(description);
        String[] imageUrlSet = null;
        if (!TextUtils.isEmpty(imageUrls)) {
            // Urls are joined with '#', so "a.jpg#b.jpg" gives two images. split drops trailing
            // empty pieces, so "#" alone gives no urls and the part keeps only its description.
            imageUrlSet = imageUrls.split("#");
        }
        if (imageUrlSet == null || imageUrlSet.length <= 0) {
            return part;
        }
        UploadableImage[] images = new UploadableImage[imageUrlSet.length];
        // Each piece becomes a new UploadableImage with only its url set. A leading empty piece,
        // as in "#a.jpg", still becomes an image with an empty url.
        for (int i = 0; i < imageUrlSet.length; ++i) {
            if (images[i] == null) {
                images[i] = new UploadableImage();
            }
            images[i].setUrl(imageUrlSet[i]);
        }
        part.setImages(images);
        return part;
    }

    public void fromCollectionJSON(JSONObject json) {
        try {
            // These seven keys are required. If one is missing, the exception is logged and the
            // method stops, keeping only the fields set before it.
            source = json.getInt("note_source");
            collectionId = json.getLong("note_id");
            deleteStatus = json.getInt("status");
            int questionId = json.getInt("image_search_id");
            int postId = json.getInt("post_id");
            // Server times come in seconds and are stored in milliseconds: 1400000000 becomes
            // 1400000000000.
            serverCreateTime = json.getLong("create_time") * 1000L;
            serverUpdateTime = json.getLong("update_time") * 1000L;
            // Server notes are attributed to the current user, marked with status 2 and local
            // version 0. The local creation time copies the server's, and updateTime records when
            // the note was read.
            user = UserInfo.getInstance();
            this.setStatus(2);
            this.setLocalVersion(0);
            createTime = serverCreateTime;
            updateTime = System.currentTimeMillis();
            Logger.d(TAG, source + " - source");
            // Bit 1 of note_source means the note has its own parts. Source 3 reads them; source 2
            // skips them and leaves grade and subject unset at this point.
            if ((source &
                    1) == 1) {
                grade = json.getString("grade");
                subject = json.getString("subject");
                String question = json.has("note_question_description") ? json.getString
                        ("note_question_description") : null;
                String questionUrls = json.has("note_question_image_urls") ? json.getString
                        ("note_question_image_urls") : null;
                questionPart = getPart(question, questionUrls);
                String answer = json.has("note_answer_description") ? json.getString
                        ("note_answer_description") : null;
                String answerUrls = json.has("note_answer_image_urls") ? json.getString
                        ("note_answer_image_urls") : null;
                answerPart = getPart(answer, answerUrls);
                String summary = json.has("note_summary_description") ? json.getString
                        ("note_summary_description") : null;
                String summaryUrls = json.has("note_summary_image_urls") ? json.getString
                        ("note_summary_image_urls") : null;
                summaryPart = getPart(summary, summaryUrls);
            }
            // A question or post detail with a positive id overrides grade and subject. The post
            // is handled last, so its values win when both are present.
            if (questionId > 0 && json.has("image_search_detail")) {
                Logger.d(TAG, "this is a question");
                question = new Question().fromCollectionJSON(new JSONObject(json.getString
                        ("image_search_detail")), this, questionId);
                setGrade(question.getGrade());
                setSubject(question.getSubject());
            }
            if (postId > 0 && json.has("post_detail")) {
                Logger.d(TAG, "This is a post");
                post = new Post().fromFavoriteJSON(new JSONObject(json.getString("post_detail")),
                        this, postId, questionId);
                setGrade(post.getGrade());
                setSubject(post.getSubject());
            }
        } catch (Exception ex) {
            Logger.e(TAG, "fromCollectionJSON, error: " + ex.toString());
        }
    }

    public int getCollectionListViewType() {
        // A note holding a question and no post uses the question's answer flag as its list row
        // type; every other note uses type 1.
        if (post == null && question != null) {
            return question.getAnswerFlag();
        } else {
            return 1;
        }
    }

    public String[] getAccessImageInCollectionListView() {
        // Slot 0 holds an image url and slot 1 its client image name. Here a question takes
        // priority over a post. A note with neither falls back to the first image of its own
        // question part, and with no images both slots stay null.
        String[] accessImage = new String[2];
        if (question != null) {
            accessImage = question.getAccessImageInCollectionListView();
        } else if (post != null) {
            accessImage = post.getAccessImageInCollectionListView();
        } else {
            UploadableImage[] images = questionPart == null ? null : questionPart.getImages();
            if (images != null && images.length != 0) {
                UploadableImage first = images[0];
                accessImage[0] = first.getUrl() == null ? "" : first.getUrl();
                accessImage[1] = first.getClientImageName() == null ?
                        "" : first.getClientImageName();
            }
        }
        return accessImage;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This sequence is the parcel format, and createFromParcel reads the same values in the
        // same order, including the second handleStatus and localVersion, so any change must be
        // made on both sides.
        parcel.writeLong(collectionId);
        // A null status is written as 0; createFromParcel then builds a QuestionStatus holding 0,
        // so after a round trip the status is never null.
        parcel.writeInt(status == null ? 0 : status.questionStatus);
        parcel.writeInt(handleStatus);
        parcel.writeInt(deleteStatus);
        parcel.writeLong(localId);
        parcel.writeInt(localVersion);
        parcel.writeInt(source);
        parcel.writeString(grade);
        parcel.writeString(subject);
        parcel.writeString(shareUrl);
        parcel.writeInt(handleStatus);
        parcel.writeParcelable(post, 0);
        parcel.writeParcelable(question, 0);
        parcel.writeParcelable(user, 0);
        parcel.writeInt(version);
        parcel.writeInt(localVersion);
        parcel.writeLong(createTime);
        parcel.writeLong(editTime);
        parcel.writeLong(updateTime);
        parcel.writeLong(serverCreateTime);
        parcel.writeLong(serverUpdateTime);
        parcel.writeParcelable(questionPart, 0);
        parcel.writeParcelable(answerPart, 0);
        parcel.writeParcelable(summaryPart, 0);
    }

    public static Creator<Collection> getCreator() {
        return CREATOR;
    }

    public static final Creator<Collection> CREATOR = new Creator<Collection>() {
        @Override
        public Collection createFromParcel(Parcel source) {
            Collection result = new Collection();
            result.collectionId = source.readLong();
            result.setStatus(source.readInt());
            result.handleStatus = source.readInt();
            result.deleteStatus = source.readInt();
            result.localId = source.readLong();
            result.localVersion = source.readInt();
            result.source = source.readInt();
            result.grade = source.readString();
            result.subject = source.readString();
            result.shareUrl = source.readString();
            result.handleStatus = source.readInt();
            result.post = (Post) source.readParcelable(Post.class.getClassLoader());
            result.question = (Question) source.readParcelable(Question.class.getClassLoader());
            result.user = (User) source.readParcelable(User.class.getClassLoader());
            result.version = source.readInt();
            result.localVersion = source.readInt();
            result.createTime = source.readLong();
            result.editTime = source.readLong();
            result.updateTime = source.readLong();
            result.serverCreateTime = source.readLong();
            result.serverUpdateTime = source.readLong();
            // readParcelable gives back either the written Part or null, so a part that was
            // missing stays null after the round trip.
            result.questionPart = source.readParcelable(Part.class.getClassLoader());
            result.answerPart = source.readParcelable(Part.class.getClassLoader());
            result.summaryPart = source.readParcelable(Part.class.getClassLoader());
            return result;
        }

        @Override
        public Collection[] newArray(int size) {
            return new Collection[size];
        }
    };
}
