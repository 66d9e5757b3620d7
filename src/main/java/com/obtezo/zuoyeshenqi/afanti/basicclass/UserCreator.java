/*
 * Rebuilds User objects from a Parcel for Android's Parcelable machinery, with createFromParcel
 * and newArray forwarding to the typed readFromParcel and newUserArray. A Parcel stores no field
 * names, so each value is read back purely by position. Adding, removing or reordering any read
 * shifts every later field.
 */
package com.obtezo.zuoyeshenqi.afanti.basicclass;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

final class UserCreator implements Parcelable.Creator {
    public User[] newUserArray(int size) {
        return new User[size];
    }

    /**
     * The birthday travels as three ints (year, month, day), placed between qq and relationType.
     */
    public User readFromParcel(Parcel source) {
        User user = new User();
        user.userId = source.readInt();
        user.name = source.readString();
        user.avatarUrl = source.readString();
        user.accountBalance = source.readInt();
        user.gender = source.readString();
        user.age = source.readString();
        user.adoptedNum = source.readString();
        user.adoptionNum = source.readString();
        user.postNum = source.readString();
        user.participatedPostNum = source.readString();
        user.imageSearchNum = source.readString();
        user.constellation = source.readString();
        user.grade = source.readString();
        user.qq = source.readString();
        int year = source.readInt();
        int month = source.readInt();
        int day = source.readInt();
        // all three zero means no date was written
        if (year == 0 && month == 0 && day == 0) {
            user.birthday = null;
        } else {
            // Calendar.set here replaces only year, month and day, so the resulting Date keeps the
            // time of day from the current moment.
            Calendar c = Calendar.getInstance();
            c.set(year, month, day);
            user.birthday = c.getTime();
        }
        user.relationType = source.readInt();
        user.attentionNum = source.readInt();
        user.fanNum = source.readInt();
        user.certifyFlags = source.readInt();
        return user;
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return readFromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newUserArray(size);
    }
}
