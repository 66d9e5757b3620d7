/*
 * Holds one store item read from a server JSON object and passes it between Android components as
 * a Parcelable. The JSON constructor fills every field in a fixed order, the getters expose a
 * subset of them, and writeToParcel writes all nine fields for CREATOR to rebuild.
 */
package com.obtezo.zuoyeshenqi.afanti.basicclass;

import android.os.Parcel;
import android.os.Parcelable;

import android.util.Log;

import org.json.JSONObject;

public class MallItem implements Parcelable {
    int goodsId;
    String name;
    int price;
    String imageUrl;
    String description;
    int type;
    int createTime;
    int staleTime;
    int availableNum;


    public MallItem(JSONObject item) {
        // Keys are read in field order, so the first missing or mistyped key stops the rest. If
        // "type" is absent, type, createTime, staleTime and availableNum all stay 0 while earlier
        // fields keep their values, and the error is only logged.
        try {
            goodsId = item.getInt("goods_id");
            name = item.getString("name");
            price = item.getInt("price");
            imageUrl = item.getString("image_detail_store_url");
            description = item.getString("description");
            type = item.getInt("type");
            createTime = item.getInt("create_time");
            staleTime = item.getInt("stale_time");
            availableNum = item.getInt("available_num");
        } catch (Exception ex) {
            Log.e("MallItem", "construcint from json: " + ex.toString());
        }

    }

    public MallItem() {

    }

    public int getGoodsId() {
        return goodsId;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDescription() {
        return description;
    }

    public int getType() {
        return type;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This field order is the parcel format: whatever reads the parcel through CREATOR must
        // take the same nine values in the same sequence.
        parcel.writeInt(goodsId);
        parcel.writeString(name);
        parcel.writeInt(price);
        parcel.writeString(imageUrl);
        parcel.writeString(description);
        parcel.writeInt(type);
        parcel.writeInt(createTime);
        parcel.writeInt(staleTime);
        parcel.writeInt(availableNum);
    }

    public static final Creator<MallItem> CREATOR = new MallItemCreator();
}
