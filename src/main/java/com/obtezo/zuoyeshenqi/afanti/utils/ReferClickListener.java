/*
 * On a click by a logged-in user, opens SeekHelpActivity with request code 87 and the current
 * referred users as SELECTED_USERS; ModifyPostHelper.onActivityResult applies the returned list.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.content.Intent;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.activity.SeekHelpActivity;

class ReferClickListener implements View.OnClickListener {

    final ModifyPostHelper owner;

    ReferClickListener(ModifyPostHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // When checkLogin returns false, the click does nothing further here.
        if (owner.activity.checkLogin()) {
            if (owner.bonus >= 0) {
                Intent intent = new Intent(owner.activity,
                        SeekHelpActivity.class);
                intent.putParcelableArrayListExtra(
                        "SELECTED_USERS",
                        owner.referredUsers);
                owner.activity.startActivityForResult(intent,
                        87);
            } else {
                owner.showSeekHelpTips();
            }
        }
    }
}
