/*
 * Shares the report activity's prepared content to WEIXIN_CIRCLE through its share helper when
 * clicked; the sibling listeners differ only in the SHARE_MEDIA target.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

import com.umeng.socialize.bean.SHARE_MEDIA;

class ResultOfReportWeixinCircleClickListener implements View.OnClickListener {
    final ResultOfReportActivity activity;

    ResultOfReportWeixinCircleClickListener(ResultOfReportActivity resultOfReportActivity) {
        activity = resultOfReportActivity;
    }

    @Override
    public void onClick(View v) {
        activity.shareHelper.share(SHARE_MEDIA.WEIXIN_CIRCLE, activity.shareContent);
    }
}
