package com.obtezo.zuoyeshenqi.afanti.activity;

import com.obtezo.zuoyeshenqi.afanti.utils.ApiConfig;
import com.obtezo.zuoyeshenqi.afantix.R;

/**
 * @Description: HelpForQuestionActivity中的url loader
 */
class HelpForQuestionUrlLoader extends Thread {

    final HelpForQuestionActivity activity;

    HelpForQuestionUrlLoader(HelpForQuestionActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // The order matters: 423223 shows the bar before the lookup, and 29027 follows once
        // helpUrl is set and triggers the load.
        activity.handler.sendEmptyMessage(423223);
        // The string is the page's path on the server that ApiConfig names.
        activity.helpUrl = ApiConfig.baseUrl + activity.getResources().getString(R.string.help_for_question_activity_url);
        activity.handler.sendEmptyMessage(29027);
    }
}
