/*
 * Limits how long scanning may run. Each tick only logs the remaining whole seconds. When the
 * timer finishes, it turns off the torch, stops the preview and OCR, and locks the viewfinder.
 * Unless the result panel is already showing, it also reveals the failure panel and the restart
 * button.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.CountDownTimer;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class OcrCountDownTimer  extends CountDownTimer {

    public OcrCountDownTimer(AfantiMathActivity activity,long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    final AfantiMathActivity activity;

    @Override
            public void onTick(long millisUntilFinished) {
                Logger.debug(activity.logTag, "second is " + millisUntilFinished/1000);
            }
            @Override
            public void onFinish() {
                cancel();
                // flashOn is cleared first so that updateLightButton and setTorch both read the
                // off state.
                activity.flashOn = false;
                activity.lightButton.setVisibility(View.INVISIBLE);
                activity.updateLightButton();
                activity.cameraManager.stopPreview();
                activity.cameraManager.setTorch(activity.flashOn);
                activity.ocrEngine.stopOCR();
                activity.viewfinderView.setEditable(false);
                // A visible mainPanel means a result is already on screen, so the failure panel
                // stays hidden.
                if (activity.mainPanel.getVisibility() != View.VISIBLE) {
                    activity.ocrFailurePanel.setVisibility(View.VISIBLE);
                    activity.restartButton.setVisibility(View.VISIBLE);
                }
            }
        }
