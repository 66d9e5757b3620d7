/*
 * Click handler for a SharePannelDialog button. It starts ChooseContactActivity with the TYPE
 * extra set to ShareType.INVITING_FRIEND, then dismisses the dialog.
 */
package com.obtezo.zuoyeshenqi.afanti.fragment;

import android.content.Intent;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.activity.ChooseContactActivity;
import com.obtezo.zuoyeshenqi.afanti.utils.ShareType;

/**
 * The share panel's bottom button: opens the contact list to invite friends by SMS and closes the
 * panel.
 */
class InviteContactsClickListener implements View.OnClickListener {
    final SharePannelDialog host;

    InviteContactsClickListener(SharePannelDialog host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // The dialog's activity is used both to build and to start the intent, so this must run
        // while the dialog is attached; dismissing comes after the start.
        Intent intent = new Intent(host.getActivity(), ChooseContactActivity.class);
        intent.putExtra("TYPE", ShareType.INVITING_FRIEND);
        host.getActivity().startActivity(intent);
        host.dismiss();
    }
}
