package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

class QQSubmitClickListener implements View.OnClickListener {
    final ChangeUserQQActivity activity;

    QQSubmitClickListener(ChangeUserQQActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submit();
    }
}
