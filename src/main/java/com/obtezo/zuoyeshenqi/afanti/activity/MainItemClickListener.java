/*
 * Handles taps on the main popup menu by position: 0 personal page, 1 question history, 2 my
 * replies, 3 favorites guide, 4 friends circle, 5 mall, 6 feedback. A single intent carrying
 * CLEAR_TOP is reused and given the target class for each case. The popup is dismissed after every
 * tap, including positions with no case.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.utils.LoginState;

class MainItemClickListener implements AdapterView.OnItemClickListener {

    final MainActivity activity;

    MainItemClickListener(MainActivity MainActivity) {
        activity = MainActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int postion, long id) {

        Intent intent = new Intent();

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        switch (postion) {
            case 0:
                //personality

                if (LeshangxueApplication.getInstance().getUserState() == LoginState.ANONYMOUS_USER_S) {
                    LeshangxueApplication.getInstance().openRegister(activity, 3);
                    activity.popupWindow.dismiss();
                    return;
                }
                intent.setClass(activity, PersonalityActivity.class);
                activity.startActivity(intent);
                break;
            case 1:
                //my questions
                intent.setClass(activity, QuestionHistoryActivity.class);
                activity.startActivity(intent);
                break;
            case 2:
                //my replies
                intent.setClass(activity, MyReplyActivity.class);
                activity.startActivity(intent);
                break;
            case 3:
                // When canShowCollections returns false nothing opens, but the popup still closes
                // below.
                if (activity.canShowCollections()) {

                    //able to see my collections
                    intent.setClass(activity, NewFavoriteGuideActivity.class);
                    activity.startActivity(intent);
                }
                break;
            case 4:
                //cricle of friends

                intent.setClass(activity, FriendsCircleActivity.class);
                activity.startActivity(intent);
                break;
            case 5:
                //mall
                intent.setClass(activity, MallActivity.class);
                activity.startActivity(intent);
                break;
            case 6: {

                //feedback
                intent.setClass(activity, FeedbackActivity.class);
                activity.startActivity(intent);
                break;
            }
        }

        // Also reached for positions outside 0 to 6, which start nothing.
        activity.popupWindow.dismiss();
    }
}
