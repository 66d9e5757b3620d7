/*
 * Turns the picked year, month and day into a Date and its text form, then starts the request that
 * BirthdayHandler answers.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Sends the picked date in the server's yyyyMMdd form.
 */
class BirthdaySubmitListener implements View.OnClickListener {
    final ChangeBirthdayActivity activity;

    BirthdaySubmitListener(ChangeBirthdayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields, so selectedDate is midnight of the picked day instead of
        // carrying the current time.
        calendar.clear();
        calendar.set(activity.year, activity.month, activity.day);
        activity.selectedDate = calendar.getTime();
        // Example: year 2001, month 2, day 21 gives "20010321", because Calendar turns the
        // zero-based month into 03.
        activity.birthdaySubmitText = new SimpleDateFormat("yyyyMMdd").format(activity.selectedDate);
        activity.progressDialog.show();
        // The dialog is shown first; BirthdayHandler.unlock dismisses it when the reply arrives.
        new BirthdaySubmitTask(activity).start();
    }
}
