/*
 * Finishes the birthday change: ChangeReplyHandler calls unlock on every reply and onChanged on
 * status 0, and onChanged derives the star sign from the activity's month and day fields.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;

/**
 * Receives the reply of BirthdaySubmitTask (see ChangeReplyHandler): status 0 stores the new
 * birthday and its star sign and closes the screen; any other reply shows the server's message.
 */
class BirthdayHandler extends ChangeReplyHandler {
    /**
     * The star signs as the server's user info names them, from January's first to December's last.
     */
    private static final String[] SIGNS = {"摩羯", "水瓶", "双鱼", "白羊", "金牛", "双子", "巨蟹", "狮子", "处女", "天秤", "天蝎", "射手", "摩羯"};
    /**
     * The day of each month on which its second sign begins.
     */
    private static final int[] SIGN_STARTS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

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
        // selectedDate was set by BirthdaySubmitListener before the request was sent.
        UserInfo.getInstance().setBirthday(activity.selectedDate);
        // A day before the month's start day keeps the month's own index, otherwise the next one;
        // SIGNS has 13 entries, so December's month + 1 = 12 stays in range. Example: month 2, day
        // 21 gives 21 < 21 false, so SIGNS[3] and "白羊座"; day 20 gives SIGNS[2] and "双鱼座".
        UserInfo.getInstance().setConstellation(SIGNS[activity.day < SIGN_STARTS[activity.month] ? activity.month : activity.month + 1] + "座");
        saveAndFinish(activity);
    }
}
