/*
 * Receives a dialog's four step choices; each of SharePannelDialog's four button listeners calls
 * one of these methods and passes the dialog itself.
 */
package com.obtezo.zuoyeshenqi.afanti.fragment;

public interface GuideStepListener {
    void onStepOne(android.support.v4.app.DialogFragment dialog);

    void onStepTwo(android.support.v4.app.DialogFragment dialog);

    void onStepThree(android.support.v4.app.DialogFragment dialog);

    void onStepFour(android.support.v4.app.DialogFragment dialog);
}
