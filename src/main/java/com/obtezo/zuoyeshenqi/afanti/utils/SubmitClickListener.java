/*
 * Checks the form on a submit click and, when it passes, shows the progress dialog and starts the
 * request.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {

    final ModifyPostHelper owner;

    SubmitClickListener(ModifyPostHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Disabled first against repeat taps; each rejection re-enables it, and
        // ModifyPostResultHandler re-enables it after a sent request.
        v.setEnabled(false);
        int wordCount = owner.wordInput.getText().toString().trim().length();
        if (owner.bonus > 0 || (owner.referredUsers != null && owner.referredUsers.size() > 0)
                || wordCount > 0) {
            // For example, 101 trimmed characters are refused even when a bonus is set.
            if (wordCount > 100) {
                ToastUtils.showLongToast("问题过长，请删减再提交");
                v.setEnabled(true);
                return;
            }
            owner.progressDialog.show();
            owner.sendRequest();
        } else {
            ToastUtils.showLongToast("还没有添加补充描述、悬赏或者@好友");
            v.setEnabled(true);
        }
    }
}
