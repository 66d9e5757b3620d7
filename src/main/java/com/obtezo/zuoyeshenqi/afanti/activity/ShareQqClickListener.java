/*
 * Click handler that shares the activity's shareContent to QQ through the activity's shareHelper,
 * using the Umeng SHARE_MEDIA.QQ target.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareQqClickListener implements View.OnClickListener {
    final ResultOfReportActivity activity;

    ShareQqClickListener(ResultOfReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.shareHelper.share(SHARE_MEDIA.QQ, activity.shareContent);
    }
}
