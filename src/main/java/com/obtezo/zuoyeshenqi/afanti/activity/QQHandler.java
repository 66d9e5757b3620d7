package com.obtezo.zuoyeshenqi.afanti.activity;

/**
 * Receives the reply of QQSubmitTask (see ChangeReplyHandler): status 0 stores the new value
 * and closes the screen; any other reply unlocks the screen and shows the server's message.
 */
class QQHandler extends ChangeReplyHandler {
    final ChangeUserQQActivity activity;

    QQHandler(ChangeUserQQActivity activity) {
        this.activity = activity;
    }

    @Override
    void unlock() {
        activity.toggleLoading(false);
    }

    @Override
    void onChanged() {
        activity.saveQq();
    }
}
