/*
 * Bound to one activity and share type, share turns a ShareContent into a plain-text send intent
 * and starts it through a chooser. The type only goes into the log line; the media goes into the
 * log and the chooser title.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Shares a ShareContent to one platform. The sharing service is not to be had, so the text and
 * link go out through the system's send chooser, titled with the platform.
 */
public class ShareHelper {
    private Activity activity;
    private ShareType type;

    public ShareHelper(Activity activity, ShareType type) {
        this.activity = activity;
        this.type = type;
    }

    public void share(SHARE_MEDIA media, ShareContent content) {
        // Content not yet built (e.g. its image still loading) shares nothing.
        if (content == null) {
            Logger.w("ShareHelper", "nothing to share to " + media);
            return;
        }
        Logger.d("ShareHelper", type + " to " + media + ": " + content.targetUrl);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, content.title);
        // Text and link are joined by one space; a null text or link appears as the word null.
        intent.putExtra(Intent.EXTRA_TEXT, content.text + " " + content.targetUrl);
        // The media's toString becomes the chooser title; the app that actually receives the share
        // is whichever one the user picks.
        activity.startActivity(Intent.createChooser(intent, media.toString()));
    }

    /**
     * The platforms' login callbacks came back here; the send chooser returns nothing to handle.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
