/*
 * Lists users to ask for help, one row per user. Each row shows an avatar, name, balance, gender,
 * age and grade when they are known, and a checkbox. The selected list runs parallel to users,
 * index for index, and it is the only record of which rows are checked. getView copies selected
 * into each checkbox on every bind, and toggleSelection flips an entry while capping the selection
 * at three users. The row and its checkbox each get a listener built with this adapter and the row
 * position.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.basicclass.User;
import com.obtezo.zuoyeshenqi.afanti.utils.ImageLoader2;
import com.obtezo.zuoyeshenqi.afanti.utils.ToastUtils;
import com.obtezo.zuoyeshenqi.afanti.view.CertificationMode;
import com.obtezo.zuoyeshenqi.afanti.view.SexualImageView;
import com.obtezo.zuoyeshenqi.afanti.view.VView;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.ArrayList;

public class SeekFriendsAdapter extends BaseAdapter {
    private ArrayList<User> users;
    private Context context;
    /**
     * Holds one Boolean per user at the same index. getView and toggleSelection read it by
     * position, so it must be at least as long as users.
     */
    private ArrayList<Boolean> selected;

    public SeekFriendsAdapter(ArrayList<User> users, Context context, ArrayList<Boolean> selected) {
        this.users = users;
        this.context = context;
        this.selected = selected;
    }

    /**
     * 显示用户头像，tag设为position。
     */
    private void bindAvatar(VView vView, String logoUrl, int position,CertificationMode mode) {
        // Both the VView and its inner icon button carry the row position as an Integer tag, and
        // each bind of a recycled row overwrites it.
        vView.setTag(Integer.valueOf(position));
        vView.getIbIcon().setTag(Integer.valueOf(position));
        ImageLoader2.displayVViewImage(vView, logoUrl, position,mode);
    }

    public void toggleSelection(CheckBox checkBox, int position) {
        // Counts every checked entry in the whole list, not only the rows on screen.
        int flag = 0;
        for (boolean isSelected : selected) {
            if (isSelected) {
                flag++;
            }
        }
        // A new check is refused once three are set. For example, with rows 0, 2 and 5 checked,
        // tapping unchecked row 4 shows the toast and leaves its box clear, while tapping row 2
        // still unchecks it.
        if (!selected.get(position) && flag >= 3) {
            ToastUtils.showShortToast("最多求助3个好友哦~");
            checkBox.setChecked(false);
        } else {
            // Otherwise the checkbox and the selected entry are flipped together, so the two stay
            // in agreement.
            if (selected.get(position)) {
                checkBox.setChecked(false);
                selected.set(position, false);
            } else {
                checkBox.setChecked(true);
                selected.set(position, true);
            }
        }
    }

    @Override
    public int getCount() {
        // A null users list yields an empty list instead of an exception.
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId both return the position itself rather than the User.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ItemViewHolder holder = null;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_activity_seek_friends_help, null);
            holder = new ItemViewHolder();
            holder.root = (RelativeLayout) view.findViewById(R.id.rlSeekHelp);
            holder.vView = (VView) view.findViewById(R.id.ivItemViewFriendsIcon);
            holder.titleText = (TextView) view.findViewById(R.id.tvItemViewFriendsName);
            holder.sexualImage = (SexualImageView) view.findViewById(R.id.ivItemViewFriendsSexual);
            holder.tagText = (TextView) view.findViewById(R.id.tvItemViewFriendsAccountBalance);
            holder.noteText = (TextView) view.findViewById(R.id.tvItemViewSeekHelpFriendsAgeDivider);
            holder.timeText = (TextView) view.findViewById(R.id.tvItemViewSeekHelpFriendsAge);
            holder.typeText = (TextView) view.findViewById(R.id.tvItemViewSeekHelpFriendsGradeDivider);
            holder.contentText = (TextView) view.findViewById(R.id.tvItemViewSeekHelpFriendsGrade);
            holder.checkBox = (CheckBox) view.findViewById(R.id.cbSelected);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ItemViewHolder) view.getTag();
        }
        // Reading users and selected by the same position is what keeps a row's data and its
        // checkbox paired.
        User user = users.get(position);
        //设置头像
        bindAvatar(holder.vView, user.getAvatarUrl(), position,user.getCertifyType());
        //设置姓名
        holder.titleText.setText(user.getName());
        //设置余额
        holder.tagText.setText(user.getAccountBalance() + context.getResources().getString(R.string.price_unit));
        //设置性别
        holder.sexualImage.setGender(user.getGender());
        //设置年龄
        if (user.getAge().contains("未")) {
            // An age containing the character 未 hides the age text and its divider. Otherwise both
            // are made visible again, which restores a recycled row that an earlier user had
            // hidden.
            holder.noteText.setVisibility(View.GONE);
            holder.timeText.setVisibility(View.GONE);
        } else {
            holder.noteText.setVisibility(View.VISIBLE);
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(user.getAge());
        }
        //设置年级
        if (user.getGrade().contains("未")) {
            // Grade follows the same rule: typeText is the grade divider, and contentText holds
            // the grade itself.
            holder.typeText.setVisibility(View.GONE);
            holder.contentText.setVisibility(View.GONE);
        } else {
            holder.typeText.setVisibility(View.VISIBLE);
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(user.getGrade());
        }

        // The check state is set on every bind, because a recycled row still shows the previous
        // user's check.
        if (selected.get(position)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        //添加监听器
        holder.root.setOnClickListener(new CheckBoxClickListener(this,position));
        // New listeners are created on each bind, so a recycled row's handlers always carry the
        // current position.
        holder.checkBox.setOnClickListener(new CheckBoxViewClickListener(this,position));
        return view;
    }
}
