/*
 * Keeps the ids of read messages as one semicolon-separated string in shared preferences.
 * saveReadIds appends new ids to that string. loadReadIds reads it and, when it is non-empty,
 * hands it to a ReadStateLoadTask. Both take the static lock around the preference access, so an
 * append is not interleaved with a read.
 */
package com.obtezo.zuoyeshenqi.afanti.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

import java.util.ArrayList;

public class ReadStateStore {
    // key for shared preferences, stores the read message ids
    static String readedKey = "MSG_READED";
    /**
     * A zero-length array serves only as a shared monitor for the synchronized blocks.
     */
    static byte[] lock = new byte[0];
    boolean cancelled = false;
    ReadStateStore(){
        init();
    }

    // single instance
    static public ReadStateStore getInstance() {
        return ReadStateHolder.instance;
    }
    private void init() {

    }
    /**
     * save read message ids
     * @param list new read message ids
     */
    public void saveReadIds(ArrayList<Integer> list) {
        StringBuilder sb = new StringBuilder();
        for(int i:list){
            sb.append(i).append(';');
        }
        Logger.d("addedIds", sb.toString());
        Context context = LeshangxueApplication.getInstance();
        synchronized (lock) {
        SharedPreferences preferences = context.getSharedPreferences(
                "FIRST_PREFERENCES_2_0_0", 0);
        String msgids = preferences.getString(readedKey, "");//default empty
        sb = new StringBuilder(msgids);
        // Appends after the stored text, e.g. a stored "3;" plus ids [5, 7] becomes "3;5;7;".
        // Duplicates are kept as they come.
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i)).append(';');
        }
        preferences.edit().putString(readedKey, sb.toString()).commit();
        }
    }
    /**
     * load read message ids
     */
    public void loadReadIds() {
        if(cancelled) return ;
        Context context = LeshangxueApplication.getInstance();
        SharedPreferences preferences = context.getSharedPreferences("FIRST_PREFERENCES_2_0_0", 0);
        String ids;
        synchronized (lock) {
            ids = preferences.getString(readedKey, "");
            Logger.d("MSG_READED", ids + "");
            if (ids.equals("")) return;
        }
        // Checked again after the read, so a cancel set in the meantime still stops the task.
        if(cancelled) return;
        new ReadStateLoadTask(this, ids).execute(new Void[0]);
    }
}
