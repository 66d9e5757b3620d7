/*
 * Rebuilds a MallItem from a Parcel by reading its nine fields in a fixed order, which must match
 * the order the writer used. Create time and stale time are read as ints, so they must have been
 * written as ints. newArray returns a typed array of the requested size.
 */
package com.obtezo.zuoyeshenqi.afanti.basicclass;

import android.os.Parcel;
import android.os.Parcelable;

final class MallItemCreator implements Parcelable.Creator<MallItem> {
  @Override
  public MallItem createFromParcel(Parcel source) {
    MallItem item = new MallItem();
    item.goodsId = source.readInt();
    item.name = source.readString();
    item.price = source.readInt();
    item.imageUrl = source.readString();
    item.description = source.readString();
    item.type = source.readInt();
    item.createTime = source.readInt();
    item.staleTime = source.readInt();
    item.availableNum = source.readInt();
    return item;
  }

  @Override
  public MallItem[] newArray(int size) {
    return new MallItem[size];
  }
}
