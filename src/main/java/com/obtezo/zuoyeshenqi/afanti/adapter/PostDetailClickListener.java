/*
 * Opens a post from the question square list. The post and its author are read from the adapter's
 * list at the stored position when the tap happens, so the screen gets whatever post sits there at
 * click time.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.activity.QuestionDetailActivity;
import com.obtezo.zuoyeshenqi.afanti.activity.QuestionDiscusBoardActivity;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;
import com.obtezo.zuoyeshenqi.afanti.basicclass.User;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;

class PostDetailClickListener implements View.OnClickListener {
    final int position;
    final QuestionSquareListAdapter adapter;

    PostDetailClickListener(QuestionSquareListAdapter questionsquarelistadapter, int i) {
        adapter = questionsquarelistadapter;
        position = i;
    }

    @Override
    public void onClick(View v) {
        User user = ((Post) adapter.posts.get(position)).getUser();
        java.lang.Class class1 = QuestionDiscusBoardActivity.class;
        // Only a post whose author id matches the signed-in user opens QuestionDetailActivity. A
        // null author, or any other author, keeps the discussion board.
        if (user != null && user.getId() == UserInfo.getInstance().getUserId())
            class1 = QuestionDetailActivity.class;
        Intent intent = (new Intent(adapter.activity, class1)).putExtra("POST", (Parcelable) adapter.posts.get(position)).putExtra("FLAG_FILIERED", adapter.showBadge);
        adapter.activity.startActivity(intent);
    }
}
