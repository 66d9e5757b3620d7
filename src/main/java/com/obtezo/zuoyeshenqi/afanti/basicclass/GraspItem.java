package com.obtezo.zuoyeshenqi.afanti.basicclass;

/**
 * Grasp degree of a user for one collected note, as listed in <code>GraspReport</code>.
 */
public class GraspItem {

    private long recordId;
    private int graspDegree;
    private int status;
    private long createTime;
    private long updateTime;
    /**
     * The note supplies the note_id that GraspReport.toJson writes, so it must be set before the
     * report is serialized.
     */
    private Collection note;
    private User user;

    public GraspItem() {

    }

    /**
     * Links the item to a note and a user. Record id, degree, status and times stay 0 until set.
     */
    public GraspItem(Collection note, User user) {
        this.note = note;
        this.user = user;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setGraspDegree(int graspDegree) {
        this.graspDegree = graspDegree;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setNote(Collection note) {
        this.note = note;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Collection getNote() {
        return note;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public User getUser() {
        return user;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getGraspDegree() {
        return graspDegree;
    }

    public int getStatus() {
        return status;
    }

    // Other names callers use: the start and end times are the create and update times, the
    // answered state is the grasp degree, and the upload status is reset through
    // setReviewInterval.
    public Collection getCollection() {
        return getNote();
    }

    public long getStartTime() {
        return getCreateTime();
    }

    public void setStartTime(long time) {
        setCreateTime(time);
    }

    public void setEndTime(long time) {
        setUpdateTime(time);
    }

    public void setState(int state) {
        setGraspDegree(state);
    }

    public void setReviewInterval(int status) {
        setStatus(status);
    }
}
