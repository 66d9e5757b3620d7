/*
 * On submit, collects the users whose flags are set and returns them to the caller as a parcelable
 * list under "USERS"; if none are chosen it shows the exit dialog instead.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Intent;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.basicclass.User;

import java.util.ArrayList;

class SeekHelpSubmitClickListener implements View.OnClickListener {
    final SeekHelpActivity activity;

    SeekHelpSubmitClickListener(SeekHelpActivity seekHelpActivity) {
        activity = seekHelpActivity;
    }

    @Override
    public void onClick(View v) {
        ArrayList<User> selectedUsers = new ArrayList<User>();

        boolean empty = true;
        // selectedFlags must be index-aligned with users: flags [false, true, true] select
        // users.get(1) and users.get(2).
        for (int i = 0; i < activity.selectedFlags.size(); i++) {
            if (activity.selectedFlags.get(i)) {
                selectedUsers.add(activity.users.get(i));
                empty = false;
            }
        }
        // With no selection the screen stays open and the exit dialog decides what happens next.
        if (empty) {
            activity.showExitDialog();
        } else {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("USERS", selectedUsers);
            activity.setResult(android.app.Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
