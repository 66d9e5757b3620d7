/*
 * Click handler that works on QuestionSubmitHelper's state: it reads the helper's offer value and
 * selected users and either launches the friend picker from the helper's activity or asks the
 * helper to show its tips.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.content.Intent;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.activity.SeekHelpActivity;

/**
 * The "ask friends" icon and text: opens the friend picker, as ModifyPostHelper's
 * ReferClickListener does.
 */
class SeekHelpClickListener implements View.OnClickListener {
    final QuestionSubmitHelper helper;

    SeekHelpClickListener(QuestionSubmitHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {
        // Does nothing unless checkLogin passes.
        if (helper.activity.checkLogin()) {
            // A negative offer leads to the tips instead of the picker; zero still opens it.
            if (helper.offerValue >= 0) {
                // The current selection goes out as SELECTED_USERS; the picker's answer comes back
                // as USERS to onActivityResult under request code 87.
                Intent intent = new Intent(helper.activity, SeekHelpActivity.class);
                intent.putParcelableArrayListExtra("SELECTED_USERS", helper.seekHelpUsers);
                helper.activity.startActivityForResult(intent, 87);
            } else {
                helper.showSeekHelpTips();
            }
        }
    }
}
