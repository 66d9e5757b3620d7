/*
 * Models one comment in a discussion, built from a server JSONObject: author and reply-to users,
 * comment id, content, time, status, and two URL lists parsed from '#'-separated strings. The JSON
 * constructor fills fields in sequence inside one try block, so a missing or mistyped key stops
 * parsing there, leaves later fields at their defaults, and is only logged. The getters after the
 * primary accessors are aliases that forward to them.
 */
package com.obtezo.zuoyeshenqi.afanti.basicclass;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Discussion {

    private User author;
    private User replyUser;
    private int commentId;
    private List<String> thumbnailUrls;
    private List<String> imageUrls;
    private String content;
    private String time;
    private int flags;
    private int status;

    public Discussion() {
    }

    public Discussion(JSONObject jsonObject) {
        // The lists are created before any parsing, so the add methods and index getters work even
        // when parsing fails at the first key.
        initLists();
        try {
            // user_certify is optional. If it is present but not an int, certify stays 0 and the
            // author is still built with the four-argument constructor.
            if (jsonObject.has("user_certify")) {
                int certify = 0;
                try {
                    certify = jsonObject.getInt("user_certify");
                } catch (Exception e) {
                    Logger.log("Post", "constructing post, error: " + e.toString());
                }
                author = new User(jsonObject.getInt("user_id"), jsonObject.getString("user_name"), jsonObject.getString("user_photo_url"), certify);
            } else {
                author = new User(jsonObject.getInt("user_id"), jsonObject.getString("user_name"), jsonObject.getString("user_photo_url"));
            }
            // The reply user gets a fixed avatar URL instead of one taken from the JSON.
            replyUser = new User(jsonObject.getInt("reply_user_id"), jsonObject.getString("reply_user_name"), "http://www.app.example");
            commentId = jsonObject.getInt("comment_id");
            addThumbnailUrls(jsonObject.getString("image_thumbnail_urls"));
            addImageUrls(jsonObject.getString("image_urls"));
            content = jsonObject.getString("comment_content");
            time = jsonObject.getString("comment_time");
            status = jsonObject.getInt("status");
        } catch (Exception e) {
            Logger.log("Constructing Discussion Using JSONObject", e.toString());
        }
    }

    private void initLists() {
        thumbnailUrls = new ArrayList<>();
        imageUrls = new ArrayList<>();
    }

    public int getCommentId() {
        return commentId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Splits on '#'. For example, "a#b#" adds a and b, because String.split drops trailing empty
     * strings. A string without '#' is added whole, even when it is empty, and null adds nothing.
     */
    public void addThumbnailUrls(String url) {
        if (url != null) {
            if (url.contains("#")) {
                for (String eachUrl : url.split("#")) {
                    this.thumbnailUrls.add(eachUrl);
                }
            } else {
                this.thumbnailUrls.add(url);
            }
        }
    }

    public User getAuthor() {
        return author;
    }

    /**
     * Same splitting rules as addThumbnailUrls, applied to imageUrls.
     */
    public void addImageUrls(String url) {
        if (url != null) {
            if (url.contains("#")) {
                for (String eachUrl : url.split("#")) {
                    this.imageUrls.add(eachUrl);
                }
            } else {
                this.imageUrls.add(url);
            }
        }
    }

    /**
     * Returns null when position is at or past the end. position must be non-negative, since
     * List.get throws for a negative index.
     */
    public String getThumbnailUrl(int position) {
        return (thumbnailUrls != null && thumbnailUrls.size() > position) ? this.thumbnailUrls.get(position) : null;
    }

    public User getReplyUser() {
        return replyUser;
    }

    public String getImageUrl(int position) {
        return (imageUrls != null && imageUrls.size() > position) ? this.imageUrls.get(position) : null;
    }

    public String getTime() {
        return time;
    }

    public String getFirstThumbnailUrl() {
        return getThumbnailUrl(0);
    }

    public String getFirstImageUrl() {
        return getImageUrl(0);
    }

    public String getContent() {
        return content;
    }

    public int getFlags() {
        return flags;
    }

    public int getStatus() {
        return status;
    }

    // Other names callers use for the members above.
    public int getId() {
        return getCommentId();
    }

    public User getReplyTo() {
        return getReplyUser();
    }

    public String getPostTime() {
        return getTime();
    }

    /**
     * Maps to the first full image URL, not the first thumbnail.
     */
    public String getPhotoUrl() {
        return getFirstImageUrl();
    }

    /**
     * The accepted flag is the comment status.
     */
    public int getAcceptStatus() {
        return getStatus();
    }

    public void setAcceptStatus(int status) {
        setStatus(status);
    }
}
