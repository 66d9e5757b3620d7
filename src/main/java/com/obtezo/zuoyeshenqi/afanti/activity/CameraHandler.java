/*
 * Handler on the camera activity that decides, for message code 464755, whether the flash button
 * is shown; other codes are ignored.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Uses the no-argument Handler constructor, so it must be created on a thread that has a Looper,
 * and its messages run on that thread.
 */
class CameraHandler extends Handler {
    final CameraActivity activity;

    CameraHandler(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 464755:
                // With showToastOnStart set, the button follows flashSupported alone. Otherwise
                // toast flag 0 follows flashSupported, flag 1 hides the button, and any other
                // value leaves visibility unchanged.
                if (activity.showToastOnStart) {
                    if (activity.flashSupported) {
                        activity.flashButton.setVisibility(View.VISIBLE);
                    } else {
                        activity.flashButton.setVisibility(View.GONE);
                    }
                } else {
                    if (activity.getToastFlag() == 0) {
                        if (activity.flashSupported) {
                            activity.flashButton.setVisibility(View.VISIBLE);
                        } else {
                            activity.flashButton.setVisibility(View.GONE);
                        }
                    } else if (activity.getToastFlag() == 1) {
                        activity.flashButton.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }
}
