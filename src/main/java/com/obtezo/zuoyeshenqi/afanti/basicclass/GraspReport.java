/*
 * Holds one grasp report: question, subject and chapter ids, a title and summary, create and
 * update times, and a list of grasp items. The alias setters write into other fields rather than
 * fields of their own. toJson serialises only the items, as a JSON array of note id and grasp
 * degree pairs.
 */
package com.obtezo.zuoyeshenqi.afanti.basicclass;

import java.util.ArrayList;

/**
 * Data structure to represent user's grasp degree report
 */
public class GraspReport {

    private long questionId;
    private long subjectId;
    private long chapterId;
    private String title;
    private String summary;
    private long createTime;
    private long updateTime;
    private ArrayList<GraspItem> items;

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItems(ArrayList<GraspItem> items) {
        this.items = items;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    // Other names callers use, as the columns and the upload request read them: the subject is
    // the title, the exercise start time the subject id, the filter's begin and end times the
    // update time and chapter id.
    public void setSubject(String subject) {
        setTitle(subject);
    }

    /**
     * The time becomes readable only through getSubjectId, and any subject id set earlier is
     * overwritten.
     */
    public void setStartTime(long time) {
        setSubjectId(time);
    }

    public void setBeginTime(long time) {
        setUpdateTime(time);
    }

    /**
     * This and setChapterId write the same field, so whichever runs last wins.
     */
    public void setEndTime(long time) {
        setChapterId(time);
    }


    /**
     * Builds the array text by hand from each item's note id and grasp degree, leaving out the
     * report's own fields. Example: items with note ids 5 and 9 and degrees 2 and 0 give
     * [{"note_id":5,"grasp_degree":2},{"note_id":9,"grasp_degree":0}].
     */
    public String toJson() {
        // A null item list and an empty one both give the empty array.
        if (items == null || items.size() == 0) {
            return "[]";
        }
        StringBuilder buffer = new StringBuilder();
        buffer.append("[");
        int size = items.size();
        for (int i = 0; i < size; ++i) {
            GraspItem current = items.get(i);
            buffer.append("{\"note_id\":");
            // Each item's note must be set, because its note id is read directly.
            buffer.append(current.getNote().getNoteId());
            buffer.append(",\"grasp_degree\":");
            buffer.append(current.getGraspDegree());
            buffer.append("}");
            // A comma goes between elements only, never after the last one.
            if (i != size - 1) {
                buffer.append(",");
            }
        }
        buffer.append("]");
        return new String(buffer);
    }
}
