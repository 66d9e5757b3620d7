/*
 * Backs the main menu list, where each row's icon, subtitle and red badge are chosen by row
 * position while the title text comes from the supplied string list. getView reuses rows through a
 * holder kept as the view's tag, then switches on position: row 0 shows login state and the user's
 * avatar, rows 0 and 1 ask the point manager whether to show a badge, and the remaining rows set a
 * fixed icon. Login state and user details are read from application-wide singletons on each bind,
 * so calling notifyDataSetChanged after they change refreshes the rows.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.utils.ImageLoader2;
import com.obtezo.zuoyeshenqi.afanti.utils.LoginState;
import com.obtezo.zuoyeshenqi.afanti.utils.PointManager;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afanti.view.VView;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.ArrayList;
import java.util.List;

public class MainMenuAdapter extends BaseAdapter {

    private Context context = null;

    private LayoutInflater inflater = null;
    /**
     * Never null after construction: a null or empty list passed in is replaced by a new empty
     * list, otherwise the caller's list is held by reference.
     */
    private List<String> items = null;

    public MainMenuAdapter(Context context, List<String> items) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        if (items == null || items.size() <= 0) {
            if (items == null) {
                this.items = new ArrayList<String>();
            } else if (items.size() == 0) {
                this.items = new ArrayList<String>();
            }
        } else {
            this.items = items;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, matching the fixed meaning each position has in getView.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MainMenuViewHolder holder;
        if (convertView == null) {
            holder = new MainMenuViewHolder();
            convertView = inflater.inflate(R.layout.item_main_menu, null);
            holder.icon = (VView) convertView.findViewById(R.id.ivMainMenuItemIcon);
            holder.title = (TextView) convertView
                    .findViewById(R.id.tvMainMenuItemATitle);
            holder.content = (TextView) convertView
                    .findViewById(R.id.tvMainMenuItemAContent);
            holder.redPoint = (ImageView) convertView.findViewById(R.id.ivRedPointMainOverflow);
            convertView.setTag(holder);
        } else {
            holder = (MainMenuViewHolder) convertView.getTag();
        }
        // Rows are identified by position, not by item text, so the items list order has to follow
        // this layout; positions past 7 only get their title, keeping whatever icon a reused row
        // had.
        switch (position) {
            case 0:
                // An anonymous user gets the logged-out icon, no subtitle, and a title
                // repositioned with margins of 26 and 45 pixels on the left and top; the logged-in
                // branch does not reset these layout params on a reused title view.
                if (LeshangxueApplication.getInstance().getUserState() == LoginState.ANONYMOUS_USER_S) {
                    holder.icon.setImageResource(R.drawable.icon_main_menu_persion_nolog);
                    holder.content.setVisibility(View.GONE);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(26, 45, 0, 0);
                    holder.title.setLayoutParams(params);
                } else {
                    holder.content.setVisibility(View.VISIBLE);
                    // Any non-anonymous state other than a successful account login is shown as a
                    // failed login.
                    if (LeshangxueApplication.getInstance().getUserState() == LoginState.ACCOUNT_LOGIN_SUCCESS_S) {
                        holder.content.setText("已登录");
                    } else {
                        holder.content.setText("登录失败，请检查网络");
                    }
                    // The avatar is loaded from its URL when one is set, otherwise a fixed
                    // logged-in icon is used.
                    if (UserInfo.getInstance().avatarUrl != null && UserInfo.getInstance().avatarUrl.length() > 0) {
                        ImageLoader2.displayImageWithResource(holder.icon, UserInfo.getInstance().avatarUrl, 0, UserInfo.getInstance().getCertifyType());
                    } else {
                        holder.icon.setImageResource(R.drawable.icon_main_menu_persion_log);
                    }
                }
                // Applied in both login branches, so the certification mark follows the current
                // user info.
                holder.icon.setV(UserInfo.getInstance().getCertifyType());

                // Badge visibility is decided by the point manager on every bind, so it reflects
                // the current state whenever the list redraws.
                boolean showRedPoint = PointManager.getInstance().getPoint("LITTLE_POINT_PERSONALITY").shouldShow();
                holder.redPoint.setVisibility(showRedPoint ? View.VISIBLE : View.GONE);

                break;
            case 1:
                holder.icon.setImageResource(R.drawable.my_ask_main);
                holder.content.setVisibility(View.GONE);
                boolean showQuestionHistoryPoint = PointManager.getInstance().getPoint("LITTLE_POINT_QUESTION_HISTORY").shouldShow();
                holder.redPoint.setVisibility(showQuestionHistoryPoint ? View.VISIBLE : View.GONE);
                break;
            // Rows 2 to 7 always hide both subtitle and badge, which clears anything a reused row
            // 0 or 1 had set.
            case 2:
                holder.icon.setImageResource(R.drawable.my_answer_main);
                holder.content.setVisibility(View.GONE);
                holder.redPoint.setVisibility(View.GONE);
                break;
            case 3:
                holder.icon.setImageResource(R.drawable.my_favot_main);
                holder.content.setVisibility(View.GONE);
                holder.redPoint.setVisibility(View.GONE);
                break;
            case 4:
                holder.icon.setImageResource(R.drawable.friends_circle_main);
                holder.content.setVisibility(View.GONE);
                holder.redPoint.setVisibility(View.GONE);
                break;
            case 5:
                holder.icon
                        .setImageResource(R.drawable.pseudo_mall_main);
                holder.content.setVisibility(View.GONE);
                holder.redPoint.setVisibility(View.GONE);
                break;
            case 6:
                holder.icon
                        .setImageResource(R.drawable.feedback_main);
                holder.content.setVisibility(View.GONE);
                holder.redPoint.setVisibility(View.GONE);
                break;
            // Uses the same icon as row 6.
            case 7:
                holder.icon
                        .setImageResource(R.drawable.feedback_main);
                holder.content.setVisibility(View.GONE);
                holder.redPoint.setVisibility(View.GONE);
                break;
        }
        // Reads the title by position, so items needs an entry for every row the list asks for.
        holder.title.setText(items.get(position));
        return convertView;
    }

}
