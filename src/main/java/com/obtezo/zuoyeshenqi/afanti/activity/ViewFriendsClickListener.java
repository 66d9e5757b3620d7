/*
 * Click listener on the personality screen that opens ViewFriendsActivity using the activity's
 * context, with no extras and no result expected.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Intent;
import android.view.View;

/**
* 点击查看好友
 */
class ViewFriendsClickListener implements View.OnClickListener {
  final PersonalityActivity activity;

  ViewFriendsClickListener(PersonalityActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.startActivity(new Intent(activity.context, ViewFriendsActivity.class));
  }
}
