/*
 * Connects ChangeUserNameActivity to the shared reply logic of ChangeReplyHandler, which decides
 * when unlock and onChanged run.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

/**
 * Receives the reply of UserNameSubmitTask (see ChangeReplyHandler): status 0 stores the new value
 * and closes the screen; any other reply unlocks the screen and shows the server's message.
 */
class UserNameHandler extends ChangeReplyHandler {
    final ChangeUserNameActivity activity;

    UserNameHandler(ChangeUserNameActivity activity) {
        this.activity = activity;
    }

    @Override
    void unlock() {
        // Turns the loading state back off so the screen accepts input again.
        activity.toggleLoading(false);
    }

    @Override
    void onChanged() {
        activity.saveName();
    }
}
