/*
 * Fits ChangeUserSexualActivity into ChangeReplyHandler: unlock closes the progress dialog that
 * the item click opened, and a refusal moves the list's highlight back.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;

/**
 * Receives the reply of SexualSubmitTask (see ChangeReplyHandler): status 0 stores the new sex and
 * closes the screen; any other reply restores the old choice and shows the server's message.
 */
class SexualHandler extends ChangeReplyHandler {
    final ChangeUserSexualActivity activity;

    SexualHandler(ChangeUserSexualActivity activity) {
        this.activity = activity;
    }

    @Override
    void unlock() {
        activity.progressDialog.dismiss();
    }

    @Override
    void onChanged() {
        // pendingSex is the value SexualSubmitTask sent, so the stored gender matches what the
        // server accepted.
        UserInfo.getInstance().setGender(activity.pendingSex);
        saveAndFinish(activity);
    }

    @Override
    void onRefused() {
        // The item click already moved the selection to pendingSex; this puts it back on
        // currentSex and redraws.
        activity.optionAdapter.setSelectedItem(activity.currentSex);
        activity.optionAdapter.notifyDataSetChanged();
    }
}
