/*
 * Rebuilds an UploadableImage from a Parcel. It reads four ints (full width and height, then crop
 * width and height) and then four strings (file path, crop path, file name and upload URL), in the
 * order the writer must also use.
 */
package com.obtezo.zuoyeshenqi.afanti.basicclass;

import android.os.Parcel;
import android.os.Parcelable;

final class UploadableImageCreator implements Parcelable.Creator<UploadableImage> {
  @Override
  public UploadableImage createFromParcel(Parcel source) {
    UploadableImage uploadableImage = new UploadableImage();
    uploadableImage.width = source.readInt();
    uploadableImage.height = source.readInt();
    uploadableImage.cropWidth = source.readInt();
    uploadableImage.cropHeight = source.readInt();
    uploadableImage.filePath = source.readString();
    uploadableImage.cropPath = source.readString();
    uploadableImage.fileName = source.readString();
    uploadableImage.uploadUrl = source.readString();

    return uploadableImage;
  }

  @Override
  public UploadableImage[] newArray(int size) {
    return null;
  }
}
