/*
 * Runs one upload of a snapshot of the saved read ids. The background step sends them with the
 * install id and the app version. The UI-thread step runs only on a zero status, and then trims
 * that snapshot from the front of the stored string while holding ReadStateStore.lock. Any failure
 * leaves the stored ids in place for a later task.
 */
package com.obtezo.zuoyeshenqi.afanti.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.network.StatusDecoder;
import com.obtezo.zuoyeshenqi.afanti.utils.DeviceInfo;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

/**
 * Sends the read message ids saved by ReadStateStore ("3;7;") to the server; once it accepts them
 * they are removed from the saved ids, which may have grown meanwhile.
 */
class ReadStateLoadTask extends AsyncTask<Void, Void, String> {
    final ReadStateStore store;
    private final String ids;

    ReadStateLoadTask(ReadStateStore store, String ids) {
        this.store = store;
        this.ids = ids;
    }

    @Override
    protected String doInBackground(Void... params) {
        // A cancelled store skips the request, and the null result makes onPostExecute keep the
        // saved ids.
        if (store.cancelled) return null;
        Context context = LeshangxueApplication.getInstance();
        return ConnectionManager.getInstance().markReadMessages(DeviceInfo.getInstance().getInstallId(),
                DeviceInfo.getVersionName(context), "a", ids);
    }

    @Override
    protected void onPostExecute(String result) {
        if (result == null || StatusDecoder.getResponseStatus(result) != 0) {
            Logger.d("ReadStateLoadTask", "read ids not sent: " + result);
            return;
        }
        Context context = LeshangxueApplication.getInstance();
        synchronized (ReadStateStore.lock) {
            SharedPreferences preferences = context.getSharedPreferences("FIRST_PREFERENCES_2_0_0", 0);
            // Example: if "3;7;" was sent and "3;7;9;" is saved now, "9;" is kept. If the saved
            // string no longer begins with the sent ids, nothing is removed.
            String saved = preferences.getString(ReadStateStore.readedKey, "");
            // Ids saved while the request ran were appended after the sent ones.
            String rest = saved.startsWith(ids) ? saved.substring(ids.length()) : saved;
            preferences.edit().putString(ReadStateStore.readedKey, rest).commit();
        }
    }
}
