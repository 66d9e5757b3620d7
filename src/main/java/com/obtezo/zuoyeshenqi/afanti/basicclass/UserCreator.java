package com.obtezo.zuoyeshenqi.afanti.basicclass;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * Rebuilds a User from a Parcel. The read order below is the wire format and must match the order
 * the fields were written in.
 */
final class UserCreator implements Parcelable.Creator {
    public User[] newUserArray(int size) {
        return new User[size];
    }

    public User readFromParcel(Parcel source) {
        User user = new User();
        user.id = source.readInt();
        user.name = source.readString();
        user.nickname = source.readString();
        user.gender = source.readInt();
        user.phone = source.readString();
        user.email = source.readString();
        user.school = source.readString();
        user.province = source.readString();
        user.city = source.readString();
        user.grade = source.readString();
        user.avatarUrl = source.readString();
        user.signature = source.readString();
        user.inviteCode = source.readString();
        user.token = source.readString();
        // Birthday arrives as three ints. The month goes to Calendar.set unchanged, and Calendar
        // counts months from 0.
        int year = source.readInt();
        int month = source.readInt();
        int day = source.readInt();
        // all three zero means no date was written
        if (year == 0 && month == 0 && day == 0) {
            user.birthday = null;
        } else {
            // getInstance starts from the current moment, so the hour, minute and second of the
            // birthday come from when it was read.
            Calendar c = Calendar.getInstance();
            c.set(year, month, day);
            user.birthday = c.getTime();
        }
        user.level = source.readInt();
        user.points = source.readInt();
        user.coins = source.readInt();
        user.role = source.readInt();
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
