/*
 * Accepts the answer at a fixed list position when the shown post is not yet checked, then records
 * a per-user "FIRST_ACCEPT" marker in shared preferences the first time that happens.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.content.SharedPreferences;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class FirstAcceptClickListener
        implements View.OnClickListener
{
    final QuestionDetailAdapter owner;
    final int position;

    FirstAcceptClickListener(QuestionDetailAdapter paramQuestionDetailAdapter, int paramInt)
    {
        owner = paramQuestionDetailAdapter;
        position = paramInt;
    }

    @Override
    public void onClick(View paramView)
    {
        // A null post or a status already checked (1) ends the click here, so accepting and the
        // preference write happen only for an unchecked post.
        if ((owner.post == null) || (owner.post.getPostStatus().isChecked() == 1))
        {
            return;
        }
        owner.acceptAnswer(position);
        final SharedPreferences preferences = owner.activity.getSharedPreferences("FIRST_PREFERENCES_2_0_0", 0);
        // The marker key is this user id followed by "FIRST_ACCEPT", so each user id gets its own
        // marker; a missing USER_ID gives the bare "FIRST_ACCEPT" key.
        String userId = preferences.getString("USER_ID", "");
        final SharedPreferences.Editor editor = preferences.edit();
        Logger.i("QuestionDetailListAdapter", "FIRST_ACCEPT");
        // The "init" default means no marker was stored yet, so "is_first" is written only once
        // per key and later accepts leave it alone.
        if (preferences.getString(userId + "FIRST_ACCEPT", "init").equals("init"))
        {

            editor.putString(userId + "FIRST_ACCEPT", "is_first");
            editor.commit();
            Logger.i("QuestionDetailListAdapter", "finish it");

        }
    }
}
