package com.obtezo.zuoyeshenqi.afanti.fragment;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.obtezo.zuoyeshenqi.afanti.activity.PersonalityOthersActivity;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class PostItemClickListener implements AdapterView.OnItemClickListener {
    final ViewPostsOfACertainUserFragment owner;

    PostItemClickListener(ViewPostsOfACertainUserFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (owner.activity != null) {
            Logger.d("ViewPostsOfACertainUserFragment","CLICKING item: " + position);
            // position 0 is the pull-to-refresh header
            if (position >= 1 && position <= owner.posts.size()) {
                // The post's author goes out under the key USER, which the profile screen reads
                // as a User.
                owner.activity.startActivity(new Intent(owner.activity, PersonalityOthersActivity.class).putExtra("USER", (Parcelable) owner.posts.get(position - 1).getUser()));
            }
        }
    }
}
