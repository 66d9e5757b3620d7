/*
 * Collects the phone numbers of the checked rows and passes them, with the current share text, to
 * the system SMS composer through an ACTION_SENDTO intent.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.utils.ToastUtils;

/**
 * Opens the SMS composer addressed to the checked contacts, with the share or invitation text.
 */
class ContactInviteClickListener implements View.OnClickListener {
    final ChooseContactActivity activity;

    ContactInviteClickListener(ChooseContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StringBuilder numbers = new StringBuilder();
        // checkedStates is indexed like displayedContacts, so index i in both refers to the same
        // contact.
        for (int i = 0; i < activity.displayedContacts.size(); i++) {
            if (activity.checkedStates.get(i)) {
                // A ';' goes only between numbers; example: checked 123 and 456 give "123;456".
                if (numbers.length() > 0) {
                    numbers.append(';');
                }
                numbers.append(activity.displayedContacts.get(i).getPhoneNumber());
            }
        }
        // With no checked contact the toast asks for a choice and no intent is sent.
        if (numbers.length() == 0) {
            ToastUtils.showShortToast("请选择联系人");
            return;
        }
        // updateShareContent runs before the intent is built, so shareContent holds the current
        // text.
        activity.updateShareContent();
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + numbers));
        intent.putExtra("sms_body", activity.shareContent);
        activity.startActivity(intent);
    }
}
