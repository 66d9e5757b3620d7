package com.obtezo.zuoyeshenqi.afanti.basicclass;

import android.os.Parcel;
import android.os.Parcelable;

final class MallItemCreator implements Parcelable.Creator<MallItem> {
  @Override
  public MallItem createFromParcel(Parcel source) {
    MallItem item = new MallItem();
    item.itemId = source.readInt();
    item.itemName = source.readString();
    item.itemPrice = source.readInt();
    item.itemUrl = source.readString();
    item.thumbUrl = source.readString();
    item.itemSold = source.readInt();
    item.itemLeft = source.readInt();
    item.toMall = source.readInt();
    item.itemType = source.readInt();
    return item;
  }

  @Override
  public MallItem[] newArray(int size) {
    return null;
  }
}
