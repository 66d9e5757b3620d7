/*
 * Sends the alive report for DauReporter in the background and reports the outcome back to it. The
 * install id comes from preferences, or from DeviceInfo when none is stored. On the main thread,
 * isSending is cleared; a response with status 0 marks the day as sent, and a null or other
 * response counts as one failure.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

import android.content.Context;
import android.os.AsyncTask;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.utils.DeviceInfo;

class InstallIdSendTask extends AsyncTask<Void, Void, String> {
    final DauReporter reporter;
    InstallIdSendTask(DauReporter reporter_)
    {
        reporter = reporter_;
    }
    @Override
    protected String doInBackground(Void... params) {
        String installId = LeshangxueApplication.getInstance()
                .getSharedPreferences("FIRST_PREFERENCES_2_0_0", Context.MODE_PRIVATE)
                .getString("INSTALL_ID", null);
        if (installId == null)
            installId = DeviceInfo.getInstance().generateInstallId();
        return ConnectionManager.getInstance().todayIAmAlive(installId);
    }

    @Override
    public void onPostExecute(String result) {
        reporter.isSending = false;
        if (result != null)
        {
            if (StatusDecoder.getResponseStatus(result) == 0)
            {
                reporter.markSent();
            }
            else
                reporter.failCount++;
        }
        else
            reporter.failCount++;
    }
}
