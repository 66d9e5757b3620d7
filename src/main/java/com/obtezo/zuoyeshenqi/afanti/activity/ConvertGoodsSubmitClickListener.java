/*
 * Guards the submit button, checks the form through collectMissingFields, then locks the screen
 * and starts ConvertGoodsExchangeTask.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.utils.ToastUtils;

import java.util.ArrayList;

/**
 * Checks the form and sends the exchange request. A missing field is refused with the list of
 * what is missing; clicks closer than 2000 ms are ignored.
 */
class ConvertGoodsSubmitClickListener implements View.OnClickListener {
    final ConvertGoodsActivity activity;

    ConvertGoodsSubmitClickListener(ConvertGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // When allowClick refuses, the method returns before any check or request.
        if (!activity.allowClick()) {
            return;
        }
        ArrayList<String> missingInfo = new ArrayList<String>();
        if (!activity.collectMissingFields(missingInfo)) {
            // Only the first entry of missingInfo is shown.
            ToastUtils.showShortToast(missingInfo.get(0));
            return;
        }
        // setSubmitting runs before the task starts, so the screen is already submitting when the
        // reply arrives.
        activity.setSubmitting(true, null);
        new ConvertGoodsExchangeTask(activity).execute();
    }
}
