/*
 * Opens a profile screen when a row of the friends list is tapped. The tapped position is shifted
 * to index the fragment's shared friends list, and the chosen user decides which activity starts.
 */
package com.obtezo.zuoyeshenqi.afanti.fragment;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.obtezo.zuoyeshenqi.afanti.activity.PersonalityDetailActibity;
import com.obtezo.zuoyeshenqi.afanti.activity.PersonalityOthersActivity;
import com.obtezo.zuoyeshenqi.afanti.basicclass.User;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class FriendClickListener implements AdapterView.OnItemClickListener {
    final FriendsFragment fragment;

    FriendClickListener(FriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Nothing happens until the fragment holds a ViewFriendsActivity, since the new screen is
        // started from it.
        if (fragment.activity != null) {
            Logger.d("ViewFriendsFragment", "CLICKING item: " + position);
            // List positions run one ahead of the friends list: position 1 maps to friends[0],
            // while position 0 and positions past the end fail the range check.
            position -= 1;
            if (position >= 0 && position < fragment.friends.size()) {
                User user = fragment.friends.get(position);
                // The signed-in user's own row opens the own-profile screen with no extras; any
                // other user goes under the "USER" key as a Parcelable.
                if (user.getId() == UserInfo.getInstance().getId()) {
                    fragment.activity.startActivity(new Intent(fragment.activity,
                            PersonalityDetailActibity.class));
                } else {
                    fragment.activity.startActivity(new Intent(fragment.activity,
                            PersonalityOthersActivity.class).putExtra(
                            "USER", (Parcelable) fragment.friends.get(position)));
                }
            }
        }
    }
}
