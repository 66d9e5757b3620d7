package com.obtezo.zuoyeshenqi.afanti.activity;

import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;

/**
 * Receives the reply of BirthdaySubmitTask (see ChangeReplyHandler): status 0 stores the new
 * birthday and closes the screen; any other reply shows the server's message.
 */
class BirthdayHandler extends ChangeReplyHandler {
    final ChangeBirthdayActivity activity;

    BirthdayHandler(ChangeBirthdayActivity activity) {
        this.activity = activity;
    }

    @Override
    void unlock() {
        activity.progressDialog.dismiss();
    }

    @Override
    void onChanged() {
        UserInfo.getInstance().setBirthday(activity.selectedDate);
        saveAndFinish(activity);
    }
}
