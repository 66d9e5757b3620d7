/*
 * Receives OCR engine callbacks for AfantiMathActivity. A result is accepted only when the error
 * code is 0, the text is non-empty and checkOCRResult returns 0. In that case the sweep timer
 * stops, the stage moves to CALC, and message 1 carries the text to the UI handler. Every other
 * outcome only sets ocrFailed to true.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Message;
import android.text.TextUtils;

import com.obtezo.afantiMath.OCR.AfantiMathOCR;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class OcrCallbackImpl implements AfantiMathOCR.OCRCallback {

    final AfantiMathActivity activity;

    OcrCallbackImpl(AfantiMathActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBeginOCR() {
        Logger.verbose(activity.logTag, "ocr begin");
    }

    @Override
    public void onEndOCR(String result, int ocrErrorCode) {
        Logger.verbose(activity.logTag, "into onEndOCR " + ocrErrorCode + " ocr result " + result);
        if (ocrErrorCode == 0 && !TextUtils.isEmpty(result)) {
            int ret = activity.ocrEngine.checkOCRResult(result);
            if (ret == 0) {
                activity.ocrFailed = false;
                // Cancelling the timer keeps OcrCountDownTimer.onFinish from stopping the camera
                // and showing the failure panel after a good result.
                activity.sweepTimer.cancel();
                activity.scanState = Stage.CALC;
                activity.ocrResult = result;
                Message message = new Message();
                message.what = 1;
                message.obj = activity.ocrResult;
                activity.uiHandler.sendMessage(message);
            } else {
                activity.ocrFailed = true;
            }
        } else {
            activity.ocrFailed = true;
        }
    }
}
