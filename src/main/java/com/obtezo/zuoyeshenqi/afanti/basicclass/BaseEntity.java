/*
 * Holds the type, status, source id, owner id and the create, update and end times shared by the
 * classes that extend it. Each field has a plain getter and setter that stores or returns the
 * value with no checks. The fields are protected, so subclasses can also read and write them
 * directly. Every field stays zero until it is set.
 */
package com.obtezo.zuoyeshenqi.afanti.basicclass;

/**
 * Base entity holding shared time, id, status and type fields.
 */
public class BaseEntity {
  protected int type;
  protected int status;
  protected long sourceId;
  protected long createTime;
  protected long updateTime;
  protected long ownerId;
  protected long endTime;

  public int getStatus() {
    return status;
  }

  public int getType() {
    return type;
  }

  public void setCreateTime(long createTime) {
    this.createTime = createTime;
  }

  public void setUpdateTime(long updateTime) {
    this.updateTime = updateTime;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public void setSourceId(long sourceId) {
    this.sourceId = sourceId;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  public void setOwnerId(long ownerId) {
    this.ownerId = ownerId;
  }

  public long getCreateTime() {
    return createTime;
  }

  public long getUpdateTime() {
    return updateTime;
  }

  public long getSourceId() {
    return sourceId;
  }

  public long getEndTime() {
    return endTime;
  }

  public long getOwnerId() {
    return ownerId;
  }
}
