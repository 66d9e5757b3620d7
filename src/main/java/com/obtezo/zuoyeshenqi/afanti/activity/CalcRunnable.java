/*
 * Runs one solve of the recognized LaTeX and reports the outcome to the activity's UI handler. It
 * clears SolutionRenderer's shared static state, then schedules message 3 as a 7000 ms timeout. It
 * stores the solver text and the chosen answer in activity fields. Finally it cancels that timeout
 * and posts message 2, so that OcrHandler shows either the answer or an error text.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Message;
import android.text.TextUtils;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.b.a.solver.SolutionRenderer;

class CalcRunnable implements Runnable {

    final AfantiMathActivity activity;

    CalcRunnable(AfantiMathActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // SolutionRenderer keeps its results in static fields, so leftovers from an earlier solve
        // are cleared before this one starts.
        if (SolutionRenderer.displayItems != null)
            SolutionRenderer.displayItems.clear();
        SolutionRenderer.resetState();

        activity.cameraReady = false;
        Message message = new Message();
        message.what = 3;
        // If the solve takes longer than 7000 ms, message 3 fires first and OcrHandler shows
        // whatever simpleResult holds; removeMessages(3) below cancels it when the solve
        // completes.
        activity.uiHandler.sendMessageDelayed(message, 7000);
        Logger.info(activity.logTag, "see result111");
        activity.overviewText = "";
        try {
            activity.overviewText = activity.resultCache.solveLatex(activity.ocrResult);
            Logger.info(activity.logTag, "see result=" + SolutionRenderer.simpleResult);
            activity.calcResult = "" + activity.overviewText;
            SolutionRenderer.formatDisplayItems();
            activity.presentResult();
            // With nested steps the instruction text wins, unless history is recorded with an
            // extra step, in which case the second root or an empty string wins. Otherwise a
            // non-empty simpleResult replaces the raw solver output.
            if (SolutionRenderer.useNestedSteps) {
                if (!TextUtils.isEmpty(activity.instructText)) {
                    activity.calcResult = activity.instructText;
                }
                if (SolutionRenderer.recordingHistory && SolutionRenderer.hasExtraStep) {
                    if (!TextUtils.isEmpty(SolutionRenderer.secondRootValue)) {
                        activity.calcResult = "" + SolutionRenderer.secondRootValue;
                    } else {
                        activity.calcResult = "";
                    }
                }
            } else {
                if (!TextUtils.isEmpty(SolutionRenderer.simpleResult)) {
                    activity.calcResult = SolutionRenderer.simpleResult;
                }
            }
        } catch (Exception e) {
            // On any exception the raw overview text becomes the result, and it may still be
            // empty.
            activity.calcResult = "" + activity.overviewText;
        }

        if (!TextUtils.isEmpty(activity.calcResult)) {
            activity.hasCalcResult = true;
        } else {
            // An empty result gets a fixed message, which case 2 of OcrHandler shows in the error
            // text view.
            activity.calcResult = "\u4e0d\u652f\u6301\u8fd9\u79cd\u683c\u5f0f\u7684\u8ba1\u7b97\u8868\u8fbe\u5f0f";
        }
        activity.uiHandler.removeMessages(3);
        // Reset to false so that case 2 of OcrHandler does not return early on the message posted
        // next.
        activity.cameraReady = false;
        Message message2 = new Message();
        message2.what = 2;

        activity.uiHandler.sendMessage(message2);
    }
}
