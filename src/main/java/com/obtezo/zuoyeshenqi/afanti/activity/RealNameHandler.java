/*
 * Connects ChangeRealNameActivity to the shared reply logic of ChangeReplyHandler, which decides
 * when unlock and onChanged run.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

/**
 * Receives the reply of RealNameSubmitTask (see ChangeReplyHandler): status 0 stores the new value
 * and closes the screen; any other reply unlocks the screen and shows the server's message.
 */
class RealNameHandler extends ChangeReplyHandler {
    final ChangeRealNameActivity activity;

    RealNameHandler(ChangeRealNameActivity activity) {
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
