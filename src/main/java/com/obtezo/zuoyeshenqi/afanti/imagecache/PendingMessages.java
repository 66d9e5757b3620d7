/*
 * Static store of messages waiting to be shown. showPendingToasts shows the first and second as
 * long toasts and sets each to null afterwards, so every message appears once.
 */
package com.obtezo.zuoyeshenqi.afanti.imagecache;

import android.content.Context;
import android.widget.Toast;

public class PendingMessages
{
    public static int statusCode = -1;
    public static String firstMessage;
    public static String secondMessage;
    public static String thirdMessage;

    public static void showPendingToasts(Context context)
    {
        if (firstMessage != null)
        {
            Toast.makeText(context, firstMessage, Toast.LENGTH_LONG).show();
            firstMessage = null;
        }
        if (secondMessage != null)
        {
            Toast.makeText(context, secondMessage, Toast.LENGTH_LONG).show();
            secondMessage = null;
        }
    }
}
