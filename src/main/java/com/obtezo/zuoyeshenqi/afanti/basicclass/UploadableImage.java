/*
 * Describes an image for upload: original and cropped sizes, file name, local and cropped paths,
 * and the remote upload URL; UploadableImageCreator is its Creator. writeToParcel fixes the layout
 * as four ints (width, height, crop width, crop height) followed by four strings (file path, crop
 * path, file name, upload URL). Anything reading it back must keep that sequence.
 */
package com.obtezo.zuoyeshenqi.afanti.basicclass;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadableImage implements Parcelable {

    public static final Creator<UploadableImage> CREATOR = new UploadableImageCreator();

    /**
     * The fields are package-private, so other classes in this package can read and set them
     * directly. The crop sizes and the crop path have no setters here.
     */
    int width;
    int height;
    int cropWidth;
    int cropHeight;
    String fileName;
    String filePath;
    String cropPath;
    String uploadUrl;

    public String getFilePath() {
        return filePath;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getWidth() {
        return width;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public int getHeight() {
        return height;
    }

    public int describeContents() {
        return 0;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    /**
     * Returns the original file path, not cropPath.
     */
    public String getLocalPath() {
        return getFilePath();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(width);
        out.writeInt(height);
        out.writeInt(cropWidth);
        out.writeInt(cropHeight);
        out.writeString(filePath);
        out.writeString(cropPath);
        out.writeString(fileName);
        out.writeString(uploadUrl);
    }
}
