/*
 * Rebuilds a Question from a Parcel by reading its fields in a fixed order, which must match the
 * writer's order, and passing each to a setter on a new question.
 */
package com.obtezo.zuoyeshenqi.afanti.basicclass;

import android.os.Parcel;
import android.os.Parcelable;

final class QuestionCreator implements Parcelable.Creator<Question> {
  @Override
  public Question createFromParcel(Parcel source) {
    Question question = new Question();
    // Java evaluates the arguments left to right, so an int, two strings and another int are read
    // in that parcel order.
    question.setUser(source.readInt(), source.readString(), source.readString(), source.readInt());
    question.setPosition(source.readInt());
    question.setCreateTime(source.readLong());
    question.setImagePath(source.readString());
    question.setText(source.readString());
    question.setStatus(source.readInt());
    // The same int is stored as the view count and, when it is 1, also marks the status as
    // checked.
    int check = source.readInt();
    question.setViewCount(check);
    if (check == 1) {
      question.getStatus().check();
    }
    question.setAnswerText(source.readString());
    question.setThumbnailUrl(source.readString());
    question.setPhotoUrl(source.readString());
    question.setErrorCode(source.readInt());
    question.setRank(source.readInt());
    question.setSortOrder(source.readInt());
    return question;
  }

  @Override
  public Question[] newArray(int size) {
    return null;
  }
}
