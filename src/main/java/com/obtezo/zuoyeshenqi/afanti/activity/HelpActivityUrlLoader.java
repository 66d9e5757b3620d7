package com.obtezo.zuoyeshenqi.afanti.activity;

import com.obtezo.zuoyeshenqi.afanti.utils.ApiConfig;
import com.obtezo.zuoyeshenqi.afantix.R;

/**
 * @Description: HelpActivity中的url loader
 */
class HelpActivityUrlLoader extends Thread {

    final HelpActivity activity;

    HelpActivityUrlLoader(HelpActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(424535);
        // The string is the page's path on the server that ApiConfig names.
        activity.helpUrl = ApiConfig.baseUrl + activity.getResources().getString(R.string.help_activity_url);
        // Sent only after helpUrl is assigned, so the handler that receives it can read the URL.
        activity.handler.sendEmptyMessage(1814);
    }
}
