/*
 * Binds a list of users to item_view_friends rows. getView inflates a row once, keeps its child
 * views in an ItemViewHolder stored as the row's tag, and on later calls rebinds those cached
 * views for the user at the given position. Age and grade are shown only when set, and a null list
 * counts as empty.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.basicclass.User;
import com.obtezo.zuoyeshenqi.afanti.utils.ImageLoader2;
import com.obtezo.zuoyeshenqi.afanti.view.SexualImageView;
import com.obtezo.zuoyeshenqi.afanti.view.VView;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.ArrayList;

/**
 * Rows of a following or fans list: avatar, name, balance, sex, age and grade, as SeekFriendsAdapter
 * shows them without the check box.
 */
public class FriendsAdapter extends BaseAdapter {
    private ArrayList<User> users;
    private Context context;

    public FriendsAdapter(ArrayList<User> users, Context context) {
        this.users = users;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be built before any data arrives;
        // getItem still needs a non-null list.
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ItemViewHolder holder;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_view_friends, null);
            holder = new ItemViewHolder();
            holder.vView = (VView) view.findViewById(R.id.ivItemViewFriendsIcon);
            holder.titleText = (TextView) view.findViewById(R.id.tvItemViewFriendsName);
            holder.sexualImage = (SexualImageView) view.findViewById(R.id.ivItemViewFriendsSexual);
            holder.tagText = (TextView) view.findViewById(R.id.tvItemViewFriendsAccountBalance);
            holder.timeText = (TextView) view.findViewById(R.id.tvItemViewFriendsAge);
            holder.contentText = (TextView) view.findViewById(R.id.tvItemViewFriendsGrade);
            // The holder travels with the view, so a recycled convertView already carries its
            // looked-up children.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ItemViewHolder) view.getTag();
        }
        User user = users.get(position);
        // Both the avatar view and its icon button are tagged with the current position, replacing
        // the stale position from the view's previous use; the image loader is given the position
        // too.
        holder.vView.setTag(Integer.valueOf(position));
        holder.vView.getIbIcon().setTag(Integer.valueOf(position));
        ImageLoader2.displayVViewImage(holder.vView, user.getAvatarUrl(), position, user.getCertifyType());
        holder.titleText.setText(user.getName());
        // Appends the price_unit resource text to the balance, so a balance of 12 shows as 12
        // followed by that unit.
        holder.tagText.setText(user.getAccountBalance() + context.getResources().getString(R.string.price_unit));
        holder.sexualImage.setGender(user.getGender());
        // Unset age or grade ("未设置") is hidden, as in SeekFriendsAdapter.
        if (user.getAge() == null || user.getAge().contains("未")) {
            holder.timeText.setVisibility(View.GONE);
        } else {
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(user.getAge());
        }
        // Both branches set the visibility explicitly, because a recycled row may still carry the
        // previous user's GONE or VISIBLE state.
        if (user.getGrade() == null || user.getGrade().contains("未")) {
            holder.contentText.setVisibility(View.GONE);
        } else {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(user.getGrade());
        }
        return view;
    }
}
