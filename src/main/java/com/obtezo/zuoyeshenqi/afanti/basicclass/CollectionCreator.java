/*
 * Rebuilds a Collection from a Parcel by reading its values in a fixed sequence: a note id and
 * several ints, a collection id, strings, nested Post, Question and User parcelables, more ints
 * and timestamps, and finally three Part objects. createFromParcel forwards to readFromParcel, and
 * newArray forwards to newCollectionArray. Parcel reads are positional, so whatever writes a
 * Collection must put its values in exactly this order.
 */
package com.obtezo.zuoyeshenqi.afanti.basicclass;

import android.os.Parcel;
import android.os.Parcelable;

final class CollectionCreator implements Parcelable.Creator<Collection> {
    public Collection createFromParcel(Parcel in) {
        return readFromParcel(in);
    }

    public Collection[] newArray(int size) {
        return newCollectionArray(size);
    }

    public Collection readFromParcel(Parcel in) {
        // Every value is assigned directly to a field except the second int, which goes through
        // setStatusCode.
        Collection collection = new Collection();
        collection.noteId = in.readLong();
        collection.setStatusCode(in.readInt());
        collection.extraCount = in.readInt();
        collection.status2 = in.readInt();
        collection.collectionId = in.readLong();
        collection.type = in.readInt();
        collection.noteSource = in.readInt();
        collection.grade = in.readString();
        collection.subject = in.readString();
        collection.noteText = in.readString();
        collection.extraCount = in.readInt();
        // Each nested parcelable is read with its own class's loader so the Parcel can find that
        // class's Creator.
        collection.post = in.readParcelable(Post.class.getClassLoader());
        collection.question = in.readParcelable(Question.class.getClassLoader());
        collection.user = in.readParcelable(User.class.getClassLoader());
        collection.status = in.readInt();
        collection.type = in.readInt();
        collection.createTime = in.readLong();
        collection.updateTime = in.readLong();
        collection.ownerId = in.readLong();
        collection.sourceId = in.readLong();
        collection.endTime = in.readLong();
        collection.questionPart = in.readParcelable(Collection.Part.class.getClassLoader());
        collection.answerPart = in.readParcelable(Collection.Part.class.getClassLoader());
        collection.summaryPart = in.readParcelable(Collection.Part.class.getClassLoader());
        return collection;
    }

    public Collection[] newCollectionArray(int size) {
        return null;
    }

}
