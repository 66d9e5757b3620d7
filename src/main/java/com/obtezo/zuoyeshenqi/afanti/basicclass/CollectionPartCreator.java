/*
 * Rebuilds a Collection.Part from a Parcel: a description string, then an optional array of
 * UploadableImage parcelables. createFromParcel and newArray forward to the read and array
 * helpers.
 */
package com.obtezo.zuoyeshenqi.afanti.basicclass;

import android.os.Parcel;
import android.os.Parcelable;

final class CollectionPartCreator implements Parcelable.Creator<Collection.Part> {
    public Collection.Part createFromParcel(Parcel in) {
        return readPartFromParcel(in);
    }

    public Collection.Part[] newArray(int size) {
        return newPartArray(size);
    }

    public Collection.Part readPartFromParcel(Parcel in) {
        Collection.Part part = new Collection.Part();
        part.description = in.readString();
        // readParcelableArray yields a Parcelable[], so the elements are copied into a typed
        // UploadableImage[]. A null array leaves part.images unassigned.
        Object[] objectArray = in.readParcelableArray(UploadableImage.class.getClassLoader());
        if(objectArray!=null) {
            part.images = new UploadableImage[objectArray.length];
            System.arraycopy(objectArray, 0, part.images, 0, objectArray.length);
        }
        return part;
    }

    public Collection.Part[] newPartArray(int size) {
        return null;
    }
}
