/*
 * Rebuilds a Post from a Parcel. The author's id, name, avatar URL and certify flag are read first
 * and handed to the post together. The post's own fields follow in a fixed order that the writer
 * must share. A state of 1 also marks the post status as checked. A parcelable array of referred
 * users is copied into a User array.
 */
package com.obtezo.zuoyeshenqi.afanti.basicclass;

import android.os.Parcel;
import android.os.Parcelable;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

final class PostCreator implements Parcelable.Creator<Post> {
  @Override
  public Post createFromParcel(Parcel source) {
    Post post = new Post();
    int userId = source.readInt();
    String userName = source.readString();
    String avatarUrl = source.readString();
    int userCertify = source.readInt();

    post.setUserWithCertify(userId, userName, avatarUrl, userCertify);
    Logger.d("create question using parcelable", "name: " + userName + " iconUrl: " + avatarUrl + ", user_certify:" + userCertify);

    post.postId = source.readInt();
    post.position = source.readInt();
    post.thumbnailUrl = source.readString();
    post.photoUrl = source.readString();
    post.title = source.readString();
    post.publishTime = source.readString();
    post.publishTimeMillis = source.readLong();
    post.grade = source.readString();
    post.subject = source.readString();
    post.reward = source.readInt();
    post.commentCount = source.readInt();
    post.setStatusCode(source.readInt());
    post.state = source.readInt();
    // State 1 is mirrored into the post's status object so that it reads as checked; any other
    // value leaves the status as it was.
    if (post.state == 1) {
      post.getPostStatus().check();
    }
    post.sharedUrl = source.readString();
    post.auditFlag = source.readInt();
    post.top = source.readInt();
    post.sharedImageUrl = source.readString();
    // Reads with User's class loader so the array elements can be rebuilt. A null array leaves
    // referredUsers untouched.
    Parcelable[] tmpUsers = source.readParcelableArray(User.class.getClassLoader());
    if (tmpUsers != null) {
      post.referredUsers = new User[tmpUsers.length];
      // The copy is needed because the read array is typed Parcelable[], not User[].
      System.arraycopy(tmpUsers, 0, post.referredUsers, 0, tmpUsers.length);
    }
    post.target = source.readInt();
    post.filteredTag = source.readString();
    post.extraImageUrl = source.readString();
    post.priority = source.readInt();

    return post;
  }

  @Override
  public Post[] newArray(int size) {
    return null;
  }
}
