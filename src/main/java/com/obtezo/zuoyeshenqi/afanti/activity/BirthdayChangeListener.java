/*
 * Copies every date picker change into ChangeBirthdayActivity's year, month and day fields, which
 * BirthdaySubmitListener reads when the user submits.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.widget.DatePicker;

/**
 * Keeps the picked date in the screen's year, month (zero-based) and day.
 */
class BirthdayChangeListener implements DatePicker.OnDateChangedListener {
    final ChangeBirthdayActivity activity;

    BirthdayChangeListener(ChangeBirthdayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        activity.year = year;
        // The zero-based month is kept as is, the form Calendar.set and SIGN_STARTS expect.
        activity.month = monthOfYear;
        activity.day = dayOfMonth;
    }
}
