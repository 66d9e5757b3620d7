package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

class QQClearClickListener implements View.OnClickListener {
    final ChangeUserQQActivity activity;

    QQClearClickListener(ChangeUserQQActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.qqEdit.setText("");
    }
}
