/*
 * Downloads one image for a push notification in the background, then passes it to
 * AppMessageManager together with the string given to the constructor, or passes null when loading
 * fails. ObtezoBaiduReceiver supplies the raw push message as that string, so the field named url
 * holds the message, while the address to fetch arrives as the execute parameter.
 */
package com.obtezo.zuoyeshenqi.afanti.receiver;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.service.AppMessageManager;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

import java.net.URL;
import java.net.URLConnection;

class NotificationImageTask extends AsyncTask<String, Void, Bitmap> {
    final ObtezoBaiduReceiver receiver;
    private String url;
    private Bitmap bitmap;

    public NotificationImageTask(ObtezoBaiduReceiver receiver, String url) {
        this.receiver = receiver;
        this.url = url;
    }

    protected Bitmap downloadBitmap(String... urlStrings) {
        try {
            URL url = new URL(urlStrings[0]);
            URLConnection connection = url.openConnection();
            // The 5 s connect and 10 s read timeouts bound how long a slow image can delay
            // delivery of the message.
            int time_Out = 5000;
            int time_Read = 10000;
            connection.setConnectTimeout(time_Out);
            connection.setReadTimeout(time_Read);
            // An exception leaves the field null, so onPostExecute then delivers the message
            // without an image.
            bitmap = BitmapFactory.decodeStream(connection.getInputStream());
        } catch (Exception e) {
            Logger.error("ObtezoBaiduReceiver", "LoadImage, error: " + e.toString());
        }

        return bitmap;
    }

    protected void sendNotification(Bitmap credit){
        if (credit != null) {
            AppMessageManager.getInstance().onMessageReceived(url,
                    LeshangxueApplication.getInstance(),
                    credit);
        } else {
            AppMessageManager.getInstance().onMessageReceived(url,
                    LeshangxueApplication.getInstance(),
                    null);
        }
    }

    @Override
    protected Bitmap doInBackground(String... urlStrings) {
        return downloadBitmap(urlStrings);
    }

    @Override
    protected void onPostExecute(Bitmap newbitmap) {
        sendNotification(newbitmap);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
