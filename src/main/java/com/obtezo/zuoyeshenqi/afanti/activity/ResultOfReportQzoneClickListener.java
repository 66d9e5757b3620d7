/*
 * Shares the report activity's prepared content to Qzone through its share helper when clicked;
 * the sibling listeners differ only in the SHARE_MEDIA target.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

import com.umeng.socialize.bean.SHARE_MEDIA;

class ResultOfReportQzoneClickListener implements View.OnClickListener {
    final ResultOfReportActivity activity;

    ResultOfReportQzoneClickListener(ResultOfReportActivity resultOfReportActivity) {
        activity = resultOfReportActivity;
    }

    @Override
    public void onClick(View v) {
        activity.shareHelper.share(SHARE_MEDIA.QZONE, activity.shareContent);
    }
}
