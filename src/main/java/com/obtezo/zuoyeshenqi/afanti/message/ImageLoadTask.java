/*
 * Downloads one image off the main thread, then hands the original message payload, with the
 * decoded bitmap or null, to AppMessageManager on the UI thread. MessageDispatcher starts it with
 * the photo URL as the only execute argument.
 */
package com.obtezo.zuoyeshenqi.afanti.message;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.service.AppMessageManager;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

class ImageLoadTask extends AsyncTask{
    final MessageDispatcher dispatcher;
    private Bitmap bitmap;
    private String payload;

    public ImageLoadTask(MessageDispatcher dispatcher,String msgpayload){
        this.dispatcher = dispatcher;
        payload =msgpayload;
    }
    protected Bitmap loadImage(String... uri) {
        try {
            URL imageUrl = new URL(uri[0]);
            URLConnection conn = imageUrl
                    .openConnection();
            // Connecting waits up to 5000 ms and reading up to 10000 ms; a timeout lands in the
            // catch below.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            // On any failure bitmap keeps its null value, so the message is still delivered, only
            // without an image.
            Logger.error("ObtezoBaiduReceiver", "LoadImage, error: " + e.toString());
        }
        return bitmap;
    }

    protected void deliver(Bitmap result) {
        if (result != null) {
            AppMessageManager.getInstance().onMessageReceived(payload, LeshangxueApplication.getInstance(), result);
        } else {
            AppMessageManager.getInstance().onMessageReceived(payload, LeshangxueApplication.getInstance(), null);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Callers must pass a String array to execute; the raw varargs array is cast here and its
        // first element is used.
        return loadImage((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliver((Bitmap) result);
    }
}
