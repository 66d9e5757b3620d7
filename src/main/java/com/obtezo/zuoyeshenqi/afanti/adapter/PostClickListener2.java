/*
 * Handles a tap on a post in the question square list. It chooses the target screen by comparing
 * the given user with the signed-in user, and it attaches the post and the adapter's showBadge
 * flag. It then passes the post id to the adapter's access$2700 helper, sets the post's status
 * value to 8, redraws the list, logs an event split by pinned or ordinary posts, and finally opens
 * the screen.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.analytics.StatisticsUtil;
import com.obtezo.zuoyeshenqi.afanti.activity.QuestionDetailActivity;
import com.obtezo.zuoyeshenqi.afanti.activity.QuestionDiscusBoardActivity;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;
import com.obtezo.zuoyeshenqi.afanti.basicclass.User;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

class PostClickListener2 implements View.OnClickListener {
    final int position;
    final QuestionSquareListAdapter adapter;
    final User user;

    PostClickListener2(QuestionSquareListAdapter questionsquarelistadapter, User user1, int i) {
        adapter = questionsquarelistadapter;
        user = user1;
        position = i;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        Class class1;
        // A null user, or a user whose id differs from the signed-in id, leads to the discussion
        // board. Only the signed-in user's own post opens the detail screen.
        if (user == null || user.getId() != UserInfo.getInstance().getUserId())
            class1 = QuestionDiscusBoardActivity.class;
        else
            class1 = QuestionDetailActivity.class;
        intent.setClass(adapter.activity, class1).putExtra("POST", (Parcelable) adapter.posts.get(position)).putExtra("FLAG_FILTERED", adapter.showBadge);
        QuestionSquareListAdapter.access$2700(adapter, ((Post) adapter.posts.get(position)).getPostId());
        ((Post) adapter.posts.get(position)).getPostStatus().setValue(8);
        // The status is set on the post object in the shared list first, so this redraw already
        // shows the value 8.
        adapter.notifyDataSetChanged();
        // A getTop() of 1 yields an event such as "<enter-post string>_top_42" for post 42. Any
        // other value yields "<enter-post string>_general_42".
        if (((Post) adapter.posts.get(position)).getTop() == 1)
            StatisticsUtil.onEvent((new StringBuilder()).append(adapter.activity.getResources().getString(R.string.umeng1_enter_post)).append("_top_").append(((Post) adapter.posts.get(position)).getPostId()).toString(), adapter.activity);
        else
            StatisticsUtil.onEvent((new StringBuilder()).append(adapter.activity.getResources().getString(R.string.umeng1_enter_post)).append("_general_").append(((Post) adapter.posts.get(position)).getPostId()).toString(), adapter.activity);
        adapter.activity.startActivity(intent);
    }
}
